/*
 * Switches the environment and the host through JVM system properties and the releaseHostMap
 * string, then reads back what getHostForGroup and host give. clear runs before and after each
 * test, so properties set here are gone before the next one.
 */
package com.ts.bj.libcommon.env

import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Where requests go: ParamInterceptor asks getHostForGroup on every request. */
@RunWith(RobolectricTestRunner::class)
class EnvManagerTest {
    private val env = EnvManager.getInstances()

    @Before
    @After
    fun clear() {
        System.clearProperty(EnvManager.ENV_PROPERTY)
        System.clearProperty(EnvManager.HOST_PROPERTY)
        env.releaseHostMap = ""
    }

    @Test
    fun outsideReleaseEveryGroupGoesToTheSettingReadAtRequestTime() {
        assertNotEquals(EnvManager.EnvType.RELEASE.ordinal, env.env)
        // With no property set, a non-release environment gives the local default.
        assertEquals("http://127.0.0.1:8080", env.getHostForGroup("USER"))

        System.setProperty(EnvManager.HOST_PROPERTY, "http://127.0.0.1:4567/")
        env.releaseHostMap = """{"USER":"https://user.example"}"""
        // The trailing slash of the property is dropped, and the map is ignored outside release.
        assertEquals("http://127.0.0.1:4567", env.getHostForGroup("USER"))
        assertEquals("http://127.0.0.1:4567", env.getHostForGroup("IM"))
        assertEquals("http://127.0.0.1:4567", env.host)
    }

    @Test
    fun releaseTakesEachGroupFromTheFetchedMap() {
        System.setProperty(EnvManager.ENV_PROPERTY, "release")
        System.setProperty(EnvManager.HOST_PROPERTY, "http://127.0.0.1:4567")
        assertEquals(EnvManager.EnvType.RELEASE.ordinal, env.env)
        val releaseDefault = env.getHostForGroup("USER")
        // In release the host property does not set USER's host.
        assertNotEquals("http://127.0.0.1:4567", releaseDefault)

        env.releaseHostMap = """{"USER":"https://user.example","IM":"https://im.example"}"""
        assertEquals("https://user.example", env.getHostForGroup("USER"))
        assertEquals("https://im.example", env.getHostForGroup("IM"))
        // TASK, missing from the map, falls back to the release default.
        assertEquals(releaseDefault, env.getHostForGroup("TASK"))

        // A value that is not a JSON object is taken as the host for every group.
        env.releaseHostMap = "https://all.example"
        assertEquals("https://all.example", env.getHostForGroup("AGORA"))
    }
}
