/*
 * Bottom-sheet menu for a profile photo with replace, delete and cancel rows, using layout and ids
 * from the libcommon resources. Replace and delete both dismiss the sheet and forward the tapped
 * view to one shared click listener, so the caller tells them apart by view id. Cancel only
 * dismisses.
 */
package com.ts.bj.module.main.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ts.bj.libcommon.R

class ProfilePhotoDialog : BottomSheetDialog {
    /**
     * Set only by the listener constructor; setShowView shows the sheet only when this is
     * non-null.
     */
    var mContext: Context? = null

    constructor(cotext: Context, onClickListener: View.OnClickListener) : this(cotext) {
        setContentView(R.layout.dialog_editor_photo)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        mContext = context

        this.findViewById<AppCompatTextView>(R.id.replace)!!.setOnClickListener {
            if (this@ProfilePhotoDialog.isShowing) {
                this@ProfilePhotoDialog.dismiss()
            }
            onClickListener.onClick(it)
        }
        this.findViewById<AppCompatTextView>(R.id.delete)!!.setOnClickListener {
            if (this@ProfilePhotoDialog.isShowing) {
                this@ProfilePhotoDialog.dismiss()
            }
            onClickListener.onClick(it)
        }
        this.findViewById<AppCompatTextView>(R.id.cancle)!!.setOnClickListener {
            if (this@ProfilePhotoDialog.isShowing) {
                this@ProfilePhotoDialog.dismiss()
            }
        }


    }

    constructor(cotext: Context) : super(cotext, R.style.BottomSheetCustomDialog)

    /**
     * true hides the delete row and false shows it; the sheet is shown afterwards either way.
     */
    fun setShowView(isShow: Boolean) {
        if (isShow) {
            this.findViewById<AppCompatTextView>(R.id.delete)!!.visibility = View.GONE
        } else {
            this.findViewById<AppCompatTextView>(R.id.delete)!!.visibility = View.VISIBLE
        }
        if (mContext != null) {
            this.show()
        }
    }
}
