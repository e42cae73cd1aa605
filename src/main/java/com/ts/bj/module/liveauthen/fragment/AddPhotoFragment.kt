/*
 * Collects the user's authentication photos in a three-column grid. Each picked and cropped image
 * is uploaded through the activity's view model, and the returned image address is added to list
 * when userPhoto emits. uploadType tells that observer whether to append (request 94) or to replace
 * the entry at currPosPhoto (request 95). Tapping an existing photo opens ProfilePhotoDialog, whose replace
 * and delete buttons come back to onClick. The next button needs more than four photos; it commits
 * them as step "1" and, on success, switches the activity to fragment index 1.
 */
package com.ts.bj.module.liveauthen.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.ts.bj.libcommon.bean.authentication.AuthenCommitBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.activity.LiveAucthenActivity
import com.ts.bj.module.liveauthen.adapter.AddPhotosAdapter
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel
import com.ts.bj.module.main.dialog.ProfilePhotoDialog
import java.io.File

class AddPhotoFragment : Fragment(), RecycleItemCallback, View.OnClickListener {


    /**
     * Set in onAttach by casting the context, so hosting this fragment in any other activity
     * throws ClassCastException.
     */
    lateinit var mActivity: LiveAucthenActivity
    lateinit var mContext: Context
    var adapter: AddPhotosAdapter? = null
    private var dialog: ProfilePhotoDialog? = null
    /**
     * Stays 0 until the first picker result, and the userPhoto observer ignores any value other
     * than 94 or 95.
     */
    private var uploadType = 0
    var list = mutableListOf<String>()
    /**
     * Index of the last tapped cell, and -1 before any tap; replace, delete and the store after a
     * replace upload all act on this index.
     */
    private var currPosPhoto = -1
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as LiveAucthenActivity
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_add_photo, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        requireView().findViewById<AppCompatTextView>(R.id.btn_next_photo)
            .setOnClickListener {
                // More than four means at least five; with exactly four photos, only the toast is
                // shown.
                if (list.size > 4) {
                    // The button stays disabled while the commit is pending, which blocks repeat
                    // submits; both callbacks enable it again.
                    requireView().findViewById<AppCompatTextView>(
                        R.id.btn_next_photo
                    ).isEnabled = false
                    (mActivity.viewmodel as LiveAucthenViewModel).setLivePhotolist(list)
                    val bean = AuthenCommitBean(photos = list, step = "1")
                    (mActivity.viewmodel as LiveAucthenViewModel).apply {
                        upDateAucthenSetp(
                            bean,
                            {
                                mActivity.authenBean?.photos = list
                                requireView().findViewById<AppCompatTextView>(
                                    R.id.btn_next_photo
                                ).isEnabled = true
                                mActivity.setCurrentFragment(1)
                            },
                            {
                                requireView().findViewById<AppCompatTextView>(
                                    R.id.btn_next_photo
                                ).isEnabled = true
                                ToastUtils.show(R.string.connect_timeout)
                            }
                        )
                    }
                } else {
                    ToastUtils.show(R.string.select_last_photo)
                }
            }
    }

    private fun initData() {
        requireView().findViewById<AppCompatTextView>(R.id.btn_next_photo).text =
            String.format(getString(R.string.add_photo_tip), 0)
        adapter = AddPhotosAdapter(mContext, list, this)
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.recy_view).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recy_view).adapter = adapter
        dialog = ProfilePhotoDialog(requireActivity(), this)
        (mActivity.viewmodel as LiveAucthenViewModel).userPhoto.observe(mActivity, {
            when (uploadType) {
                94 -> {
                    list.add(it.record.image)
                    adapter!!.setData(list)
                }
                95 -> {
                    // For a replace, the new image takes the old entry's slot; for example,
                    // [a,b,c] with index 1 becomes [a,x,c].
                    list[currPosPhoto] = it.record.image
                    adapter!!.setData(list)
                }
            }
            // The view may already be gone when the upload result arrives
            try {
                view!!.findViewById<AppCompatTextView?>(R.id.btn_next_photo)?.text =
                    String.format(getString(R.string.add_photo_tip), list.size)
            } catch (e: NullPointerException) {
            }
        })
        mActivity.authenBean?.apply {
            if (photos != null && photos!!.isNotEmpty() && photos != null) {
                // From here on, list is the same object as the bean's photos, so later adds,
                // inserts and deletes change the activity's bean directly; setData hands the
                // adapter this new list.
                list = photos as MutableList<String>
                adapter!!.setData(list)
                requireView().findViewById<AppCompatTextView>(R.id.btn_next_photo).text =
                    String.format(getString(R.string.add_photo_tip), list.size)
            }
        }
    }

    override fun onItemClick(position: Int) {
        currPosPhoto = position
        // A position past the last photo is not a photo, so it opens the picker to append; with
        // three photos, position 3 opens the gallery.
        if (position > list.size - 1) {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .withAspectRatio(30, 41)
                .forResult(94)
        } else {
            // Any other position is an existing photo; currPosPhoto is already set for the
            // dialog's replace or delete action.
            dialog!!.setShowView(false)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.replace -> {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_white_style)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .withAspectRatio(30, 41)
                    .isPreviewImage(true)
                    .forResult(95)
            }
            R.id.delete -> {
                // Delete only changes the local list and makes no server call.
                list.removeAt(currPosPhoto)
                adapter!!.setData(list)
                requireView().findViewById<AppCompatTextView>(R.id.btn_next_photo).text =
                    String.format(getString(R.string.add_photo_tip), list.size)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == AppCompatActivity.RESULT_OK) {
            when (requestCode) {
                94 -> {
                    uploadType = 94
                    val result = PictureSelector.obtainMultipleResult(data)
                    // Only single selection with crop is used, so the first result's cropped file
                    // is the image to upload.
                    val file = File(result[0].cutPath)
                    // If the cropped file is missing, nothing is uploaded and the list is
                    // unchanged.
                    if (file.isFile && file.exists()) {
                        mActivity.viewmodel.uploadPotho(file)
                    }
                }
                95 -> {
                    uploadType = 95
                    // The old entry stays until the upload result arrives, when the observer
                    // replaces it at currPosPhoto.
                    val result = PictureSelector.obtainMultipleResult(data)
                    val file = File(result[0].cutPath)
                    if (file.isFile && file.exists()) {
                        mActivity.viewmodel.uploadPotho(file)
                    }

                }
            }
        }
    }

}
