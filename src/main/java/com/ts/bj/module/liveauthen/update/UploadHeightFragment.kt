/*
 * Lets the user choose a height on a ruler and save it to the verification profile in tenths of a
 * unit. The ruler's value is mirrored into a label, and the save button reads that label back,
 * scales it and sends it through the shared view model. An incoming stored height is scaled down
 * again to position the ruler and label. The save button stays disabled until a failed update
 * re-enables it.
 */
package com.ts.bj.module.liveauthen.update

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.view.RulerView
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel

class UploadHeightFragment : BaseFragment<LiveAucthenViewModel>() {
    private var mHeightTextView : TextView? = null
    private var mRulerView : RulerView? = null
    private var mSaveBtnView : TextView? = null


    override fun initArguments() {
    }

    override fun layoutId(): Int {
        return R.layout.fragment_upload_height
    }

    override fun initView(view: View) {
        mRulerView = view.findViewById(R.id.ruler_view)
        mHeightTextView = view.findViewById(R.id.tv_height)
        mSaveBtnView = view.findViewById(R.id.btn_next_height)
        mSaveBtnView?.text = getString(R.string.common_save)
        // The label is the only record of the chosen value, because the save step reads the height
        // back from it.
        mRulerView?.setOnValueChangeListener {
            mHeightTextView?.text = "$it"
        }
        mSaveBtnView?.setOnClickListener {
            // The label is read as a float and scaled to tenths, so "170.5" becomes 1705; `toInt`
            // drops any further fraction.
            val height = (mHeightTextView?.text.toString().toFloat() * 10).toInt()
            TSLog.i("SelectHeightFragment height = $height")
             viewmodel?.setHeight(height)
            mSaveBtnView?.isEnabled = false
            // Height goes in the sixth argument as tenths, with every other field null.
            viewmodel?.updateVerificationInfo(null, null, null, null, null, height.toLong())
        }
    }

    override fun initData() {
    }

    override fun initViewModel(): LiveAucthenViewModel {
        // Scoping to the activity shares one view model with the host and sibling fragments; the
        // fragment scope is used only when no activity is attached.
        return if (activity != null) ViewModelProvider(requireActivity()).get(LiveAucthenViewModel::class.java) else ViewModelProvider(
            this
        ).get(LiveAucthenViewModel::class.java)
    }

    override fun initDataObserver() {
        viewmodel?.updateVerificationResultData?.observe(viewLifecycleOwner, Observer {
            if (!it) {
                mSaveBtnView?.isEnabled = true
                ToastUtils.show(R.string.connect_timeout)
            }
        })
        // The stored value is in tenths, so 1705 shows as 170.5 on both ruler and label, reversing
        // the save step.
        viewmodel?.myVerificationHeightData?.observe(viewLifecycleOwner, Observer {
            TSLog.e("UploadHeightFragment height = ${it.toFloat()/10.0f}")
            mRulerView?.setSelectedValue(it.toFloat()/10.0f)
            mHeightTextView?.text = "${it.toFloat()/10.0f}"
        })
    }

    override fun loadFail(index: Int) {
    }
}
