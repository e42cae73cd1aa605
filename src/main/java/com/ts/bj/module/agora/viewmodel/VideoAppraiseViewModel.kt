/*
 * Loads video end data and the comment configuration into LiveData for the screen to observe, and
 * submits a comment. The comment's outcome goes back through lambdas the caller passes in, not
 * through LiveData. The three calls share no state, so they can run in any order.
 */
package com.ts.bj.module.agora.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.appraise.VideoEndBean
import com.ts.bj.libcommon.bean.appraise.VideoEndConfBeanV2
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail

class VideoAppraiseViewModel : BaseVM() {
    val videoEndBean = MutableLiveData<VideoEndBean>()
    val commentConf = MutableLiveData<VideoEndConfBeanV2>()

    var score:Int ? = null
    fun getVideoEnd(id:String,channelName:String, duration:String) {
        subscribeCallback(ApiManager.api.getVideoEnd(id,channelName,duration).transformLoading(),{
            videoEndBean.postValue(it)
        },{

        })
    }

    fun loadCommentConf() {
        subscribeCallback(ApiManager.api.getCommentConfV2().transformLoading(),{
            commentConf.postValue(it)
        },{

        })
    }

    /**
     * Success and failure both go to the caller's lambdas. The nullable arguments are passed on to
     * toCommentV2 unchanged, so the caller decides which fields are sent.
     */
    fun putComment(commentId:String?,content:String?,videoId:String,star:String?,tags:String?,target_uid:String,success:(bean:BaseData) ->Unit,fail:(fail:RequestFail)->Unit) {
        subscribeCallback(ApiManager.api.toCommentV2(commentId,content,videoId,star,tags,target_uid).transform(),{
            success.invoke(it)
        },{
            fail.invoke(it)
        })
    }

}
