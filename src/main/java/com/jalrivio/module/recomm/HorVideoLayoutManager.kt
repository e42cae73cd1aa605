/*
 * Turns a RecyclerView into a horizontal pager that shows one page at a time, and reports paging
 * events to a VideoPlayCallback. When the manager is attached to the window, it wires up a
 * PagerSnapHelper and registers itself as the child attach listener, so setOnViewPagerListener
 * works whether it is called before or after attachment. Each horizontal scroll stores its last
 * delta in mDrift. When scrolling stops, the position of the snapped page goes to onStartPlay.
 * When a page leaves the window, the sign of mDrift tells onPageRelease which way the list moved.
 */
package com.jalrivio.module.recomm

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 用来监听滑动的状态
 */
class HorVideoLayoutManager : LinearLayoutManager, RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Holds the last dx passed to scrollHorizontallyBy. With a non-reversed layout it is zero or
     * positive when content moved toward later positions, and negative toward earlier ones. It is
     * read only when a child detaches.
     */
    private var mDrift = 0

    /**
     * Created in init, which every constructor calls, so the !! uses below can rely on it being
     * set.
     */
    private var mPagerSnapHelper: PagerSnapHelper? = null
    private var mOnViewPagerListener: VideoPlayCallback? = null
    private var mRecyclerView: RecyclerView? = null
    var mContext: Context? = null
    var isScroll = true

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    fun init(context: Context) {
        mPagerSnapHelper = PagerSnapHelper()
        mContext = context
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // The snap helper is attached here because the manager first receives its RecyclerView
        // instance on this call.
        mPagerSnapHelper!!.attachToRecyclerView(view)
        mRecyclerView = view
        view?.removeOnChildAttachStateChangeListener(this)
        view!!.addOnChildAttachStateChangeListener(this)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // findSnapView picks the child closest to the centre, which is the page the snap
                // settled on, and returns null when no children are laid out.
                val viewIdle: View? = mPagerSnapHelper!!.findSnapView(this)
                 viewIdle?.let {
                    val position = getPosition(it)
                    mOnViewPagerListener?.let {
                        // Playback starts only when exactly one page is laid out, meaning the snap
                        // has finished and no half-visible neighbour remains. The second argument
                        // marks the final item, e.g. position 9 of 10 items gives true.
                        if (childCount == 1) {
                            it.onStartPlay(position, position == itemCount - 1)
                        }

                    }

                }

            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                mPagerSnapHelper!!.findSnapView(this)
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                mPagerSnapHelper!!.findSnapView(this)
            }
        }
    }


    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        mDrift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
    override fun canScrollHorizontally(): Boolean {
        return true
    }
    override fun canScrollVertically(): Boolean {
        return false
    }


    fun setOnViewPagerListener(listener: VideoPlayCallback?) {
        mOnViewPagerListener = listener
    }

    override fun onChildViewAttachedToWindow(view: View) {
        mOnViewPagerListener?.let {
            // childCount already includes the new view, so this fires when it is the sole child,
            // as for the first page laid into an empty list.
            if (childCount == 1) it.onInitComplete()
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // Example: dragging to the next page leaves dx at, say, 30, so the outgoing page is
        // reported with true; dragging back gives -30 and false.
        if (mDrift >= 0) {
            mOnViewPagerListener?.onPageRelease(true, getPosition(view))
        } else {
            mOnViewPagerListener?.onPageRelease(false, getPosition(view))
        }
    }
}
