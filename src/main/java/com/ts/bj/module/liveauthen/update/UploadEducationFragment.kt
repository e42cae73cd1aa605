/*
 * Lets the user pick an education tag from a flow layout of choices and save it to the
 * verification profile. The choices come from the education list in `anchorConfig`, and the
 * current tag comes from `myVerificationTagData`. Both feed `initAdapterData`, which builds the
 * titles and preselection before handing them to the adapter. On save, the first selected tag goes
 * to the shared view model. The button stays disabled until the view model reports a failed
 * update.
 */
package com.ts.bj.module.liveauthen.update

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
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

class UploadEducationFragment() : BaseFragment<LiveAucthenViewModel>() {
    var mSaveBtn: AppCompatTextView? = null
    var tagFlowLayout: TagFlowLayout? = null
    private var adapter: MyTagAdapter? = null
    private var mVals: List<String> = emptyList()
    /**
     * Holds indices into `educationList` whose id matches `mSelectedTag`; `initAdapterData` fills
     * it, and `initAdapter` passes it to the adapter as the preselection.
     */
    private val mSelectedSet: MutableSet<Int> = mutableSetOf()
    var educationList : List<TagsItem>? = null
    private var mSelectedTag: TagsItem?=  null

    override fun initArguments() {

    }

    override fun layoutId(): Int {
        return R.layout.fragment_upload_eduction
    }

    override fun initView(view: View) {
        tagFlowLayout = view.findViewById(R.id.recy_education)
        mSaveBtn = view.findViewById(R.id.btn_next_education)
        mSaveBtn?.text = getString(R.string.common_save)
        mSaveBtn?.setOnClickListener {
            val selectTagList = mutableListOf<TagsItem>()
            (tagFlowLayout?.selectedList ?: setOf()).forEach {
                educationList?.get(it)?.let { tag ->
                    selectTagList.add(tag)
                }
            }
            if (selectTagList.size == 0) {
                ToastUtils.show(R.string.activity_select_one)
            } else {
                // Disabled so the tag is not sent twice; only a false result in
                // `updateVerificationResultData` turns it back on.
                mSaveBtn?.isEnabled = false
                // Only the first selected tag is used; it goes in the fifth argument of
                // `updateVerificationInfo`, with every other field null.
                viewmodel?.setEducation(selectTagList[0])
                viewmodel?.updateVerificationInfo(null, null, null, null, selectTagList[0], null)
            }
        }
    }

    override fun initData() {
    }

    override fun initViewModel(): LiveAucthenViewModel {
        // Scoping to the activity shares one view model with the host and sibling fragments; the
        // fragment scope is used only when no activity is attached.
        return if (activity != null) ViewModelProvider(requireActivity()).get(
            LiveAucthenViewModel::class.java
        ) else ViewModelProvider(
            this
        ).get(LiveAucthenViewModel::class.java)
    }

    override fun initDataObserver() {
        viewmodel?.updateVerificationResultData?.observe(viewLifecycleOwner, Observer {
            // Only a failed update is handled here; a true result leaves the button disabled.
            if (!it) {
                mSaveBtn?.isEnabled = true
                ToastUtils.show(R.string.connect_timeout)
            }
        })

        viewmodel?.anchorConfig?.observe(viewLifecycleOwner, Observer<AuthenConfigBean> {
            educationList = it.education
            initAdapterData()
        })

        viewmodel?.myVerificationTagData?.observe(viewLifecycleOwner, Observer { tag ->
            mSelectedTag = tag
            initAdapterData()
        })
    }

    private fun initAdapter() {
        // An empty title list leaves any earlier adapter in place instead of installing an empty
        // one.
        if (mVals.isNotEmpty()) {
            adapter = MyTagAdapter(mVals, R.layout.item_work)
            tagFlowLayout?.adapter = adapter
        }
        if (mSelectedSet.isNotEmpty()) {
            adapter?.setSelectedList(mSelectedSet)
        }
    }

    private fun initAdapterData() {
        // Nothing is built until both the config's education list and the current tag have
        // arrived, because either observer may fire first. Example: ids [1, 2, 3] with selected id
        // 2 give the titles in that order and preselect index 1.
        if (educationList != null && mSelectedTag != null) {
            mSelectedSet.clear()
            var newList = mutableListOf<String>()
            educationList?.forEachIndexed{index, item ->
                newList.add(item.title)
                if (mSelectedTag != null && item.id == mSelectedTag?.id) {
                    mSelectedSet.add(index)
                }
            }
            mVals = newList
            initAdapter()
        }
    }

    override fun loadFail(index: Int) {
    }
}
