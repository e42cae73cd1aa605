/*
 * Shows a list of chat records passed in as a JSON intent extra, and plays a record's voice
 * content when a child view in its row is tapped. initView wires up the list and the refresh
 * layout. initData parses the extra, builds the adapter and installs the click handler.
 * playVoiceMessage drives AudioPlayManager, whose callbacks flip each record's isPlaying flag, and
 * playback is stopped when the screen finishes.
 */
package com.ts.bj.module.main.activity

import android.net.Uri
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.user.OzoUserChatListBean
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.OzoAnchorChatAdapter
import com.ts.bj.module.main.viewmodel.ProfileViewModel

import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener

class MessageCommentActivity : BaseActivity<ProfileViewModel>() {

    private var recyclerView: RecyclerView? = null
    var adapter: OzoAnchorChatAdapter?= null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var refreshLayout: SmartRefreshLayout? = null
    //当前页码
    private var currentPage = 1
    /**
     * Backing list handed to the adapter, whose data the click handler reads by position, so each
     * row index matches a record.
     */
    private val chatList = mutableListOf<OzoUserChatListBean>()

    override fun initViewModel(): ProfileViewModel {
        return ViewModelProvider(this).get(ProfileViewModel::class.java)
    }

    override fun initView() {
        recyclerView = findViewById(R.id.recycler_view)
        initRecycle()
        refreshLayout = findViewById(R.id.refresh_layout)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.conversation_list)

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

        })
    }

    private fun initRecycle() {
        linearLayoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = linearLayoutManager
    }

    /**
     * Only resets currentPage and ends the refresh indicator; the list content is not reloaded
     * here.
     */
    private fun refreshData() {
        currentPage = 1
        refreshLayout?.finishRefresh()
    }

    /**
     * Only advances currentPage and ends the load-more indicator; the list is not changed.
     */
    private fun loadMoreData() {
        currentPage++
        refreshLayout?.finishLoadMore()
    }

    override fun layoutId(): Int {
        return R.layout.activity_anchor_chat
    }

    override fun loadFail(code: Int) {
    }

    override fun getLoadTarget(): Any? {
        return this
    }


    override fun initData() {
        var listBean = intent.getStringExtra("listBean")
        // With a null or blank extra, this returns before the adapter exists, so the RecyclerView
        // gets no adapter and no click handler is set.
        if (StringUtils.isSpace(listBean)) {
            return
        }
        // Any exception, such as bad JSON or a uid too short or not numeric, is swallowed; if it
        // happens after the adapter is built, the parsed records are still shown below.
        try {
            val type = object : TypeToken<List<OzoUserChatListBean>>() {}.type
            val bean: List<OzoUserChatListBean> = Gson().fromJson(listBean.toString(), type)
            chatList.addAll(bean)
            adapter = OzoAnchorChatAdapter("",object :
                OzoAnchorChatAdapter.onItemClickLong {
                override fun onItemLong(item: OzoUserChatListBean, position: Int) {
                }

            })
            // The second character of each uid is parsed as a digit. For example, uid "a4…" gives
            // 4, which is even, so that uid goes to setAnchorName; an odd digit is only logged.
            bean.forEachIndexed { index, ozo ->
                val gen = ozo.uid.subSequence(1, 2).toString()
                if (gen.toInt() % 2 == 0) {
                    val uid = ozo.uid
                    adapter?.setAnchorName(uid)
                } else {
                    TSLog.e("MessageComment", "======index=="+index+"==gen======" + gen)
                }
            }

        } catch (e: Exception) {
        }
        // Placed after the try block so that an adapter, once built, is filled even when the uid
        // loop failed partway.
        adapter?.setNewInstance(chatList)
        recyclerView?.adapter = adapter
        adapter?.setOnItemChildClickListener { baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val uiMessage = baseAdapter.data[position] as OzoUserChatListBean
            // A tap during playback always stops the audio first; if the tapped row's content is
            // the uri that was playing, the tap only stops it and nothing new starts.
            if (AudioPlayManager.getInstance().isPlaying) {
                val playingUri = AudioPlayManager.getInstance().playingUri
                AudioPlayManager.getInstance().stopPlay()
                if (playingUri == Uri.parse(uiMessage.content)) {
                    return@setOnItemChildClickListener
                }
            }
            // 通话中不播放语音
            if (!AudioPlayManager.getInstance().isInNormalMode(applicationContext)
                && AudioPlayManager.getInstance().isInVOIPMode(applicationContext)
            ) {
                return@setOnItemChildClickListener
            }
            playVoiceMessage(uiMessage, position)
        }
    }

    override fun initDataObserver() {
    }

    private fun playVoiceMessage(uiMessage: OzoUserChatListBean, position: Int) {
        val uri = Uri.parse(uiMessage.content)
        AudioPlayManager.getInstance()
            .startPlay(applicationContext, uri, true, object : IAudioPlayListener {

                // Each callback sets the record's playing flag and rebinds only that row through
                // notifyItemChanged, so the adapter can show the playing state.
                override fun onStart(uri: Uri) {
                    uiMessage.playing = true
                    adapter?.notifyItemChanged(position)
                }

                override fun onStop(uri: Uri) {
                    uiMessage.playing = false
                    adapter?.notifyItemChanged(position)
                }

                override fun onComplete(uri: Uri) {
                    uiMessage.playing = false
                    adapter?.notifyItemChanged(position)
                }

            })
    }


    /**
     * Stops any playback so that audio does not continue after the screen closes.
     */
    override fun finish() {
        super.finish()
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }

}
