/*
 * Lets the user edit their own profile inside ProfileActivity: nickname, signature, birthday,
 * interest tags, photo album, voice intro and social accounts. initData fills the views from the
 * host activity's bean and wires up the album, tag and social-account lists. Every edit goes to
 * the host activity's viewmodel; this fragment's own viewmodel only loads the tag catalogue and
 * account info. Results from the photo picker, the voice recorder and the social-account editor
 * all come back through onActivityResult and are told apart by request code. The photo list is
 * shared with the host, whose userPhotoStr observer replaces the local list, so album indexes
 * always refer to the latest list.
 */
package com.ts.bj.module.main.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.google.android.flexbox.FlexboxLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.bean.user.RecordBean
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.AddSocialActivity
import com.ts.bj.module.main.activity.ProfileActivity
import com.ts.bj.module.main.activity.RecordVoiceActivity
import com.ts.bj.module.main.adapter.AblumAdapter
import com.ts.bj.module.main.adapter.SocialAccountAdapter
import com.ts.bj.module.main.detail.DetailInterestAdapter
import com.ts.bj.module.main.dialog.EditTextDialog
import com.ts.bj.module.main.dialog.ProfilePhotoDialog
import com.ts.bj.module.main.dialog.ProfileTagsDialog
import com.ts.bj.module.main.viewmodel.ProfileViewModel
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener
import org.json.JSONObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as its own callback for album cell taps, the photo dialog's replace and delete buttons, the
 * tag dialog and the text dialog, so those dialogs report back into the methods below.
 */
class EditorFragment : BaseFragment<ProfileViewModel>(), RecycleItemCallback,
    View.OnClickListener, ProfileTagsDialog.onSelectData, EditTextDialog.onInputData {

    private var adapter: AblumAdapter? = null
    private var tagsAdapter: DetailInterestAdapter? = null
    private var socialAdapter: SocialAccountAdapter? = null
    private lateinit var profileActivity: ProfileActivity
    private var editTextDialog: EditTextDialog? = null
    private var bean : UserCenterBean? =null
    private var mTags: List<TagsItem>? = null
    /**
     * Album entries shown in the grid. onItemClick and the delete branch index into this list, and
     * the host's userPhotoStr observer swaps it out wholesale.
     */
    private var list: MutableList<RecordBean> = ArrayList()
    /**
     * Album cell tapped last, or -1 before any tap. The replace and delete buttons act on this
     * index, so onItemClick must set it before the photo dialog opens.
     */
    private var currPosPhoto = -1
    private var dialog : ProfilePhotoDialog? = null
    private var mSelectTags = ArrayList<TagsItem>()
    private var size = 7

    /**
     * Request codes for the voice recorder and the social-account editor. The photo picker uses
     * the hex codes chosen in onItemClick and onClick.
     */
    private val RECORD_VOICE = 1005
    private val SOCIALACCOUNT = 1006

    /**
     * Set after every tap on the voice bubble and cleared when playback stops or completes; it
     * decides whether the tap starts or stops playback.
     */
    private var isPlaying = false
    /**
     * Playback address: the part of the stored audio string before its last '|'.
     */
    private var voiceUri: String? = ""
    /**
     * Row of the social account being edited, kept so the SOCIALACCOUNT result can update that
     * row.
     */
    private var currentAccountPos = 0
    override fun initViewModel(): ProfileViewModel {
        return ViewModelProvider(this).get(ProfileViewModel::class.java)
    }

    override fun initArguments() {

    }

    override fun layoutId(): Int {
        return R.layout.fragment_editor
    }


    /**
     * Stops any voice playback when the fragment leaves the foreground, so audio does not keep
     * playing behind another screen.
     */
    override fun onPause() {
        super.onPause()
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay();
        }
    }

    override fun initView(view: View) {
        val drawable =
            ResourcesCompat.getDrawable(resources, R.drawable.greet_list_voice_play, null)
        // Every play tap reuses this one AnimationDrawable. It replaces the play icon while audio
        // runs and is swapped back for the static icon on stop or completion.
        val frame = drawable as AnimationDrawable
        view.findViewById<LinearLayout>(R.id.lin_interests)
            .setOnClickListener {
                // The current chips are passed so the dialog can preselect them. The dialog opens
                // only after the tags request has filled mTags.
                val data = tagsAdapter?.data ?: ArrayList()
                if (mTags!=null && mTags!!.isNotEmpty()) {
                    ProfileTagsDialog(requireContext(), mTags, this, data).show()
                }
            }
        view.findViewById<AppCompatTextView>(R.id.tv_name)
            .setOnClickListener {
                // editTextDialog is created in initData, so a tap before then does nothing. The
                // type string, 'name' or 'sign', comes back to onEditText to choose which field
                // changes.
                editTextDialog?.setEditText(
                    requireView().findViewById<AppCompatTextView>(R.id.tv_name).text.toString(),
                    "name"
                )
            }
        view.findViewById<LinearLayout>(R.id.lin_person_date)
            .setOnClickListener {
                editTextDialog?.setEditText(
                    requireView().findViewById<AppCompatTextView>(R.id.tv_date_detail).text.toString(),
                    "sign"
                )
            }

        view.findViewById<View>(R.id.view_voice_back)?.setOnClickListener {
            // When not playing, animate the icon and play voiceUri. Both the stop and the
            // completion callback restore the static icon.
            if (!isPlaying) {
                view.findViewById<AppCompatImageView>(R.id.voice_play)?.setImageDrawable(frame)
                frame.start()
                AudioPlayManager.getInstance().startPlay(mContext, Uri.parse(voiceUri), false, object : IAudioPlayListener{
                    override fun onStart(uri: Uri?) {}

                    override fun onStop(uri: Uri?) {
                        isPlaying = false
                        frame.stop()
                        requireView().findViewById<AppCompatImageView>(R.id.voice_play)?.setImageDrawable(null)
                        requireView().findViewById<AppCompatImageView>(R.id.voice_play)?.setImageResource(R.mipmap.ic_greet_voice_normal)
                        requireView().findViewById<AppCompatImageView>(R.id.voice_play)?.clearAnimation()
                    }

                    override fun onComplete(uri: Uri?) {
                        isPlaying = false
                        frame.stop()
                        requireView().findViewById<AppCompatImageView>(R.id.voice_play)?.setImageDrawable(null)
                        requireView().findViewById<AppCompatImageView>(R.id.voice_play)?.setImageResource(R.mipmap.ic_greet_voice_normal)
                        requireView().findViewById<AppCompatImageView>(R.id.voice_play)?.clearAnimation()
                    }
                })

            } else {
                // Stops only if the shared player is really playing, since the clip may already
                // have ended.
                if (AudioPlayManager.getInstance().isPlaying) {
                    AudioPlayManager.getInstance().stopPlay();
                }
            }
            // Follows the player's state after either branch, so the next tap takes the other path.
            isPlaying = AudioPlayManager.getInstance().isPlaying
        }

        view.findViewById<AppCompatTextView>(R.id.tv_record_voice)?.setOnClickListener {
            val intent = Intent(requireContext(), RecordVoiceActivity::class.java)
            // Passes the current profile to the recorder screen. Its result comes back under
            // RECORD_VOICE.
            intent.putExtra("userBean", bean as Serializable?)
            startActivityForResult(intent, RECORD_VOICE)
        }

        socialAdapter = SocialAccountAdapter(requireContext())
        view.findViewById<RecyclerView>(R.id.recy_social)?.also {
            it.adapter = socialAdapter
        }
        // Remembers the tapped row, then opens AddSocialActivity for that account with 'itemType'
        // set to '1'.
        socialAdapter?.setOnItemClickListener { adapter, _, position ->
            currentAccountPos = position
            val item = (adapter as SocialAccountAdapter).getItem(position)
            JSONObject().put("name", item.name)
            val intent = Intent(requireContext(), AddSocialActivity::class.java)
            intent.putExtra("itemData", item as Serializable)
            intent.putExtra("itemType", "1")
            startActivityForResult(intent, SOCIALACCOUNT)
        }

        view.findViewById<AppCompatTextView>(R.id.tv_birthday)?.setOnClickListener {
            onYearMonthPicker()
        }
    }

    override fun initData() {
        if (AppUtils.appIsLisaAnchor() && AccountManager.getInstances().getGender().equals("2")){
            size = 13
        }else{
            size = 7
        }
        // The host must be ProfileActivity, or this cast throws. initDataObserver also reads this
        // lateinit field, so it depends on initData having run first.
        profileActivity = activity as ProfileActivity
        editTextDialog = EditTextDialog(requireContext(), this)
        // The album is a 3-column grid; interests use a flex layout that wraps the chips.
        val gridLayout = GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.recycle_ablum).layoutManager =
            gridLayout
        adapter = AblumAdapter(requireContext(), list, this)
        requireView().findViewById<RecyclerView>(R.id.recycle_ablum).adapter =
            adapter
        val flexLayout =
            FlexboxLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            flexLayout
        tagsAdapter = DetailInterestAdapter(null)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =
            tagsAdapter

        dialog = ProfilePhotoDialog(requireActivity(),this)

        // Fetches the full tag catalogue, which the tagsData observer stores in mTags. The tag
        // dialog and onSelectList index into it.
        viewmodel?.getTagsRequest()

        bean = profileActivity.bean
        // Fields are filled only when the host supplies a bean; otherwise the views keep their
        // layout defaults.
        if(bean!=null) {
            viewmodel?.loadAccountInfo(bean!!)
            requireView().findViewById<AppCompatTextView>(R.id.tv_name).text =
                bean!!.user_detail?.nickname
            requireView().findViewById<AppCompatTextView>(R.id.tv_birthday).text =
                DateUtils.dateFormatYYYY_MM_DD(
                    (bean!!.user_detail?.birthday ?: 0L) * 1000
                )
            requireView().findViewById<AppCompatTextView>(R.id.tv_date_detail).text =
                bean!!.user_detail?.signature
            tagsAdapter?.setList(bean!!.user_detail?.tags)

            if (bean!!.user_detail?.photos?.isNotEmpty() == true) {
                // Each photo becomes a RecordBean with an empty third field. The filled list then
                // goes to the adapter, is appended to the host's userPhotos, and the host
                // viewmodel receives the whole set.
                bean!!.user_detail?.photos!!.forEach {
                    list.add(RecordBean(it.id, it.image, "", it.status))
                }
            }
            adapter?.setData(list)
            profileActivity.userPhotos.addAll(list)
            profileActivity.viewmodel.setPothoStr(profileActivity.userPhotos)

            if (!StringUtils.isSpace(bean!!.user_detail?.audio)) {
                requireView().findViewById<View>(R.id.view_voice_back).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.voice_play).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.voice_duration).visibility = View.VISIBLE

                // Stored audio has the form 'uri|duration' and is split at the last '|'. For
                // 'voice/a.aac|15' the uri is 'voice/a.aac' and the label reads 15”.
                voiceUri =
                    bean!!.user_detail?.audio?.substring(0, bean!!.user_detail?.audio!!.lastIndexOf("|"))
                var duration =
                    bean!!.user_detail?.audio?.substring(
                        bean!!.user_detail?.audio!!.lastIndexOf("|") + 1,
                        bean!!.user_detail?.audio!!.length
                    )

                requireView().findViewById<AppCompatTextView>(R.id.voice_duration)?.text = "$duration”"
            } else {
                // INVISIBLE rather than GONE, so the voice bubble's space stays reserved in the
                // layout.
                requireView().findViewById<View>(R.id.view_voice_back).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.voice_play).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.voice_duration).visibility = View.INVISIBLE
            }

            // The social section is removed from the layout (GONE) when the bean lists no
            // platforms.
            if (bean?.platform.isNullOrEmpty()){
                requireView().findViewById<LinearLayout>(R.id.lin_social_account)?.visibility = View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.lin_social_account)?.visibility = View.VISIBLE
                socialAdapter?.setNewInstance(bean?.platform)
            }
        }


    }

    override fun loadFail(code: Int) {

    }

    override fun initDataObserver() {
        viewmodel?.run {
            // Only the tag list is kept; accountInfoData is observed with an empty body.
            tagsData.observe(this@EditorFragment, { data -> mTags = data.tags })
            accountInfoData.observe(this@EditorFragment, { })
        }
        // Each emission replaces list itself, so later index checks in onItemClick and delete use
        // the host's newest photo list.
        profileActivity.viewmodel.userPhotoStr.observe(this){
            list = it
            adapter!!.setData(it)
        }
    }


    /**
     * The index first goes to the host's setPos and setReplce. Tapping position == list.size, the
     * cell after the last photo, opens the gallery. With an empty album that cell is 0 and the
     * pick becomes the avatar (0x005d); otherwise it adds a photo (0x005b). Any other cell opens
     * the photo dialog, which is told whether it is the first cell.
     */
    override fun onItemClick(position: Int) {
        currPosPhoto = position
        profileActivity.pos = currPosPhoto
        profileActivity.viewmodel.replce = currPosPhoto
        try {
            if (position == list.size) {
                // This local shadows the parameter and holds the picker's request code.
                var position = if (position == 0) 0x005d else 0x005b
                // Single-image gallery with cropping at a 30:41 ratio. The result comes back in
                // onActivityResult under the chosen code.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(1)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .withAspectRatio(30, 41)
                    .closeAndroidQChangeWH(true)
                    .forResult(position)
            } else {
                dialog!!.setShowView(position == 0)
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, so a cancelled picker, recorder or editor changes
        // nothing. Codes 0x005b (add) and 0x005c (replace) both send the picked list to setPhoto.
        // 0x005d sends only the first pick to setAvatar.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x005b) {
                val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                profileActivity.viewmodel.setPhoto(selectList)
            } else if (requestCode == 0x005c) {
                val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                profileActivity.viewmodel.setPhoto(selectList)
            } else if (requestCode == 0x005d) {
                val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                profileActivity.viewmodel.setAvatar(selectList[0])
            } else if (requestCode == RECORD_VOICE) {
                requireView().findViewById<View>(R.id.view_voice_back).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.voice_play).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.voice_duration).visibility = View.VISIBLE

                // Duration falls back to 0 if the extra is missing. The pair is stored in the same
                // 'uri|duration' form that initData splits.
                val duration = data?.getIntExtra("duration", 0)
                voiceUri = data?.getStringExtra("voiceUri")
                profileActivity.viewmodel.setUserAudio(voiceUri + "|" + duration)
                requireView().findViewById<AppCompatTextView>(R.id.voice_duration)?.text =
                    duration.toString() + "”"
            }else if (requestCode == SOCIALACCOUNT){
                (socialAdapter as SocialAccountAdapter).getItem(currentAccountPos).account = data?.getStringExtra("account").toString()
                // The row at currentAccountPos has just been given the returned account, so only
                // that row is redrawn.
                socialAdapter?.notifyItemChanged(currentAccountPos)
            }
        }
    }

    override fun onClick(v: View?) {
        // Handles the buttons of ProfilePhotoDialog. Replace reopens the picker with preview,
        // using 0x005d for the first cell (the avatar) and 0x005c for any other. Delete removes
        // currPosPhoto from list, refreshes the grid and sends the shorter list to the host.
        when (v!!.id) {
            R.id.replace -> {
                var position = if (currPosPhoto == 0) 0x005d else 0x005c
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(1)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .withAspectRatio(30, 41)
                    .closeAndroidQChangeWH(true)
                    .isPreviewImage(true)
                    .forResult(position)
            }
            R.id.delete -> {
                list.removeAt(currPosPhoto)
                adapter!!.setData(list)
                profileActivity.viewmodel.setDelete(list)
            }
        }
    }

    /**
     * Rebuilds the selection from scratch. Each index from the dialog is kept only if it falls
     * inside mTags, so with 5 tags both 5 and -1 are dropped. The result goes to the host and
     * replaces the shown chips.
     */
    override fun onSelectList(list: Set<Int>) {
        mSelectTags.clear()
        list.forEach {
            if( it>-1 &&  it<mTags!!.size) {
                TSLog.e("onSelectList",""+"======"+mTags!![it])
                mSelectTags.add(mTags!![it])
            }
        }

        profileActivity.viewmodel.setInterest(mSelectTags)
        tagsAdapter?.setList(mSelectTags)
    }

    /**
     * 调用输入框
     */
    override fun onEditText(str: String, type: String) {
        // A value equal to the loaded bean's value is ignored, so confirming without a change
        // sends nothing. The comparison is against the original bean, not the last edit.
        if (type=="name"){
            if (str!=bean?.user_detail?.nickname){
                requireView().findViewById<AppCompatTextView>(R.id.tv_name).text = str
                profileActivity.viewmodel.setName(str)
            }
        }else{
            if (str!=bean?.user_detail?.signature){
                profileActivity.viewmodel.setSignature(str)
                requireView().findViewById<AppCompatTextView>(R.id.tv_date_detail).text = str
            }
        }

    }

    //出生日期
    private fun onYearMonthPicker() {
        // The same formatter seeds the picker's initial date and formats the chosen date for
        // tv_birthday.
        var sdf = SimpleDateFormat("yyyy-MM-dd")
        //设置当前时间值
        var selectedDate = Calendar.getInstance()
        //设置开始时间最小值
        var startDate = Calendar.getInstance()
        startDate[1970, 0] = 1
        //设置结束时间最大值
        var endDate = Calendar.getInstance()
        // The latest selectable day is December 31 (Calendar months count from 0) of the year
        // DateUtils.dateTimeYear() minus 18.
        endDate[DateUtils.dateTimeYear() - 18, 11] = 31
        var age18 = "${DateUtils.dateTimeYear() - 18}-12-31"
        try { //格式根据实际情况修改
            val date = sdf.parse(age18)
            // If parsing fails, selectedDate stays at the current time.
            selectedDate.time = date
        } catch (e: Exception) {
        }

        val pvTime = TimePickerBuilder(
            requireContext()
        ) { date, v -> //选中事件回调
            val dateStr = sdf.format(date)
            // The picked time in milliseconds is posted to the host's userBrithday. Only the year,
            // month and day wheels are shown.
            val time: Long = date.time
            requireView().findViewById<AppCompatTextView>(R.id.tv_birthday)?.run {
                text = dateStr
            }
            profileActivity.viewmodel.userBrithday.postValue(time)
        }
            //年月日时分秒 的显示与否，不设置则默认全部显示
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
            .setCancelText(getString(R.string.earning_cancel))
            .setCancelColor(Color.parseColor("#A0A0A0"))
            .setSubmitText(getString(R.string.earning_confirm))
            .setSubmitColor(Color.parseColor("#0A8CEE"))
            .setDividerColor(0xFF24AD9D.toInt())
            .isCyclic(false)
            .build()
        pvTime.show()
    }

    /**
     * Stops any playback still running when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay();
        }
    }
}
