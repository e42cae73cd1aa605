/*
 * Lets the user pick one or more languages as tags and submits the choice as an authentication
 * step. onAttach binds the host activity, then onViewCreated runs initView before initData,
 * because initData uses the views initView looks up. initData fills the tags from the view model's
 * anchorConfig languages, counts the selection on the next button, and preselects the languages
 * already held in the activity's authenBean. The next button maps the selected positions back to
 * TagsItem objects, sends them with index "2", and on success stores them in authenBean and moves
 * to fragment 2.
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
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SelecLanFragment : Fragment() {

    lateinit var mContext: Context
    var recyLan: TagFlowLayout? = null
    var btnNext: AppCompatTextView? = null
    var tvCon: AppCompatTextView? = null
    var tvTitle: AppCompatTextView? = null
    lateinit var mActivity: LiveAucthenActivity
    /**
     * Tag titles, in the same order as selectLanItem, so tag position i means selectLanItem[i].
     */
    private var mVals = arrayOf<String>()
    /**
     * Full language list from anchorConfig; the selected positions from the flow layout index into
     * it.
     */
    var selectLanItem: List<TagsItem>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be LiveAucthenActivity, or this cast throws ClassCastException.
        this.mActivity = context as LiveAucthenActivity
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = LayoutInflater.from(mContext)
            .inflate(R.layout.fragment_select_lan, null)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    private fun initData() {

        // Positions to preselect; a LinkedHashSet keeps each position once, in the order it was
        // added.
        val selectSet = LinkedHashSet<Int>()
        (mActivity.viewmodel as LiveAucthenViewModel).anchorConfig.observe(viewLifecycleOwner) { bean ->
            selectLanItem = bean.languages
            // Titles are mapped in list order, which keeps the tag positions aligned with
            // selectLanItem.
            val mValsTemp = bean.languages.map { it.title }
            mVals = mValsTemp.toTypedArray()

        val mInflater = LayoutInflater.from(activity)
        // The adapter takes the mVals array as it is when this line runs.
        val adapter = object : TagAdapter<String>(mVals) {
            override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                val view =
                    mInflater.inflate(R.layout.item_language, recyLan!!, false)
                val tv = view.findViewById<AppCompatTextView>(R.id.item_like_str)
                tv.text = t
                // Each tag is drawn in the unselected style first; onSelected and unSelected
                // switch between the two styles.
                tv.background = resources.getDrawable(R.drawable.noselect_like)
                tv.setTextColor(resources.getColor(R.color.textblack))
                return view
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                val tv = view!!.findViewById<AppCompatTextView>(R.id.item_like_str)
                tv.background = resources.getDrawable(R.drawable.btn_select)
                tv.setTextColor(resources.getColor(R.color.myWhite))
            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                val tv = view!!.findViewById<AppCompatTextView>(R.id.item_like_str)
                tv!!.background = resources.getDrawable(R.drawable.noselect_like)
                tv.setTextColor(resources.getColor(R.color.textblack))
            }
        }
        recyLan!!.adapter = adapter
        val recyFaciLan = view!!.findViewById<TagFlowLayout>(R.id.recy_lan)
        // The count is read from selectedList on every tag click, so three selected tags show
        // next_tip formatted with 3.
        recyFaciLan!!.setOnTagClickListener { view, position, parent ->
            btnNext!!.text = String.format(getString(R.string.next_tip), recyLan!!.selectedList.size)
            true
        }

        tvTitle!!.setText(R.string.lan_describe)
        tvCon!!.setText(R.string.multiple_choice)

        // Preselect the languages already stored in the authentication data
        selectSet.clear()
        val authenBean = mActivity.authenBean
        if (authenBean != null) {
            val languages = authenBean.languages
            if (!languages.isNullOrEmpty() && authenBean.languages != null && selectLanItem != null) {
                languages.forEach {
                    // indexOf finds the stored item in the full list by equals; it is null only
                    // when selectLanItem is null.
                    val indexOf = selectLanItem?.indexOf(it)
                    if (indexOf != null) {
                        TSLog.e("ProfileTagsDialog", "======$indexOf")
                        selectSet.add(indexOf)
                    }
                }
                // The count here comes from the stored languages, so two stored languages show 2
                // before any click.
                btnNext!!.text = String.format(getString(R.string.next_tip), languages.size)

            }
        }
        // Applying the set marks those positions as selected, which runs onSelected for their
        // views.
        adapter.setSelectedList(selectSet)
        }

    }

    private fun initView(view: View) {
        val userLans = ArrayList<TagsItem>()
        tvTitle = view.findViewById(R.id.tv_title_add)
        tvCon = view.findViewById(R.id.tv_content)
        recyLan = view.findViewById(R.id.recy_lan)
        btnNext = view.findViewById(R.id.btn_next_lan)
        // The button starts at a count of zero until a tag is clicked or stored languages are
        // loaded.
        btnNext!!.text = String.format(getString(R.string.next_tip), 0)
        btnNext!!.setOnClickListener {
            // Each position in selectedList is mapped to its TagsItem through selectLanItem; a
            // tap after a failed send starts from an empty list again.
            userLans.clear()
            for (index in recyLan!!.selectedList) {
                userLans.add(selectLanItem!![index])
            }

            // With nothing chosen, only a toast is shown and no request is sent.
            if (userLans.size == 0) {
                ToastUtils.show(R.string.activity_select_one)
            } else {
                // The button stays disabled while the request runs; both the success and failure
                // callbacks enable it again.
                btnNext!!.isEnabled = false


                mActivity.viewmodel.setLiveLanguagelist(userLans)
                // step "2" names the step that this commit updates.
                val bean = AuthenCommitBean(languages = userLans, step = "2")

                (mActivity.viewmodel as LiveAucthenViewModel).upDateAucthenSetp(bean, sucess = {
                    val authenBean = mActivity.authenBean
                    if (authenBean != null) {
                        // Caching the choice in authenBean lets initData preselect these languages
                        // when the fragment is shown again.
                        authenBean.languages = userLans
                    }
                    btnNext!!.isEnabled = true
                    mActivity.setCurrentFragment(2)
                }, fail = {
                    btnNext!!.isEnabled = true
                    ToastUtils.show(R.string.connect_timeout)
                })

            }
        }
    }
}
