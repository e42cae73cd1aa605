/*
 * Lets the user edit a list of quick replies passed in through the "bean" extra. Rows can be
 * dragged, deleted, added or edited in AddQuickReolyActivity, and the result is merged back in
 * onActivityResult. On back, the whole list is sent through SetCommonViewModel. After initRecycle,
 * the activity's mData and the adapter's list are the same ArrayList, so the adapter's deletes and
 * drag swaps change mData too. The screen closes only when setCommonBean fires, and on success the
 * list is also posted on the "quickreplyconolete" bus channel.
 */
package com.ts.bj.libcommon.widget.commonLan

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.view.DragTouch.OnStartDragListener
import com.ts.bj.libcommon.view.DragTouch.SimpleItemTouchHelperCallback

class SetCommonLanActivity : BaseActivity<SetCommonViewModel>(),OnStartDragListener,RecycleItemCallback{
    private var setAdapter: SetCommonLanAdapter?=null
    private var recyclerView: RecyclerView?=null
    private var mData: ArrayList<String>?=null
    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * Request codes: ForResult marks a new entry, and ForResultTwo an edit of the entry at
     * currentItem.
     */
    private val ForResult: Int = 1
    private val ForResultTwo: Int = 2
    /**
     * Index of the entry sent for editing. It stays -1 until an item is clicked and is read back
     * when the ForResultTwo result arrives.
     */
    private var currentItem: Int = -1

    fun getSetAdapter(): SetCommonLanAdapter? {
        return setAdapter
    }

    fun setSetAdapter(setAdapter: SetCommonLanAdapter?) {
        this.setAdapter = setAdapter
    }

    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    fun getMData(): ArrayList<String>? {
        return mData
    }

    fun setMData(mData: ArrayList<String>?) {
        this.mData = mData
    }

    override fun initViewModel(): SetCommonViewModel {
        return ViewModelProvider(this).get(SetCommonViewModel::class.java)
    }

    override fun layoutId(): Int {
      return R.layout.activity_set_common
    }

    override fun initView() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            setCurrentList()
        }
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // Adding is allowed while fewer than 31 entries exist, so with 30 entries one more can
            // be added, giving at most 31 through this button.
            if (mData!!.size <31) {
                startActivityForResult(Intent(this, AddQuickReolyActivity::class.java), ForResult)
            } else {
                showToastCenter(getString(R.string.common_no_create_message))
            }
        }
      recyclerView=findViewById(R.id.recy_set_common)
    }

    override fun initData() {
       initRecycle()
    }

    override fun initDataObserver() {
        getViewmodel().setCommonBean.observe(this, Observer {setCommonBean ->
            if (setCommonBean.ok) {
                LiveDataBus.get().with("quickreplyconolete").postValue(setAdapter?.getData())
            }

            // Runs for any response, ok or not, so the screen stays open until the request from
            // setQuickReply answers.
            finish()

        })
    }
    private fun initRecycle(){
        // The empty list given here is replaced by addData below, and from then on the adapter and
        // the activity share one list.
        setAdapter= SetCommonLanAdapter(this, this, ArrayList(),this)
        recyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.adapter = setAdapter
        val callback = SimpleItemTouchHelperCallback(setAdapter!!)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper!!.attachToRecyclerView(recyclerView)
        mData=intent.getStringArrayListExtra("bean") ?: ArrayList()
        setAdapter!!.addData(mData ?: ArrayList())
    }
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        if (mItemTouchHelper != null) {
            mItemTouchHelper!!.startDrag(viewHolder!!)
        }
    }

    /**
     * Back does not close the screen directly: it saves the list, and the observer in
     * initDataObserver finishes.
     */
    override fun onBackPressed() {
        setCurrentList()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //拦截返回按钮
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            event?.startTracking()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun loadFail(code: Int) {

    }

    override fun getLoadTarget(): Any ?{
       return  this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ForResult) {
                val setBean = data?.getStringExtra("setBean")
                // New entries go to the top. mData is changed in place and handed to the adapter
                // again so every row redraws.
                mData?.add(0,setBean.toString())
                if (mData != null) {
                    setAdapter?.addData(mData!!)
                }
            }else if (requestCode == ForResultTwo){
                val setBean = data?.getStringExtra("setBean")
                // Replaces the edited entry at the index saved in onItemClick, keeping its
                // position.
                mData?.removeAt(currentItem)
                mData?.add(currentItem,setBean.toString())
                if (mData != null) {
                    setAdapter?.addData(mData!!)
                }
            }
        }
    }

    fun setCurrentList(){
        // If the adapter is not set up, nothing is sent and the screen stays open.
        val list = setAdapter?.getData()
        if (list !=null){
            getViewmodel().setQuickReply(list)
        }
    }

    override fun onItemClick(position: Int) {
        // The position is checked against mData, which is the adapter's list, before the current
        // text is sent to the editor.
        if (position>-1&&position<mData!!.size ){
            currentItem=position
            val intent= Intent(this,AddQuickReolyActivity::class.java)
            intent.putExtra("bean",mData!!.get(position))
            startActivityForResult(intent,ForResultTwo)
        }
    }
}
