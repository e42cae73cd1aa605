/*
 * Builds a paged gift picker. It inflates a container holding a balance label, a buy button, a
 * ViewPager2 and a dot indicator, then takes a GiftViewModel from the given store owner and
 * observes its gift list and balance. Each gift list is split into pages of eight, and every page
 * is shown as a four-column grid. A tap maps the grid position back to an index in the full list
 * to track the selection. Pressing buy posts the selected gift on giftLiveData, and tapping the
 * balance posts a charge event on the LiveData bus.
 */
package com.ts.bj.libcommon.widget.gift

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.gift.GiftBean
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.StringUtils

class GiftPluginBoard(
    val context: Context,
    viewGroup: ViewGroup,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val lifecycleOwner: LifecycleOwner
) {

    /**
     * Gifts per page; with four grid columns this gives two rows, and both the page split and the
     * tap-to-index mapping depend on it.
     */
    private val countPrePage = 8

    /**
     * Index of the page the pager shows, updated in onPageSelected and used to turn a page-local
     * tap into a list index.
     */
    private var currentPage = 0

    val view: ViewGroup?
        get() = mViewContainer

    private var mViewPager: ViewPager2? = null
    private var mIndicator: LinearLayout? = null
    var mViewContainer: ViewGroup? = null
    private var diamondTv: TextView? = null
    var buyTv: TextView? = null
    private var giftDatas: List<GiftBean>? = null

    var viewModel: GiftViewModel? = null
    /**
     * Index into giftDatas of the chosen gift, or -1 when none; the buy button does nothing while
     * it is out of range.
     */
    private var selectedPosition = -1

    /**
     * Receives the gift to send whenever buy is pressed with a valid selection.
     */
    val giftLiveData = MutableLiveData<GiftBean>()

    private var textColor = Color.WHITE

    fun setTextColor(@ColorInt color: Int) {
        textColor = color
        diamondTv!!.setTextColor(color)
    }

    private fun initView(context: Context, viewGroup: ViewGroup) {
        mViewContainer =
            LayoutInflater.from(context).inflate(R.layout.layout_gift_plugin_page, viewGroup, false)
                    as ViewGroup
        mViewContainer?.apply {
            diamondTv = this.findViewById(R.id.diamond_total)
            mViewPager = this.findViewById(R.id.rc_view_pager)
            mIndicator = this.findViewById(R.id.rc_indicator)

        }

        mViewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                //选中指定页面
                onIndicatorChanged(currentPage, position)
                // Assigned only after onIndicatorChanged, so the old page's dot can still be reset
                // from the previous value.
                currentPage = position
            }
        })

        // Records where the shop was opened from before posting the charge event, so the listener
        // on the bus can read it.
        mViewContainer!!.findViewById<View>(R.id.diamond_total).setOnClickListener {
            BaseApplication.sInstance.setDiaShopFrom("gift_dia")
            LiveDataBus.get()
                .with("gift_charge_click")
                .postValue(true)
        }

        buyTv = mViewContainer?.findViewById(R.id.buy_btn)
        buyTv?.let {
            // Taps closer than 300 ms apart are dropped, then the selection is checked against the
            // current list so an out-of-range index is never passed to get.
            it.setOnClickListener { view ->
                if (FastClickUtil.notFastClickMS(view, 300)) {
                    //购买
                    if (giftDatas.isNullOrEmpty()) return@setOnClickListener
                    if (selectedPosition < 0 || selectedPosition >= (giftDatas?.size ?: 0)
                    ) return@setOnClickListener
                    giftLiveData.postValue(giftDatas?.get(selectedPosition))
                }
            }
        }

        initPlugins()
    }

    private fun initPlugins() {
        // The view model comes from the store owner passed in, so boards built with the same owner
        // share one gift list and balance.
        viewModel =
            ViewModelProvider(viewModelStoreOwner).get(
                GiftViewModel::class.java
            )

        viewModel?.apply {
            balanceData.observe(lifecycleOwner) {
                diamondTv?.text = it
            }
        }

        viewModel?.apply {
            // Null or empty lists are ignored, leaving the previous pages and selection in place.
            giftData.observe(lifecycleOwner) { bean ->
                if (bean == null) return@observe
                if (bean.list.isNullOrEmpty()) return@observe
                giftDatas = bean.list

                val size = bean.list.size

                val lstDatas = mutableListOf<MutableList<GiftBean>>()

                // pages is the ceiling of size / 8; for 10 gifts, 10 / 8 = 1 plus 1 for the
                // remainder of 2, giving 2.
                val pages = if (size > 0) {
                    val tpage = size % countPrePage
                    var ttpage = tpage
                    if (ttpage > 0) ttpage = 1
                    var pageData = mutableListOf<GiftBean>()

                    // A new page list starts once the current one holds eight, and it is added to
                    // lstDatas at indexes 0, 8, 16…, right when it gets its first gift; the
                    // following items fill that same list in place.
                    bean.list.forEachIndexed { index, info ->
                        if (pageData.size == countPrePage) pageData = mutableListOf()
                        pageData.add(info)
                        if (index % countPrePage == 0) {
                            lstDatas.add(pageData)
                        }
                    }
                    size / countPrePage + ttpage
                } else 0


                mViewPager?.apply {
                    adapter =
                        GiftPagerAdapter(
                            lstDatas,
                            OnItemClickListener { _, _, position ->
                                val realPosition = position + countPrePage * currentPage
                                // Tapping the selected gift clears it; otherwise the tapped gift's
                                // flag flips and the previous selection's flag is cleared.
                                if (realPosition == selectedPosition) {
                                    //取消当前选中
                                    selectedPosition = -1
                                    bean.list[realPosition].select = false
                                } else {
                                    //选中
                                    val gift = bean.list[realPosition]
                                    gift.select = !gift.select
                                    //取消上个选中
                                    if (selectedPosition >= 0 && selectedPosition < bean.list.size) {
                                        bean.list[selectedPosition].select = false
                                    }
                                    selectedPosition = realPosition
                                }
                                // Redraws every page so each selection background follows the
                                // flags.
                                adapter?.notifyDataSetChanged()
                            })

                    offscreenPageLimit = 1
                }
                mViewContainer?.context?.let { context ->
                     mIndicator?.let {
                         initIndicator(context, pages, it)
                    }
                }
                // Marks only the first dot, since a new adapter starts on page 0 and -1 means
                // there is no previous dot to reset.
                onIndicatorChanged(-1, 0)
            }
        }
    }

    /**
     * Rebuilds one dot per page; with a single page the row is INVISIBLE rather than GONE, so it
     * keeps its height.
     */
    private fun initIndicator(context: Context, pages: Int, indicator: LinearLayout) {
        indicator.removeAllViews()
        for (index in 0 until pages) {
            val imageView =
                (LayoutInflater.from(context)
                    .inflate(io.rong.imkit.R.layout.rc_ext_indicator, null) as ImageView)
                    .also { it.setImageResource(R.drawable.icon_page_normal) }
            indicator.addView(imageView)
            indicator.apply {
                gravity = Gravity.CENTER_VERTICAL
                visibility = if (pages <= 1) {
                    View.INVISIBLE
                } else View.VISIBLE
            }
        }
    }

    /**
     * Swaps dot drawables between pages; it does nothing when there are no dots or either index is
     * past the last dot, and a negative index skips that dot.
     */
    private fun onIndicatorChanged(pre: Int, cur: Int) {
        mIndicator!!.apply {
            if (this.childCount > 0 && pre < this.childCount && cur < this.childCount) {
                if (pre >= 0) {
                    (this.getChildAt(pre) as ImageView).setImageResource(R.drawable.icon_page_normal)
                }
                if (cur >= 0) {
                    (this.getChildAt(cur) as ImageView).setImageResource(R.mipmap.icon_page_sel)
                }
            }
        }
    }

    init {
        initView(context, viewGroup)
    }

    inner class GiftPagerAdapter(
        data: MutableList<MutableList<GiftBean>>,
        private val listener: OnItemClickListener?
    ) :
        BaseQuickAdapter<MutableList<GiftBean>, GiftPagerAdapter.PluginPagerViewHolder>(
            R.layout.item_ext_plugin_page,
            data
        ) {

        /**
         * Each page is its own RecyclerView in a four-column grid with a fresh item adapter that
         * shares the board's click listener, which therefore receives page-local positions.
         */
        override fun convert(holder: PluginPagerViewHolder, item: MutableList<GiftBean>) {
            holder.recyclerView.apply {
                layoutManager = GridLayoutManager(this@GiftPagerAdapter.context, 4)
                val adapter =
                    PluginItemAdapter(
                        item
                    )
                adapter.setOnItemClickListener(listener)
                this.adapter = adapter
            }
        }

        inner class PluginPagerViewHolder(itemView: View) : BaseViewHolder(itemView) {
            /**
             * The page layout's root has to be a RecyclerView, since the item view is cast to one
             * directly.
             */
            var recyclerView: RecyclerView =
                itemView as RecyclerView
        }
    }

    inner class PluginItemAdapter(data: MutableList<GiftBean>) :
        BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_ext_plugin_grid, data) {
        override fun convert(helper: BaseViewHolder, item: GiftBean) {
            // The label is hidden when the gift text is blank, so gifts without text take no
            // space.
            if (StringUtils.isSpace(item.text)) {
                helper.getView<TextView>(R.id.gift_text).visibility = View.GONE
            } else {
                helper.getView<TextView>(R.id.gift_text).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.gift_text).text = item.text
            }
            // The selection background follows the select flag that the board's click listener
            // maintains.
            if (item.select) {
                helper.getView<View>(R.id.gift_sel_bg).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.gift_sel_bg).visibility = View.GONE
            }
            // Loads a thumbnail URL derived from item.icon into the gift image.
            GlideEngine.createGlideEngine()
                .loadImage(context, GlideEngine.ossThumb(item.icon), helper.getView(R.id.gift_image))

            if (textColor != Color.WHITE) {
                helper.getView<TextView>(R.id.gift_price)
                    .setTextColor(textColor)
            }
            // The price shows the gift's diamond cost as plain text.
            helper.setText(R.id.gift_price, item.diamond.toString())
        }
    }
}
