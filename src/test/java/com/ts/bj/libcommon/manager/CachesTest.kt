/*
 * Signs in and fetches the config, then plays a restart by resetting AccountManager's static
 * fields. Both managers are then built anew through their constructors, which read what MMKV kept.
 * A second test checks that logout leaves nothing to reload.
 */
package com.ts.bj.libcommon.manager

import com.jalrivio.anchor.module.anchor.AppDriver
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.config.ConfigBean
import com.ts.lisa.anchor.testsupport.TestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/**
 * What the managers keep in MMKV outlives the process. A restart is played by clearing the
 * managers' memory and building them anew, as the first use after a start does.
 */
@RunWith(RobolectricTestRunner::class)
class CachesTest {
    @Test
    fun theSessionAndTheConfigComeBackAfterARestartTheConfigMarkedAsNotFresh() {
        val user = TestApi.signIn("Mia")
        var fetched: ConfigBean? = null
        ConfigManager.instances.getConfig { fetched = it }
        // getConfig answers through its callback, so the test polls until it has run.
        AppDriver.waitFor("the fetch") { fetched != null }
        assertTrue(fetched!!.success)

        // Both static fields are reset by reflection, so the new instance cannot lean on the old
        // one's memory.
        ReflectionHelpers.setStaticField(AccountManager::class.java, "isLogin", false)
        ReflectionHelpers.setStaticField(AccountManager::class.java, "accountInfo", null as AccountInfo?)
        val account = ReflectionHelpers.callConstructor(AccountManager::class.java)
        assertTrue(account.isLogin())
        assertEquals(user.uid, account.getUid())
        val config = ReflectionHelpers.callConstructor(ConfigManager::class.java).mConfigBean!!
        // The modules come back in the same order.
        assertEquals(fetched!!.list.map { it.module }, config.list.map { it.module })
        assertFalse(config.success)
    }

    @Test
    fun aLogoutLeavesNoAccountToBeLoadedAgain() {
        TestApi.signIn("Mia")
        AccountManager.instances.logout()
        // Reloading after logout still yields an empty uid and nickname.
        AccountManager.instances.getAccountInfo()
        assertEquals("", AccountManager.instances.getUid())
        assertEquals("", AccountManager.instances.getNickname())
    }
}
