/*
 * Reads an invitation code and submits it through the view model of the host
 * PhoneUserInfoActivity. On success the agent id, invite code and anchor uid from the response are
 * saved, and the host's currentFragment is set to 2. On failure, or when the field is empty, the
 * button is enabled again.
 */
package com.ts.live.anchor.login.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.live.anchor.login.PhoneUserInfoActivity
import com.ts.live.anchor.login.PhoneUserInfoViewModel
import com.ts.live.anchor.login.R

class PhoneAucthenCodeFragement : BaseFragment<PhoneUserInfoViewModel>() {

    /**
     * Set from activity in initView; a host of any other type makes that cast throw.
     */
    var rigifterActivity:PhoneUserInfoActivity?=null

    override fun initArguments() {

    }

    override fun initDataObserver() {}

    override fun layoutId(): Int {
        return R.layout.fragment_user_code
    }

    override fun initViewModel(): PhoneUserInfoViewModel {
        return ViewModelProvider(this).get(PhoneUserInfoViewModel::class.java)
    }

    override fun initView(view: View) {
        rigifterActivity = activity as PhoneUserInfoActivity
        requireView().findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener {
            // Disabled before the check, so a second tap cannot submit while a request is pending;
            // every path except success enables it again.
            requireView().findViewById<AppCompatTextView>(R.id.tv_next).isEnabled = false
            // Any non-empty text, even spaces alone, is sent.
            if (requireView().findViewById<AppCompatEditText>(R.id.ed_code).text.toString().length > 0) {


                rigifterActivity!!.viewmodel.livesetInviteCode(requireView().findViewById<AppCompatEditText>(
                    R.id.ed_code).text.toString(),{
                    SaveSystemUtil.saveAgentId(it.agent_id)
                    SaveSystemUtil.saveInviteCode(it.invite_code)
                    SaveSystemUtil.saveInviteAnchorUid(it.anchor_uid)
                    // Set only after the three values above are saved.
                    rigifterActivity!!.setCurrentFragment(2)
                },
                    { requireView().findViewById<AppCompatTextView>(R.id.tv_next).isEnabled = true })

            } else {

                requireView().findViewById<AppCompatTextView>(R.id.tv_next).isEnabled = true
                ToastUtils.show(R.string.please_invitation_code)

            }

        }

    }

    override fun loadFail(code: Int) {

    }

    override fun initData() {}
}
