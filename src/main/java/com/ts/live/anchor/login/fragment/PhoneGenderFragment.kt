/*
 * Lets the user pick one of two genders, keeps the choice in gender, and asks for confirmation
 * before storing it. initView wires both option rows so that each updates gender and shows only
 * the checkmark of the chosen option. It also sets up the commit button to fill the TipDialog with
 * the chosen label and show it. The value reaches the host activity's view model only through
 * genderCallback, so initView must run first to set rigifterActivity.
 */
package com.ts.live.anchor.login.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.dialog.TipDialog
import com.ts.live.anchor.login.PhoneUserInfoActivity
import com.ts.live.anchor.login.PhoneUserInfoViewModel
import com.ts.live.anchor.login.R

class PhoneGenderFragment : BaseFragment<PhoneUserInfoViewModel>() ,TipDialog.OnGenderClick {

    var dialog: TipDialog? = null
    var rigifterActivity :PhoneUserInfoActivity?=null

    /**
     * 1 means male and 2 means female, as the click handlers set them; starting at 2 means a
     * confirm without any tap reports female.
     */
    var gender = 2

    override fun loadFail(code: Int) {
    }

    override fun initViewModel(): PhoneUserInfoViewModel {
        return ViewModelProvider(this).get(PhoneUserInfoViewModel::class.java)
    }

    override fun initDataObserver() {
    }

    override fun initArguments() {
    }

    override fun layoutId(): Int {
        return R.layout.fragment_user_gender
    }

    override fun initView(view: View) {

        // Passing this registers the fragment as the dialog's OnGenderClick, so genderCallback is
        // the path back from the dialog.
        dialog=TipDialog(requireActivity(),this)

        val male_click=view.findViewById<AppCompatImageView>(R.id.iv_select_male)
        val femal_click=view.findViewById<AppCompatImageView>(R.id.iv_select_female)

        rigifterActivity=activity as PhoneUserInfoActivity
        view.findViewById<View>(R.id.select_male).setOnClickListener {
            gender = 1
            male_click?.visibility=View.VISIBLE
            femal_click?.visibility=View.INVISIBLE
        }
        view.findViewById<View>(R.id.select_female).setOnClickListener {
            gender = 2
            male_click?.visibility=View.INVISIBLE
            femal_click?.visibility=View.VISIBLE
        }
        val comit=view.findViewById<AppCompatTextView>(R.id.login_gender)
        comit.setOnClickListener {

            var content="";

            // gender is only ever set to 1 or 2, so content is always replaced before the dialog
            // shows it.
            when (gender) {
                1 -> {
                    // The gender label is wrapped in a font tag that colours it, then inserted
                    // into the select_gender_title format string.
                    content=String.format(getString(R.string.select_gender_title), "<font color=\"#21D2FE\">"+getString(R.string.male)+"</font>")
                }

                2 -> {
                     content=String.format(getString(R.string.select_gender_title), "<font color=\"#21D2FE\">"+getString(R.string.female)+"</font>")
                }
            }
            dialog?.setContent(content)
            dialog?.show()
        }
    }


    override fun initData() {
    }

    override fun genderCallback() {
        // Copies the local choice into the activity's shared view model; the !! throws if initView
        // has not yet assigned rigifterActivity.
        rigifterActivity!!.viewmodel.setGender(gender)

    }

}
