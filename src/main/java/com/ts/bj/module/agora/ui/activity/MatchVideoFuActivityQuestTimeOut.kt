/*
 * Exposes questTimeOut as a private suspending task on MatchVideoFuActivity, returning its result.
 */
package com.ts.bj.module.agora.ui.activity

private suspend fun MatchVideoFuActivity.questTimeOutTask() = questTimeOut()
