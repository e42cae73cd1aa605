/*
 * The chat screen's translation service, as ChatFragment reads it (translateViewModel.translateUrl):
 * the address of the translation service of the current host.
 */
package com.ts.bj.module.main.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ts.bj.libcommon.env.EnvManager

class TranslateUrl(val url: String)

class TranslateViewModel : ViewModel() {
    val translateUrl = MutableLiveData(TranslateUrl(EnvManager.getInstances().getHostForGroup("TRANSLATE") + "/translate"))
}
