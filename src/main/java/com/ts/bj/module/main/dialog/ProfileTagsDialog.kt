/*
 * Shows the titles of the given tags as selectable chips in a bottom sheet and preselects the ones
 * also present in the selected list. A counter beside them shows how many are chosen, as "n/3".
 * When save is tapped, the chosen chip positions go to the callback and the sheet closes.
 */
package com.ts.bj.module.main.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * desc : 弹窗
 */
class ProfileTagsDialog : BottomSheetDialog {

    /**
     * Tag titles in the same order as the input list, so a chip position is also an index into
     * that list.
     */
    private var mVals: Array<String?> = arrayOf()

    var mContext: Context? = null

    /**
     * Content view, window size and data are set up only after delegating to the one-argument
     * constructor, which applies the custom bottom-sheet style.
     */
    constructor(
        cotext: Context,
        list: List<TagsItem>?,
        onselectData: onSelectData,
        selectlist: List<TagsItem>?
    ) : this(cotext) {
        setContentView(R.layout.dialog_tags)

        this.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The sheet spans the full width and is fixed at 450dp tall, converted to pixels.
        this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(450))
        mContext = getContext()
        initData(list, selectlist)

        findViewById<AppCompatTextView>(R.id.tv_save)!!.setOnClickListener {
            val selectedList = findViewById<TagFlowLayout>(R.id.recy_like)!!.selectedList
            // Reports chip positions, not TagsItem objects; callers map them back through their
            // own list.
            onselectData.onSelectList(selectedList!!)
            dismiss()
        }
    }

    private fun initData(list: List<TagsItem>?, selectlist: List<TagsItem>?) {
        val listString = ArrayList<String?>()
        val set = LinkedHashSet<Int>()
        list?.forEach {
            listString.add(it.title)
        }

        // Preselect the tags of selectlist by their position in list
        selectlist?.forEach {
            // Matching uses equality with the items of list. For example, if list is [A, B, C] and
            // selectlist is [C, X], the set becomes {2} and X is skipped because indexOf returns
            // -1.
            var indexOf1 = list?.indexOf(it)
            if (indexOf1!=null&&indexOf1!!>=0){
                TSLog.i("ProfileTagsDialog", "======" + indexOf1!!)
                set.add(indexOf1!!)
            }
        }

        // A null list leaves this empty, so no chips are shown and the counter reads "0/3".
        mVals = listString.toTypedArray()
        val inflater: LayoutInflater = LayoutInflater.from(mContext)

        var tagAdapter: TagAdapter<String> = object : TagAdapter<String>(mVals) {
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                s: String?,
            ): View {
                // Inflated against the flow layout without attaching it, so the item's layout
                // params apply and the adapter decides where it goes.
                val view = inflater.inflate(
                    R.layout.item_like, findViewById<TagFlowLayout>(R.id.recy_like) as ViewGroup, false
                )
                val textView = view.findViewById<AppCompatTextView>(R.id.item_like_str)
                textView.setText(s)
                // Every chip starts with the unselected look; onSelected restyles the preselected
                // ones.
                textView.background = mContext!!.resources.getDrawable(R.drawable.bg_item_noselect)
                textView.setTextColor(mContext!!.resources.getColor(R.color.color_text_gray))
                return view
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                val textView = view!!.findViewById<AppCompatTextView>(R.id.item_like_str)
                textView.background = mContext!!.resources.getDrawable(R.drawable.bg_item_select)
                textView.setTextColor(mContext!!.resources.getColor(R.color.color_ff1f38))
            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                val textView = view!!.findViewById<AppCompatTextView>(R.id.item_like_str)
                textView.background = mContext!!.resources.getDrawable(R.drawable.bg_item_noselect)
                textView.setTextColor(mContext!!.resources.getColor(R.color.color_text_gray))
            }
        }

        TSLog.e("ProfileTagsDialog", "set=${set}")
        // With an empty set the adapter keeps its default of no selection.
        if (set.size > 0)
            tagAdapter.setSelectedList(set)
        // Recounts the selection after each tap so the counter stays current.
        findViewById<TagFlowLayout>(R.id.recy_like)!!.setOnTagClickListener(TagFlowLayout.OnTagClickListener { view, position, parent ->
            findViewById<AppCompatTextView>(R.id.tv_num)!!
                .setText(findViewById<TagFlowLayout>(R.id.recy_like)!!.selectedList.size.toString() + "/3")
            true
        })
        // The adapter is attached only after its preselection is set, so the preselected chips are
        // applied when the layout binds it.
        findViewById<TagFlowLayout>(R.id.recy_like)!!.adapter = tagAdapter

        // Read after the adapter is attached, so the first count includes the preselected tags.
        findViewById<AppCompatTextView>(R.id.tv_num)!!
            .setText(findViewById<TagFlowLayout>(R.id.recy_like)!!.selectedList.size.toString() + "/3")
        TSLog.e(
            "ProfileTagsDialog",
            "selectedList=${findViewById<TagFlowLayout>(R.id.recy_like)!!.selectedList}"
        )
        TSLog.e(
            "ProfileTagsDialog",
            "selectedListSize=${findViewById<TagFlowLayout>(R.id.recy_like)!!.selectedList.size}"
        )
    }

    override fun dismiss() {
        super.dismiss()
    }

    constructor(cotext: Context) : super(cotext, R.style.BottomSheetCustomDialog)

    /**
     * Receives the set of chosen positions once save is tapped.
     */
    interface onSelectData {
        //点击确定之后调用
        fun onSelectList(list: Set<Int>)
    }
}
