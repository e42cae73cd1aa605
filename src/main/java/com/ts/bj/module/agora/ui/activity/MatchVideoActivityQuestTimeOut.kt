/*
 * Exposes questTimeOut as a private suspending task on MatchVideoActivity, returning its result.
 */
package com.ts.bj.module.agora.ui.activity

private suspend fun MatchVideoActivity.questTimeOutTask() = questTimeOut()
