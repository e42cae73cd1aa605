/*
 * The emoticon board of the in-call chat (VideoChatView adds its view to the input's board
 * container): a grid of the emoji that the IM kit's own board offers, and a delete key. A tap on
 * an emoji puts its text on editChangeLiveData, a tap on the delete key puts "delete" there, and
 * the input that observes it inserts the text at its cursor or deletes as a backspace would. The
 * conversation it serves is kept for the caller's sake; the board does not depend on it.
 */
package com.jalrivio.lib.im.emoj

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji
import io.rong.imlib.model.Conversation

class CustomEmoticonBoard(
    context: Context,
    parent: ViewGroup,
    val conversationType: Conversation.ConversationType,
    val targetId: String
) {
    private val editChange = MutableLiveData<String>()

    /** Emoji text, or "delete" for the delete key. */
    val editChangeLiveData: LiveData<String> = editChange

    val view: View

    init {
        val emoji = AndroidEmoji.boardEmoji()
        val grid = GridView(context).apply {
            numColumns = COLUMNS
            adapter = object : BaseAdapter() {
                override fun getCount() = emoji.size
                override fun getItem(position: Int) = emoji[position]
                override fun getItemId(position: Int) = position.toLong()
                override fun getView(position: Int, convertView: View?, group: ViewGroup?): View {
                    val cell = convertView as? TextView ?: key(context)
                    cell.text = emoji[position]
                    return cell
                }
            }
            setOnItemClickListener { _, _, position, _ -> editChange.value = emoji[position] }
        }
        val delete = key(context).apply {
            text = DELETE_KEY
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            setOnClickListener { editChange.value = "delete" }
        }
        view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val gridHeight = (GRID_HEIGHT_DP * parent.resources.displayMetrics.density).toInt()
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridHeight))
            addView(delete, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun key(context: Context) = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        val pad = (8 * context.resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    companion object {
        private const val COLUMNS = 8
        private const val GRID_HEIGHT_DP = 180
        private const val DELETE_KEY = "\u232B"
    }
}
