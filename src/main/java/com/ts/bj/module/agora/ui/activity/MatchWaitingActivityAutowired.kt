/*
 * Copies launch-intent extras into MatchWaitingActivity's public fields. A field keeps its current
 * value when its extra is missing or the intent has no extras, so the activity's empty-string
 * defaults survive. Some keys differ from the field names: "uid" fills matchUid, "AgoraToken"
 * fills agoraToken and "id" fills videoId.
 */
package com.ts.bj.module.agora.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 从启动参数中注入 MatchWaitingActivity 的字段
 */
class `MatchWaitingActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Any target that is not a MatchWaitingActivity makes this cast throw.
    val substitute = target as MatchWaitingActivity
    substitute.matchUid = substitute.intent.extras?.getString("uid", substitute.matchUid) ?: substitute.matchUid
    substitute.type = substitute.intent.extras?.getString("type", substitute.type) ?: substitute.type
    substitute.userbg = substitute.intent.extras?.getString("userbg", substitute.userbg) ?: substitute.userbg
    substitute.username = substitute.intent.extras?.getString("username", substitute.username) ?: substitute.username
    substitute.gender = substitute.intent.extras?.getString("gender", substitute.gender) ?: substitute.gender
    substitute.age = substitute.intent.extras?.getString("age", substitute.age) ?: substitute.age
    substitute.agoraToken = substitute.intent.extras?.getString("AgoraToken", substitute.agoraToken) ?: substitute.agoraToken
    substitute.videoId = substitute.intent.extras?.getString("id", substitute.videoId) ?: substitute.videoId
    substitute.channelName = substitute.intent.extras?.getString("channelName", substitute.channelName) ?: substitute.channelName
    substitute.scenario = substitute.intent.extras?.getString("scenario", substitute.scenario) ?: substitute.scenario
    substitute.method = substitute.intent.extras?.getString("method", substitute.method) ?: substitute.method
  }
}
