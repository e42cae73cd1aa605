/*
 * Hosts the chat list screen. It embeds the Rong IM ConversationListFragment as a child, listens
 * for IM and app events on LiveDataBus, and asks ConversationsViewModel to reload, query or report
 * data. On the first list emission it compares the shown conversations with ones saved in
 * SaveSystemUtil and inserts outgoing messages for saved ids that are missing. When visible rows
 * change it collects their target ids and queries friend levels. It also runs the auto-greeting
 * button: a click sends the greeting, and view-model results or bus events then set the button's
 * text, whether it is enabled, and a countdown timer.
 */
package com.ts.bj.module.main.messages

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.jalrivio.lib.im.IMHelper
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.bean.ConversationGetListBean
import com.ts.bj.libcommon.bean.ConversationListBean
import com.ts.bj.libcommon.bean.greet.AutoSayHiData
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.task.InitIMTask
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.GsonUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.MainActivity

import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.config.ConversationListBehaviorListener
import io.rong.imkit.conversationlist.ConversationListFragment
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jay.launchstarter.TaskDispatcher

/**
 * Expects initView to run before initDataObserver, because several observers touch the child
 * fragment and the auto-greeting views set up there.
 */
class ConversationsFragment : BaseFragment<ConversationsViewModel>() {

    /**
     * Child list fragment created in initView; the scroll, online-status and friend-level code
     * reads its adapter and RecyclerView.
     */
    var conversationListFragment: ConversationListFragment? = null
    /**
     * Accumulates (targetId, sentTime) pairs from the view model's conversation list for
     * sendImList; it is only emptied when an "appliaction_reception" true event arrives.
     */
    val conversationList:MutableList<ConversationListBean> = ArrayList<ConversationListBean>()
    /**
     * Snapshot of the first list emitted by the child view model, kept only for the counts logged
     * in setConversation.
     */
    val baseUiList:MutableList<BaseUiConversation>  = ArrayList<BaseUiConversation>()
    private var ivCreate: AppCompatImageView? = null
    /**
     * Guards the child list observer so that the saved-conversation check runs on the first
     * emission only.
     */
    private var isfirst = true
    /**
     * 自动招呼自定义视图 项
     */
    var autoSayHiTitle: TextView? = null
    var autoSayHiContent: TextView? = null
    var autoSayHiView: View? = null
    /**
     * Countdown started by startDowntime and cancelled in onDestroy.
     */
    var mCountDownTimer: CountDownTimer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reports this lifecycle step to SensorUtils under the concrete class name, then defers to
        // the base inflation.
        val name = javaClass.name
        SensorUtils.sensorsDataLife(name, "onCreateView")

        return super.onCreateView(inflater, container, savedInstanceState)
    }
    /**
     * Only an explicit true reloads; null and false are ignored.
     */
    private fun refreshList(event: Boolean?) {
        if (event == true) {
            viewmodel?.loadDefaultData()
        }
    }

    /**
     * A null event is ignored; any one of the message, notify, leave, contact, group, read or
     * chat-room flags is enough to reload the default data once.
     */
    fun loadList(imEvent: IMEvent?) {
        if (imEvent == null) return
        if (imEvent.isMessageChange
            || imEvent.isNotifyChange
            || imEvent.isGroupLeave || imEvent.isChatRoomLeave || imEvent.isContactChange
            || imEvent.type === IMEvent.TYPE.CHAT_ROOM || imEvent.isGroupChange || imEvent.isRead
        ) {
            viewmodel?.loadDefaultData()
        }
    }

    override fun initViewModel(): ConversationsViewModel {
        // NewInstanceFactory builds a new instance by reflection and does not fetch one from a
        // ViewModelStore.
        return ViewModelProvider.NewInstanceFactory().create(ConversationsViewModel::class.java)

    }

    override fun layoutId(): Int {
        return R.layout.conversations_fragment
    }




    override fun initArguments() {

    }


    /**
     * Builds the child list, wires its callbacks, attaches it to the container, then looks up the
     * auto-greeting and create-group views.
     */
    override fun initView(view: View) {
        conversationListFragment = ConversationListFragment()
        conversationListFragment?.setLisa(AppUtils.appIsLisaAnchor())
        // Scrolling and call requests in the child list both re-run queryData, so the friend-level
        // query follows the visible rows.
        conversationListFragment?.setScrollListener {
            queryData()
        }
        conversationListFragment?.setCallRequest {
            queryData()
        }
        // The child view model is observed from a coroutine that first waits 2 seconds;
        // the view lifecycle scope cancels it if the view is destroyed before then.
        viewLifecycleOwner.lifecycleScope.launch(){
            delay(2000)
            conversationListFragment?.getConversationListViewModel()?.getRefreshEventLiveData()
                ?.observe(viewLifecycleOwner
                ) {
                }

            conversationListFragment?.getConversationListViewModel()?.getConversationListLiveData()?.observe(
                viewLifecycleOwner, Observer { list ->

                    if(isfirst){
                        baseUiList.addAll(list)
                        isfirst = false
                        //没有调用过setConversation这个方法

                        AccountManager.getInstances().getUid()?.let {
                            if(!SaveSystemUtil.getConversation(it)){
                                var modelMap :MutableMap<String,ConversationGetListBean> = SaveSystemUtil.getConversationList()
                                var conversId :MutableSet<String> = modelMap.keys

                                for ((sindex, baseConversation) in list.withIndex()){
                                    if (conversId.contains(baseConversation.mCore.targetId)){
                                        conversId.remove(baseConversation.mCore.targetId)

                                    }

                                    if(sindex == list.size-1 && conversId.size >0){

                                        setConversation(conversId,modelMap)


                                    }

                                }

                            }

                        }


                    }



                })

        }
        // Replaces whatever is in the container with the child list under a fixed tag.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                conversationListFragment!!,
                "ConversationListFragment"
            )
            .commit()

        autoSayHiView = view.findViewById(R.id.auto_say_hi)
        // Clicking shows the sending text, hides the detail line and disables the view so it
        // cannot be tapped again. It stays disabled until a failure or bus event re-enables it.
        autoSayHiView?.setOnClickListener {
            // 发送自动招呼 文本置为发送中
            autoSayHiTitle?.text = "    " + getString(R.string.main_say_hi_sending) + "    "
            autoSayHiContent?.visibility = View.GONE
            autoSayHiView?.isEnabled = false
            // 调用发送自动招呼接口
            viewmodel?.sayHiAuto()
        }
        autoSayHiTitle = view.findViewById(R.id.auto_title)
        autoSayHiTitle?.text = "    " + getString(R.string.main_say_hi_auto) + "    "
        autoSayHiContent = view.findViewById(R.id.auto_content)

        conversationListFragment?.setOnChatClickListener(object : ConversationListFragment.onClickChatListener {
            override fun onItemClick() {
                // Marks the chat origin in the application singleton before the chat opens.
                BaseApplication.getSInstance().chatFrom = "聊天列表页面"
            }

            // Deletes on the server through the view model and also drops the id from the saved
            // list, so the first-load check will not re-insert it.
            override fun onRemoveConversation(targetId: String) {
                viewmodel?.delConversation(targetId)
                SaveSystemUtil.removeConversationList(targetId)
            }
        })

        // Registered on the static RongIM entry point, so the listener applies to every
        // conversation list shown by the library.
        RongIM.setConversationListBehaviorListener(object : ConversationListBehaviorListener{
            override fun onConversationPortraitClick(
                context: Context?,
                conversationType: Conversation.ConversationType?,
                targetId: String?
            ): Boolean {
                // A null id or one containing "admin" returns false without navigating. Any other
                // id opens "/main/detail" with it as "uid" and returns true.
                if(targetId == null) return false
                if(targetId.contains("admin")) return false
                ARouter.getInstance().build("/main/detail")
                    .withString("uid", targetId)
                    .navigation()
                return true
            }

            override fun onConversationPortraitLongClick(
                context: Context?,
                conversationType: Conversation.ConversationType?,
                targetId: String?
            ): Boolean {


                return false
            }

            override fun onConversationLongClick(
                context: Context?,
                view: View?,
                conversation: BaseUiConversation?
            ): Boolean {

                return false
            }

            override fun onConversationClick(
                context: Context?,
                view: View?,
                conversation: BaseUiConversation?
            ): Boolean {

                return false
            }
        })




        ivCreate = view.findViewById(R.id.iv_create)
        ivCreate?.setOnClickListener {
            showCreateGroup()
        }

    }

    /**
     * The confirm button asks the view model to create a group and closes the dialog; cancel only
     * closes it.
     */
    private fun showCreateGroup() {
        object : CustomDialog(requireContext()) {
            override fun layoutId(): Int {
                return R.layout.dialog_create
            }

            override fun convert(holder: Holder): Boolean {
                val cancel = holder.getView(R.id.cancelBtn) as TextView
                cancel.setOnClickListener { dismiss() }
                val create = holder.getView(R.id.okBtn) as TextView
                create.setOnClickListener {
                    viewmodel?.createGroup()
                    dismiss()
                }
                return true
            }
        }.show()
    }
    /**
     * 保存数据
     *
     * @param mutableMap
     */
    private fun setConversation(conversId : MutableSet<String>, mutableMap : Map<String, ConversationGetListBean>){

        // Stores the flag for the current uid first, which makes the first-load observer skip this
        // method from then on.
        AccountManager.getInstances().getUid()?.let {

            SaveSystemUtil.saveConversation(it);
        }
        for (conversId in conversId){

            TSLog.e("ConversationListFragment","======action==== $conversId=======size=====${baseUiList.size}")


            // Ids with no bean in the map, or whose bean uid is blank, are skipped. Each remaining
            // one gets an outgoing message stamped with the bean's time t.
            var bean = mutableMap[conversId]
            if(bean !=null){
                TSLog.e("ConversationListFragment","======bean==== $bean")

                   if (StringUtils.isSpace(bean.uid)) continue
                var  insertTime = bean.t
                Conversation.obtain(
                    Conversation.ConversationType.PRIVATE,
                    bean.uid,
                    bean.nickname
                ).setSentTime(insertTime)
                sendInsertOut(insertTime, bean.uid)

            }

        }
        TSLog.e("ConversationListFragment","======data.size==== ${baseUiList.size}")

    }


    /**
     * Runs only when the adapter has rows, both positions are below its size and first is not
     * after last. Target ids in that range are joined with commas, skipping "admin1" and rows that
     * throw ArrayIndexOutOfBounds.
     */
    private fun queryFriendsLevel(first: Int, last: Int) {
        if (conversationListFragment?.listAdapter?.data?.size ?: 0 > 0 && conversationListFragment?.listAdapter?.data?.size?:0 > first && conversationListFragment?.listAdapter?.data?.size ?:0 > last && first <= last) {
            var uid = ""
            for (index in first..last) {
                val conversation = try {
                    conversationListFragment?.listAdapter?.getItem(index)
                } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
                    null
                }

                if (conversation?.mCore?.targetId != null && conversation.mCore?.targetId?.equals("admin1") != true) {


                    // Each id is prefixed with a comma; for rows "a" and "b" the string becomes
                    // ",a,b", and replaceFirst below turns it into "a,b".
                    uid += "," + conversation.mCore?.targetId.toString()


                }
            }
            if (uid.isNotEmpty()) viewmodel?.queryFriendsLevel(uid.replaceFirst(",", ""))
        }

    }

    override fun initData() {

    }


    /**
     * Owners differ: the IM events use viewLifecycleOwner, while most later observers use the
     * fragment itself and so outlive its view.
     */
    override fun initDataObserver() {
        LiveDataBus.get().with("notify_change", IMEvent::class.java)
            .observe(viewLifecycleOwner, Observer {
                loadList(it)
            })
        LiveDataBus.get().with("message_change", IMEvent::class.java)
            .observe(viewLifecycleOwner, Observer {
                // This event's reload runs inside a coroutine on the view lifecycle scope rather
                // than directly in the observer.
                viewLifecycleOwner.lifecycleScope.launch {
                    loadList(it)
                }
            })
        LiveDataBus.get().with("conversation_delete", IMEvent::class.java)
            .observe(viewLifecycleOwner, Observer {
                loadList(it)
            })
        LiveDataBus.get().with("conversation_read", IMEvent::class.java)
            .observe(viewLifecycleOwner, Observer {
                loadList(it)
            })
        LiveDataBus.get().with("message_not_send", Boolean::class.java).observe(viewLifecycleOwner, Observer {
            refreshList(it)
        })
        LiveDataBus.get()
            .with("liveDataBusCreateGroup", Boolean::class.java).observe(this, Observer {
                // Shows the create-group button only when the posted value is true.
                if(it){
                    ivCreate?.visibility = View.VISIBLE
                }else {
                    ivCreate?.visibility = View.GONE
                }
            })
        LiveDataBus.get()
            .with("liveDataBusOnlineChange")
            .observe(this, {
                // The posted value is compared with each row's target id; only matching rows are
                // redrawn.
                conversationListFragment?.listAdapter?.apply {
                    data?.forEachIndexed { index, item ->
                        if (item.mCore.targetId == it) {
                            TSLog.e("change position == $index")
                            notifyItemChanged(index)
                        }
                    }
                }
            })
        LiveDataBus.get()
            .with("liveDataBusFriendsLevel")
            .observe(this, {
                conversationListFragment?.listAdapter?.apply {
                    notifyDataSetChanged()
                }
            })
        LiveDataBus.get()
            .with("liveDataBusOnlineRequest")
            .observe(this, {
                // Wraps the single posted value in a one-item list for the online query.
                val uids = arrayListOf<String>()
                uids.add(it.toString())
                viewmodel?.queryOnline(uids)
            })


        viewmodel?.let { model ->
            model.autoSayHiSuccessData.observe(
                this, {

                }
            )
            // Restores the idle title and shows the detail line. Error code 2060 leaves the button
            // disabled; any other error re-enables it.
            model.autoSayHiFailedData.observe(
                this,
                {
                    autoSayHiTitle?.text = "    " + getString(R.string.main_say_hi_auto) + "    "
                    autoSayHiContent?.visibility = View.VISIBLE
                    if (it.errCode == 2060) {
                        // 提示2060 错误码 次终日！不可再发送
                        autoSayHiContent?.text = getString(R.string.main_say_hi_auto_no)
                        autoSayHiView?.isEnabled = false
                    } else {
                        // 重新发送
                        autoSayHiContent?.text = getString(R.string.main_say_hi_count)
                        autoSayHiView?.isEnabled = true
                    }
                }
            )

            model.autoSayHiStateData.observe(
                this, {
                    // The button is shown only when the state reply has ok set; otherwise it is
                    // hidden.
                    if (it.ok) autoSayHiView?.visibility = View.VISIBLE
                    else autoSayHiView?.visibility = View.GONE
                }
            )
        }

        // Handles a greeting result sent as JSON text. A null or empty string disables the button.
        // For today_end == 1 the button is disabled; otherwise the wait title is set and the
        // countdown starts. A non-empty text list is then shown in a tip dialog.
        LiveDataBus.get()
            .with("liveDataBusAutoSayHi", String::class.java)
            .observe(this, Observer {
                autoSayHiTitle?.text = "    " + getString(R.string.main_say_hi_auto) + "    "
                autoSayHiContent?.visibility = View.VISIBLE
                if (!it.isNullOrEmpty()) {
                    var data = GsonUtils.fromJson(it, AutoSayHiData::class.java)
                    if (data.today_end == 1) {
                        // 终日发送
                        autoSayHiContent?.text = getString(R.string.main_say_hi_auto_no)
                        autoSayHiView?.isEnabled = false
                    } else {
                        // 重新发送
                        autoSayHiTitle?.text = "    " + getString(R.string.main_say_hi_auto_wait_name) + "    "
                        // Enabled here, but startDowntime disables it again straight away until
                        // the countdown ends.
                        autoSayHiView?.isEnabled = true
                        startDowntime(data.limit_time)
                    }
                    val text = data.text
                    if (!text.isNullOrEmpty()) {
                        showSayHiTipDialog(text)
                    }

                } else {
                    autoSayHiContent?.text = getString(R.string.main_say_hi_auto_no)
                    autoSayHiView?.isEnabled = false
                }
            })

        viewmodel?.readAllData?.observe(
            this, {
                // Reloads the child list, marks notices read and posts a fresh IMEvent on
                // "message_change" so that observers of that key are notified.
                conversationListFragment?.conversationListViewModel?.getConversationList(
                    false, false, 0
                )
                viewmodel?.readAllNotice()
                LiveDataBus.get().with("message_change")
                    .postValue(IMEvent())
            }
        )


        LiveDataBus.get().with("liveDataBusTaskClearUnreadMsg")
            .observe(this, Observer {
                viewmodel?.clearUnReadMessage()
            })

        // Copies each conversation into conversationList and calls sendImList after the last one.
        // An empty list sends nothing. Entries are appended, so repeated emissions grow the list
        // until it is cleared below.
        viewmodel?.conversationList?.observe(this){
            it.forEachIndexed { index, conversation ->

                var uid = conversation.targetId;
                var time = conversation.sentTime

                conversationList.add(ConversationListBean(uid, time))
                if(index == it.size-1){
                    sendImList()
                }

            }
        }

        // Registered on the view lifecycle owner. A true value empties the
        // accumulated list before asking for it again.
        LiveDataBus.get().with("appliaction_reception", Boolean::class.java).observe(viewLifecycleOwner) { aBoolean: Boolean? ->
            if(aBoolean == true){
                conversationList.clear()
                viewmodel?.loadConversationList()
            }
        }
    }

    private fun sendImList() {
        // Gson turns the list into a JSON array of ConversationListBean objects, which is passed
        // as the request body text.
        var coverstion = Gson().toJson(conversationList)
        viewmodel?.sendImList(coverstion)
        TSLog.e(
            "ConversationListFragment NET /im/list",
            "size = ${conversationList.size}    converstion=== $coverstion"
        )


    }



    override fun supportVisible() {
        super.supportVisible()
        // On every visible pass the main activity refreshes its system notice. The row query runs
        // only on the first pass.
        if (mContext is MainActivity) (mContext as MainActivity).refreshSystemNotice()

        if (isFirstVisiable) {
            isFirstVisiable = false
            queryData()
        }

        // Certification values other than 2 hide the auto-greeting button; for 2 the view model is
        // asked for its current state.
        if (AccountManager.getInstances().certification != 2) {
            autoSayHiView?.visibility = View.GONE
        } else {
            viewmodel?.autoSayHiState()
        }
    }

    var isFirstVisiable = true



    /******************************* 获取好友列表展示中的用户状态  */
    private fun queryData() {
        // Does nothing while not visible. Otherwise it reads the first and last visible positions
        // from the child's LinearLayoutManager and queries that range.
        if (supportVisible) {
            val manager = conversationListFragment?.recyclerView?.layoutManager as LinearLayoutManager
            val firstPosition = manager.findFirstVisibleItemPosition()
            val lastPosition = manager.findLastVisibleItemPosition()
            queryOnlineStatus(firstPosition, lastPosition)
            queryFriendsLevel(firstPosition, lastPosition)
        }
    }

    /******************************* 获取好友列表展示中的用户状态 完成   */
    private fun queryOnlineStatus(firstPosition: Int, lastPosition: Int) {
    }

    // 自动招呼提示
    private fun showSayHiTipDialog(text: List<String>) {
        mActivity?.let { activity ->
            object : CustomDialog(activity) {
                override fun layoutId(): Int {
                    return R.layout.dialog_auto_sayhi_tip
                }

                // Every element except the last is joined with newlines into the title, and the
                // last goes in the second line. For ["a","b","c"] the title is "a\nb" and the
                // second line is "c". A one-element list leaves the title empty. Callers pass only
                // non-empty lists, as last() needs one element.
                override fun convert(holder: Holder): Boolean {
                    var textTip = ""
                    for (i in 0 until text.size - 1) {
                        textTip = "$textTip\n${text[i]}"
                    }
                    holder.setText(R.id.titleTv, textTip.replaceFirst("\n", ""))
                    holder.setText(R.id.secondTv, text.last())
                    holder.getView<View>(R.id.okBtn).setOnClickListener {
                        dismiss()
                    }
                    return false
                }
            }.show()
        }
    }

    // 开始倒计时
    private fun startDowntime(seconds: Int) {
        // The button stays disabled for the whole countdown; onFinish re-enables it and restores
        // the idle texts.
        autoSayHiView?.isEnabled = false
        mCountDownTimer?.cancel()
        // Ticks once a second over seconds * 1000 ms; the Long literal keeps the multiplication in
        // Long.
        mCountDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                autoSayHiContent?.text = getString(
                    R.string.main_say_hi_auto_wait,
                    secondsFormat(millisUntilFinished / 1000)
                )

            }

            override fun onFinish() {
                autoSayHiView?.isEnabled = true
                autoSayHiTitle?.text = "    " + getString(R.string.main_say_hi_auto) + "    "
                autoSayHiContent?.text = getString(R.string.main_say_hi_count)

            }
        }
        mCountDownTimer?.start()
    }

    /***
     * The time formatted as a string
     * @param seconds
     * @return
     */
    fun secondsFormat(seconds: Long): String {
        // Fields are not zero-padded. 90 gives minute 1 and second 30, so "1:30". 3725 gives
        // minute 62 and hour 1, so "1:2:5".
        val minute = seconds / 60
        val hour = minute / 60
        return if (hour > 0) {
            val minu = minute % 60
            val second = seconds % 60
            "$hour:$minu:$second"
        } else {
            val second = seconds % 60
            "$minute:$second"
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the IM init task through a new TaskDispatcher only if IMHelper reports that it is
        // not yet initialised.
        if (!IMHelper.getInstance().isInit) {
            val task = InitIMTask()
            TaskDispatcher.createInstance().addTask(task).start()
        }
    }


    override fun loadFail(code: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further onTick and onFinish calls that would write to this fragment's
        // views.
        mCountDownTimer?.cancel()
    }




    /**
     * Inserts an empty text message marked SENT with the given time as an outgoing message for the
     * private conversation. On success it deletes that message by id; a null result or an error
     * skips the delete.
     */
    private fun sendInsertOut(time: Long, targetId: String) {
        val message = TextMessage.obtain("")
        IMCenter.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            targetId,
            Message.SentStatus.SENT,
            message,
            time,
            object : RongIMClient.ResultCallback<Message?>() {
                override fun onSuccess(message: Message?) {
                    if (message != null) {
                        delInsertMessage(message, targetId)
                    }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {}
            })
    }

    private fun delInsertMessage(msg: Message, targetId: String) {
        // Removes only the message with this id from the private conversation, passing no
        // callback.
        IMCenter.getInstance().deleteMessages(
            Conversation.ConversationType.PRIVATE,
            targetId, intArrayOf(msg.messageId),
            null
        )
    }



}
