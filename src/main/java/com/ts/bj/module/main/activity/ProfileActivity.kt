/*
 * Edits the current user's profile on two pages, an editor and a preview, held in a ViewPager2.
 * The pager's adapter is set only when the view model delivers the user center data that initData
 * requests. The view model's LiveData streams fill the fields this activity holds: nickname,
 * signature, tags, avatar, photos, audio and birthday. Local photo and avatar results arrive as
 * file paths, are uploaded, and the returned records are merged into userPhotos. Saving sends all
 * held fields in one upUserWinfo call, and the screen closes when the view model reports the
 * result, after posting an update notice on the LiveDataBus.
 */
package com.ts.bj.module.main.activity

import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.bean.user.RecordBean
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.fragment.EditorFragment
import com.ts.bj.module.main.fragment.PreviewFragment
import com.ts.bj.module.main.viewmodel.ProfileViewModel
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProfileActivity : BaseActivity<ProfileViewModel>() {
    /**
     * Holds the latest UserCenterBean; it is assigned only in the userCenterBean observer.
     */
    var bean: UserCenterBean? = null
    override fun initViewModel(): ProfileViewModel {
        return ViewModelProvider(this).get(
            ProfileViewModel::class.java
        )
    }

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            this@ProfileActivity.finish()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).text =
            getString(R.string.main_mine_profile)
        val tvRight = findViewById<AppCompatTextView>(R.id.tv_right)
        tvRight.visibility = View.VISIBLE
        tvRight.text = getString(R.string.save)
        tvRight.setTextColor(resources.getColor(R.color.color_text_right))

        // The editor tab starts highlighted because the pager opens on page 0 once its adapter is
        // set.
        findViewById<AppCompatTextView>(R.id.tv_editor).setTextColor(resources.getColor(R.color.color_ff1f38))
        findViewById<AppCompatTextView>(R.id.tv_editor).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.tv_editor).setTextColor(
                resources.getColor(
                    R.color.color_ff1f38
                )
            )
            findViewById<AppCompatTextView>(R.id.tv_preview).setTextColor(resources.getColor(R.color.color_coc4cc))
            findViewById<ViewPager2>(R.id.view_pager_profile).currentItem = 0
        }

        findViewById<AppCompatTextView>(R.id.tv_preview).setOnClickListener {
            findViewById<ViewPager2>(R.id.view_pager_profile).currentItem = 1
            findViewById<AppCompatTextView>(R.id.tv_preview).setTextColor(resources.getColor(R.color.color_ff1f38))
            findViewById<AppCompatTextView>(R.id.tv_editor).setTextColor(
                resources.getColor(
                    R.color.color_coc4cc
                )
            )
        }
        // Saving calls the server only if some field differs from its default: a non-blank string,
        // a non-empty tag list, a positive birthday or a changed album. Otherwise isToast stays
        // true and the activity closes after a short delay. When a request is sent, closing is
        // left to the userWinfo or userProfile observer.
        tvRight.setOnClickListener {
            var isToast = true
            if (!StringUtils.isSpace(nickname) || !StringUtils.isSpace(
                    avatar
                ) || !StringUtils.isSpace(signature) || !StringUtils.isSpace(
                    audio
                ) || tags.isNotEmpty() || mBirthday > 0 || userAdlum
            ) {

                TSLog.e(
                    "tvRight====",
                    "====signature====" + signature + "==tags==" + tags.size + "===useradlum==" + userAdlum
                )
                // The photos go into a new list, so the list passed to the request is separate
                // from userPhotos, which later observers reorder.
                val list: MutableList<RecordBean> = ArrayList()
                if (userPhotos.size > 0) {
                    list.addAll(userPhotos)

                }

                // mBirthday is sent in seconds, because its observer divides the incoming value by
                // 1000.
                viewmodel.upUserWinfo(
                    avatar,
                    nickname,
                    signature,
                    list,
                    tags,
                    "",
                    "",
                    1,1,1,1,1,
                    mBirthday,
                    audio
                )
                isToast = false
            }
            // The delay runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // before the 100 ms pass.
            lifecycleScope.launch {
                delay(100)
                if (isToast) {
                    supportFinishAfterTransition()
                }
            }
        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_profile
    }

    override fun initData() {
        viewmodel.getUserCenter()
    }

    override fun getLoadTarget(): Any = this


    /**
     * The back key is matched on the event's own key code and throws if the event is null. For
     * back, the base handling is skipped and false is returned; every other key goes to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == event!!.keyCode) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    var nickname: String = ""
    var signature: String = ""
    var tags: List<TagsItem> = ArrayList()
    var avatar: String = ""
    var userPhotos: MutableList<RecordBean> = ArrayList()
    var userAdlum = false
    var mBirthday: Long = 0;
    /**
     * The locaPhoto observer starts an upload only while pos differs from -1, and it passes pos
     * along with the file.
     */
    var pos = -1;
    var audio: String = ""

    override fun initDataObserver() {
        // The incoming value is divided by 1000 and the fractional part is dropped, so 1500999
        // becomes 1500; a null value throws.
        viewmodel.userBrithday.observe(this) { s ->
            mBirthday = s!! / 1000
        }
        viewmodel.localName.observe(this) { s -> nickname = s }
        viewmodel.localSignature.observe(this) { s -> signature = s }
        viewmodel.listInter.observe(this) { itemsRightBeans -> tags = itemsRightBeans }

        // A userProfile result and a userWinfo result end the screen the same way, so whichever
        // response the view model emits closes it.
        viewmodel.userProfile.observe(this) { userProfile ->
            LiveDataBus.get().with("liveDataBusUpdateUserCenter").postValue("update")
            supportFinishAfterTransition()
        }
        viewmodel.userWinfo.observe(this) { userProfile ->
            LiveDataBus.get().with("liveDataBusUpdateUserCenter").postValue("update")
            supportFinishAfterTransition()
        }

        // Only the first entry's cutPath is used, and the upload needs a non-empty path, an
        // existing regular file and a set pos.
        viewmodel.locaPhoto.observe(this) { aVPath ->
            if (aVPath.isNotEmpty()) {
                if (!aVPath[0].cutPath.isNullOrEmpty()) {
                    val file = File(aVPath[0].cutPath)
                    if (file.isFile && file.exists()) {
                        if (pos != -1) {
                            TSLog.e("viewmodel.locaPhoto","=========="+pos)
                            viewmodel.uploadPotho(file,pos)
                        }
                    }
                }
            }
        }
        viewmodel.locaAvatar.observe(this) { aVPath ->
            if (!aVPath.cutPath.isNullOrEmpty()) {
                val file = File(aVPath.cutPath)
                if (file.isFile && file.exists()) {
                    viewmodel.uploadAvatar(file)
                }
            }
        }

        // The avatar record always sits at index 0 of userPhotos. For example, [a, b] becomes
        // [new, b], and an empty list becomes [new]. The list is then handed back to
        // viewmodel.setPothoStr.
        viewmodel.userAvatar.observe(this) { image ->
            avatar = image.record.image!!
            if (userPhotos.size > 0) {
                userPhotos.removeAt(0)
            }
            userPhotos.add(0, image.record)
            viewmodel.setPothoStr(userPhotos)
        }
        viewmodel.userAudio.observe(this) { audio ->
            this.audio = audio
        }
        // A valid viewmodel.replce replaces that slot in place: with replce 1 and three photos,
        // index 1 is swapped and the size stays 3. With replce at -1 or at least the size, the
        // record is appended. Either way userAdlum marks the album as changed for saving.
        viewmodel.userPhoto.observe(this) { image ->
            if (viewmodel.replce != -1 && viewmodel.replce < userPhotos.size) {
                userPhotos.removeAt(viewmodel.replce)
                userPhotos.add(viewmodel.replce, image.record)

            } else {
                userPhotos.add(image.record)
            }
            viewmodel.setPothoStr(userPhotos)
            userAdlum = true
        }

        // The list from the view model replaces userPhotos as a whole instead of being merged.
        viewmodel.userDelete.observe(this) { s ->
            userPhotos = s
            userAdlum = true
            viewmodel.setPothoStr(userPhotos)
        }

        // Each time this data arrives, a new adapter is built and the pager returns to page 0.
        // With swiping off, only the tabs change pages, and an offscreen limit of 2 keeps both
        // fragments alive.
        viewmodel.userCenterBean.observe(this) { userCenterBean ->
            bean = userCenterBean

            //数据初始化后，设置默认选中的Fragment
            findViewById<ViewPager2>(R.id.view_pager_profile).offscreenPageLimit = 2
            findViewById<ViewPager2>(R.id.view_pager_profile).isUserInputEnabled = false
            findViewById<ViewPager2>(R.id.view_pager_profile).adapter = object :
                FragmentStateAdapter(this) {
                override fun getItemCount(): Int = 2

                override fun createFragment(position: Int): Fragment =
                    if (position == 0) {
                        EditorFragment()
                    } else {
                        PreviewFragment()
                    }
            }

            findViewById<ViewPager2>(R.id.view_pager_profile).currentItem = 0

        }

    }

    /**
     * A load failure is ignored, so the screen stays as it is.
     */
    override fun loadFail(code: Int) {
    }
}
