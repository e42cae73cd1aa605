/*
 * Bottom-sheet editor for the name of a study (training) item. setEditText loads the current
 * name; save hands the typed text to onInputData and the caller decides whether to dismiss; close
 * clears the field.
 */
package com.ts.bj.module.main.dialog

import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R

class EditStudyNameDialog(context: Context, onEditData: onInputData) :
    BottomSheetDialog(context, R.style.BottomSheetCustomDialog) {

    init {
        setContentView(R.layout.dialog_edit)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.setLayout(-1, UIUtil.dip2px(450))
        findViewById<AppCompatTextView>(R.id.tv_title)!!.setText(R.string.fix_study_name)
        findViewById<TextView>(R.id.tv_fix_name_num)?.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_save)!!.setOnClickListener {
            onEditData.onEditText(findViewById<AppCompatEditText>(R.id.ed_name)!!.text.toString())
        }
        findViewById<AppCompatImageView>(R.id.iv_close)!!.setOnClickListener {
            findViewById<AppCompatEditText>(R.id.ed_name)!!.setText("")
        }
    }

    fun setEditText(str: String?) {
        findViewById<AppCompatEditText>(R.id.ed_name)!!
            .setText(Editable.Factory.getInstance().newEditable(str ?: ""))
    }

    interface onInputData {
        fun onEditText(str: String)
    }
}
