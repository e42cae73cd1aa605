/*
 * Fills uid and sceneId on a ReportVideoDialog from its intent extras for ARouter's autowiring.
 * When there are no extras, a field keeps its current value.
 */
package com.ts.bj.module.agora.ui.dialog

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class ReportVideoDialogARouterAutowired : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ReportVideoDialog
        // The default argument of getString keeps the existing value when a key is absent; for
        // example, uid stays "" if only sceneId was sent.
        substitute.uid = (if (substitute.intent.extras == null) substitute.uid else substitute.intent.extras!!.getString("uid", substitute.uid)) //uid
        substitute.sceneId = (if (substitute.intent.extras == null) substitute.sceneId else substitute.intent.extras!!.getString("sceneId", substitute.sceneId)) //scene_id

    }
}
