/*
 * Registers global default header and footer creators for SmartRefreshLayout, then logs how long
 * the registration took. The creators run later, each time a layout needs a header or footer.
 * Before building one, they overwrite the static ClassicsHeader and ClassicsFooter label strings
 * with resources from that layout's context.
 */
package com.ts.bj.libcommon.task

import android.annotation.SuppressLint
import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.utils.TSLog
import org.jay.launchstarter.Task

/**
 * Description:下拉刷新自定义初始化
 */
class SmartRefreshTask : Task() {
    /**
     * Start time in milliseconds, read again by the closing log to report the elapsed time.
     */
    private var startT: Long = 0
    override fun run() {
        startT = System.currentTimeMillis()

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
            @SuppressLint("ResourceType")
            override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
                // Applies to every layout that gets its header from this creator, so the colors
                // are set per layout here rather than once.
                layout.setPrimaryColorsId(android.R.color.darker_gray, R.color.white) //全局设置主题颜色
                // These static fields are shared by every ClassicsHeader, so each call resets them
                // from the calling context's resources.
                ClassicsHeader.REFRESH_HEADER_PULLING = context.getString(R.string.refresh_pulldown)
                ClassicsHeader.REFRESH_HEADER_REFRESHING = context.getString(R.string.refresh_refreshing)
                ClassicsHeader.REFRESH_HEADER_LOADING = context.getString(R.string.refresh_loading)
                ClassicsHeader.REFRESH_HEADER_RELEASE = context.getString(R.string.refresh_release)
                ClassicsHeader.REFRESH_HEADER_FINISH = context.getString(R.string.refresh_finish)
                ClassicsHeader.REFRESH_HEADER_FAILED = context.getString(R.string.refresh_failed)
                ClassicsHeader.REFRESH_HEADER_UPDATE = context.getString(R.string.refresh_lasttime)

                return ClassicsHeader(context)
            }
        })

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter.REFRESH_FOOTER_LOADING = context.getString(R.string.refresh_loading)
            ClassicsFooter.REFRESH_FOOTER_FINISH = context.getString(R.string.refresh_load_success)
            ClassicsFooter.REFRESH_FOOTER_FAILED = context.getString(R.string.refresh_load_failed)
            //指定为经典Footer
            ClassicsFooter(context).setDrawableSize(20f)
        }
        // Measures only the registration of the two creators, because the creator code above has
        // not run yet.
        TSLog.e("Displayed", "SmartRefreshTask----初始化结束:=" + (System.currentTimeMillis() - startT))
    }
}
