/*
 * Lets the user pick one or more tags in a flow layout and submits them as one authentication
 * step. The host activity supplies everything: its view model delivers the tag list through
 * anchorConfig and receives the chosen tags, and its authenBean holds tags saved earlier, which
 * are preselected. onViewCreated runs initView before initData because initData dereferences the
 * bound views with !!. Selection is tracked by position, so positions in mVals and selectTagsItem
 * must stay aligned. On submit the button stays disabled until the request either succeeds and
 * moves the host to fragment 6, or fails.
 */
package com.ts.bj.module.liveauthen.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.ts.bj.libcommon.bean.authentication.AuthenCommitBean
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.activity.LiveAucthenActivity
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SelecInterFragment : Fragment() {
    private var mVals: Array<String> = arrayOf()
    lateinit var mActivity: LiveAucthenActivity
    lateinit var mContext: Context
    var selectTagsItem: List<TagsItem>? = null

    var tvTitle: AppCompatTextView? = null

    var tvCon: AppCompatTextView? = null

    var btnNext: AppCompatTextView? = null

    var recyLan: TagFlowLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if any other activity hosts this fragment.
        mActivity = context as LiveAucthenActivity
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(this.mContext).inflate(R.layout.fragment_select_lan, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    private fun initData() {
        val selectedSet = LinkedHashSet<Int>()
        (mActivity.viewmodel as LiveAucthenViewModel).anchorConfig.observe(viewLifecycleOwner){
            selectTagsItem = it.tags
            val strList = ArrayList<String>()
            it.tags.forEach {
                strList.add(it.title)
            }
            // Titles are copied in the same order as the tags, so position i in the layout maps
            // back to selectTagsItem[i].
            mVals = strList.toTypedArray()
        val mInflater = LayoutInflater.from(activity)

        // The adapter captures mVals as it stands here; each anchorConfig emission builds a new
        // adapter from the new mVals.
        val mAdapter: TagAdapter<String?> = object : TagAdapter<String?>(mVals) {
            override fun getView(parent: com.zhy.view.flowlayout.FlowLayout?, position: Int, s: String?): View {
                // Each chip is inflated unattached and starts in the unselected style; onSelected
                // and unSelected swap background and text colour.
                val view = mInflater.inflate(R.layout.item_language, recyLan!!, false)
                val btnFlag = view.findViewById<View>(R.id.item_like_str) as AppCompatTextView
                btnFlag.text = s
                btnFlag.setBackground(resources.getDrawable(R.drawable.noselect_like))
                btnFlag.setTextColor(resources.getColor(R.color.textblack))
                return view
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                val btnFlag = view!!.findViewById<View>(R.id.item_like_str) as AppCompatTextView
                btnFlag.setBackground(resources.getDrawable(R.drawable.btn_select))
                btnFlag.setTextColor(resources.getColor(R.color.myWhite))
            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                val btnFlag = view!!.findViewById<View>(R.id.item_like_str) as AppCompatTextView
                btnFlag.setBackground(resources.getDrawable(R.drawable.noselect_like))
                btnFlag.setTextColor(resources.getColor(R.color.textblack))
            }
        }
        // The listener only refreshes the button label with the current count, e.g. three chips
        // selected formats next_tip with 3.
        requireView().findViewById<TagFlowLayout>(R.id.recy_lan).setOnTagClickListener { view, position, parent ->
            btnNext!!.text = String.format(getString(R.string.next_tip), recyLan!!.selectedList.size)
            true
        }
        recyLan!!.adapter = mAdapter


        tvTitle!!.setText(R.string.inter_describe)
        tvCon!!.setText(R.string.multiple_choice)
        selectedSet.clear()
        val authenBean = mActivity.authenBean
        if (authenBean != null) {
            // Preselection runs only when saved tags exist and the tag list has already arrived.
            if (!authenBean.tags.isNullOrEmpty() && authenBean.tags != null && selectTagsItem != null) {
                // 第一步，将选中数据转为Set<Int>
                for(tagsItem in authenBean.tags!!){
                    // indexOf depends on TagsItem equality; a saved tag missing from the list
                    // gives -1, which is still added to the set.
                    selectTagsItem?.indexOf(tagsItem)?.let { index ->
                        TSLog.e("SelecInterFragment", "======$index")
                        selectedSet.add(index)
                    }
                }

                // The label counts the saved tags, not the indices matched above.
                btnNext!!.text = String.format(getString(R.string.next_tip),authenBean.tags!!.size)
            }

        }

        // 第二步，设置选中
        mAdapter.setSelectedList(selectedSet)
        }
    }

    private fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tv_title_add)
        tvCon = view.findViewById(R.id.tv_content)
        recyLan = view.findViewById(R.id.recy_lan)
        btnNext = view.findViewById(R.id.btn_next_lan)
        // Starts at zero because nothing is selected when the view is bound.
        btnNext!!.text = String.format(getString(R.string.next_tip), 0)
        btnNext!!.setOnClickListener {
            val tagsList = ArrayList<TagsItem>()
            for (obj in recyLan!!.selectedList)
                // selectedList holds positions, each turned back into its TagsItem.
                tagsList.add(selectTagsItem!![obj])
            if (tagsList.isEmpty()) {
                ToastUtils.show(R.string.activity_select_one)
                return@setOnClickListener
            }
            // Disabling the button blocks repeat submissions while the request is pending.
            btnNext!!.isEnabled = false
            // Saves the list in the view model, then commits step 6; on success authenBean keeps
            // the tags so a revisit preselects them, and on failure the button is re-enabled and a
            // timeout toast is shown.
            mActivity.viewmodel.setLiveTagslist(tagsList)
            (mActivity.viewmodel as LiveAucthenViewModel).upDateAucthenSetp(AuthenCommitBean(step = "6", tags = tagsList),{
                mActivity.authenBean?.tags = tagsList
                btnNext!!.isEnabled = true
                mActivity.setCurrentFragment(6)
            },{
                btnNext!!.isEnabled = true
                ToastUtils.show(R.string.connect_timeout)
            })

        }

    }

}
