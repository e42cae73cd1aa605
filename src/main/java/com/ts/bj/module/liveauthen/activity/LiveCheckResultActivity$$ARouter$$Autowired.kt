/*
 * Copies the intent's extras into the activity's check and content fields. Each field keeps its
 * existing value when there are no extras at all or when its key is absent.
 */
package com.ts.bj.module.liveauthen.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the "check" and "content" extras into LiveCheckResultActivity; ARouter finds this class by its name.
 */
class `LiveCheckResultActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java);
        val substitute = target as LiveCheckResultActivity
        // Bundle.getString with a default returns that default when the key is missing, so a value
        // set earlier survives. Example: extras holding only "check" = "2" leave content
        // unchanged.
        substitute.check = if (substitute.intent.extras == null)
                substitute.check
                else substitute.intent.extras!!.getString("check", substitute.check)
        substitute.content = if (substitute.intent.extras == null)
                substitute.content
                else substitute.intent.extras!!.getString("content", substitute.content)
    }

}
