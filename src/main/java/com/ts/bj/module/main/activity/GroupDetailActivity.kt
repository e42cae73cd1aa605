/*
 * Shows and edits a chat group's details: a five-column member grid, the group avatar and name,
 * and a do-not-disturb switch. initData fills the screen from the "user" and "targetId" intent
 * extras and relies on the views and adapter that initView and initRecycle have already set up.
 * Edits stay local until the save button is pressed. Saving either uploads a newly picked avatar
 * and then updates the group, or updates only a changed name. The view model's add, remove and
 * update results come back through the LiveData observers in initDataObserver. A pending removal
 * is passed to its observer through pendingRemoveUids, and a picked avatar is passed to the save handler
 * through isUpdateAvatarPath.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.GroupAddUserInfoBean
import com.ts.bj.libcommon.bean.GroupUserInfoBean
import com.ts.bj.libcommon.bean.GroupUserInfoItemBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.DialogGroupInputAdapter
import com.ts.bj.module.main.adapter.GroupDetailAdapter
import com.ts.bj.module.main.dialog.EditTextDialog
import com.ts.bj.module.main.viewmodel.GroupDetailViewModel
import com.ts.lib.amazon.s3.AmazonS3Manager
import io.rong.imkit.widget.SettingItemView
import io.rong.imlib.model.Conversation
import java.io.File

/**
 * Also acts as the EditTextDialog callback, so the name dialog writes its result back through
 * onEditText.
 */
class GroupDetailActivity : BaseActivity<GroupDetailViewModel>(), EditTextDialog.onInputData {

    /**
     * Request code passed to the picture selector's forResult; onActivityResult handles only
     * results carrying this code.
     */
    private val RESULT: Int = 4098
    /**
     * Local file path of the avatar picked in the gallery; it stays blank until onActivityResult
     * sets it, and blank means the avatar was not changed.
     */
    private var isUpdateAvatarPath = ""
    private var editTextDialog: EditTextDialog? = null
    private var groupUser: GroupUserInfoBean? = null
    private var targetId: String? = null
    private var groupAvatar: CustomImageView? = null
    private var groupName: AppCompatTextView? = null
    private var groupAdapter: GroupDetailAdapter? = null

    private var notifyNoticeSiv: SettingItemView? = null

    override fun initViewModel(): GroupDetailViewModel {
        return ViewModelProvider(this).get(GroupDetailViewModel::class.java)
    }

    override fun initView() {
        initRecycle()
        groupAvatar = findViewById(R.id.group_avatar)
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.group_info)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }
        val tvRight = findViewById<AppCompatTextView>(R.id.tv_right)
        tvRight.visibility = View.VISIBLE
        tvRight.text = getString(R.string.save)
        /**
         * 修改群信息之前要先上传群头像，上传成功后要把地址获取回来然后再调用接口修改
         */
        tvRight.setOnClickListener {
            TSLog.e(TAG, "=======isUpdateAvatarPath=======" + isUpdateAvatarPath)
            // Handles three cases: a picked file that exists, a picked path that is not an
            // existing file, and no pick at all. The last two share the same name-only logic.
            if (!StringUtils.isSpace(isUpdateAvatarPath)) {
                val file = File(isUpdateAvatarPath)
                if (file.exists() && file.isFile) {
                    // The update waits for the upload's success callback because it needs the
                    // uploaded image's uri as the new avatar. When the upload path runs, an update
                    // is always sent, even if the name is unchanged.
                    viewmodel.uploadGroupAvatar(file, { userImage ->
                        groupUser?.apply {
                            val groupNameStr =
                                if (groupName!!.text.toString() == group_name) "" else groupName!!.text.toString()
                            viewmodel.updateGroupUser(group_id, groupNameStr, userImage.uri)
                        }
                    }, {
                        ToastUtils.show("fail")
                    })
                    TSLog.e(TAG, "=======isFile=======" + isUpdateAvatarPath)
                } else { //不是文件
                    groupUser?.apply {
                        // Sends the current avatar with the edited name. When nothing changed, the
                        // screen simply closes without a request.
                        if (groupName!!.text.toString() != group_name) {
                            viewmodel.updateGroupUser(group_id, groupName!!.text.toString(), group_avatar)
                        } else {
                            finish()
                        }
                    }
                }

            } else { //地址为空，也就是没有修改头像，只需要判断名称是否一致，不一致需要刷新数据，一致的话就不修改
                groupUser?.apply {
                    if (groupName!!.text.toString() != groupUser?.group_name) {
                        viewmodel.updateGroupUser(group_id, groupName!!.text.toString(), group_avatar)
                    } else {
                        finish()
                    }
                }
            }

        }
        groupName = findViewById(R.id.tv_group_name)
        notifyNoticeSiv = findViewById(R.id.notification)

        groupAvatar?.setOnClickListener {
            // Opens the gallery for one image; the result comes back to onActivityResult under
            // RESULT.
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine()).filterMaxFileSize(2048).forResult(RESULT)
        }

        groupName?.setOnClickListener {
            // Opens the name editor prefilled with the current text. The edited value returns
            // through onEditText and is only sent when save is pressed.
            editTextDialog?.setEditText(groupName?.text.toString(), "name")
        }

        // Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY, applied to the conversation
        // identified by targetId.
        notifyNoticeSiv?.setSwitchCheckListener { group, c ->
            viewmodel.setNotificationStatus(
                if (c) Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                else Conversation.ConversationNotificationStatus.NOTIFY, targetId
            )
        }
    }

    private fun initRecycle() {
        val recyclerView = findViewById<RecyclerView>(R.id.recy_group)
        // The member grid has five columns.
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        groupAdapter = GroupDetailAdapter()
        recyclerView.adapter = groupAdapter

        groupAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.group_add) {
                showAddGroupUser()
            } else if (view.id == R.id.group_remove) {
                TSLog.e(TAG, "=====remove==position==" + position)
                groupAdapter?.data?.forEachIndexed { index, it ->
                    TSLog.e(TAG, "=====forEachIndexed==index==" + index + "=====bean=====" + it)
                }
                // The item count includes the trailing "add member" item, so removal is only
                // requested when at least two real members are listed. For example, 3 items means
                // 2 members plus the add item, so removal proceeds; 2 items means 1 member, so
                // nothing happens.
                val size = groupAdapter?.itemCount!!
                if (size > 2) {
                    groupUser?.run {
                        // Remembers the tapped member so the removeGroup observer can delete that
                        // row once the server confirms.
                        mPosition = position
                        val itemBean = groupAdapter?.data?.get(position)!!
                        pendingRemoveUids.add(itemBean.uid)
                        viewmodel.removeGroupUser(group_id, itemBean.uid)
                    }
                }
            }
        }
    }

    private fun showAddGroupUser() {
        object : CustomDialog(this) {
            override fun layoutId(): Int {
                return R.layout.dialog_add_group_user
            }

            /**
             * Builds the add-members dialog. Typed ids collect in a two-column list and are sent
             * together when complete is pressed.
             */
            override fun convert(holder: Holder): Boolean {
                val mAdapter = DialogGroupInputAdapter()
                val recyclerView = holder.getView<RecyclerView>(R.id.recy_group_id)
                recyclerView.layoutManager = GridLayoutManager(this@GroupDetailActivity, 2)
                recyclerView.adapter = mAdapter
                mAdapter.setNewInstance(mutableListOf())
                mAdapter.setOnItemChildClickListener { _, view, position ->
                    if (view.id == R.id.iv_delete_group) {
                        // Drops a typed id from the pending list before it is sent.
                        mAdapter.remove(position)
                    }
                }
                val inputEt = holder.getView<AppCompatEditText>(R.id.input_group_user_id)
                inputEt.setOnEditorActionListener { _,
                                                    actionId: Int, event: KeyEvent? ->
                    if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                        if (!StringUtils.isSpace(inputEt.text.toString())) {
                            mAdapter.addData(inputEt.text.toString())
                            // The count is read after addData, so itemCount - 1 is the new entry.
                            // The scroll is posted so it runs after the insertion has been laid
                            // out.
                            val itemCount = recyclerView.adapter!!.itemCount
                            recyclerView.post { recyclerView.scrollToPosition(itemCount - 1) }
                            inputEt.setText("")
                        }

                        return@setOnEditorActionListener true
                    }
                    return@setOnEditorActionListener false
                }
                findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
                    dismiss()
                }
                findViewById<AppCompatTextView>(R.id.tv_complete).setOnClickListener {
                    // With no ids entered, complete does nothing and the dialog stays open.
                    if (mAdapter.data.size > 0) {
                        val sb = StringBuilder()
                        mAdapter.data.forEachIndexed { index, str ->
                            sb.append(str).append(",")
                        }
                        // Removes the trailing comma. For example, ids "a" and "b" build "a,b,"
                        // and become "a,b".
                        val result = sb.toString().subSequence(0, sb.toString().length - 1)
                        //点击 发送请求，需要通过sb拼接，用，分隔ui_id的集合
                        //请求成功后，通知recycle刷新数据adapter
                        groupUser?.run {
                            viewmodel.addGroupUser(group_id, result.toString())
                        }

                        // The dialog closes as soon as the request is issued. New members appear
                        // later through the addGroup observer.
                        dismiss()
                    }

                }
                return false
            }
        }.show()
    }

    override fun layoutId(): Int {
        return R.layout.activity_group_detail
    }

    override fun initData() {
        /** 初始化SDK,在application中设置context，防止内存泄漏 */
        AmazonS3Manager.instances.preInit(mContext.applicationContext)
        // Each member becomes an item of type 1. After them comes one empty item of type 2, which
        // the adapter uses for the add button, so that item is always last.
        val groupData = mutableListOf<GroupUserInfoItemBean>()
        groupAdapter?.setNewInstance(groupData)
        editTextDialog = EditTextDialog(this, this)
        targetId = intent.getStringExtra("targetId")
        // A non-null cast, so a missing "user" extra throws here.
        groupUser = intent.getSerializableExtra("user") as GroupUserInfoBean
        groupUser?.run {
            if (!user.isNullOrEmpty()) {
                user.forEach {
                    groupData.add(GroupUserInfoItemBean(it.avatar, it.nickname, it.uid, 1))
                }
            }
            // trailing item for the "add member" button
            groupData.add(GroupUserInfoItemBean("", "", "", 2))
            GlideEngine.createGlideEngine().loadImage(this@GroupDetailActivity, group_avatar, groupAvatar!!)
            groupName?.text = group_name
        }

        //初始状态设置一下
        val rvnStatus = SaveSystemUtil.getGroupNotificationStatus(targetId!!)
        // A null stored status leaves the switch at its layout default.
        if (rvnStatus != null) {
            notifyNoticeSiv?.isChecked = rvnStatus
        }
    }

    override fun initDataObserver() {
        viewmodel.addGroup.observe(this) { groupUsers: GroupAddUserInfoBean ->
            if (!groupUsers.list.isNullOrEmpty()) {
                groupUsers.list.forEach {
                    // Each returned member is inserted just before the trailing add item.
                    groupAdapter?.let { adapter ->
                        // insert before the trailing "add member" item
                        val size = groupAdapter?.data!!.size - 1
                        adapter.addData(
                            size, GroupUserInfoItemBean(it.avatar!!, it.nickname!!, it.uid!!)
                        )
                    }
                }
                groupAdapter?.notifyDataSetChanged()
            }
        }

        // A successful group update closes the screen, which completes the save flow.
        viewmodel.updateGroup.observe(this) {
            finish()
        }
        viewmodel.removeGroup.observe(this) {
            // -1 means no removal has been requested yet. Otherwise the row of the oldest
            // pending member is removed.
            if (mPosition != -1) {
                val uid = if (pendingRemoveUids.isEmpty()) null else pendingRemoveUids.removeAt(0)
                val index = groupAdapter?.data?.indexOfFirst { it.uid == uid } ?: -1
                if (index != -1) groupAdapter?.remove(index)
                groupAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun getLoadTarget(): Any {
        // Falls back to the activity itself when the layout has no loading_layout view.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun loadFail(code: Int) {
    }

    private var mPosition: Int = -1
    private val pendingRemoveUids = mutableListOf<String?>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or unrelated results leave the previous avatar choice untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                // realPath is kept for the upload on save, while path is only used to preview the
                // picked image.
                isUpdateAvatarPath = selectList[0].realPath
                GlideEngine.createGlideEngine().loadImage(this, selectList[0].path, groupAvatar!!)
            }
        }
    }


    /**
     * Only updates the displayed name; the type argument is ignored here.
     */
    override fun onEditText(text: String, type: String) {
        groupName?.text = text
    }

    override fun onDestroy() {
        // Stops any running S3 upload and detaches its listener before the activity is torn down,
        // so upload callbacks do not reach a destroyed screen.
        AmazonS3Manager.instances.cancel()
        AmazonS3Manager.instances.setUploadListener(null)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "GroupDetailActivity"
    }
}
