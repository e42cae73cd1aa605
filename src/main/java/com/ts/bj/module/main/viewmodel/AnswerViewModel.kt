/*
 * A view model that loads profile questions for an id and submits answers in two steps. A first
 * update sends the id with an answer list string, and a last update sends only the id. Each call
 * posts only on success, so an observer sees nothing after a failure.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.newprofile.AnswerBean
import com.ts.bj.libcommon.net.ApiManager

class AnswerViewModel : BaseVM()
{
    val newProfileQuestion = MutableLiveData<AnswerBean>()
    val updateFirstPQ = MutableLiveData<BaseData>()
    val updateLastPQ = MutableLiveData<BaseData>()
    /**
     * The fetched AnswerBean goes to newProfileQuestion.
     */
    fun getNewPQuestions(id: String)
    {
        subscribeSuccess(ApiManager.api.getNewProfileQuestions(id).transformLoading())
        {
            newProfileQuestion.postValue(it)
        }
    }

    /**
     * The list is sent as a single String, not a collection.
     */
    fun updateFirstNewPQuestions(id:String,list:String)
    {
        subscribeSuccess(ApiManager.api.getNewProfileFirstQuestions(id,list).transformLoading())
        {
            updateFirstPQ.postValue(it)
        }
    }
    /**
     * Unlike the first update, only the id is sent here.
     */
    fun updateLastNewPQuestions(id:String)
    {
        subscribeSuccess(ApiManager.api.getNewProfileLasttQuestions(id).transformLoading())
        {
            updateLastPQ.postValue(it)
        }
    }

}
