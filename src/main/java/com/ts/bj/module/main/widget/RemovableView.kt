/*
 * The unread-messages badge at the top of the home screen: a round count that the user can drag
 * aside and that goes back to its place when let go. bindToFragment makes its view model with the
 * fragment's lifecycle; viewModel.getConversationList() sums the unread counts of the IM
 * conversations, and the badge shows the total (hidden at 0, "99+" above 99).
 */
package com.ts.bj.module.main.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class RemovableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    class UnreadViewModel : ViewModel() {
        val unreadCount = MutableLiveData<Int>()

        fun getConversationList() {
            RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
                override fun onSuccess(list: List<Conversation>?) {
                    unreadCount.postValue(list?.sumOf { it.unreadMessageCount } ?: 0)
                }

                override fun onError(e: RongIMClient.ErrorCode?) {
                }
            })
        }
    }

    var viewModel: UnreadViewModel? = null
    private val badge = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 11f
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.rgb(0xFF, 0x64, 0x67))
        }
        visibility = GONE
    }
    private var downX = 0f
    private var downY = 0f

    init {
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            width = (22 * resources.displayMetrics.density).toInt()
            height = width
        })
    }

    fun bindToFragment(fragment: Fragment) {
        val model = ViewModelProvider(fragment).get(UnreadViewModel::class.java)
        viewModel = model
        model.unreadCount.observe(fragment.viewLifecycleOwner) { setCount(it ?: 0) }
    }

    fun setCount(count: Int) {
        badge.visibility = if (count > 0) VISIBLE else GONE
        badge.text = if (count > 99) "99+" else count.toString()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                badge.translationX = event.rawX - downX
                badge.translationY = event.rawY - downY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                badge.animate().translationX(0f).translationY(0f).setDuration(200).start()
            }
        }
        return badge.visibility == VISIBLE || super.onTouchEvent(event)
    }
}
