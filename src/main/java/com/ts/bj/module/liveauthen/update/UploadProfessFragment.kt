/*
 * Shows the occupation tags as a selectable flow layout and submits the chosen one. The occupation
 * list and the user's saved tag come from separate LiveData streams on the view model, and each
 * one calls initAdapterData. The layout is built only once both have arrived, with the saved tag
 * preselected. Saving sends the first selected tag and disables the button until a false result
 * re-enables it.
 */
package com.ts.bj.module.liveauthen.update

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.bean.authentication.AuthenConfigBean
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.adapter.MyTagAdapter
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel
import com.zhy.view.flowlayout.TagFlowLayout

class UploadProfessFragment : BaseFragment<LiveAucthenViewModel>() {
    var mSaveBtnView: TextView? = null

    private var adapter: MyTagAdapter? = null

    var mTagFlowLayout: TagFlowLayout? = null

    private var mVals: List<String> = ArrayList()

    /**
     * Holds the list positions to preselect in the tag layout, filled by initAdapterData from the
     * saved tag's id.
     */
    private val mSelectedSet = LinkedHashSet<Int>()
    var occupationList: List<TagsItem>? = null

    private var mSelectedTag: TagsItem? = null
    override fun initArguments() {
    }

    override fun layoutId() = R.layout.fragment_upload_profess

    override fun initViewModel(): LiveAucthenViewModel {
        // Using the activity as the scope shares one view model, and the data it has loaded, with
        // the host activity. Before the fragment is attached, it falls back to fragment scope.
        return if (activity != null) {
            ViewModelProvider(requireActivity()).get(
                    LiveAucthenViewModel::class.java)
        } else {
            ViewModelProvider(this).get(LiveAucthenViewModel::class.java)
        }

    }

    override fun initData() {


    }

    override fun initDataObserver() {
        //提交回调
        getViewmodel()?.updateVerificationResultData?.observe(viewLifecycleOwner, Observer<Boolean> {
            // Only a failed result is handled here. After a successful save the button stays
            // disabled.
            if (!it) {
                mSaveBtnView?.isEnabled = true
                ToastUtils.show(R.string.connect_timeout)

            }

        })
        getViewmodel()?.anchorConfig?.observe(viewLifecycleOwner, Observer<AuthenConfigBean> {
            // Either stream may emit first, so both observers defer to initAdapterData, which
            // waits for the other value.
            occupationList = it!!.occupation
            initAdapterData()
        })
        getViewmodel()?.myVerificationTagData?.observe(viewLifecycleOwner, Observer<TagsItem> {
            mSelectedTag = it
            initAdapterData()
        })
    }

    override fun initView(view: View) {
        mTagFlowLayout = view.findViewById(R.id.recy_profess)
        mSaveBtnView = view.findViewById(R.id.btn_next_work)
        mSaveBtnView?.text = getString(R.string.common_save)


        mSaveBtnView?.setOnClickListener {
            val mSelectedTags: MutableList<TagsItem> = ArrayList()
            // Selected positions index into occupationList, which has the same order as the titles
            // in mVals.
            mTagFlowLayout?.selectedList?.forEach { j ->
                occupationList?.get(j)?.let { it1 -> mSelectedTags.add(it1) }
            }
            if (mSelectedTags.size == 0) {
                ToastUtils.show(R.string.activity_select_one)
                return@setOnClickListener
            } else {
                // Disabling blocks repeat submits until the result observer re-enables it on
                // failure.
                mSaveBtnView?.isEnabled = false
                getViewmodel()?.occupation = mSelectedTags[0]
                getViewmodel()?.updateVerificationInfo(null, null, null,
                        mSelectedTags[0], null, null)
            }

        }


    }

    override fun loadFail(requestId: Int) {

    }

    private fun initAdapter() {
        if (mVals.isNotEmpty()) {
            adapter = MyTagAdapter(mVals, R.layout.item_work)

            mTagFlowLayout?.setAdapter(adapter)

        }
        // The preselection is applied only if an adapter was created above.
        if (mSelectedSet.isNotEmpty()) {
            adapter?.setSelectedList(mSelectedSet)
        }
    }

    private fun initAdapterData() {
        // Example: if occupation ids are [3, 7, 9] and the saved tag has id 7, position 1 is
        // preselected.
        if (occupationList == null || mSelectedTag == null) {
            return
        }
        mSelectedSet.clear()
        val musicTags = mutableListOf<String>()
        occupationList?.forEachIndexed { i, tag ->
            musicTags.add(tag.title)
            if (mSelectedTag != null && tag.id == mSelectedTag!!.id) {
                mSelectedSet.add(i)
            }

        }
        mVals = musicTags
        initAdapter()
    }
}
