/*
 * Holds the task center's LiveData and fills it from the network API. The activity's refresh calls
 * getAllTask(), and the activity observes allTaskData to update its pages and notice banner.
 */
package com.ts.bj.module.main.mine.task

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.task.TaskAllData
import com.ts.bj.libcommon.bean.task.TaskTypeData
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.AppMetaDataHelper

class MyTaskCenterViewModel : BaseVM() {
    
    val taskTypeData = MutableLiveData<TaskTypeData>()
    /**
     * Its values are posted from the request callbacks with postValue, so observers receive them
     * on the main thread.
     */
    val allTaskData = MutableLiveData<TaskAllData>()
    
    /**
     * 任务类型
     */
    fun taskTypeData() {
        subscribeSuccess(transform(ApiManager.getApi()
            .taskTypeList(AppMetaDataHelper.getInstance().selfAppCode))) { response ->
            taskTypeData.postValue(response)
        }
    }
    
    fun getAllTask() {
        // The first request, wrapped with a loading transform, starts a second plain request when
        // it succeeds. Only the second response is posted to allTaskData.
        subscribeSuccess(transformLoading(ApiManager.getApi().taskAll()))
        { response ->
            subscribeSuccess(transform(ApiManager.getApi().taskAll()))
            { response ->
                allTaskData.postValue(response)
            }
        }
    }
}
