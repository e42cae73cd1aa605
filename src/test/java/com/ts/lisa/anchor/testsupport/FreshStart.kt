/*
 * Robolectric's hook before each test's Application is made (listed in META-INF/services): each test starts from
 * what a new process of the app has (AppDriver.freshStart), whatever test classes ran before it in the JVM.
 */
package com.ts.lisa.anchor.testsupport

import com.jalrivio.anchor.module.anchor.AppDriver
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class FreshStart : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = AppDriver.freshStart()
}
