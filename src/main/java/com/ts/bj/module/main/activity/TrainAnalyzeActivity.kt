/*
 * Lets the user read a training transcript and write or edit an analysis of it. In "old" mode it
 * also plays other users' audio analyses. initView wires the submit button, the pull layout and
 * two lists. initData reads the mode and profile id from the intent and asks TrainViewModel for
 * the profile. initDataObserver reacts to each ViewModel result by filling the transcript list,
 * input box and audio list, and after a successful submit it may push IM messages through
 * sendCommentMsg. Shared state is bean (the loaded profile), newProfileId, profileId and
 * playFinish, and results from the add, edit and answer screens return through onActivityResult
 * under three request codes.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.jalrivio.lib.im.ry.message.CommentMessage
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.TrianIdBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileCommentItemBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneItemBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.im.IMUtils
import com.ts.bj.libcommon.im.manager.SendImMsgManager
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.AudioAnalyzeAdapter
import com.ts.bj.module.main.adapter.ChatAnalyzeAdapter
import com.ts.bj.module.main.viewmodel.TrainViewModel
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.message.TextMessage

/**
 * Train Analysis Activity
 */
class TrainAnalyzeActivity : BaseActivity<TrainViewModel>() {
    private var recycleChat: RecyclerView? = null
    private var recycleAudio: RecyclerView? = null
    private var chatAdapter: ChatAnalyzeAdapter? = null
    private var audioAdapter: AudioAnalyzeAdapter? = null
    /**
     * Row positions of the clip now playing and the one played before it, with -1 meaning none
     * yet; the listener uses them to tell the adapter which earlier row to reset.
     */
    private var currItem = -1
    private var lastItem = -1
    private var tvTitle: AppCompatTextView? = null
    private var editText: AppCompatEditText? = null
    private var tvSubmit: AppCompatTextView? = null
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they only
     * need to differ from one another.
     */
    private val ADDAMZLYZE = 4248
    val EDITAMZLYZE = 4249
    val ANSWERCOMPLETE = 4112
    private var tvBottomTip: AppCompatTextView? = null
    private var tvAnalyzeTitle: AppCompatTextView? = null
    /**
     * Profile id as returned by the server in the loaded bean, used for submits, comment loads and
     * the add and answer screens.
     */
    private var newProfileId: String? = null
    /**
     * Profile id passed in by the caller; when blank the screen loads whichever profile the server
     * returns and moves on to the next one after answering.
     */
    private var profileId: String? = null
    private var nestedScrollView: SmartRefreshLayout? = null
    private var role: String? = null
    /**
     * Time of the pull-up that opened the current two-second window for the double pull-up
     * gesture.
     */
    private var lastPressTime: Long = 0
    /**
     * Row that was long-pressed, kept so that an edited comment coming back from the edit screen
     * replaces that same row.
     */
    private var mPosition = -1
    private var updateTrainIdObserver: Observer<TrianIdBean>? = null
    private var upCommentObserver: Observer<BaseData>? = null
    /**
     * Latest loaded profile; a blank content means the user has not submitted an analysis yet,
     * which decides between create and update on submit.
     */
    private var bean: NewProfileOneBean? = null
    /**
     * Distinct URLs of clips played to the end; when the count equals the adapter's audio list
     * size, the answer screen opens.
     */
    private val playFinish = ArrayList<String>()
    /**
     * Either "old" or "new"; it selects the ViewModel endpoints, whether the audio list is shown
     * and what happens after a submit succeeds.
     */
    private var trainType = "old" // old,new

    override fun initViewModel(): TrainViewModel = ViewModelProvider(this)[TrainViewModel::class.java]
    override fun loadFail(code: Int) {}
    override fun getLoadTarget(): Any = this

    override fun initView() {
        role = intent.getStringExtra("role")
        tvTitle = findViewById(R.id.tv_bottom_title)
        editText = findViewById(R.id.et_input_comment)
        tvSubmit = findViewById(R.id.tv_submit)
        tvAnalyzeTitle = findViewById(R.id.tv_analyze_tip)
        tvBottomTip = findViewById(R.id.tv_bottom_tip)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }
        // "main", "manage" and "admin" are the roles treated as managers here and in loadMoreData.
        if ("main" == role || "manage" == role || "admin" == role) {
            findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.explain_copy)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.study_detail)
        }
        // Checks run in order: non-blank text, then IM connected, then minimum length, and only
        // then a create or update request. A failing check shows a toast and sends nothing.
        tvSubmit?.setOnClickListener {
            var content = editText?.text.toString()
            var imState = RongIMClient.getInstance().currentConnectionStatus.message
            SensorUtils.sensorsTrainMsg("点击提交，内容 = $content，role = $role,当前im的连接状态是${imState}", "${bean?.main_uid}")
            if (StringUtils.isSpace(editText?.text.toString())) {
                ToastUtils.show(getString(R.string.input_analyze_content))
                return@setOnClickListener
            }
            if (RongIMClient.getInstance().currentConnectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                ToastUtils.show(getString(R.string.rc_network_exception))
                return@setOnClickListener
            }
            // Length is measured in GB2312 bytes, where a Chinese character takes two bytes and an
            // ASCII character one. Nine Chinese characters give 18 bytes and are rejected, while
            // ten give 20 and pass. Eighteen ASCII letters are rejected as well.
            val bytes: ByteArray =
                editText?.text.toString().toByteArray(charset("gb2312"))
            if (bytes.size < 19) {
                ToastUtils.show(getString(R.string.analyze_limite))
                return@setOnClickListener
            }
            // With no stored content, a new analysis is created against newProfileId. Otherwise
            // the stored one is updated by bean.id. Text identical to the stored content is
            // refused with a toast. New mode uses the "2" variants of the same calls.
            if (trainType == "old") {
                if (StringUtils.isSpace(bean?.content)) {
                    viewmodel.updateTrainComment(
                        newProfileId!!, "1", editText?.text.toString(), "", ""
                    )
                    SensorUtils.sensorsTrainMsg("点击提交，请求接口为/im/new/comment，提交分析，role = $role", "${bean?.main_uid}")
                } else {
                    if (bean?.content.toString() != editText?.text.toString()) {
                        viewmodel.upComment(
                            bean?.id!!, "1", editText?.text.toString(), "", ""
                        )
                        SensorUtils.sensorsTrainMsg("点击提交，请求接口为/im/update/new/comment，更改分析，role = $role", "${bean?.main_uid}")
                    } else {
                        ToastUtils.show(getString(R.string.not_allowed))
                    }
                }
            } else {
                if (StringUtils.isSpace(bean?.content)) {
                    viewmodel.updateTrainComment2(
                        newProfileId!!, "1", editText?.text.toString()
                    )
                    SensorUtils.sensorsTrainMsg("点击提交，请求接口为/im/new/comment2，提交分析，role = $role", "${bean?.main_uid}")
                } else {
                    if (bean?.content != editText?.text.toString()) {
                        viewmodel.upComment2(
                            bean?.id!!, "1", editText?.text.toString(), "", ""
                        )
                        SensorUtils.sensorsTrainMsg("点击提交，请求接口为/im/update/new/comment2，更改分析，role = $role", "${bean?.main_uid}")
                    } else {
                        ToastUtils.show(getString(R.string.not_allowed))
                    }
                }
            }
        }
        recycleChat = findViewById(R.id.recycle_analyze)
        recycleAudio = findViewById(R.id.recycle_audio)
        nestedScrollView = findViewById(R.id.refresh_layout)
        // A short rebound keeps the pull gestures snappy; neither gesture loads data into the
        // lists.
        nestedScrollView?.setReboundDuration(100)
        nestedScrollView?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }
        })
        initAudioRecycle()
        initChatRecycle()
    }

    /**
     * Two pull-ups within two seconds open the add-analysis page for managing roles
     */
    private fun loadMoreData() {
        // The load-more indicator is closed at once, because the pull only serves as a gesture.
        nestedScrollView?.finishLoadMore()
        var currTime = System.currentTimeMillis()
        // A second pull-up within 2000 ms of the stored time opens the add screen. With pulls at 0
        // ms and 1500 ms, the second opens it. With pulls at 0 ms and 2500 ms, the second only
        // starts a new window. The stored time is not reset after opening, so a third pull inside
        // the same window opens the screen again. Non-manager roles never open it.
        if (currTime - lastPressTime < 2000) {
            if ("main" == role || "manage" == role || "admin" == role) {
                var intent = Intent(this, AddAmzlyzeActivity::class.java)
                intent.putExtra("profileId", newProfileId)
                startActivityForResult(intent, ADDAMZLYZE)
            }
        } else {
            lastPressTime = currTime
        }
    }

    /**
     * Pull-to-refresh only ends the refresh animation; nothing is reloaded.
     */
    private fun refreshData() {
        nestedScrollView?.finishRefresh()
    }

    private fun initChatRecycle() {
        recycleChat?.layoutManager = LinearLayoutManager(this)
        chatAdapter = ChatAnalyzeAdapter()
        recycleChat?.adapter = chatAdapter
    }

    /**
     * Initialize Audio Recycle
     */
    private fun initAudioRecycle() {
        recycleAudio?.layoutManager = LinearLayoutManager(this)
        audioAdapter = AudioAnalyzeAdapter()
        recycleAudio?.adapter = audioAdapter
        audioAdapter?.setPlayListener(object : AudioAnalyzeAdapter.CurrentPlayListener {
            // When a different row starts playing, the previous row is handed to setLastCurrent.
            // For example, playing row 2 and then row 5 calls setLastCurrent(2) and leaves
            // lastItem at 5. Replaying row 5 makes no call.
            override fun playItemAudio(position: Int) {
                currItem = position
                if (lastItem != -1 && currItem != lastItem) {
                    audioAdapter?.setLastCurrent(lastItem)
                }
                lastItem = currItem
            }

            override fun playFinish(url: String) {
                // A clip heard twice counts once, so the completion check compares distinct URLs
                // with the number of clips.
                if (!playFinish.contains(url)) {
                    playFinish.add(url)
                }
                if (audioAdapter?.audioList != null && playFinish.size == audioAdapter?.audioList?.size) {
                    var intent = Intent(this@TrainAnalyzeActivity, AnswerActivity::class.java)
                    intent.putExtra("profileId", newProfileId)
                    startActivityForResult(intent, ANSWERCOMPLETE)
                }
            }
        })

        // Non-admins may only edit their own comment, and a long-press on anyone else's comment
        // does nothing. Admins get the edit/delete dialog instead. Returning true consumes the
        // long-press.
        audioAdapter?.setOnItemLongClickListener { adapter, view, position ->
            var data = audioAdapter!!.data[position] as NewProfileCommentItemBean
            mPosition = position
            if (role != "admin") {
                if (data.uid == AccountManager.instances.uid.toString()) {
                    var intent = Intent(this, EaidAmzlyzeActivity::class.java)
                    intent.putExtra("bean", data)
                    startActivityForResult(intent, EDITAMZLYZE)
                }
            } else {
                showCommentMultiple(position, data)
            }
            true
        }
    }

    override fun onPause() {
        super.onPause()
        // The adapter is told "2" on pause, a different value from the "1" sent from finish.
        audioAdapter?.setFinishCurrent("2")
    }

    override fun onDestroy() {
        super.onDestroy()
        updateTrainIdObserver?.let { viewmodel.updateTrainIdComment.removeObserver(it) }
        upCommentObserver?.let { viewmodel.upComment.removeObserver(it) }
    }

    /**
     * Show Edit/Delete Selection Dialog
     */
    private fun showCommentMultiple(position: Int, data: NewProfileCommentItemBean) {
        // Delete is always offered. Edit, and the divider beside it, appear only when the
        // comment's uid matches the signed-in user.
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_mutile_select
            }

            override fun convert(holder: Holder): Boolean {
                var tvComment = holder.getView(R.id.tv_comment) as AppCompatTextView
                var tvStudy = holder.getView(R.id.tv_study) as AppCompatTextView
                var viewHorizontal = holder.getView<View>(R.id.view_horizontal)
                tvComment.text = getString(R.string.editor)
                tvStudy.text = getString(R.string.delete)
                tvComment.visibility = View.GONE
                tvStudy.visibility = View.VISIBLE
                if (data.uid == AccountManager.instances.uid) {
                    tvComment.visibility = View.VISIBLE
                    viewHorizontal.visibility = View.VISIBLE
                }
                tvComment.setOnClickListener {
                    var intent = Intent(this@TrainAnalyzeActivity, EaidAmzlyzeActivity::class.java)
                    intent.putExtra("bean", data)
                    startActivityForResult(intent, EDITAMZLYZE)
                    dismiss()
                }
                tvStudy.setOnClickListener {
                    // The row position travels with the delete request so the getDelComment
                    // observer can remove that row.
                    viewmodel.delNewComment(data.id, position)
                    dismiss()
                }
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }
        }.show()
    }

    override fun layoutId(): Int = R.layout.activity_train_analyze

    override fun initData() {
        // When IM is not connected, the old session is dropped before logging in again with the
        // stored uid and token; the completion callback is empty.
        if (RongIMClient.getInstance().currentConnectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIM.getInstance().disconnect()
            loginIm(AccountManager.instances.uid.toString(), AccountManager.instances.IMToken.toString()) {

            }
        }
        var intent = intent
        if (intent.hasExtra("trainType")) {
            trainType = intent.getStringExtra("trainType").toString()
        }
        if (intent.hasExtra("profileId")) {
            profileId = intent.getStringExtra("profileId")
            // The saved flag is keyed by uid and profile id joined with an underscore, for example
            // "42_7". When it is set, the user is prompted about an unfinished answer.
            if (SaveSystemUtil.getAnswerId(AccountManager.instances.uid.toString() + "_" + profileId)) {
                showTipDialog(profileId)
            }
        }
        if (AccountManager.instances.gender == "2") tvBottomTip?.visibility =
            View.VISIBLE else tvBottomTip?.visibility = View.INVISIBLE
        // Old mode shows the audio list and loads the given profile, where a blank id lets the
        // server choose. New mode hides the audio views and loads the next profile of the second
        // kind.
        if (trainType == "old") {
            recycleAudio?.visibility = View.VISIBLE
            tvAnalyzeTitle?.visibility = View.VISIBLE
            tvBottomTip?.visibility = View.VISIBLE
            viewmodel.getNewProfileOne(profileId)
        } else {
            recycleAudio?.visibility = View.GONE
            tvAnalyzeTitle?.visibility = View.GONE
            tvBottomTip?.visibility = View.GONE
            viewmodel.getNewProfile2One()
        }
    }

    override fun initDataObserver() {
        // Any post on this bus key reloads the new-mode profile.
        LiveDataBus.get().with("/im/new/profile2/one").observe(this) {
            viewmodel.getNewProfile2One()
        }
        viewmodel.profileOne.observe(this) { bean ->
            if (bean.list == null || bean.list.isEmpty()) {
                ToastUtils.show(getString(R.string.study_complete))
                finish()
                return@observe
            }
            this.bean = bean
            chatAdapter?.setNewInstance(bean.list)
            tvTitle?.text = StringUtils.getHtmlText(bean.title)
            if (StringUtils.isSpace(bean.content)) {
                editText?.setText("")
                editText?.hint = bean.tips
            } else {
                editText?.setText(bean.content)
                // For gender "2", comments load here only when the user already has an analysis
                // and no profile id was passed in. The other branch handles every other gender.
                if (AccountManager.instances.gender == "2" && StringUtils.isSpace(
                        profileId
                    )
                ) {
                    viewmodel.getNewProfileComment(this.bean?.profile_id)
                }
            }
            newProfileId = this.bean?.profile_id
            if (AccountManager.instances.gender != "2") {
                // With no caller-supplied id, comments and the unfinished-answer check both use
                // the server's profile_id. Otherwise comments load for the caller's id.
                if (StringUtils.isSpace(profileId)) {
                    viewmodel.getNewProfileComment(this.bean?.profile_id)
                    profileId = intent.getStringExtra("profileId")
                    if (SaveSystemUtil.getAnswerId(AccountManager.instances.uid.toString() + "_" + newProfileId)) {
                        showTipDialog(newProfileId)
                    }
                } else {
                    viewmodel.getNewProfileComment(profileId)
                }
            }
        }
        viewmodel.profile2One.observe(this) { bean ->
            if (bean.list == null || bean.list.isEmpty() || bean.profile_id == "0") {
                ToastUtils.show(getString(R.string.study_complete))
                finish()
                return@observe
            }
            this.bean = bean
            newProfileId = bean.profile_id
            chatAdapter?.setNewInstance(bean.list)
            tvTitle?.text = StringUtils.getHtmlText(bean.title)
            if (StringUtils.isSpace(bean.content)) {
                editText?.hint = bean.tips
            } else {
                editText?.setText(bean.content)
            }
            // Once the user has an analysis, the right-hand button opens the play screen with the
            // loaded bean.
            if (!StringUtils.isSpace(bean.content)) {
                findViewById<AppCompatTextView>(R.id.tv_right).text =
                    getString(R.string.to_skip_video)
                findViewById<AppCompatTextView>(R.id.tv_right).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_right).setOnClickListener {
                    var intent = Intent(this, TrainPlayActivity::class.java)
                    intent.putExtra("ProfileOne", this.bean)
                    startActivity(intent)
                }
            } else {
                findViewById<AppCompatTextView>(R.id.tv_right).visibility = View.GONE
            }
        }
        viewmodel.profileComment.observe(this) { bean ->
            tvAnalyzeTitle?.text = StringUtils.getHtmlText(bean.title)
            // A new comment list restarts completion tracking in both the adapter and playFinish,
            // so clips heard earlier don't count.
            audioAdapter?.playComleteUrl?.clear()
            audioAdapter?.setNewInstance(bean.list)
            playFinish.clear()
        }
        updateTrainIdObserver = Observer<TrianIdBean> { it ->
            if (bean == null) {
                TSLog.e("TrainAnalyzeActivity", "bean is null, skipping updateTrainIdComment")
                return@Observer // 安全处理，防止空指针异常
            }
            // Storing the submitted text and returned id turns the next submit into an update. It
            // also makes an unchanged resubmit be refused.
            bean?.content = editText?.text.toString()
            bean?.id = it.id
            SensorUtils.sensorsTrainMsg("请求接口成功 updateTrainIdComment，role = $role", "${bean?.main_uid}")
            // Only the "anchor" role pushes the analysis over IM after saving.
            if (role == "anchor") {
                bean?.let { it1 -> sendCommentMsg(it1) }
            }
            // Old mode refreshes the audio comments; new mode moves straight to the play screen
            // with the updated bean.
            if (trainType == "old") {
                viewmodel.getNewProfileComment(newProfileId)
            } else {
                val intent = Intent(this, TrainPlayActivity::class.java)
                bean?.let {
                    intent.putExtra("ProfileOne", it)
                    startActivity(intent)
                }
            }
        }.also { viewmodel.updateTrainIdComment.observeForever(it) }
        upCommentObserver = Observer<BaseData> {
            // After an update, the bean keeps the new text for the next comparison. Only new mode
            // continues to the play screen.
            bean?.content = editText?.text.toString()
            SensorUtils.sensorsTrainMsg("请求接口成功 upComment，role = $role", "${bean?.main_uid}")
            if (role == "anchor") {
                bean?.let {  it1 -> sendCommentMsg(it1) }
            }
            if (trainType == "new") {
                var intent = Intent(this, TrainPlayActivity::class.java)
                bean?.let {
                    intent.putExtra("ProfileOne", it)
                    startActivity(intent)
                }
            }
        }.also { viewmodel.upComment.observeForever(it) }

        viewmodel.delComment.observe(this) { position ->
            audioAdapter?.removeAt(position)
            playFinish.clear()
            audioAdapter?.audioList?.clear()
            audioAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Send Comment Message
     */
    private fun sendCommentMsg(bean: NewProfileOneBean) {
        TSLog.e("SendImMsg", "sendCommentMsg  bean = ${bean}")
        SensorUtils.sensorsTrainMsg("准备调用发送", bean.main_uid)
        // Nothing is sent when main_uid is blank. At most the first ten transcript items go out as
        // JSON with the analysis; a 25-item transcript sends items 0 to 9. A plain text message
        // with extras for main_uid follows, typed "1" in old mode and "2" in new mode.
        if (!StringUtils.isSpace(bean.main_uid)) {
            var list = ArrayList<NewProfileOneItemBean>()
            if (bean.list.size > 10) {
                list.addAll(bean.list.subList(0, 10))
            } else {
                list.addAll(bean.list)
            }
            val commentMessage = CommentMessage.obtain(
                GsonBuilder().create().toJson(list), bean.content, "analyze"
            )
            SendImMsgManager.getInstance().sendCommentMsg(
                bean.main_uid, commentMessage
            )
            val content = TextMessage.obtain(bean.content)
            content.extra = IMUtils.getMessageTextExtra(bean.main_uid, "2")
            var type = "2"
            if (trainType == "old") {
                type = "1"
            }
            SensorUtils.sensorsTrainMsg("封装完毕调用发送，type = $type", bean.main_uid)
            SendImMsgManager.getInstance().sendAnalyzeMsg(
                bean.main_uid, bean.id, content, type
            )
        }

    }

    /**
     * Show Uncompleted Answer Dialog
     */
    private fun showTipDialog(proId: String?) {
        // Cancel only closes the dialog. Next opens the answer screen for proId under
        // ANSWERCOMPLETE.
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_tip
            }

            override fun convert(holder: Holder): Boolean {
                var tvTip = holder.getView(R.id.tv_content) as TextView
                tvTip.text = getString(R.string.answer_no_complete_tip)
                var tvCancel = holder.getView<View>(R.id.tv_cancel)
                tvCancel.setOnClickListener { dismiss() }
                var tvNext = holder.getView<View>(R.id.tv_next)
                tvNext.setOnClickListener {
                    var intent = Intent(this@TrainAnalyzeActivity, AnswerActivity::class.java)
                    intent.putExtra("profileId", proId)
                    startActivityForResult(intent, ANSWERCOMPLETE)
                    dismiss()
                }
                return false
            }
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. A new analysis reloads the audio comments, and an
        // edit replaces the row remembered in mPosition with the returned bean.
        if (requestCode == ADDAMZLYZE && resultCode == RESULT_OK) {
            viewmodel.getNewProfileComment(newProfileId)
        } else if (requestCode == EDITAMZLYZE && resultCode == RESULT_OK) {
            if (data != null) {
                var bean = data.getSerializableExtra("bean") as NewProfileCommentItemBean
                audioAdapter?.setData(mPosition, bean)
            }
        } else if (requestCode == ANSWERCOMPLETE && resultCode == RESULT_OK) {
            if (StringUtils.isSpace(profileId)) {
                viewmodel.getNewProfileOne(null)
                audioAdapter?.data?.clear()
                audioAdapter?.audioList?.clear()
                audioAdapter?.playComleteUrl?.clear()
                playFinish.clear()
                audioAdapter?.notifyDataSetChanged()
                audioAdapter?.type = "0"
            } else {
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Every close path, including the back icon and the empty-profile case, runs this, so the
        // adapter always receives "1" on close.
        audioAdapter?.setFinishCurrent("1")
    }
}
