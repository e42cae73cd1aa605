/*
 * Copies the "check" and "content" string extras from the launching intent onto a
 * MyVerificationActivity. Each field keeps its current value when the extras bundle or the key is
 * missing. The serialization service is looked up again on every inject call.
 */
package com.ts.bj.module.liveauthen.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyVerificationActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(o: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = o as MyVerificationActivity
        target.check = target.getIntent().getExtras()?.getString("check", target.check) ?: target.check
        target.content = target.getIntent().getExtras()?.getString("content", target.content) ?: target.content
    }
}
