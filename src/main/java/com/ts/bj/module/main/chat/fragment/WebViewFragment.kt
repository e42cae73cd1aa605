/*
 * The task page that ChatFragment opens over the chat, written from its calls: a title, the
 * guide video (a raw resource) and the page at url in a WebView; the close button removes it.
 */
package com.ts.bj.module.main.chat.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment

/**
 * Used as a full-screen page over the chat, so the root is opaque white and clickable: taps on
 * blank areas stop here rather than reaching the views behind it.
 */
class WebViewFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            isClickable = true
        }
        root.addView(TextView(context).apply {
            // The title arrives as a string resource id, not as text.
            setText(args.getInt(KEY_TITLE))
            setPadding(32, 24, 32, 24)
            // The title doubles as the close button: a tap removes this fragment through the
            // manager that holds it.
            setOnClickListener { parentFragmentManager.beginTransaction().remove(this@WebViewFragment).commit() }
        })
        val video = args.getInt(KEY_VIDEO)
        // A video id of 0 means no guide video. getInt also returns 0 when the key is absent, so
        // no VideoView is added in that case.
        if (video != 0) {
            root.addView(VideoView(context).apply {
                setVideoURI(Uri.parse("android.resource://${context.packageName}/$video"))
            }, LinearLayout.LayoutParams(-1, -2))
        }
        root.addView(WebView(context).apply {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webViewClient = WebViewClient()
            loadUrl(args.getString(KEY_URL) ?: "")
        }, LinearLayout.LayoutParams(-1, 0, 1f))
        return root
    }

    companion object {
        const val TAG = "WebViewFragment"
        private const val KEY_URL = "url"
        private const val KEY_VIDEO = "video"
        private const val KEY_TITLE = "title"

        /**
         * Everything goes into the arguments Bundle rather than fields, so the values survive the
         * fragment being recreated by its manager.
         */
        fun newInstance(targetId: String, video: Int, url: String, title: Int, conversationType: String) =
            WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("targetId", targetId)
                    putString("ConversationType", conversationType)
                    putInt(KEY_VIDEO, video)
                    putString(KEY_URL, url)
                    putInt(KEY_TITLE, title)
                }
            }
    }
}
