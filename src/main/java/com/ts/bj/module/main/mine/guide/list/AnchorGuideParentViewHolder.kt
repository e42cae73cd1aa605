/*
 * Gives each parent row its own slot for a child grid adapter, so the adapter is reused across
 * rebinds of that row.
 */
package com.ts.bj.module.main.mine.guide.list

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AnchorGuideParentViewHolder(view: View) : BaseViewHolder(view) {

    var mGuideChildAdapter: AnchorGuidChildAdapter? = null
}
