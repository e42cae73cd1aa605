/*
 * Remembers keys in memory for the whole process, each key mapped to itself, so check reports
 * whether addItem has seen a key since the last clear.
 */
package com.ts.bj.libcommon.manager

class LocalSayHiManager private constructor(){

    private val sayHiMap = mutableMapOf<String, String>()
    companion object {
        @JvmName("instancesFunction") fun getInstances() = instances

        val instances by lazy {
            LocalSayHiManager()
        }


    }

    fun addItem(key: String){
            sayHiMap[key] = key
    }

    fun check(key: String): Boolean{
        return sayHiMap.containsKey(key)
    }

    fun clear(){
        sayHiMap.clear()
    }
}
