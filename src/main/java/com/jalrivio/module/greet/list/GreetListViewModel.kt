/*
 * Fetches the user's greeting messages, deletes them and sets one as default through ApiManager,
 * and reports results only through three LiveData fields. The delete and set-default calls echo
 * back the adapter position they were given, so the observer knows which row the success refers
 * to.
 */
package com.jalrivio.module.greet.list

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.greet.GreetItemData
import com.ts.bj.libcommon.net.ApiManager

class GreetListViewModel : BaseVM() {

    val listData = MutableLiveData<MutableList<GreetItemData>>()
    val delData = MutableLiveData<Int>()
    //用于设置默认
    val defaultData = MutableLiveData<Int>()

    fun loadListData(){
        // Only a successful response with a non-empty list is posted; a null or empty list posts
        // nothing, so observers keep what they last showed.
        ApiManager.api.sayHiList().transformLoading().subscribeSuccess {
            it.list?.let {list ->
                if (list.isNotEmpty()){
                    listData.postValue(it.list)
                }
            }
        }
    }

    /**
     * 改变默认状态
     * @param id String 打招呼id
     * @param adapterPosition Int adapter条目位置
     */
    fun dataSetDefault(id:String,adapterPosition:Int){
        ApiManager.api.sayHiDefault(id).transformLoading().subscribeSuccess {
            defaultData.postValue(adapterPosition)
        }
    }
    /**
     * 删除打招呼语
     * @param id String 打招呼id
     * @param adapterPosition Int adapter条目位置
     */
    fun dataDelete(id:String,adapterPosition:Int){
        ApiManager.api.sayHiDelete(id).transformLoading().subscribeSuccess {
            delData.postValue(adapterPosition)
        }
    }

}
