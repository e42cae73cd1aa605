/*
 * Collects the profile for a phone sign-up: an avatar, a nickname and a birthday. The avatar comes
 * from the gallery picker once the runtime permissions are granted, and the cropped file path
 * returns through onActivityResult into mAvatar. The birthday comes from a wheel picker that stops
 * eighteen years before today. The commit click checks birthday, then avatar, then name, and only
 * then writes all three into the hosting activity's view model and logs a registration event. The
 * click handler and the picker callback share the views and mAvatar, so an avatar must be picked
 * before commit can succeed.
 */
package com.ts.live.anchor.login.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.live.anchor.login.PhoneUserInfoActivity
import com.ts.live.anchor.login.PhoneUserInfoViewModel
import com.ts.live.anchor.login.R
import io.branch.referral.util.BranchEvent
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class PhoneUserInfoFragment :BaseFragment<PhoneUserInfoViewModel?>(),EasyPermissions.PermissionCallbacks{

    var avatar: CustomImageView? = null
    var name: AppCompatEditText? = null
    var mbrithday: AppCompatTextView? = null
    var commit: AppCompatTextView? = null
    var userGender: AppCompatImageView? = null
    var file: File? = null
    /**
     * Cropped image path from the last picker result. It stays null until request 90 returns OK,
     * and the commit handler reads that as "no avatar selected".
     */
    var mAvatar: String? = null

    override fun initViewModel(): PhoneUserInfoViewModel {
        // Scoped to this fragment by ViewModelProvider(this). The commit handler writes to the
        // activity's viewmodel instead, so the two are separate stores.
        return ViewModelProvider(this)[PhoneUserInfoViewModel::class.java]
    }

    override fun initView(view: View) {
        // The cast throws unless the host is PhoneUserInfoActivity.
        val activity = activity as PhoneUserInfoActivity
        val layout: ConstraintLayout = view.findViewById(R.id.con_layout)
        avatar = view.findViewById(R.id.iv_avatar)
        name = view.findViewById(R.id.ed_name)
        mbrithday = view.findViewById(R.id.tv_birthday)
        commit = view.findViewById(R.id.tv_commit)
        userGender = view.findViewById(R.id.user_gender)
        // This initial hint is replaced whenever userName emits in initDataObserver.
        name!!.hint = activity.nickname

        layout.setOnClickListener { hideKeyboard() }
        avatar!!.setOnClickListener { openPictureSelector() }
        mbrithday!!.setOnClickListener { onYearMonthPicker() }
        commit?.setOnClickListener {
            // Passes only when the text is non-empty and differs from the placeholder string.
            // initData always fills in a default date, so this normally holds.
            if(!TextUtils.isEmpty(mbrithday!!.text.toString())&&mbrithday!!.text.toString()!=getString(R.string.birthday)  ){
                // The checks run in a fixed order: birthday, then avatar, then name. Only the
                // first missing field is reported.
                if(StringUtils.isSpace(mAvatar)){
                    ToastUtils.show(R.string.login_no_select_avatar)
                    avatar?.clearAnimation()
                    // Swaps in the "not selected" background and starts a short shake to point the
                    // user at the avatar. onActivityResult clears this background after a
                    // successful pick.
                    avatar?.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_avatar_noselect))
                    avatar?.animation =shakeAnimation(2F)
                }else if(StringUtils.isSpace(name!!.text.toString())){
                    ToastUtils.show(R.string.please_name)
                }else{
                    activity.viewmodel!!.setUserName(name!!.text.toString())
                    activity.viewmodel!!.setAvatar(mAvatar!!)
                    // The displayed text, which the picker formats as yyyy-MM-dd, is converted by
                    // DateUtils into the Long the view model stores.
                    val birthday: Long = DateUtils.dateParseYYYY_MM_DD(mbrithday!!.text.toString())
                    activity.viewmodel!!.setBirthday(birthday)
                    // A Branch analytics event that carries the chosen birthday text in its
                    // description.
                    BranchEvent("registration").setDescription("select birthday = ${mbrithday!!.text}").logEvent(BaseApplication.sInstance)
                }
            }else{
                ToastUtils.show(R.string.please_brithday)
            }

        }
        // A gender of 1 selects the male icon and placeholder. Any other value, including 0, falls
        // through to the female ones.
        if (activity.gender == 1) {
            userGender!!.setImageResource(R.mipmap.icon_sign_user)
            avatar!!.setImageResource(R.mipmap.mine_male)
        } else {
            userGender!!.setImageResource(R.mipmap.icon_sign_female)
            avatar!!.setImageResource(R.mipmap.mine_famale)
        }
        name?.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(15)
        )
        name?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val chars = name?.text?.toString()?.toCharArray()
                // LengthFilter(15) caps input at 15 characters, so a size of 15 means the limit is
                // reached and the counter turns to the highlight colour.
                if (chars!!.size == 15) {
                    requireView().findViewById<TextView?>(R.id.tv_text_anchor_num)?.setTextColor(requireContext().resources.getColor(R.color.color_ff6467))
                } else {
                    requireView().findViewById<TextView?>(R.id.tv_text_anchor_num)?.setTextColor(requireContext().resources.getColor(R.color.color_c0c4cc))
                }
                // Shows the counter as "current/15". For example, 7 characters gives "7/15".
                requireView().findViewById<TextView?>(R.id.tv_text_anchor_num)?.text = "${name?.text?.length}/15"
            }

        })

    }

    override fun layoutId(): Int {
        return R.layout.fragment_user_info
    }

    override fun initArguments() {

    }

    override fun loadFail(errorCode: Int) {

    }

    override fun initData() {
        val calendar = Calendar.getInstance()
        // Uses the same expression as endDate in onYearMonthPicker, so the default birthday is the
        // latest date the picker allows. If the day part becomes 0, the lenient Calendar rolls it
        // back to the last day of the previous month.
        calendar[DateUtils.dateTimeYear() - 18, DateUtils.dateTimeMonth() - 1] = DateUtils.dateTimeDay() - 1
        mbrithday?.text = DateUtils.dateFormatYYYY_MM_DD(calendar.timeInMillis)
    }
    /**
     * EasyPermissions calls this method again on its own once every permission in request 103 is
     * granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(103)
    private fun openPictureSelector(){
        val tiramisuPerms = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )

        // On API 33 and above, the granular media permissions replace WRITE_EXTERNAL_STORAGE.
        // CAMERA is requested on every version.
        val perms =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                tiramisuPerms
            }
        else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        if (EasyPermissions.hasPermissions(requireContext(), *perms)) {
            TSLog.e("TSKJ","Already have permission, do the thing")
            // single selection, cropped avatar, result delivered with request code 90
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .withAspectRatio(30, 41)
                .closeAndroidQChangeWH(true)
                .forResult(90)
        } else {
            TSLog.e("TSKJ","Do not have permissions, request them now")
            // Uses the same code, 103, as the annotation, which ties the grant back to
            // openPictureSelector.
            EasyPermissions.requestPermissions(this, "需要获取读写内存卡权限",
                103, *perms)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        TSLog.e("TSKJ","onPermissionsGranted:" + requestCode + ":" + perms.size)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        TSLog.e("TSKJ","onPermissionsDenied:" + requestCode + ":" + perms.size)
        // The only user-visible reaction to a denial. The picker stays closed until the avatar is
        // tapped again.
        ToastUtils.show("缺少必要权限")
    }

    override fun initDataObserver() {
        // Nothing is observed when the view model is null.
        viewmodel?.let { model ->
            model.userName.observe(this){
                TSLog.e("UserInfoFragment","userName====$it")
                name!!.hint = it
            }
            model.userAvatar.observe(this){
                GlideEngine.createGlideEngine().loadImage(requireContext(),it,avatar!!)
            }
        }
    }
    /**
     * Acts only on an OK result with data for request 90, which is the code passed to forResult in
     * openPictureSelector.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 图片、视频、音频选择结果回调
            if (null != data) {
                if (requestCode == 90) {
                    // 图片选择结果回调
                    BranchEvent("registration").setDescription("select avatar").logEvent(BaseApplication.sInstance)
                    val result =
                        PictureSelector.obtainMultipleResult(data)[0]
                    // Setting mAvatar here is what lets the commit avatar check pass.
                    mAvatar =  result.getCutPath();
                    file = File(result.getCutPath())
                    viewmodel?.setAvatar(result.cutPath)
                    GlideEngine.createGlideEngine().loadSDCardPic(requireContext(),result.cutPath,avatar!!)
                    avatar?.setBackgroundDrawable(null)
                }
            }
        }
    }

     fun onYearMonthPicker() {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so this makes the earliest selectable date the first of
        // January 1970.
        startDate[1970, 0] = 1
        val endDate = Calendar.getInstance()
        endDate[DateUtils.dateTimeYear() - 18, DateUtils.dateTimeMonth() - 1] = DateUtils.dateTimeDay() - 1
        try {
            // Builds the same year, month and day offsets as endDate so the wheel opens on the
            // latest allowed date. If parsing throws, the catch leaves selectedDate at the current
            // time.
            val parseDef = sdf.parse((DateUtils.dateTimeYear() - 18).toString() + "-" + DateUtils.dateTimeMonth() + "-" + (DateUtils.dateTimeDay() - 1))
            selectedDate.setTime(parseDef!!)
        } catch (e: Exception) {
        }
        val tp = TimePickerBuilder(requireContext()) { date, view ->
            val stime = sdf.format(date)
            date.time
            mbrithday!!.text =stime

        }
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText(getString(R.string.earning_cancel))
            .setSubmitText(getString(R.string.earning_confirm))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
            .setDividerColor(-0xdb5263)
            .isCyclic(false)
            .build()
        tp.show()
    }

    /**
     * 抖动动画
     */
    private fun shakeAnimation(counts: Float): Animation? {
        // Moves the view 10 px along x and back. With counts of 2, CycleInterpolator fits two full
        // oscillations into the 100 ms duration.
        val translateAnimation: Animation = TranslateAnimation(0F, 10F, 0F, 0F)
        translateAnimation.interpolator = CycleInterpolator(counts)
        translateAnimation.duration = 100
        return translateAnimation
    }
}
