/*
 * Uploads a 2048-byte photo from the app's cache through LiveAucthenViewModel.uploadPotho and
 * polls until userPhoto holds a result. It then downloads the returned uri and requires the exact
 * same bytes, so storage must keep the file intact.
 */
package com.ts.bj.libcommon.net

import com.jalrivio.anchor.module.anchor.AppDriver
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel
import com.ts.lisa.anchor.testsupport.TestApi
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URL

/** A certification photo goes up as RetrofitClient's multipart parts to /common/upload/media. */
@RunWith(RobolectricTestRunner::class)
class RetrofitClientMediaUploadTest {
    @Test
    fun aPhotoIsUploadedAndItsReturnedAddressServesTheSameBytes() {
        TestApi.signIn("Uma")
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "face.jpg")
        // Each byte is its index times 31, cut to a byte, so positions differ and a truncated or
        // reordered body fails the compare.
        val bytes = ByteArray(2048) { (it * 31).toByte() }
        photo.writeBytes(bytes)

        val model = LiveAucthenViewModel()
        model.uploadPotho(photo)
        AppDriver.waitFor("the uploaded photo") { model.userPhoto.value != null }
        val uri = model.userPhoto.value!!.uri
        assertArrayEquals(bytes, URL(uri).readBytes())
    }
}
