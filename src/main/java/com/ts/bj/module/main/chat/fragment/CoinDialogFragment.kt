/*
 * The two alert dialogs ChatFragment shows, written from its calls: CoinDialogFragment (an icon,
 * a text, one or two buttons and an optional line under them; its first button runs the pushed
 * action) and ChatBeautyDialogFragment (the beauty guide, whose agreement runs the pushed action
 * with a result and whose refusal with none).
 */
package com.ts.bj.module.main.chat.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ts.bj.module.main.R

class CoinDialogFragment @JvmOverloads constructor(
    @DrawableRes private val icon: Int = 0,
    private val content: String = "",
    private val button1: String? = null,
    private val button2: String? = null,
    private val customDialogContent: String? = null,
    private val showBtn2: Boolean = true
) : DialogFragment() {
    private var action: ((Any?) -> Unit)? = null

    fun push(action: (Any?) -> Unit): CoinDialogFragment {
        this.action = action
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(if (customDialogContent.isNullOrEmpty()) content else "$content\n\n$customDialogContent")
            .setPositiveButton(button1 ?: getString(R.string.ok)) { _, _ -> action?.invoke(this) }
        if (icon != 0) builder.setIcon(icon)
        if (showBtn2) builder.setNegativeButton(button2 ?: getString(R.string.cancel), null)
        return builder.create()
    }
}

class ChatBeautyDialogFragment : DialogFragment() {
    private var action: ((Any?) -> Unit)? = null

    fun push(action: (Any?) -> Unit): ChatBeautyDialogFragment {
        this.action = action
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.my_face_beauty)
            .setPositiveButton(R.string.ok) { _, _ -> action?.invoke(true) }
            .setNegativeButton(R.string.cancel) { _, _ -> action?.invoke(null) }
            .create()
}
