/*
 * Manages the grid of verification photos: it loads saved photo URLs, lets the user add photos
 * from the gallery or replace and delete existing ones, and saves the final list. Each picked
 * image is cropped to a 30:41 ratio and uploaded with uploadPotho. The resulting URL arrives
 * through userPhoto, where uploadType, set from the request code in onActivityResult, decides
 * whether to append the URL or replace the one at currPosPhoto. Every action depends on
 * currPosPhoto, so a grid tap must come before any replace or delete.
 */
package com.ts.bj.module.liveauthen.update

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.adapter.AddPhotosAdapter
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel
import com.ts.bj.module.main.dialog.ProfilePhotoDialog
import java.io.File
import java.util.Objects

class UploadPhotoFragment : BaseFragment<LiveAucthenViewModel>() ,RecycleItemCallback,View.OnClickListener{
    /**
     * Image URLs shared with AddPhotosAdapter; each change is followed by setData so the grid
     * shows the current list.
     */
    private val list  = arrayListOf<String>()
    /**
     * Grid position of the last tap; -1 until the first tap.
     */
    private var currPosPhoto =-1
    /**
     * Request code of the latest gallery result (94 for add, 95 for replace), which tells the
     * userPhoto observer where to place the uploaded URL.
     */
    private var uploadType=0
      var adapter : AddPhotosAdapter? =null
      private var dialog: ProfilePhotoDialog?=null
    private var mPhotoRecyclerView : RecyclerView? =null
    private var mNextBtn :TextView? =null
    override fun layoutId(): Int = R.layout.fragment_upload_photo

    override fun initArguments() {
    }

    override fun initViewModel(): LiveAucthenViewModel {
       return if (activity!=null){
            ViewModelProvider(requireActivity()).get(LiveAucthenViewModel::class.java)
        }else{
            ViewModelProvider(this).get(LiveAucthenViewModel::class.java)
        }

    }

    override fun initView(view: View) {
        mPhotoRecyclerView =view.findViewById(R.id.recy_view)
        mNextBtn =view.findViewById(R.id.btn_next_photo)
        adapter=AddPhotosAdapter(requireContext(),list,this)
        mPhotoRecyclerView?.layoutManager =GridLayoutManager(requireContext(),3)
        mPhotoRecyclerView?.adapter =adapter
        mNextBtn?.text =getString(R.string.common_save)
        mNextBtn?.setOnClickListener {
            // Requires at least five photos; with four, the toast is shown and nothing is sent.
            if (list.size>4){
                mNextBtn?.isEnabled =false
                // Disabled until the result arrives; a false result re-enables it.
                viewmodel?.updateVerificationInfo(list,null,null,null,null,null)
            }else{
                ToastUtils.show(R.string.select_last_photo)
            }
        }
    }

    override fun initData() {
        dialog = ProfilePhotoDialog(requireActivity(),this)
    }

    override fun initDataObserver() {
        viewmodel?.updateVerificationResultData?.observe(this){
            if (!it){
                mNextBtn?.isEnabled =true
                ToastUtils.show(R.string.connect_timeout)
            }
        }
        viewmodel?.userPhoto?.observe(viewLifecycleOwner){
            when(uploadType){
                94 ->{
                    list.add(it.record.image)
                    adapter?.setData(list)
                }
                // The new URL takes the old entry's slot; replacing index 1 of [a, b, c] gives
                // [a, new, c].
                95 ->{
                    list[currPosPhoto] = it.record.image
                    adapter?.setData(list)
                }
            }
        }
        viewmodel?.myVerificationPhotosData?.observe(viewLifecycleOwner){
            if (it!=null){
                if (it.isNotEmpty()){
                    list.addAll(it)
                }
            }
            // Runs even for a null or empty result, so the grid is still drawn from the current
            // list.
            adapter?.setData(list)



        }
    }

    override fun onItemClick(position: Int) {
        currPosPhoto =position
        // A position past the last photo is the extra slot; for example, position 3 with three
        // photos opens the gallery to add one, and request code 94 routes the result to the append
        // path.
        if (position>list.size-1){
            PictureSelector.create(this@UploadPhotoFragment)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .selectionMode(1)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .withAspectRatio(30,41)
                .forResult(94)
        }else{
            // The fragment was handed to this dialog in initData, and onClick handles the replace
            // and delete ids.
            dialog!!.setShowView(false)
        }
    }

    override fun loadFail(code: Int) {
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.replace ->{
                // Uses the same picker setup as adding, plus preview, with request code 95 so the
                // result takes the replace path.
                PictureSelector.create(this@UploadPhotoFragment)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_white_style)
                    .selectionMode(1)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(true)
                    .withAspectRatio(30,41)
                    .isPreviewImage(true)
                    .forResult(95)
            }
            R.id.delete ->{
                // Deletes the photo at the last tapped position.
                list.removeAt(currPosPhoto)
                adapter!!.setData(list)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick changes nothing.
        if (resultCode==Activity.RESULT_OK){
            when(requestCode){
                94 ->{
                    uploadType=94
                    // requireNonNull throws if the picker returned no result list; only the first
                    // item is used.
                    val uris = Objects.requireNonNull(
                        PictureSelector.obtainMultipleResult(
                            data
                        )
                    )

                    val file: File?
                    file = File(uris[0].cutPath)
                    // Uploads only when the path points to an existing regular file.
                    if (file.isFile && file.exists()) {
                        viewmodel?.uploadPotho(file)
                    }
                }
                95 ->{
                    uploadType=95
                    // The old entry stays until the userPhoto observer replaces it at the same
                    // index.
                    val uris = Objects.requireNonNull(
                        PictureSelector.obtainMultipleResult(
                            data
                        )
                    )
                    val file: File?
                    file = File(uris[0].cutPath)
                    if (file.isFile && file.exists()) {
                        viewmodel?.uploadPotho(file)
                    }
                }
            }
        }
    }
}
