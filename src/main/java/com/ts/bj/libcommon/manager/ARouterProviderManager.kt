/*
 * Holds a registry of Bundle callbacks keyed by string. The map lives in the companion object, so
 * every instance shares it.
 */
package com.ts.bj.libcommon.manager

import android.os.Bundle

import java.util.LinkedHashMap

class ARouterProviderManager {

    interface ICallbackProvider {
        fun callback(bundle: Bundle)
    }

    companion object {
        @JvmName("instancesFunction") fun getInstances() = instances
        val instances: ARouterProviderManager by lazy { ARouterProviderManager() }
        private val mProviders = LinkedHashMap<String, ICallbackProvider>()
    }

    fun addProvider(key: String, iProvider: ICallbackProvider) {
        // Adding under an existing key replaces the earlier provider.
        mProviders[key] = iProvider
    }

    fun getProvider(key: String): ICallbackProvider? {
        return if (mProviders.containsKey(key)) {
            mProviders[key]
        } else null
    }
}
