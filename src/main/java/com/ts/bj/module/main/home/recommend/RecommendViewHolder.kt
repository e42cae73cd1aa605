/*
 * Adds nothing to BaseViewHolder and only gives RecommendAdapter its own holder type.
 */
package com.ts.bj.module.main.home.recommend

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecommendViewHolder(view: View) : BaseViewHolder(view) {

}
