/*
 * Shows a study's chat transcript in a scrolling list, with arrows to jump between comment
 * entries, tap-to-play audio rows, and dialogs to add, edit or delete comments. initData reads the
 * "bean" extra, builds the adapter and asks the view model for the list. The profileDetail
 * observer then fills chatList, idList and commentPos and scrolls back to the last saved row.
 * sollentPosition maps the visible range onto indexes into the sorted commentPos, and the previous
 * and next arrows scroll by those indexes. finish saves the first visible row's id, and results
 * from the add and edit screens trigger a reload of the list.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.StudyItemBean
import com.ts.bj.libcommon.bean.user.OzoUserChatListBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.OzoAnchorChatAdapter
import com.ts.bj.module.main.viewmodel.OzoStudyViewModel
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener

class OzoStudyDetailActivity : BaseActivity<OzoStudyViewModel>() {
    /**
     * Index into commentPos used by the previous arrow; each press lowers it by one, and
     * sollentPosition recomputes it after scrolling stops unless the previous arrow caused the
     * scroll.
     */
    private var currentPos = 0
    /**
     * Index into commentPos used by the next arrow; each press raises it by one, and
     * sollentPosition recomputes it unless the next arrow caused the scroll.
     */
    private var currentLast = 0
    private var recyclerView: RecyclerView? = null
    private var tvComment: AppCompatTextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var tvPrevious: AppCompatImageView? = null
    private var tvNext: AppCompatImageView? = null
    private var currentPage: Int = 1
    /**
     * Adapter positions of type "2" (comment) rows; bubbleSort keeps it ascending, which
     * binarySearch relies on.
     */
    private var commentPos: ArrayList<Int> = ArrayList()
    private var chatList: ArrayList<OzoUserChatListBean> = ArrayList()
    /**
     * Role from the last profileDetail; "admin" or "main" lets the user manage any comment, not
     * just their own.
     */
    private var currentType: String = ""
    /**
     * Set by an arrow press so the idle-scroll recalculation leaves that arrow's index alone; a
     * user drag clears both flags.
     */
    private var isFirstClick = false
    private var isLastClick: Boolean = false
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Request code for EditCommentActivity; a RESULT_OK reply reloads the list.
     */
    val RESULT = 0x1002
    /**
     * Request code for AddCommentActivity; a RESULT_OK reply reloads the list.
     */
    private val RESULTCOMMENT = 0x1003
    private var studyIdList: ArrayList<String> = ArrayList()
    private var msgBeanList: ArrayList<OzoUserChatListBean> = ArrayList()
    private var imageList: ArrayList<String> = ArrayList()
    private var audioList: ArrayList<String> = ArrayList()
    /**
     * One id per adapter position: comment_id for comment rows, id_string for all others; used to
     * save and restore the scroll position.
     */
    private var idList: ArrayList<String> = ArrayList()

    var bean: StudyItemBean? = null
    override fun layoutId(): Int {
        return R.layout.activity_anchor_chat
    }

    override fun initView() {
        // Keeps the screen on while reading; FLAG_SECURE below blocks screenshots and screen
        // capture of this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        recyclerView = findViewById(R.id.recycler_view)
        tvComment = findViewById(R.id.tv_right)
        tvComment?.setText(R.string.me_comment_ovel)
        initRecycle()
        refreshLayout = findViewById(R.id.refresh_layout)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).setText(getString(R.string.study_detail))
        tvPrevious = findViewById(R.id.tv_previous)
        tvNext = findViewById(R.id.tv_next)
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }
        })
        // Scrolls to commentPos[currentPos] and then steps back one; once currentPos falls below
        // 0, presses only keep decrementing until an idle scroll recomputes it.
        tvPrevious?.setOnClickListener {
            if (commentPos.size > 0) {
                if (currentPos > -1) {
                    isFirstClick = true
                    isLastClick = false
                    recyclerView?.smoothScrollToPosition(commentPos[currentPos])
                }
                currentPos--
            }
        }
        // Mirror of the previous arrow: scrolls to commentPos[currentLast] and steps forward,
        // stopping once currentLast reaches commentPos.size.
        tvNext?.setOnClickListener {
            if (commentPos.size > 0) {
                if (currentLast < commentPos.size) {
                    isLastClick = true
                    isFirstClick = false
                    recyclerView?.smoothScrollToPosition(commentPos[currentLast])
                }
                currentLast++
            }
        }
        tvComment?.setOnClickListener {
            showSureButton()
        }

    }


    private fun initRecycle() {
        linearLayoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = linearLayoutManager
        // Idle runs sollentPosition to refresh the arrows and indexes; dragging clears both click
        // flags so a manual scroll recomputes both indexes.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        sollentPosition()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        isFirstClick = false
                        isLastClick = false
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                    }
                }
            }
        })
    }

    /**
     * Only resets the page counter and ends the refresh animation; no request is made here.
     */
    private fun refreshData() {
        currentPage = 1
        refreshLayout?.finishRefresh()
    }

    /**
     * Only advances the page counter and ends the load-more animation.
     */
    private fun loadMoreData() {
        currentPage++
        refreshLayout?.finishLoadMore()

    }


    override fun initData() {
        // Requires the "bean" extra; the non-null cast fails if it is absent.
        bean = intent.getSerializableExtra("bean") as StudyItemBean
        bean?.let {
            adapter = OzoAnchorChatAdapter(it.female_uid, object : OzoAnchorChatAdapter.onItemClickLong {
                override fun onItemLong(item: OzoUserChatListBean, position: Int) {
                    // Opens the add-comment screen only when the second character of uid is an
                    // even digit, e.g. "x4…" passes and "x3…" does not.
                    if (item.uid.subSequence(1, 2).toString().toInt() % 2 == 0) {
                        showInputCommentDialog(item)
                    }
                }

            })
            val data = ArrayList<OzoUserChatListBean>()
            adapter?.setNewInstance(data)
            recyclerView?.adapter = adapter
            chatList.clear()
            femaleUid = it.female_uid
            // The response arrives through the profileDetail observer in initDataObserver.
            getViewmodel().getStudyList(it.id, it.female_uid)
        }
        // Tapping a row's child view toggles audio: anything playing is stopped first, and if it
        // was this row's own content URI, the tap ends there.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item: OzoUserChatListBean = adapter.data[position] as OzoUserChatListBean
            if (AudioPlayManager.getInstance().isPlaying) {
                val showingUri = AudioPlayManager.getInstance().playingUri
                AudioPlayManager.getInstance().stopPlay()
                if (showingUri == Uri.parse(item.content)) {
                    return@setOnItemChildClickListener
                }
            }
            // Playback is not started while the device is in VOIP mode and not in normal mode.
            if (!AudioPlayManager.getInstance().isInNormalMode(applicationContext) && AudioPlayManager.getInstance().isInVOIPMode(
                    applicationContext
                )
            ) {
                return@setOnItemChildClickListener
            }
            playVoiceMessage(item, position)
        }
        // Long-press on a type "1" row opens the add-comment screen (same even-digit check on
        // uid); on a type "2" row it opens the edit/delete menu for admin or main roles or the
        // comment's author. Returning true consumes the event.
        adapter?.setOnItemLongClickListener { adapter, view, position ->
            val item: OzoUserChatListBean = adapter.getItem(position) as OzoUserChatListBean
            if (item.type == "1") {//回复
                if (item.uid.subSequence(1, 2).toString().toInt() % 2 == 0) {
                    showInputCommentDialog(item)
                }
            } else if (item.type == "2") {//评论

                if (currentType == "admin" || currentType == "main" || item.comment_uid.equals(
                        AccountManager.instances?.uid
                    )
                ) {
                    item?.let { showCommentMultiple(position, it) }
                }
            }
            true

        }
    }


    /**
     * Shows the previous arrow only when the first visible row lies past the first comment, and
     * the next arrow only when the last visible row lies before the last comment. Example:
     * commentPos [3,10,20], first 5, last 12 shows both arrows and sets currentPos 1 and
     * currentLast 2. Any exception, e.g. a null layout manager, is swallowed.
     */
    private fun sollentPosition() {
        try {
            var firstItem = linearLayoutManager!!.findFirstVisibleItemPosition()
            var lastItem = linearLayoutManager!!.findLastVisibleItemPosition()
            // -1 means no row is laid out yet; 7 is used in its place.
            if (lastItem == -1) {
                lastItem = 7
            }
            if (commentPos.size > 0) {

                if (firstItem > commentPos[0]) {
                    tvPrevious?.visibility = View.VISIBLE
                } else {
                    tvPrevious?.visibility = View.INVISIBLE
                }
                if (lastItem < commentPos[commentPos.size - 1]) {
                    tvNext?.visibility = View.VISIBLE
                } else {
                    tvNext?.visibility = View.INVISIBLE
                }
                if (!isFirstClick) {
                    currentPos =
                        binarySearch(commentPos, firstItem)
                }
                if (!isLastClick) {
                    currentLast =
                        binarySearch(commentPos, lastItem)
                }
            }

        } catch (e: Exception) {

        }
    }


    var adapter: OzoAnchorChatAdapter? = null
    var femaleUid: String = ""


    /**
     * The row's content is parsed as the audio URI; each listener callback sets the row's playing
     * flag and redraws the row at the position captured when playback started.
     */
    private fun playVoiceMessage(
        uiMessage: OzoUserChatListBean,
        postion: Int
    ) {
        val uri = Uri.parse(uiMessage.content)

        AudioPlayManager.getInstance().startPlay(
            applicationContext,
            uri,
            true,
            object : IAudioPlayListener {
                override fun onStart(uri: Uri) {
                    uiMessage.playing = true
                    adapter?.notifyItemChanged(postion)
                }

                override fun onStop(uri: Uri) {
                    uiMessage.playing = false
                    adapter?.notifyItemChanged(postion)
                }

                override fun onComplete(uri: Uri) {
                    uiMessage.playing = false
                    adapter?.notifyItemChanged(postion)
                }

            })
    }

    override fun getLoadTarget(): Any {
        return this;
    }


    override fun initDataObserver() {
        // Rebuilds all lists, commentPos included, from the response and empties the adapter
        // first.
        getViewmodel().profileDetail.observe(this) {
            commentPos.clear()
            studyIdList.clear()
            msgBeanList.clear()
            chatList.clear()
            idList.clear()
            adapter?.setList(ArrayList<OzoUserChatListBean>())
            currentType = it.role
            // Since index always equals idList.size at this point, add(index, …) appends, keeping
            // idList aligned with adapter positions.
            for ((index, value) in it.list.withIndex()) {
                chatList.add(value)
                if (value.type == "2") {
                    commentPos.add(index)
                    idList.add(index, value.comment_id)
                } else {
                    studyIdList.add(value.id_string)
                    msgBeanList.add(value)
                    idList.add(index, value.id_string)
                }
            }
            // The server's button flag decides whether the header comment action is shown.
            if (it.button) {
                tvComment?.visibility = View.VISIBLE
            } else {
                tvComment?.visibility = View.INVISIBLE
            }
            try {
                adapter?.setAnchorName(femaleUid)
                adapter?.setList(chatList)
                // Sorts a copy of commentPos and writes the sorted values back into commentPos;
                // failures are swallowed.
                bubbleSort(commentPos.toTypedArray())
            } catch (e: Exception) {
            }
            sollentPosition()
            // Reads the row id that finish saved under this study's id and, if it is still in the
            // list, jumps straight to its position.
            val studyId = SaveSystemUtil.getStudyId(bean!!.id)
            TSLog.e("scoller", "========bean=positon========" + studyId)
            if (studyId != null) {
                if (idList.contains(studyId)) {
                    val index = idList.indexOf(studyId)
                    TSLog.e("scoller", "========bean=positon========" + index)
                    recyclerView?.scrollToPosition(index)

                }
            }


        }
        // After the confirm call succeeds, clears comment positions and reloads so they are
        // rebuilt from the fresh list.
        getViewmodel().commentButton.observe(this) {
            commentPos.clear()
            bean?.let { it1 -> getViewmodel().getStudyList(it1.id,  it1.female_uid) }
        }
    }

    /**
     * Confirmation dialog; confirming sends the study's female_uid and male_uid to commentButton,
     * whose observer reloads the list.
     */
    private fun showSureButton() {
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_tip
            }

            override fun convert(holder: Holder): Boolean {
                val title: AppCompatTextView = holder.getView(R.id.title)
                val content: AppCompatTextView = holder.getView(R.id.tv_content)
                val cancel: AppCompatTextView = holder.getView(R.id.tv_cancel)
                val next: AppCompatTextView = holder.getView(R.id.tv_next)
                title.text = getString(R.string.agentweb_tips)
                content.text = getString(R.string.comment_sure_content)
                next.text = getText(R.string.earning_confirm)
                cancel.setOnClickListener {
                    dismiss()
                }
                next.setOnClickListener {
                    bean?.let { it1 ->
                        getViewmodel().commentButton(it1.female_uid, it1.male_uid)

                    }
                    dismiss()
                }
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }

        }.show()
    }

    /**
     * Delete is always offered; edit and the divider appear only when the comment's comment_uid
     * matches the signed-in user's uid.
     */
    private fun showCommentMultiple(postion: Int, data: OzoUserChatListBean) {
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_mutile_select
            }

            override fun convert(holder: Holder): Boolean {
                val editor: AppCompatTextView = holder.getView(R.id.tv_comment)
                val delect: AppCompatTextView = holder.getView(R.id.tv_study)
                val view: View = holder.getView(R.id.view_horizontal)
                editor.text = getString(R.string.editor)
                delect.text = getString(R.string.delete)
                editor.visibility = View.GONE
                delect.visibility = View.VISIBLE
                if (data.comment_uid.equals(AccountManager.instances?.uid)) {
                    editor.visibility = View.VISIBLE
                    view.visibility = View.VISIBLE
                }
                editor.setOnClickListener {
                    val startIntent = Intent(this@OzoStudyDetailActivity, EditCommentActivity::class.java);
                    startIntent.putExtra("bean", data)
                    startActivityForResult(startIntent, RESULT)
                    dismiss()
                }
                delect.setOnClickListener {
                    delectComment(postion, data.comment_id)
                    dismiss()
                }
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }

        }.show()

    }

    /**
     * Asks for confirmation, then calls delCommend with the comment id; on success the row at
     * postion is removed from the adapter, idList and commentPos, with no reload, and a failure
     * shows the error message as a toast.
     */
    fun delectComment(postion: Int, s: String) {
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_tip
            }

            override fun convert(holder: Holder): Boolean {
                val content: AppCompatTextView = holder.getView(R.id.tv_content)
                val cancel: AppCompatTextView = holder.getView(R.id.tv_cancel)
                val next: AppCompatTextView = holder.getView(R.id.tv_next)
                next.setText(R.string.earning_confirm)
                content.text = getString(R.string.is_delect_comment)
                cancel.setOnClickListener {
                    dismiss()
                }
                next.setOnClickListener {
                    getViewmodel().delCommend(s, {
                        adapter?.removeAt(postion)
                        idList.removeAt(postion)
                        commentPos.remove(postion)
                        for (i in commentPos.indices) if (commentPos[i] > postion) commentPos[i] = commentPos[i] - 1
                        sollentPosition()
                    }, {
                        ToastUtils.show(it?.message)
                    })
                    dismiss()
                }
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }

        }.show()
    }

    /**
     * Passes the pressed row plus the study's female_uid, male_uid and id to AddCommentActivity;
     * nothing happens when bean is null.
     */
    private fun showInputCommentDialog(data: OzoUserChatListBean) {
        bean?.let {
            val startIntent = Intent(this, AddCommentActivity::class.java);
            startIntent.putExtra("bean", data)
            startIntent.putExtra("from", it.female_uid)
            startIntent.putExtra("to", it.male_uid)
            startIntent.putExtra("studyId", bean?.id)
            startActivityForResult(startIntent, RESULTCOMMENT)

        }

    }

    /**
     * Saves the id at the first visible position under this study's id so the next opening can
     * restore it; an empty list (index -1) or a null bean is silently ignored. Any playing audio
     * is stopped.
     */
    override fun finish() {
        super.finish()
        try {
            TSLog.e("scoller", "=========ids========" + idList[linearLayoutManager!!.findFirstVisibleItemPosition()])
            SaveSystemUtil.saveStudytId(bean!!.id, idList[linearLayoutManager!!.findFirstVisibleItemPosition()])
        } catch (e: java.lang.Exception) {
        }
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()

        }
    }


    /**
     * Ascending in-place bubble sort of the array, whose contents then replace commentPos; e.g.
     * [10,3,20] becomes [3,10,20]. An empty array returns early and leaves commentPos untouched.
     */
    private fun bubbleSort(arr: Array<Int>) {
        if (arr.isEmpty())
            return
        for (i in 0 until arr.size - 1) {
            for (j in 0 until arr.size - 1 - i) {
                if (arr[j] > arr[j + 1]) {
                    val temp = arr[j]
                    arr[j] = arr[j + 1]
                    arr[j + 1] = temp
                }
            }
        }
        commentPos.clear()
        commentPos.addAll(arr)
        for (i in commentPos) {

            TSLog.e("bubbleSort", "=====commentPos====" + i)
        }
    }

    /**
     * Returns the index of an exact match; otherwise start ends at the insertion point. Example:
     * [3,10,20] with target 12 leaves start at 2, and the tie rule below keeps 2. With target 5,
     * start is 1, and 10 is closer than 20, so the result is 1.
     */
    private fun binarySearch(list: List<Int>, target: Int): Int {
        var start = 0
        var end = list.size - 1
        while (start <= end) {
            val mid = start + (end - start) / 2
            if (list[mid] == target) {
                return mid
            } else if (list[mid] < target) {
                start = mid + 1
            } else {
                end = mid - 1
            }
        }
        // no exact match: pick the nearer of the insertion point and its right neighbour
        val fastPos = if (start >= list.size) {
            // A target above every element moves start past the end, so it is clamped to the last
            // index.
            list.size - 1
        } else if (start < 0) {
            0
        } else {
            // At the last index the element is compared with itself, so the equality test keeps
            // start rather than start + 1.
            if (Math.abs(target - list[start]) < Math.abs(target - if (start < list.size - 1) {
                    list[start + 1]
                } else list[start]) || (list[start] == if (start < list.size - 1) {
                    list[start + 1]
                } else list[start])
            ) {
                start

            } else {
                start + 1
            }
        }
        return fastPos


    }


    override fun initViewModel(): OzoStudyViewModel =
        ViewModelProvider(this).get(OzoStudyViewModel::class.java)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes reload the study list on RESULT_OK; cancelled results and other codes
        // do nothing.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                RESULT -> {
                    bean?.let { it1 -> getViewmodel().getStudyList(it1.id,  it1.female_uid) }

                }
                RESULTCOMMENT -> {
                    bean?.let { it1 -> getViewmodel().getStudyList(it1.id, it1.female_uid) }
                }

            }

        }
    }

    override fun loadFail(code: Int) {
    }
}
