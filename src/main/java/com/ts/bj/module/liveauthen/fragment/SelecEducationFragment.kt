/*
 * Lets the user pick an education tag from a flow layout and submit it as step "4" of an
 * authentication flow run by LiveAucthenActivity. onAttach captures the host activity.
 * onViewCreated wires the next button first, then builds the tag adapter. The observer on the view
 * model's anchorConfig fills educationList and mVals, and the saved education in the activity's
 * authenBean is looked up in educationList to preselect a tag. On a click, the first selected tag
 * is stored in the view model and submitted; on success it is copied into authenBean and
 * currentFragment becomes 4.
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
import kotlinx.android.synthetic.main.fragment_select_eduction.*

class SelecEducationFragment : Fragment() {

    lateinit var mContext : Context
    var educationList: List<TagsItem>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is any other activity.
        mActivity = context as LiveAucthenActivity
        mContext = context
    }

    lateinit var mActivity: LiveAucthenActivity
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_select_eduction, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        // Positions to preselect; it stays empty when authenBean has no education.
        val selectedPos = mutableSetOf<Int>()
        (mActivity.viewmodel as LiveAucthenViewModel).anchorConfig.observe(viewLifecycleOwner) {
            this.educationList = it.education
            // Titles keep the order of it.education, so adapter position i matches
            // educationList[i].
            mVals = ArrayList<String>().also { l->
                it.education.forEach {
                    l.add(it.title)
                }
            }.toTypedArray()

        val inflater = LayoutInflater.from(activity)
        // TagAdapter receives the array mVals holds at this moment. getView draws every tag in the
        // unselected style, and onSelected and unSelected swap the background and text colour.
        val mAdapter = object : TagAdapter<String?>(mVals) {
            override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                val view = inflater.inflate(
                    R.layout.item_work,
                    recy_education,
                    false
                )
                val tv = view.findViewById<AppCompatTextView>(
                    R.id.item_like_str
                )
                tv.text = t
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
                tv.background = resources.getDrawable(R.drawable.noselect_like)
                tv.setTextColor(resources.getColor(R.color.textblack))
            }
        }
        recy_education!!.adapter = mAdapter

        selectedPos.clear()
        mActivity.authenBean?.education?.let {
            // indexOf matches through TagsItem equality.
            educationList?.indexOf(it)?.let { posit->
                TSLog.e("SelecProfessFragment", "======$posit")
                selectedPos.add(posit)
            }
        }

        // Marks the collected positions as selected in the adapter.
        mAdapter.setSelectedList(selectedPos)
        }

    }

    private fun initView() {
        val educationItems = mutableListOf<TagsItem>()
        // The list is captured once and reused across clicks.
        btn_next_education.setOnClickListener {
            // Rebuild the list from the current selection on every click
            educationItems.clear()
            val selects = recy_education!!.selectedList
            for (i in selects) {
                // Selected positions index into educationList, so it must already be set by the
                // observer; the !! throws otherwise.
                educationItems.add(educationList!![i])
            }
            if (educationItems.size == 0) {
                ToastUtils.show(R.string.activity_select_one)
                return@setOnClickListener
            }

            // Blocks repeat submissions until either callback re-enables the button.
            btn_next_education.isEnabled = false

            // Only the first selected tag is used, even when several are selected.
            mActivity.viewmodel.setEducation(educationItems[0])
            val bean = AuthenCommitBean(
                education = educationItems[0],
                step = "4"
            )
            (mActivity.viewmodel as LiveAucthenViewModel).upDateAucthenSetp(bean,
                { result ->
                    run {
                        //提交学历成功
                        mActivity.authenBean?.education = educationItems[0]
                        btn_next_education.isEnabled = true
                        // Advances the activity's currentFragment to 4 after a successful submit.
                        mActivity.setCurrentFragment(4)
                    }
                },
                {
                    //提交学历失败
                    btn_next_education.isEnabled = true
                    ToastUtils.show(R.string.connect_timeout)
                })
        }
    }

    // Starts empty and is initialised at construction; the observer assigns the titles.
    private var mVals = arrayOf<String>()
}
