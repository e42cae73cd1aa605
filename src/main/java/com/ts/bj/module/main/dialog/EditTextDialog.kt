/*
 * Bottom-sheet text editor for one profile field. The two-argument constructor inflates the layout
 * and wires save and close. setEditText then loads the current value, picks the title, length cap
 * and counter for the given type, and shows the sheet. On save, the typed text goes back through
 * onInputData together with the type string last passed to setEditText, so the caller can tell
 * which field was edited. The "name" type caps input at 15 characters with a live counter; any
 * other type gets a signature title, a 1000-character cap and a hidden counter.
 */
package com.ts.bj.module.main.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R

class EditTextDialog : BottomSheetDialog {
    /**
     * Set only by the two-argument constructor; setEditText shows the sheet only when this is
     * non-null.
     */
    var mContext: Context? = null
    /**
     * Type tag handed back on save; it stays empty until setEditText is called.
     */
    var inputType: String = ""
    private var nameWatcher: TextWatcher? = null

    constructor(context: Context, onEditData: onInputData) : this(context) {
        setContentView(R.layout.dialog_edit)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // -1 is MATCH_PARENT, so the sheet spans the full width with a fixed height of 450dp.
        window!!.setLayout(-1, UIUtil.dip2px(450))
        mContext = context
        this.findViewById<AppCompatTextView>(R.id.tv_save)!!.setOnClickListener {
            // The field is read at click time, so every edit made after setEditText is included.
            onEditData.onEditText(this.findViewById<AppCompatEditText>(R.id.ed_name)!!.text.toString(), inputType)
            this.dismiss()
        }
        this.findViewById<AppCompatImageView>(R.id.iv_close)!!.setOnClickListener {
            // Close clears both the text and the hint but leaves the sheet open.
            this.findViewById<AppCompatEditText>(R.id.ed_name)!!.setText("")
            this.findViewById<AppCompatEditText>(R.id.ed_name)!!.hint = ""
        }
    }

    constructor(context: Context) : super(context, R.style.BottomSheetCustomDialog)

    fun setEditText(str: String, type: String) {
        nameWatcher?.let { findViewById<AppCompatEditText>(R.id.ed_name)?.removeTextChangedListener(it) }
        nameWatcher = null
        this.findViewById<AppCompatEditText>(R.id.ed_name)!!
            .setText(Editable.Factory.getInstance().newEditable(str))

        // The counter reflects the loaded text, so "Tom" gives "3/15"; it is filled before the
        // type check.
        findViewById<TextView>(R.id.tv_fix_name_num)?.text =
            findViewById<AppCompatEditText>(R.id.ed_name)?.text?.length.toString() + "/15"
        inputType = type
        if (mContext != null) {
            if (type == "name") {
                findViewById<AppCompatTextView>(R.id.tv_title)!!.setText(R.string.profile_name)
                findViewById<AppCompatTextView>(R.id.title_content)!!.setText(R.string.profile_name_content)
                setEditTextInputSpace(findViewById<AppCompatEditText>(R.id.ed_name)!!, 15)
                findViewById<TextView>(R.id.tv_fix_name_num)!!.visibility = View.VISIBLE

                findViewById<AppCompatEditText>(R.id.ed_name)?.addTextChangedListener(
                    object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {

                        }

                        // The LengthFilter stops input at 15 chars, so size 15 means the cap is
                        // reached: the counter turns red and a toast appears, while anything
                        // shorter restores the grey color.
                        override fun afterTextChanged(s: Editable) {
                            val editData =
                                findViewById<AppCompatEditText>(R.id.ed_name)?.text?.toString()
                                    ?.toCharArray()!!
                            if (editData.size == 15) {
                                findViewById<TextView>(R.id.tv_fix_name_num)?.setTextColor(
                                    mContext!!.resources.getColor(R.color.color_ff6467)
                                )
                                ToastUtils.show(R.string.main_name_long_out)
                            } else {
                                findViewById<TextView>(R.id.tv_fix_name_num)?.setTextColor(
                                    mContext!!.resources.getColor(R.color.color_c0c4cc)
                                )
                            }
                            findViewById<TextView>(R.id.tv_fix_name_num)?.text =
                                findViewById<AppCompatEditText>(R.id.ed_name)?.text?.length.toString() + "/15"
                        }
                    }.also { nameWatcher = it }
                )

            } else {
                findViewById<TextView>(R.id.tv_fix_name_num)!!.visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(R.id.tv_title)!!.setText(R.string.signature)
                findViewById<AppCompatTextView>(R.id.title_content)!!.setText(R.string.profile_name_content)
                // Signatures get a 1000-character cap and no visible counter.
                setEditTextInputSpace(findViewById<AppCompatEditText>(R.id.ed_name)!!, 1000)

            }
            this.show()
        }
    }

    /**
     * Assigning filters replaces any filters already on the field, including a maxLength set in
     * the layout.
     */
    fun setEditTextInputSpace(editText: EditText, length: Int) {
        // Drops line breaks typed into the field
        val filter =
            InputFilter { source, start, end, dest, dstart, dend ->
                if (source.toString().contentEquals("\n"))
                    "" else null
            }
        val filter2 =
            InputFilter.LengthFilter(length)
        editText.filters = arrayOf<InputFilter>(filter, filter2)
    }

    /**
     * Callback that receives the saved text and the type passed to setEditText.
     */
    interface onInputData {
        fun onEditText(str: String, type: String)
    }
}
