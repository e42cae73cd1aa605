/*
 * Supplies a TaskCertificationViewModel to BaseActivity and gives the activity itself as the load
 * target.
 */
package com.ts.bj.module.liveauthen.activity

import androidx.lifecycle.ViewModelProvider

import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.module.liveauthen.viewModel.TaskCertificationViewModel

class TaskCertificationActivity : BaseActivity<TaskCertificationViewModel>() {
    override fun layoutId(): Int {
        TODO("Not yet implemented")
    }

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, outside the
     * activity's ViewModelStore, so each call returns a new instance.
     */
    override fun initViewModel(): TaskCertificationViewModel {
        return ViewModelProvider.NewInstanceFactory().create(
            TaskCertificationViewModel::class.java
        )
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(code: Int) {
        TODO("Not yet implemented")
    }

    override fun initView() {
        TODO("Not yet implemented")
    }

    override fun initData() {
        TODO("Not yet implemented")
    }

    override fun initDataObserver() {
        TODO("Not yet implemented")
    }
}
