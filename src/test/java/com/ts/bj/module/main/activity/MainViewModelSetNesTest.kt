/*
 * Checks that MainViewModel.setNes sends the given latitude and longitude to the server, which
 * keeps them as strings in the signed-in user's settings map.
 */
package com.ts.bj.module.main.activity

import com.jalrivio.anchor.module.anchor.AppDriver
import com.ts.lisa.anchor.testsupport.TestApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** The position the main screen gets from LocationManager is reported to /set/nes. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelSetNesTest {
    @Test
    fun theDevicesPositionReachesTheServer() {
        val user = TestApi.signIn("Lea")
        MainViewModel().setNes(14.5995, 120.9842)
        val settings = ReflectionHelpers.getField<Map<String, String>>(user, "settings")
        // The map is read once by reflection and then polled, so the wait needs the server to
        // write into this same map object.
        AppDriver.waitFor("the location on the server") { settings["lat"] != null }
        assertEquals("14.5995", settings["lat"])
        assertEquals("120.9842", settings["lon"])
    }
}
