/*
 * Shows an app version update dialog with the version name, a description, a cancel button and an
 * upgrade button. Builder gathers the values, and build passes them to the secondary constructor,
 * which stores them. onCreate later reads them to fill the views and apply forced mode.
 */
package com.ts.bj.libcommon.update

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.ts.bj.libcommon.R

class DialogVersionUpdate(context: Context) : AppCompatDialog(context) {
    private var versionName: String? = null
    private var versionDesc: String? = null
    private var force: Boolean? = null
    private var cancelCallback: (() -> Unit)? = null
    private var upgradeCallback: (() -> Unit)? = null

    /**
     * Any parameter may be null: null text leaves its TextView empty, and a null force is treated
     * as not forced.
     */
    constructor(
        context: Context,
        versionName: String?,
        content: String?,
        force: Boolean?,
        cancelCallback: (() -> Unit)? = null,
        upgradeCallback: (() -> Unit)? = null
    ) : this(context) {
        this.versionName = versionName
        this.versionDesc = content
        this.force = force
        this.cancelCallback = cancelCallback
        this.upgradeCallback = upgradeCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_update_title, null)
        setContentView(viewDialog)
        // The transparent window background lets the inflated layout's own background show instead
        // of the dialog's default.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val newVersionName = viewDialog.findViewById<TextView>(R.id.new_version)
        val newVersionDesc = viewDialog.findViewById<TextView>(R.id.content)
        val tvCancelBtn = viewDialog.findViewById<TextView>(R.id.cancel_btn)
        val tvUpgradeBtn = viewDialog.findViewById<TextView>(R.id.upgrade_btn)

        newVersionName.text = versionName
        newVersionDesc.text = versionDesc

        // Touches outside never close the dialog, in either mode.
        setCanceledOnTouchOutside(false)
        // Cancel runs the callback and then dismisses. When the dialog is not forced, closing it
        // with the back key dismisses it without calling cancelCallback.
        tvCancelBtn.setOnClickListener {
            cancelCallback?.invoke()
            dismiss()
        }
        // Upgrade only invokes the callback and leaves the dialog open; dismissing it is up to the
        // caller.
        tvUpgradeBtn.setOnClickListener {
            upgradeCallback?.invoke()
        }
        // When force is true, the back key cannot dismiss the dialog and the cancel button is
        // removed, so upgrade is the only action; false or null allow both.
        if (force == true) {
            setCancelable(false)
            tvCancelBtn.visibility = View.GONE
        } else {
            setCancelable(true)
            tvCancelBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Each setter stores a value and returns this Builder through apply, so calls chain, as in
     * Builder(ctx).newVersionName(name).isForce(true).build(). Values that are never set stay
     * null.
     */
    class Builder(
        val context: Context
    ) {
        private var versionName: String? = null
        private var versionDesc: String? = null
        private var force: Boolean? = null

        /** 取消时回调 */
        private var cancelCallback: (() -> Unit)? = null

        /** 同意时回调 */
        private var upgradeCallback: (() -> Unit)? = null

        fun newVersionName(versionName: String) = apply {
            this.versionName = versionName
        }

        fun newVersionDesc(content: String) = apply {
            this.versionDesc = content
        }

        fun isForce(force: Boolean) = apply {
            this.force = force
        }

        fun cancelCallback(cancelCallback: () -> Unit) = apply {
            this.cancelCallback = cancelCallback
        }

        fun upgradeCallback(upgradeCallback: () -> Unit) = apply {
            this.upgradeCallback = upgradeCallback
        }

        fun build() = DialogVersionUpdate(
            context,
            versionName = versionName,
            content = versionDesc,
            force = force,
            cancelCallback = cancelCallback,
            upgradeCallback = upgradeCallback
        )
    }
}
