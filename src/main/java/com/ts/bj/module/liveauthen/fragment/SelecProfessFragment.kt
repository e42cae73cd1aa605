/*
 * Lets the user pick an occupation tag during a multi-step authentication flow hosted by
 * LiveAucthenActivity. The choices come from the activity view model's anchorConfig, and their
 * titles feed a TagFlowLayout adapter. If authenBean already holds an occupation, it is
 * pre-selected by finding it in that list. On the next button, the first selected tag is stored in
 * the view model and sent as step "3". Success records it on authenBean and switches the
 * activity to fragment 3.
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

class SelecProfessFragment : Fragment(){

    /**
     * Tag titles shown by the adapter, filled from the observed occupation list; empty until the
     * first emission.
     */
    private  var  mVals: Array<String> = arrayOf()
    /**
     * Positions here match positions in mVals and in the tag layout, which lets the click handler
     * map selected indices back to items.
     */
    var  occupationList: List<TagsItem>? = null   //存取工作
    lateinit var mContext: Context
    lateinit var mActivity: LiveAucthenActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other activity.
        mActivity = context as LiveAucthenActivity
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = LayoutInflater.from(mContext).inflate(R.layout.fragment_select_profess, null)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {

        val selectPositions: MutableSet<Int> = mutableSetOf() //默认选中的条目


        val mInflater = LayoutInflater.from(activity)
        // The adapter reads its count and items from mVals, so a later emission that reassigns
        // mVals reaches this adapter once it is notified.
        val adapter= object :TagAdapter<String>(mVals) {
            override fun getCount(): Int = mVals.size

            override fun getItem(position: Int): String = mVals[position]

            override fun getView(parent: FlowLayout, position: Int, t: String?): View? {
                //加载界面布局
                val recy_profess = requireView().findViewById<TagFlowLayout>(R.id.recy_profess)
                // Inflated against the tag layout so its layout params apply, with attachToRoot
                // false so the view is not added here.
                val view  = mInflater.inflate(R.layout.item_work,recy_profess, false)
                //初始化控件
                val textView = view.findViewById<AppCompatTextView>(R.id.item_like_str)
                textView.text = t
                textView.background = resources.getDrawable(R.drawable.noselect_like)
                textView.setTextColor(resources.getColor(R.color.textblack))
                return view
            }

            // A selected item switches to the btn_select background and white text; unSelected
            // restores the look that getView gives every item.
            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                val textView = view!!.findViewById<AppCompatTextView>(R.id.item_like_str)
                textView.background =resources.getDrawable(R.drawable.btn_select)
                textView.setTextColor(resources.getColor(R.color.myWhite))
            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                val textView = view!!.findViewById<AppCompatTextView>(R.id.item_like_str)
                textView.background =resources.getDrawable(R.drawable.noselect_like)
                textView.setTextColor(resources.getColor(R.color.textblack))
            }

        }
        val recy_profess = requireView().findViewById<TagFlowLayout>(R.id.recy_profess)
        recy_profess.adapter = adapter

        (mActivity.getViewmodel() as LiveAucthenViewModel).anchorConfig.observe(viewLifecycleOwner) {

            // Runs on each anchorConfig emission while this fragment's view is at least started;
            // the observer is tied to the view's lifecycle.
            occupationList = it.occupation


            val occupations = it.occupation

            var list = ArrayList<String>()

            occupations.forEach {
                list.add(it.title)
            }

            // Titles are copied in list order, so mVals[i] is the title of occupationList[i].
            mVals = list.toTypedArray()

            selectPositions.clear()
            val authenBean = mActivity.authenBean
            if (authenBean != null) {
                if (authenBean.occupation != null) {
                    if (occupationList != null) {
                        // indexOf compares TagsItem by equality and gives -1 when the saved occupation
                        // is absent; a match at the third item gives 2, and that tag is preselected.
                        val indexOf = occupationList!!.indexOf(authenBean.occupation!!)
                        if (indexOf != null) {
                            TSLog.e("SelecProfessFragment", "======$indexOf")
                            selectPositions.add(indexOf)
                        }
                    }
                }
            }
            // An empty set leaves every tag unselected.
            adapter.setSelectedList(selectPositions)
        }
    }

    private fun initView() {
        // Reused across clicks and cleared at the start of each one.
        var selectOccupation= mutableListOf<TagsItem>()


        /**
         *下一步设置职业
         */
        requireView().findViewById<AppCompatTextView>(R.id.btn_next_work).setOnClickListener{
            selectOccupation.clear()
            val recy_profess = requireView().findViewById<TagFlowLayout>(R.id.recy_profess)
            val selectedList = recy_profess.selectedList
            selectedList.forEach {
                // Maps each selected position back to its TagsItem through occupationList.
                selectOccupation.add(occupationList!![it])
            }
            // With nothing selected, a prompt is shown and no request is sent.
            if (selectOccupation.size == 0) {
                ToastUtils.show(R.string.activity_select_one)
                return@setOnClickListener
            }
            // Stays disabled until one of the callbacks runs, so repeated taps cannot send the
            // step twice.
            requireView().findViewById<AppCompatTextView>(R.id.btn_next_work).setEnabled(false)
            mActivity.viewmodel.setOccupation(selectOccupation[0])
            // Only the first selected item is submitted, as step "3".
            var authenCommitBean = AuthenCommitBean()
            authenCommitBean.step = "3"
            authenCommitBean.occupation = selectOccupation[0]

            (mActivity.getViewmodel() as LiveAucthenViewModel).upDateAucthenSetp(authenCommitBean,{
                // Updating the activity's copy lets this step preselect the choice when shown
                // again; then the flow moves to fragment 3.
                mActivity.authenBean?.occupation = selectOccupation[0]
                view?.findViewById<AppCompatTextView>(R.id.btn_next_work)?.setEnabled(true)
                mActivity.setCurrentFragment(3)
            },{
                // On failure the view model still holds the choice set before the request, but
                // authenBean is left unchanged.
                view?.findViewById<AppCompatTextView>(R.id.btn_next_work)?.setEnabled(true)
                ToastUtils.show(R.string.connect_timeout)
            })

        }
    }
}
