/*
 * The host's profile as the mine tab opens it for editing, with the voice introduction and
 * the social accounts and the gallery picker that the editor opens, against the API server's
 * replacement: what the host saves is what the server keeps.
 */
package com.ts.bj.module.main.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.GridView
import com.luck.picture.lib.PictureSelectorActivity
import java.io.ByteArrayOutputStream
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.Api
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.main.R
import com.ts.bj.module.main.fragment.EditorFragment
import com.ts.bj.module.main.util.ProfileVoiceRecordManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * Each test signs in a fresh host named Lena on the server replacement and opens the profile
 * editor from the mine tab. It then changes one part of the profile through the app's own screens
 * and waits until the server's user object shows the change.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var host: Api.User
    /**
     * JUnit makes a new instance for each test, so this is started on the first openProfile of a
     * test and reused. A second call clicks the same mine tab again instead of starting another
     * MainActivity.
     */
    private lateinit var main: MainActivity

    @Before
    fun signedIn() {
        AppDriver.grantPermissions()
        AppDriver.startWorkManager() // MainActivity schedules its workers
        // host is the server-side user object. The tests read its nickname, audio and avatar
        // fields directly to see what was saved.
        host = server.api.addUser("Lena", "2", 0).apply { this.host = true }
        signIn(host)
    }

    /** The mine tab's edit button, once the user centre came; the profile screen and its editor page. */
    private fun openProfile(): Pair<ProfileActivity, View> {
        if (!::main.isInitialized) {
            main = start(MainActivity::class.java)
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.main_nav_me
            // The user centre counts as loaded once the host's uid appears in user_id, and only
            // then is the edit button clicked.
            waitFor("the user centre") { main.findViewById<TextView>(R.id.user_id).text.contains(host.uid) }
        }
        click(main, R.id.iv_edit)
        // start is given the intent that waitForStart caught from the edit click, so the profile
        // screen gets what the mine tab sent.
        val profile = start(ProfileActivity::class.java, waitForStart(ProfileActivity::class.java))
        var editor: View? = null
        // The editor fragment is attached and filled after the profile loads, and a non-empty
        // tv_name marks both. editor keeps the last view found, so the !! below holds once the
        // wait ends.
        waitFor("the editor page") {
            editor = profile.supportFragmentManager.fragments.filterIsInstance<EditorFragment>().firstOrNull()?.view
            editor?.findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true
        }
        return profile to editor!!
    }

    private fun editName(editor: View, name: String) {
        // The name click opens a dialog; its text is replaced and tv_save pressed. The main looper
        // is then idled so the new name reaches the editor before the caller saves.
        editor.findViewById<View>(R.id.tv_name).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.ed_name).setText(name)
        dialog.findViewById<View>(R.id.tv_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theRenamedProfileIsSavedAndAnEmptiedNameIsNot() {
        val (first, firstEditor) = openProfile()
        // An empty name comes first: saving with tv_right must still close the screen, while the
        // server's nickname stays Lena.
        editName(firstEditor, "")
        click(first, R.id.tv_right)
        waitFor("the screen closed unsaved") { first.isFinishing }
        assertEquals("Lena", host.nickname)

        // This second openProfile reuses the main screen that is already running and opens a new
        // ProfileActivity.
        val (profile, editor) = openProfile()
        editName(editor, "Lena Rose")
        click(profile, R.id.tv_right)
        waitFor("the new name on the server") { host.nickname == "Lena Rose" }
        waitFor("the screen closed") { profile.isFinishing }
        // The mine tab must show the saved nickname without being restarted.
        waitFor("the mine tab's new name") { main.findViewById<TextView>(R.id.me_nick_name).text.toString() == "Lena Rose" }
    }

    @Test
    fun aRecordedVoiceIntroIsUploadedAndKeptWithTheProfileButATooShortOneIsDropped() {
        val (profile, editor) = openProfile()
        editor.findViewById<View>(R.id.tv_record_voice).performClick()
        val request = waitForStart(RecordVoiceActivity::class.java)
        val record = start(RecordVoiceActivity::class.java, request)
        assertEquals("Hi, I love music and long talks. Call me!", record.findViewById<TextView>(R.id.another_tip).text.toString())

        // recordFor presses start and writes 64 known bytes into the recorder's audioFile, as the
        // microphone would. It advances the main looper's clock by the given seconds, presses
        // stop, and idles 1.1 seconds more so the stop handling finishes.
        fun recordFor(seconds: Long): File {
            click(record, R.id.click_start_record)
            // the microphone fills the recorder's file
            val file = ReflectionHelpers.getField<File>(ProfileVoiceRecordManager.getInstance(), "audioFile")
            file.writeBytes(ByteArray(64) { it.toByte() })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            click(record, R.id.click_stop_record)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            return file
        }
        // Three seconds is too short: the start button shows again and the recorded file is
        // deleted.
        val short = recordFor(3)
        assertEquals(View.VISIBLE, record.findViewById<View>(R.id.click_start_record).visibility)
        assertFalse(short.exists())

        // Eight seconds is kept. The upload button appears, and uploading finishes the screen with
        // voiceUri and a duration of 8 in its result.
        recordFor(8)
        assertEquals(View.VISIBLE, record.findViewById<View>(R.id.voice_update).visibility)
        click(record, R.id.voice_update)
        waitFor("the upload") { record.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(record).resultCode)
        val result = shadowOf(record).resultIntent
        val uri = result.getStringExtra("voiceUri")!!
        assertEquals(8, result.getIntExtra("duration", 0))
        // The URL in voiceUri must serve exactly the 64 bytes written, which shows the file itself
        // was uploaded.
        assertTrue(URL(uri).readBytes().contentEquals(ByteArray(64) { it.toByte() }))

        // The two activities are driven separately, so the result is handed back to
        // ProfileActivity by hand. After saving, the server keeps the voice as the URL followed by
        // |8.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
        click(profile, R.id.tv_right)
        waitFor("the voice intro on the server") { host.audio == "$uri|8" }
    }

    @Test
    fun aSocialAccountIsAddedButNotWhileItsFieldIsEmpty() {
        val (profile, editor) = openProfile()
        val social = editor.findViewById<RecyclerView>(R.id.recy_social)
        // The social accounts section must be shown. Its first row opens AddSocialActivity for
        // WhatsApp, whose sure button stays hidden while the account field is empty.
        assertTrue(editor.findViewById<View>(R.id.lin_social_account).isShown)
        social.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val request = waitForStart(AddSocialActivity::class.java)
        val add = start(AddSocialActivity::class.java, request)
        assertEquals("WhatsApp", add.findViewById<TextView>(R.id.tv_social).text.toString())
        assertFalse(add.findViewById<View>(R.id.tv_sure).isShown)

        // Once a number is typed, sure saves it as the first platform's account in the server's
        // user centre. After the result is handed back, the profile's first social row shows it
        // too.
        add.findViewById<EditText>(R.id.ed_social_account).setText("+60 123 4567")
        click(add, R.id.tv_sure)
        waitFor("the account saved") { add.isFinishing }
        assertEquals("+60 123 4567", ApiManager.userService.userCenter().blockingFirst().platform[0].account)
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, shadowOf(add).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val row = social.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("+60 123 4567", row.findViewById<TextView>(R.id.app_social_account).text.toString())
    }

    @Test
    fun aPhotoPickedFromTheGalleryBecomesTheAvatarOnTheServer() {
        // the device's media store holds one photo
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        DevicePhotos.png = png
        Robolectric.setupContentProvider(DevicePhotos::class.java, MediaStore.AUTHORITY)
        shadowOf(AppDriver.app.contentResolver).registerInputStreamSupplier(
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)) { png.inputStream() }

        val (profile, editor) = openProfile()
        val album = editor.findViewById<RecyclerView>(R.id.recycle_ablum)
        album.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_add).performClick()
        val request = waitForStart(PictureSelectorActivity::class.java)
        val picker = start(PictureSelectorActivity::class.java, request)
        // The picker's GridView is found by a depth-first search of the window's view tree, and
        // the first GridView met is used.
        val grid = (picker.window.decorView as android.view.ViewGroup).let { root ->
            fun find(v: View): GridView? = v as? GridView
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(root)!!
        }
        waitFor("the gallery's photo") { grid.adapter.count == 1 }
        // Tapping the only item picks it, and the picker finishes once its crop step is done. Its
        // result goes back to the profile, which uploads the image and sets avatar.
        grid.performItemClick(null, 0, 0)
        waitFor("the cropped pick") { picker.isFinishing }
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitFor("the uploaded avatar") { profile.avatar.isNotEmpty() }
        click(profile, R.id.tv_right)
        waitFor("the avatar on the server") { host.avatar == profile.avatar }
        // The avatar URL kept by the server must serve non-empty content.
        assertTrue(URL(host.avatar).readBytes().isNotEmpty())
    }
}

/** The device's media store as the host has it: one photo (id 7). */
class DevicePhotos : ContentProvider() {
    /**
     * png is static state that the test sets before registering the provider. Every query returns
     * the same single row whatever its URI or selection: id 7, no DATA path and png's size.
     */
    companion object {
        var png = ByteArray(0)
    }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE))
            .apply { addRow(arrayOf<Any?>(7L, null, png.size.toLong())) }
    override fun getType(uri: Uri): String = "image/png"
    /**
     * The provider is read-only: insert gives null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
