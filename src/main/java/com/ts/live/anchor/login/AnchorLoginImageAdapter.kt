/*
 * Pages of the login screen's banner: one slide per SplashListBean (picture, title, text). The
 * login screen subclasses it to load each slide into its holder.
 */
package com.ts.live.anchor.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.bean.banner.SplashListBean
import com.youth.banner.adapter.BannerAdapter

abstract class AnchorLoginImageAdapter(context: Context, data: List<SplashListBean>?) :
    BannerAdapter<SplashListBean, LoginImageViewHolder>(data) {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): LoginImageViewHolder =
        LoginImageViewHolder(inflater.inflate(R.layout.item_login_banner, parent, false))
}

class LoginImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val loginItem: ImageView = view.findViewById(R.id.login_item)
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    val tvContent: TextView = view.findViewById(R.id.tv_content)
}
