/*
 * Copies launch arguments from a MainActivity's intent into its fields. inject casts the target to
 * MainActivity and reads each value with the field's current value as the default, so a missing
 * key leaves that field unchanged. The string fields are read only when the intent has an extras
 * bundle.
 */
package com.ts.bj.module.main.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the name "<target class>$$ARouter$$Autowired".
class `MainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as MainActivity
        // Bundle.getString returns the given default when the key is absent, so an intent without
        // "uid" keeps the preset uid.
        substitute.uid = if (null == substitute.intent.extras) substitute.uid else substitute.intent
            .extras!!.getString("uid", substitute.uid)
        substitute.pushMessage = if (null == substitute.intent.extras) substitute.pushMessage else substitute.intent
            .extras!!.getString("push_msg", substitute.pushMessage)
        substitute.pushType = if (null == substitute.intent.extras) substitute.pushType else substitute.intent
            .extras!!.getString("push_type", substitute.pushType)
        // getBooleanExtra copes with missing extras by itself, so no null check is needed.
        substitute.isFromRegister = substitute.intent.getBooleanExtra("from_register", substitute.isFromRegister ?: false)
    }
}
