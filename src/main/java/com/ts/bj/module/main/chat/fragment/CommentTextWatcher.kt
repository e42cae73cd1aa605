/*
 * Keeps an "n/800" character counter in step with a comment field, refreshing after every edit;
 * 800 matches the length filter CommentDialog sets.
 */
package com.ts.bj.module.main.chat.fragment

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

class CommentTextWatcher(private val  tvNum: AppCompatTextView, private val inputComment: AppCompatEditText): TextWatcher {


    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Reads the field rather than s; both hold the same text here, e.g. 12 characters shows
        // "12/800".
        val text = inputComment.text.toString()
        val length = text.length
        tvNum.text = "$length/800"
    }
}
