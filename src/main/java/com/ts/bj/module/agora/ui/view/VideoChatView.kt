/*
 * Hosts the text chat overlay for a private conversation: a message list, a text input row, an
 * emoticon board and a cover panel, all driven by a shared ChatViewViewModel. Each constructor
 * inflates the layout, wires the click listeners and fetches the activity-scoped view model, but
 * message loading only begins once bindConversation is called. bindConversation then attaches
 * activity-lifecycle observers that turn the view model's emoji, edit and input-mode flags into keyboard and
 * board visibility changes. A global-layout listener, added through monitorRootViewChange,
 * measures the soft keyboard and feeds the input mode back into the same view model. Incoming
 * message lists pass through refreshList, which keeps only CustomTempMessage entries behind an
 * optional local tip message.
 */
package com.ts.bj.module.agora.ui.view

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.emoj.CustomEmoticonBoard
import com.jalrivio.lib.im.ry.message.CustomTempMessage
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.im.IMUtils
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.ui.adapter.ChatListAdapter

import io.branch.referral.util.BranchEvent
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.extension.InputMode
import io.rong.imkit.event.uievent.PageEvent
import io.rong.imkit.event.uievent.ScrollToEndEvent
import io.rong.imkit.model.UiMessage
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

class VideoChatView : LinearLayout {
    /**
     * Assigned near the end of every constructor from a ViewModelProvider keyed on the hosting
     * activity, so other views in the same activity get the same instance; click handlers use it
     * lazily, after construction has finished.
     */
    lateinit var mChatViewModel: ChatViewViewModel
    /**
     * Receiver of every outgoing text; set only by bindConversation, so sends made before binding
     * go to whatever value it holds then.
     */
    internal var curTargetId = ""
    /**
     * Attached by bindConversation to uiMessageLiveData; each emitted list fully replaces the
     * adapter contents through refreshList.
     */
    var mListObserver = Observer<List<UiMessage>> { uiMessages ->
        TSLog.e("mListObserver uiMessages = $uiMessages")
        refreshList(uiMessages)
    }
    /**
     * Each registered view processor is offered the event first, and the first one that returns
     * true consumes it; only unclaimed ScrollToEndEvent events reach the scroll below.
     */
    internal var mPageObserver =  Observer<PageEvent> { pageEvent ->
        TSLog.e("mPageObserver event = $pageEvent")
        for (renderer in RongConfigCenter.conversationConfig().viewProcessors) {
            if (renderer.handlePageEvent(pageEvent)) {
                return@Observer
            }
        }
        if (pageEvent is ScrollToEndEvent) {
            // Jumps to the newest item, which sits at the bottom because the layout manager stacks
            // from the end.
            mList.scrollToPosition(mAdapter.itemCount - 1)
        }
    }

    /**
     * Set once removeTipMsg has removed the tip; refreshList then stops prepending firstMessage,
     * so later list updates cannot bring the tip back.
     */
    private var cancel = false
    /**
     * Locally built tip message created by addStandardTips; refreshList puts it first in every
     * rebuilt list until cancel is set.
     */
    var firstMessage: UiMessage? = null

    private lateinit var mList: RecyclerView

    /**
     * Property initializers run before any secondary constructor body, so this listener already
     * exists when the constructors register it with the list.
     */
    internal val mScrollListener = VideoChatViewScrollListener(this)

    private lateinit var mAdapter: ChatListAdapter
    private lateinit var inputLayout: LinearLayout
    private lateinit var editContent: EditText
    private lateinit var boardView: ViewGroup
    private var mVideoCoverBtn: AppCompatImageView? = null
    private var mVideoCoverBg: FrameLayout? = null
    private var mVideoCoverImg: AppCompatImageView? = null

    /**
     * Programmatic constructor; the two attribute constructors below repeat the same setup step
     * for step, so a change to one must be copied to all three.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_chat_view, this)
        mList = findViewById(R.id.recycle_text)
        val layoutManager = LinearLayoutManager(context)
        // Stacking from the end keeps a short list pinned to the bottom, next to the input row.
        layoutManager.stackFromEnd = true
        mList.layoutManager = layoutManager
        mAdapter = ChatListAdapter(null)
        mList.adapter = mAdapter
        mList.addOnScrollListener(mScrollListener)

        inputLayout = findViewById(R.id.input_layout)
        editContent = findViewById(R.id.edit_content)
        boardView = findViewById(R.id.board_container)
        mVideoCoverBtn = findViewById(R.id.video_cover)
        mVideoCoverBg = findViewById(R.id.video_cover_bg)
        mVideoCoverImg = findViewById(R.id.video_cover_icon)

        val viewGroup = findViewById<ViewGroup>(R.id.board_container)
        // The board is created in code and added into board_container; its editChangeLiveData
        // reports either a typed token or the "delete" signal.
        val emoticonBoard = CustomEmoticonBoard(context, viewGroup, Conversation.ConversationType.PRIVATE, "admin")
        viewGroup.addView(emoticonBoard.view)
        // Observed forever, with no owner, so these callbacks keep running for as long as the
        // board exists.
        emoticonBoard.editChangeLiveData.observeForever { s ->
            if ("delete" == s) {
                // A synthetic DEL key press lets the EditText delete exactly as a backspace would,
                // including multi-character spans at the cursor.
                editContent.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            } else {
                val start = editContent.selectionStart
                // Inserts at the cursor; if text is selected, only its start is used, so the
                // selection stays in place.
                editContent.text.insert(start, s)
            }
        }
        mVideoCoverBtn?.setOnClickListener {
            // The press time is saved under "cover_time" before the view model is asked to show
            // the cover.
            SaveSystemUtil.saveLong("cover_time", System.currentTimeMillis())
            mChatViewModel.showCover()
        }

        findViewById<View>(R.id.send_btn).setOnClickListener {
            // Clearing the input mode first means, once bindConversation has run, both flags are
            // posted false and the input row is hidden, even when nothing is sent.
            mChatViewModel.inputTypeLiveData.setValue(null)
            val content = editContent.text.toString()
            if (content.isEmpty()) {
                return@setOnClickListener
            }
            // The sent text is read again from the field, before the field is cleared on the next
            // line; the result arrives at VideoChatViewSendCallback, which is given this view.
            IMHelper.getInstance().sendCustomTempMessage(editContent.text.toString(), curTargetId,
                    IMUtils.getMessageExtra("CALL_TEXT",editContent.text.toString()),VideoChatViewSendCallback(this))
            editContent.setText("")
        }
        editContent.setOnClickListener {
            TSLog.e("editContent click")
            // Tapping the field only closes the emoji board; reopening the keyboard is left to the
            // EditText itself.
            mChatViewModel.emojiModeLiveData.postValue(false)
        }

        findViewById<View>(R.id.send_emjio).setOnClickListener {
            TSLog.e("emojiModeLiveData.value = ${mChatViewModel.emojiModeLiveData.value}")
            // Only opens the emoji board; it never closes it, unlike emoji_iv.
            if (mChatViewModel.emojiModeLiveData.value != true) {
                mChatViewModel.emojiModeLiveData.postValue(true)
            }
        }

        findViewById<View>(R.id.send_text).setOnClickListener {
            // Logs a Branch analytics event with the application context before changing any
            // state.
            BranchEvent("video").setDescription("click input message")
                .logEvent(BaseApplication.sInstance as Context)


            TSLog.e("contentEditLiveData.value = ${mChatViewModel.contentEditLiveData.value}")
            if (mChatViewModel.contentEditLiveData.value != true) {
                mChatViewModel.contentEditLiveData.postValue(true)
            }
        }

        findViewById<View>(R.id.emoji_iv).setOnClickListener {
            BranchEvent("video")
                .setDescription("click input emoji")
                .logEvent(BaseApplication.sInstance as Context)
            // Toggles between the two panels: when emoji mode is on it switches to text editing,
            // otherwise it turns off editing and opens the emoji board, so both flags flip
            // together.
            if (mChatViewModel.emojiModeLiveData.value == true) {
                mChatViewModel.contentEditLiveData.postValue(true)
                mChatViewModel.emojiModeLiveData.postValue(false)
            } else {
                mChatViewModel.contentEditLiveData.postValue(false)
                mChatViewModel.emojiModeLiveData.postValue(true)
            }
        }

        findViewById<View>(R.id.share_video).setOnClickListener {
        }
        findViewById<View>(R.id.iv_send_gift).setOnClickListener {
        }

        // The Fragment branch is taken only when the context is not an AppCompatActivity.
        mChatViewModel = if (context is AppCompatActivity) {
            ViewModelProvider(context).get(ChatViewViewModel::class.java)
        } else ViewModelProvider(context as Fragment).get(ChatViewViewModel::class.java)
        (context as AppCompatActivity).lifecycle.addObserver(VideoChatViewObserver(this))

        if (context is AppCompatActivity) {
            // Observer tied to the activity lifecycle, so it stops on its own when the activity is
            // destroyed.
            mChatViewModel.mCoverTypeLiveData.observe(context as AppCompatActivity, Observer {
                // Maps the cover type to an image: 0 hides the cover and returns early, 1 to 3
                // pick the matching image, and any other value, say 7, falls back to the first
                // image.
                val res = when (it) {
                    0 -> {
                        mVideoCoverBg?.visibility = View.GONE
                        return@Observer
                    }
                    1 -> {
                        R.mipmap.video_cover_img1
                    }
                    2 -> {
                        R.mipmap.video_cover_img2
                    }
                    3 -> {
                        R.mipmap.video_cover_img3
                    }
                    else -> {
                        R.mipmap.video_cover_img1
                    }
                }
                mVideoCoverImg?.setImageResource(res)
                // The cover frame becomes visible only after the image is set, so it never shows a
                // stale image.
                mVideoCoverBg?.visibility = View.VISIBLE
            })
        }
    }

    /**
     * Gives outside callers the same view model instance this view observes.
     */
    fun getViewModel(): ChatViewViewModel {
        return mChatViewModel
    }

    /** The call screens read it as a property; the JVM name keeps clear of getViewModel. */
    @get:JvmName("chatViewModel")
    val viewModel: ChatViewViewModel
        get() = mChatViewModel

    /**
     * Constructor used for XML inflation; the body matches the programmatic constructor above.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_chat_view, this)
        mList = findViewById(R.id.recycle_text)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.stackFromEnd = true
        mList.layoutManager = layoutManager
        mAdapter = ChatListAdapter(null)
        mList.adapter = mAdapter
        mList.addOnScrollListener(mScrollListener)

        inputLayout = findViewById(R.id.input_layout)
        editContent = findViewById(R.id.edit_content)
        boardView = findViewById(R.id.board_container)
        mVideoCoverBtn = findViewById(R.id.video_cover)
        mVideoCoverBg = findViewById(R.id.video_cover_bg)
        mVideoCoverImg = findViewById(R.id.video_cover_icon)

        val viewGroup = findViewById<ViewGroup>(R.id.board_container)
        val emoticonBoard = CustomEmoticonBoard(context, viewGroup, Conversation.ConversationType.PRIVATE, "admin")
        viewGroup.addView(emoticonBoard.view)
        emoticonBoard.editChangeLiveData.observeForever { s ->
            if ("delete" == s) {
                editContent.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            } else {
                val start = editContent.selectionStart
                editContent.text.insert(start, s)
            }
        }
        mVideoCoverBtn?.setOnClickListener {
            SaveSystemUtil.saveLong("cover_time", System.currentTimeMillis())
            mChatViewModel.showCover()
        }

        findViewById<View>(R.id.send_btn).setOnClickListener {
            mChatViewModel.inputTypeLiveData.setValue(null)
            val content = editContent.text.toString()
            if (content.isEmpty()) {
                return@setOnClickListener
            }
            IMHelper.getInstance().sendCustomTempMessage(editContent.text.toString(), curTargetId,
                    IMUtils.getMessageExtra("CALL_TEXT",editContent.text.toString()),VideoChatViewSendCallback(this))
            editContent.setText("")
        }
        editContent.setOnClickListener {
            TSLog.e("editContent click")
            mChatViewModel.emojiModeLiveData.postValue(false)
        }

        findViewById<View>(R.id.send_emjio).setOnClickListener {
            TSLog.e("emojiModeLiveData.value = ${mChatViewModel.emojiModeLiveData.value}")
            if (mChatViewModel.emojiModeLiveData.value != true) {
                mChatViewModel.emojiModeLiveData.postValue(true)
            }
        }

        findViewById<View>(R.id.send_text).setOnClickListener {
            BranchEvent("video").setDescription("click input message")
                .logEvent(BaseApplication.sInstance as Context)


            TSLog.e("contentEditLiveData.value = ${mChatViewModel.contentEditLiveData.value}")
            if (mChatViewModel.contentEditLiveData.value != true) {
                mChatViewModel.contentEditLiveData.postValue(true)
            }
        }

        findViewById<View>(R.id.emoji_iv).setOnClickListener {
            BranchEvent("video")
                .setDescription("click input emoji")
                .logEvent(BaseApplication.sInstance as Context)
            if (mChatViewModel.emojiModeLiveData.value == true) {
                mChatViewModel.contentEditLiveData.postValue(true)
                mChatViewModel.emojiModeLiveData.postValue(false)
            } else {
                mChatViewModel.contentEditLiveData.postValue(false)
                mChatViewModel.emojiModeLiveData.postValue(true)
            }
        }

        findViewById<View>(R.id.share_video).setOnClickListener {
        }
        findViewById<View>(R.id.iv_send_gift).setOnClickListener {
        }

        mChatViewModel = if (context is AppCompatActivity) {
            ViewModelProvider(context).get(ChatViewViewModel::class.java)
        } else ViewModelProvider(context as Fragment).get(ChatViewViewModel::class.java)
        (context as AppCompatActivity).lifecycle.addObserver(VideoChatViewObserver(this))

        if (context is AppCompatActivity) {
            mChatViewModel.mCoverTypeLiveData.observe(context as AppCompatActivity, Observer {
                val res = when (it) {
                    0 -> {
                        mVideoCoverBg?.visibility = View.GONE
                        return@Observer
                    }
                    1 -> {
                        R.mipmap.video_cover_img1
                    }
                    2 -> {
                        R.mipmap.video_cover_img2
                    }
                    3 -> {
                        R.mipmap.video_cover_img3
                    }
                    else -> {
                        R.mipmap.video_cover_img1
                    }
                }
                mVideoCoverImg?.setImageResource(res)
                mVideoCoverBg?.visibility = View.VISIBLE
            })
        }
    }

    /**
     * Constructor with a default style attribute; the body again matches the one above.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_chat_view, this)
        mList = findViewById(R.id.recycle_text)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.stackFromEnd = true
        mList.layoutManager = layoutManager
        mAdapter = ChatListAdapter(null)
        mList.adapter = mAdapter
        mList.addOnScrollListener(mScrollListener)

        inputLayout = findViewById(R.id.input_layout)
        editContent = findViewById(R.id.edit_content)
        boardView = findViewById(R.id.board_container)
        mVideoCoverBtn = findViewById(R.id.video_cover)
        mVideoCoverBg = findViewById(R.id.video_cover_bg)
        mVideoCoverImg = findViewById(R.id.video_cover_icon)

        val viewGroup = findViewById<ViewGroup>(R.id.board_container)
        val emoticonBoard = CustomEmoticonBoard(context, viewGroup, Conversation.ConversationType.PRIVATE, "admin")
        viewGroup.addView(emoticonBoard.view)
        emoticonBoard.editChangeLiveData.observeForever { s ->
            if ("delete" == s) {
                editContent.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            } else {
                val start = editContent.selectionStart
                editContent.text.insert(start, s)
            }
        }
        mVideoCoverBtn?.setOnClickListener {
            SaveSystemUtil.saveLong("cover_time", System.currentTimeMillis())
            mChatViewModel.showCover()
        }

        findViewById<View>(R.id.send_btn).setOnClickListener {
            mChatViewModel.inputTypeLiveData.setValue(null)
            val content = editContent.text.toString()
            if (content.isEmpty()) {
                return@setOnClickListener
            }
            IMHelper.getInstance().sendCustomTempMessage(editContent.text.toString(), curTargetId,
                    IMUtils.getMessageExtra("CALL_TEXT",editContent.text.toString()),VideoChatViewSendCallback(this))
            editContent.setText("")
        }
        editContent.setOnClickListener {
            TSLog.e("editContent click")
            mChatViewModel.emojiModeLiveData.postValue(false)
        }

        findViewById<View>(R.id.send_emjio).setOnClickListener {
            TSLog.e("emojiModeLiveData.value = ${mChatViewModel.emojiModeLiveData.value}")
            if (mChatViewModel.emojiModeLiveData.value != true) {
                mChatViewModel.emojiModeLiveData.postValue(true)
            }
        }

        findViewById<View>(R.id.send_text).setOnClickListener {
            BranchEvent("video").setDescription("click input message")
                .logEvent(BaseApplication.sInstance as Context)


            TSLog.e("contentEditLiveData.value = ${mChatViewModel.contentEditLiveData.value}")
            if (mChatViewModel.contentEditLiveData.value != true) {
                mChatViewModel.contentEditLiveData.postValue(true)
            }
        }

        findViewById<View>(R.id.emoji_iv).setOnClickListener {
            BranchEvent("video")
                .setDescription("click input emoji")
                .logEvent(BaseApplication.sInstance as Context)
            if (mChatViewModel.emojiModeLiveData.value == true) {
                mChatViewModel.contentEditLiveData.postValue(true)
                mChatViewModel.emojiModeLiveData.postValue(false)
            } else {
                mChatViewModel.contentEditLiveData.postValue(false)
                mChatViewModel.emojiModeLiveData.postValue(true)
            }
        }

        findViewById<View>(R.id.share_video).setOnClickListener {
        }
        findViewById<View>(R.id.iv_send_gift).setOnClickListener {
        }

        mChatViewModel = if (context is AppCompatActivity) {
            ViewModelProvider(context).get(ChatViewViewModel::class.java)
        } else ViewModelProvider(context as Fragment).get(ChatViewViewModel::class.java)
        (context as AppCompatActivity).lifecycle.addObserver(VideoChatViewObserver(this))

        if (context is AppCompatActivity) {
            mChatViewModel.mCoverTypeLiveData.observe(context as AppCompatActivity, Observer {
                val res = when (it) {
                    0 -> {
                        mVideoCoverBg?.visibility = View.GONE
                        return@Observer
                    }
                    1 -> {
                        R.mipmap.video_cover_img1
                    }
                    2 -> {
                        R.mipmap.video_cover_img2
                    }
                    3 -> {
                        R.mipmap.video_cover_img3
                    }
                    else -> {
                        R.mipmap.video_cover_img1
                    }
                }
                mVideoCoverImg?.setImageResource(res)
                mVideoCoverBg?.visibility = View.VISIBLE
            })
        }
    }

    /**
     * Passes the avatar straight to the adapter, which decides how rows use it.
     */
    fun setAvatarUrl(avatar: String) {
        mAdapter.setAvatarItem(avatar)
    }

    /**
     * A header position of -1 means the adapter holds no tip item, so nothing is removed and
     * cancel stays false.
     */
    fun removeTipMsg() {
        if (mAdapter.headerPos != -1) {
            cancel = true
            // Uses the stored firstMessage instance, so it must be the same object addStandardTips
            // inserted.
            mAdapter.remove(firstMessage!!)
            // A full refresh follows the removal, so every visible row is rebound.
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The bundle parameter is not read. Must be called before any messages or input state changes
     * take effect, and each call adds a new set of observers without removing earlier
     * ones.
     */
    fun bindConversation(targetId: String, conversationType: Conversation.ConversationType?, bundle: Bundle) {
        // A null type or an empty target id logs an error and returns, leaving the view with no
        // observers and no target.
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            TSLog.e("Invalid intent data !!! Must put targetId and conversation type to intent.")
            return
        }
        curTargetId = targetId
        // Binding happens before the observers attach, so any value the view model already holds
        // is delivered to them right away.
        mChatViewModel.bindConversation(conversationType, targetId)
        mChatViewModel.uiMessageLiveData.observeForever(mListObserver)
        mChatViewModel.mPageEventLiveData.observeForever(mPageObserver)
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Opening the board sets EmoticonMode, keeps focus in the field and hides the keyboard, so
        // the board takes the keyboard's place; closing only makes it INVISIBLE, which keeps its
        // height in the layout.
        mChatViewModel.emojiModeLiveData.observe(context as AppCompatActivity, Observer { showEmoticonBoard ->
            if (showEmoticonBoard!!) {
                mChatViewModel.inputTypeLiveData.setValue(InputMode.EmoticonMode)
                editContent.requestFocus()
                imm.hideSoftInputFromWindow(editContent.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                inputLayout.visibility = View.VISIBLE
                boardView.visibility = View.VISIBLE
            } else {
                boardView.visibility = View.INVISIBLE
            }

        })
        // Edit mode hides the board and shows the keyboard for the field; turning it off only
        // hides the keyboard and leaves board and row visibility alone.
        mChatViewModel.contentEditLiveData.observe(context as AppCompatActivity, Observer { sendContent ->
            if (sendContent!!) {
                boardView.visibility = View.INVISIBLE
                inputLayout.visibility = View.VISIBLE
                editContent.requestFocus()
                imm.showSoftInput(editContent, 0)
            } else {
                imm.hideSoftInputFromWindow(editContent.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        })
        // A null mode is the shared "input closed" signal: it resets both flags and collapses the
        // input row with GONE. Non-null modes are ignored here.
        mChatViewModel.inputTypeLiveData.observe(context as AppCompatActivity, Observer { mode ->
            if (mode == null) {
                mChatViewModel.contentEditLiveData.postValue(false)
                mChatViewModel.emojiModeLiveData.postValue( false)
                inputLayout.visibility = View.GONE
            }

        })
    }

    // A visible frame at least 150px shorter than the root view is taken as the soft keyboard being open.
    private val rootViewGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Compares the root view height with the bottom of the visible window area; the difference
        // is the height covered by the keyboard.
        val viewHeight = rootView.height
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        TSLog.e("viewHeight = $viewHeight  r.bottom = ${r.bottom}")
        // Example: a height of 2000 with r.bottom at 1200 gives 800, so the board is resized to
        // 800 and the mode becomes TextInput. A difference of 100 goes to the else branch.
        if (viewHeight != r.bottom && viewHeight - r.bottom >= 150) {
            val layoutParams = boardView.layoutParams
            // The layout params are reassigned only when the height really changes, since each
            // reassignment requests a new layout and fires this listener again.
            if (layoutParams.height != viewHeight - r.bottom) {
                layoutParams.height = viewHeight - r.bottom
                boardView.layoutParams = layoutParams
            }
            // Set synchronously with value, which needs the main thread; layout callbacks run
            // there.
            mChatViewModel.inputTypeLiveData.value = InputMode.TextInput

        } else {
            // Only a mode of TextInput is cleared on keyboard close, so EmoticonMode set by the
            // emoji board survives the keyboard going away.
            if (mChatViewModel.inputTypeLiveData.value == InputMode.TextInput) {
                mChatViewModel.inputTypeLiveData.value = null
            }
        }
    }

    /**
     * Registers the single listener instance on the window's content view; pair it with
     * removeRootViewMonitor on the same window so the identical instance is removed.
     */
    fun monitorRootViewChange(window: Window) {
        window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.addOnGlobalLayoutListener(rootViewGlobalLayoutListener)
    }

    fun removeRootViewMonitor(window: Window) {
        window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.removeOnGlobalLayoutListener(rootViewGlobalLayoutListener)
    }

    /**
     * Rebuilds the whole adapter list from the latest message snapshot rather than applying
     * changes one by one.
     */
    private fun refreshList(data: List<UiMessage>) {
        // Changing adapter data while the RecyclerView is computing a layout is not allowed, so
        // the update is posted and retried after the current pass.
        if (mList.isComputingLayout) {
            mList.post { refreshList(data) }
            return
        }
        val msgList: MutableList<UiMessage> = ArrayList()
        // The tip goes first only if one exists and has not been removed.
        if (!cancel && firstMessage != null) {
            msgList.add(firstMessage!!)
        }
        for (message in data) {
            // Only CustomTempMessage contents pass; for example, a list of three messages holding
            // one CustomTempMessage leads to one row, or two with the tip.
            if (message.message.content is CustomTempMessage) {
                msgList.add(message)
            }
        }
        mAdapter.setDataCollection(msgList.toMutableList<UiMessage?>())
    }

    /**
     * Blank or whitespace-only input is ignored, and no tip is created.
     */
    fun addStandardTips(data: String) {
        if (StringUtils.isSpace(data)) return
        // The message is built only locally with an empty TextMessage body and marked SENT from
        // the current user; it is never sent and only lives in the adapter.
        val message = Message.obtain(curTargetId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(""))
        message.sentStatus = Message.SentStatus.SENT
        message.senderUserId = AccountManager.getInstances().uid
        firstMessage = UiMessage(message)
        // The tip text is carried in destructTime with a "video=" prefix, so adapter code that
        // reads that field needs this form.
        firstMessage!!.destructTime = "video=$data"
        firstMessage!!.userInfo = UserInfo(AccountManager.getInstances().uid, AccountManager.getInstances().nickname, null)
        // Inserted at index 0 directly, then kept at the top by refreshList on later updates;
        // calling this twice replaces firstMessage but leaves the earlier item in the adapter
        // until the next refresh.
        mAdapter.addData(0, firstMessage!!)
    }
}
