/*
 * A view model that pages through the blocked list and changes block state for a user. A failed
 * list request posts nothing; a failed block change posts its code to showFaild.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.user.BlockBean
import com.ts.bj.libcommon.net.ApiManager

class BlockViewModel : BaseVM()
{
    val blockBean = MutableLiveData<BlockBean>()
    val setBlock = MutableLiveData<BaseData>()

    /**
     * The page size is fixed at 20, so page 2 asks for the second group of 20 entries.
     */
    fun getBlockList(page: Int)
    {
        subscribeCallback(ApiManager.api.getBlock(page, 20).transform(),
            {
                blockBean.postValue(it)
            }, {
            })
    }

    /**
     * The action string is passed straight through to the server.
     */
    fun setBlock(uid: String, action: String)
    {
        subscribeCallback(ApiManager.api.setBlock(uid, action).transform(),
            {
                setBlock.postValue(it)
            }, {
                showFaild.postValue(it.errCode)
            })

    }
}
