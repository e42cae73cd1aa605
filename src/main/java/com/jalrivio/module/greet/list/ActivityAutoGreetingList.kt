/*
 * Shows the user's list of automatic greeting messages, text or voice, and lets the user play
 * voice entries, swipe to delete an entry, or open the editor to add one while fewer than five
 * exist. initData asks GreetListViewModel for the list. The LiveData observers in initDataObserver
 * then push each result into the GreetListAdapter and switch between the filled header and the
 * empty layout. A deletion goes from the swipe menu to the view model and comes back as the
 * adapter position to remove. Voice playback goes through the shared AudioPlayManager, whose
 * callbacks flip each item's isPlaying flag so the adapter redraws its icon.
 */
package com.jalrivio.module.greet.list

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalrivio.module.greet.R
import com.jalrivio.module.greet.edit.ActivityGreetingEdit
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener

@Route(path = "/greet/list")
class ActivityAutoGreetingList :BaseActivity<GreetListViewModel>(){

    private var recyclerView: SwipeRecyclerView? = null
    private var emptyLayout: View? = null
    private var titleLayout: View? = null
    private var messageCountTip: TextView? = null
    private var topTv:TextView?= null
    private var titleTv:TextView?= null
    private var adapter:GreetListAdapter? = null

    override fun layoutId() = R.layout.activity_greet_list

    override fun initViewModel() = ViewModelProvider(this).get(GreetListViewModel::class.java)

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        recyclerView = findViewById(R.id.greeting_list)
        emptyLayout = findViewById(R.id.empty_layout)
        titleLayout = findViewById(R.id.title_layout)
        titleTv = findViewById(R.id.title_tv)
        topTv = findViewById(R.id.top_tv)
        messageCountTip = findViewById(R.id.message_count_tip)
        adapter = GreetListAdapter().apply {
            // Only taps on the voice bubble are handled; for voice items the text field holds the
            // audio URI, which is compared with the playing URI and parsed for the player.
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.voice_bg){
                    val item = this@ActivityAutoGreetingList.adapter?.getItem(position)
                    // 播放语音
                    if (AudioPlayManager.getInstance().isPlaying){
                        // Tapping the entry that is already playing does nothing, so its playback
                        // is neither restarted nor stopped.
                        if (AudioPlayManager.getInstance().playingUri.toString() == item?.text){
                            //点击的item正在播放
                            return@setOnItemChildClickListener
                        }else{
                            this@ActivityAutoGreetingList.adapter?.data!!.forEach {
                            }
                        }
                    }
                    // The listener captures position at tap time. onStart sets that item's
                    // isPlaying, and onStop or onComplete clears it. Each is followed by
                    // notifyItemChanged, so convert swaps between the animated and the static
                    // icon.
                    AudioPlayManager.getInstance().startPlay(mContext,Uri.parse(item?.text),true,object : IAudioPlayListener{
                        override fun onStart(uri: Uri?) {
                            this@ActivityAutoGreetingList.adapter?.getItem(position)?.isPlaying = true
                            this@ActivityAutoGreetingList.adapter?.notifyItemChanged(position)
                        }
                        override fun onStop(uri: Uri?) {
                            item?.isPlaying = false
                            val index = this@ActivityAutoGreetingList.adapter?.data?.indexOfFirst { it === item } ?: -1
                            if (index >= 0) this@ActivityAutoGreetingList.adapter?.notifyItemChanged(index)
                        }
                        override fun onComplete(uri: Uri?) {
                            item?.isPlaying = false
                            val index = this@ActivityAutoGreetingList.adapter?.data?.indexOfFirst { it === item } ?: -1
                            if (index >= 0) this@ActivityAutoGreetingList.adapter?.notifyItemChanged(index)
                        }
                    })
                }
            }
        }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@ActivityAutoGreetingList)
            this@ActivityAutoGreetingList.adapter?.onAttachedToRecyclerView(this)
            // Every row gets one right-hand swipe button, a full-height 80dp delete item; as the
            // only item it sits at menu index 0, which the click handler below checks.
            setSwipeMenuCreator{ _, rightMenu, _ ->
                val item1 = SwipeMenuItem(mContext)
                item1.setBackground(R.color.color_333333)
                item1.text = getString(R.string.greet_delete)
                item1.setTextColorResource(R.color.white)
                item1.height = ViewGroup.LayoutParams.MATCH_PARENT
                item1.width = UIUtil.dip2px(80)
                rightMenu.addMenuItem(item1)
            }
            // The menu is closed at once, but the row itself is removed only later, when the view
            // model reports success through delData.
            setOnItemMenuClickListener { menuBridge, adapterPosition ->
                menuBridge.closeMenu()
                val item = this@ActivityAutoGreetingList.adapter?.getItem(adapterPosition)
                if (menuBridge.position == 0){
                    // An item with a null id is never sent for deletion.
                    item?.id?.let { id ->
                        getViewmodel().dataDelete(id,adapterPosition)
                    }
                }
            }
            adapter = this@ActivityAutoGreetingList.adapter
        }
        findViewById<View>(R.id.btn_add).setOnClickListener {
            // A missing adapter counts as zero items; with five or more rows a toast is shown
            // instead of opening the editor.
            if  ((adapter?.itemCount ?: 0) < 5){
                startActivity(Intent(mContext,ActivityGreetingEdit::class.java))
            }else{
                ToastUtils.show(R.string.greet_set_five_message)
            }
        }
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // First load only; the result arrives later through the listData observer.
        getViewmodel().loadListData()
    }

    override fun initDataObserver() {
        // The value is the adapter position captured when the swipe menu was tapped. After
        // removal, the remaining count picks the header or the empty state. For example, deleting
        // the only item leaves 0, so the white empty layout and the auto-say-hi title appear.
        getViewmodel().delData.observe(this, Observer {
            adapter?.removeAt(it)
            if ((adapter?.itemCount ?: 0) > 0){
                emptyLayout?.visibility = View.GONE
                messageCountTip?.visibility = View.VISIBLE
                titleTv?.text = getString(R.string.greet_add_say_hi_words)
                titleLayout?.setBackgroundResource(R.color.color_eff0f4)
                topTv?.setBackgroundResource(R.color.color_eff0f4)
            }else{
                emptyLayout?.visibility = View.VISIBLE
                messageCountTip?.visibility = View.GONE
                titleLayout?.setBackgroundResource(R.color.white)
                topTv?.setBackgroundResource(R.color.white)
                titleTv?.text = getString(R.string.greet_auto_say_hi)
            }
        })
        // A successful default change is handled by reloading the whole list rather than patching
        // one row.
        getViewmodel().defaultData.observe(this, Observer {
            getViewmodel().loadListData()
        })
        // Both branches set the same five views as the delete observer so the two paths give
        // identical screens; the adapter then gets a new mutable copy of the posted list.
        getViewmodel().listData.observe(this, Observer {
            if (it.isNotEmpty()){
                titleTv?.text = getString(R.string.greet_add_say_hi_words)
                messageCountTip?.visibility = View.VISIBLE
                emptyLayout?.visibility = View.GONE
                titleLayout?.setBackgroundResource(R.color.color_eff0f4)
                topTv?.setBackgroundResource(R.color.color_eff0f4)
            }else{
                titleLayout?.setBackgroundResource(R.color.white)
                topTv?.setBackgroundResource(R.color.white)
                emptyLayout?.visibility = View.VISIBLE
                messageCountTip?.visibility = View.GONE
                titleTv?.text = getString(R.string.greet_auto_say_hi)
            }
            adapter?.setNewInstance(it.toMutableList())
        })
        // Any event posted under this bus key reloads the list through the view model.
        SingleEventLiveDataBus.get().with("liveDataBusHiAddSuccess").observe(this, Observer {
            getViewmodel().loadListData()
        })
    }

    override fun loadFail(errorCode: Int) {}

    override fun needFitsSystemWindow() = false

    /**
     * Loading UI targets the loading_layout view when the layout contains one, otherwise the
     * activity itself.
     */
    override fun getLoadTarget(): Any? {
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun onDestroy() {
        // Playback is stopped before super.onDestroy so audio does not keep playing after the
        // screen is gone.
        if (AudioPlayManager.getInstance().isPlaying){
            AudioPlayManager.getInstance().stopPlay()
        }
        super.onDestroy()
    }

}
