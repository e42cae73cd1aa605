/*
 * Keeps an in-memory block list of users in a process-wide singleton. blackMap, keyed by uid,
 * serves contains and removal, and blackList keeps items in insertion order alongside it.
 */
package com.ts.bj.libcommon.manager

import com.ts.bj.libcommon.bean.user.BlockItem
import com.ts.bj.libcommon.utils.TSLog

class BlackManager private constructor(){
    companion object {
        @JvmName("instancesFunction") fun getInstances() = instances
        val instances:BlackManager by lazy (LazyThreadSafetyMode.SYNCHRONIZED){BlackManager()}
    }
    private val blackList = mutableListOf<BlockItem>()
    private val blackMap = mutableMapOf<String,BlockItem>()

    fun addItem(bean: BlockItem){
        // A duplicate uid is ignored, so the first item stored for a uid is kept.
        if (!blackMap.containsKey(bean.uid)){
            blackMap[bean.uid] = bean
            blackList.add(bean)
        }
    }
    fun addList(list: List<BlockItem>){
        for (item in list){
            if (!blackMap.containsKey(item.uid)){
                blackMap[item.uid] = item
                blackList.add(item)
            }
        }
    }
    /**
     * Removes the uid from blackMap only, so contains returns false afterwards while blackList
     * still holds the item.
     */
    fun delItem(bean: BlockItem){
        if (blackMap.containsKey(bean.uid))
            blackMap.remove(bean.uid)
    }
    fun contains(key:String):Boolean{
        TSLog.e("blackList == $blackList")
        TSLog.e("blackMap == $blackMap")
        return blackMap.containsKey(key)
    }
}
