/*
 * Collects the user's height for the authentication flow in LiveAucthenActivity. Each ruler change
 * is written into the tv_height label, and the submit path reads only that label. It parses the
 * label as a float, multiplies by 10 and keeps the integer in tenths. Next stores the value in the
 * view model, sends it as step "5" and moves to fragment 5 on success. A height already on
 * authenBean is shown again when the view is built.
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
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.widget.FontTextView
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.activity.LiveAucthenActivity
import com.ts.bj.module.liveauthen.view.RulerView
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel

class SelectHeightFragment : Fragment(){
    lateinit var mContext: Context
    lateinit var mActivity: LiveAucthenActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a LiveAucthenActivity.
        mActivity = context as LiveAucthenActivity
        mContext = context
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = LayoutInflater.from(mContext).inflate(R.layout.fragment_select_height, null)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<RulerView>(R.id.ruler_view).setOnValueChangeListener(object :
            RulerView.OnValueChangeListener {
            override fun onValueChange(value: Float) {
                // The label mirrors every ruler change, so it is what the click handler reads
                // back.
                requireView().findViewById<FontTextView>(R.id.tv_height).setText(value.toString() + "")
            }
        })

        requireView().findViewById<AppCompatTextView>(R.id.btn_next_height).setOnClickListener{
            // toFloat throws NumberFormatException if the label does not hold a number.
            var height: Float = requireView().findViewById<FontTextView>(R.id.tv_height).text.toString().toFloat()
            // Stored in tenths: a label of 172.5 becomes 1725.
            height *=10
            TSLog.i("SelectHeightFragmentheight",height.toInt().toString())

            mActivity.viewmodel.setHeight(( requireView().findViewById<FontTextView>(R.id.tv_height).text.toString().toFloat()*10).toInt())

            // Kept disabled until one of the callbacks runs, so the step is not sent twice.
            requireView().findViewById<AppCompatTextView>(R.id.btn_next_height).setEnabled(false)
            var authenCommitBean = AuthenCommitBean()
            authenCommitBean.height = ( requireView().findViewById<FontTextView>(R.id.tv_height).text.toString().toFloat()*10).toInt()
            authenCommitBean.step = "5"
            (mActivity.getViewmodel() as LiveAucthenViewModel).upDateAucthenSetp(authenCommitBean,{
                // authenBean keeps the height that was sent with this step.
                mActivity.authenBean?.height = authenCommitBean.height
                requireView().findViewById<AppCompatTextView>(R.id.btn_next_height).setEnabled(true)
                mActivity.setCurrentFragment(5)
            },{
                // On failure the view model keeps the value set before the request, and authenBean
                // is left as it was.
                requireView().findViewById<AppCompatTextView>(R.id.btn_next_height).setEnabled(true)
                ToastUtils.show(R.string.connect_timeout)

            })
        }
        val authenBean = mActivity.authenBean
        if (authenBean != null) {
            // Zero means no height is saved yet, so the ruler keeps its layout default.
            if (authenBean.height > 0){
                // Converts tenths back for display: 1725 becomes 172.5 on both the ruler and the
                // label.
                requireView().findViewById<RulerView>(R.id.ruler_view).setValue(authenBean.height / 10f, 130f, 190f, 0.5f)
                requireView().findViewById<FontTextView>(R.id.tv_height).setText("${(authenBean.height / 10f)}")
            }
        }
    }
}
