/*
 * Builds a quick-reply panel from layout_common_plugin for a host to place through `view`. It
 * lists strings through CommonLanAdapter, and a tapped row's text is posted on commonLanLiveData.
 * The settings row opens SetCommonLanActivity with the current list. The empty-state add button
 * opens AddQuickReolyActivity with "needPost" set to true. After a successful save there, the
 * "quickreplyconolete" bus delivers the new list back here, and that list replaces the adapter's
 * contents.
 */
package com.ts.bj.libcommon.widget.commonLan

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.livedatas.LiveDataBus

class CommonPluginBoard(
    val context: Context,
    viewGroup: ViewGroup,
    private val viewModelStoreOwner:ViewModelStoreOwner,
    private val lifecycleOwner:LifecycleOwner
) : RecycleItemCallback {
    private var mContext: Context? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CommonLanAdapter? = null
    private var mViewContainer: ViewGroup? = null
    private var linCommonSet:LinearLayout?=null
    /**
     * Mirrors the adapter's strings; it is null until addData or the bus supplies a list, and row
     * taps are ignored while it is null.
     */
    private var mList:ArrayList<String>?=null
    private var mEmptyLayout:LinearLayout?=null
    private var mAddBtn:TextView?=null
    val commonLanLiveData = MutableLiveData<String>()

    /**
     * Kotlin runs property initializers declared above this block first, so commonLanLiveData
     * exists before initView and initData run.
     */
    init {
        initView(context, viewGroup)
    }

    val view: ViewGroup?
        get() = mViewContainer

    private fun initView(context: Context, viewGroup: ViewGroup?) {
        mContext = context
        mViewContainer =
            LayoutInflater.from(context).inflate(R.layout.layout_common_plugin, viewGroup, false) as ViewGroup
        recyclerView = mViewContainer!!.findViewById(R.id.recy_common_page)
        linCommonSet=mViewContainer!!.findViewById(R.id.lin_common_set)
        mEmptyLayout=mViewContainer!!.findViewById(R.id.empty_layout)
        mAddBtn=mViewContainer!!.findViewById(R.id.add_btn_empty_layout)
        recyclerView?.layoutManager=LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        initData()
    }

    private fun initData() {
        // The adapter starts empty, so rows appear only after addData or a bus update.
        adapter= CommonLanAdapter(mContext!!,this,ArrayList())
        recyclerView?.adapter=adapter
        linCommonSet?.setOnClickListener {
            mContext?.startActivity(Intent(mContext,SetCommonLanActivity::class.java).apply {
                // Sends the current list under "bean"; it is null if no data has arrived yet.
                this.putStringArrayListExtra("bean", mList)
            })
        }
        mAddBtn?.setOnClickListener {
            mContext?.startActivity(
                Intent(mContext,
                    AddQuickReolyActivity::class.java).apply {
                    putExtra("needPost",true)
                }
            )
        }

        // Bound to lifecycleOwner; the cast expects the ArrayList<String> that
        // AddQuickReolyActivity posts, and the empty layout's visibility is left unchanged here.
        LiveDataBus.get().with("quickreplyconolete").observe(lifecycleOwner,{
            val list = it as ArrayList<String>
            mList=list
            adapter?.addData(list)
        })

    }
    fun addData(list:ArrayList<String>){
        // A non-empty list shows its rows and hides the empty layout. An empty list resets mList
        // and shows the empty layout, and the adapter's rows are replaced with the empty list.
        if (list.size>0){
            mList=list
            adapter?.addData(list)
            mEmptyLayout?.visibility=View.GONE
        }else{
            mList = ArrayList()
            adapter?.addData(list)
            mEmptyLayout?.visibility=View.VISIBLE
        }

    }


    /**
     * RecycleView item点击
     */
    override fun onItemClick(position: Int) {
        if (mList != null) {
            // postValue hands the tapped string to observers on the main thread.
            commonLanLiveData.postValue(mList!![position])
        }
    }


}
