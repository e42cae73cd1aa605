/*
 * Collects a country calling code and a phone number, then asks the login view model to send an
 * SMS code. The fragment works only inside PhoneLoginActivity, which it casts in onAttach and uses
 * for its view model and for moving to the next step. Country data comes from two LiveData
 * streams. The full code list fills codeBean and defaults to its first entry, while a located code
 * replaces the shown prefix. Tapping the flag or prefix opens PickActivity with codeBean, and the
 * chosen country comes back through onActivityResult, so countryCode follows the prefix shown
 * beside the flag.
 */
package com.ts.live.anchor.login.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.ts.bj.libcommon.bean.PhoneCodeBean
import com.ts.bj.libcommon.countrypicker.Country
import com.ts.bj.libcommon.countrypicker.Language
import com.ts.bj.libcommon.countrypicker.PickActivity
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.live.anchor.login.PhoneLoginActivity
import com.ts.live.anchor.login.PhoneLoginViewModel
import com.ts.live.anchor.login.R
import org.json.JSONException
import java.io.IOException

class InputPhoneFragment : Fragment() {

    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other activity
     * throws ClassCastException.
     */
    lateinit var mActivity: PhoneLoginActivity
    lateinit var mContext: Context
    /**
     * Code list from the view model; stays null until a non-empty list arrives, and while null
     * neither tap handler opens the picker.
     */
    var codeBean: PhoneCodeBean? = null
    /**
     * Digits only, without the plus sign; empty until a code list, a located code or a picker
     * result sets it, and sent as is with the phone number.
     */
    var countryCode = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as PhoneLoginActivity
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return LayoutInflater.from(mContext).inflate(R.layout.fragment_input_phone, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps look views up through requireView(), which only works once onCreateView has
        // returned a view.
        initView()
        initData()
    }

    private fun initData() {

        (mActivity.viewmodel as PhoneLoginViewModel).phoneCodeBean.observe(viewLifecycleOwner, Observer {
            TSLog.e("InputPhoneFragment", "---------" + it)
            // A null or empty list is ignored, so codes[0] below always exists.
            if (it == null || it.codes.isEmpty()) {
                return@Observer
            } else {
                codeBean = it as PhoneCodeBean
                try {
                    // Load failures are only logged; the default code below is still applied.
                    Country.load(mContext, Language.ENGLISH, codeBean)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The first entry becomes the default, e.g. a first entry with code 1 shows "+1".
                countryCode = it.codes[0].code.toString()
                GlideEngine.createGlideEngine()
                    .loadImage(requireContext(), it.codes[0].flag, requireView().findViewById(R.id.country_flag));
                requireView().findViewById<AppCompatTextView>(R.id.country_code).text =
                    "+" + countryCode
            }


        })

        (mActivity.viewmodel as PhoneLoginViewModel).locationPhoneCode.observe(viewLifecycleOwner){
            // The located code replaces whatever is shown, whether a list default or an earlier
            // pick, so the last value to arrive wins.
            if (it!=null){
                countryCode = it.code.toString()
                GlideEngine.createGlideEngine()
                    .loadImage(requireContext(), it.flag, requireView().findViewById(R.id.country_flag));
                requireView().findViewById<AppCompatTextView>(R.id.country_code).text =
                    "+" + countryCode
            }
        }


    }

    private fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.con_layout)?.setOnClickListener {
            mActivity.hideKeyboard()
        }
        requireView().findViewById<AppCompatImageView>(R.id.country_flag).setOnClickListener {
            // Request code 111 matches the check in onActivityResult.
            if (mActivity != null && codeBean != null) {
                var intent = Intent(mActivity, PickActivity::class.java)
                intent.putExtra("data", codeBean)
                startActivityForResult(intent, 111)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.country_code).setOnClickListener {
            if (codeBean != null) {
                var intent = Intent(mActivity, PickActivity::class.java)
                intent.putExtra("data", codeBean)
                startActivityForResult(intent, 111)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.btn_next_phone).setOnClickListener {
            run {
                // Blank or whitespace-only input is rejected with a toast before any request is
                // made.
                if (StringUtils.isSpace(requireView().findViewById<EditText>(R.id.ed_phone).text.toString())) {
                    ToastUtils.show(R.string.input_phone_tip)
                } else {

                    // Disabled until the send call reports success or failure, so repeated taps
                    // cannot send twice.
                    requireView().findViewById<AppCompatTextView>(R.id.btn_next_phone).isEnabled =
                        false
                    (mActivity.viewmodel as PhoneLoginViewModel).setSmsLoginSend(
                        UIUtil.replaceNumeric(
                            requireView().findViewById<EditText>(R.id.ed_phone).text.toString()
                        ), countryCode, {


                            // The saved number goes through the same UIUtil.replaceNumeric filter
                            // as the number sent in the request.
                            SaveSystemUtil.saveInvitePhone(
                                UIUtil.replaceNumeric(
                                    requireView().findViewById<EditText>(R.id.ed_phone).text.toString()
                                )
                            )

                            SaveSystemUtil.saveInviteCountry(countryCode)

                            (mActivity.viewmodel as PhoneLoginViewModel).sendMethod = it.method
                            mActivity.run {
                                // The host activity keeps the filtered number and code for the
                                // next step, and both of its step fields are set to 1.
                                phoneMoild = UIUtil.replaceNumeric(
                                    requireView().findViewById<EditText>(R.id.ed_phone).text.toString()
                                )
                                phoneModilCode = countryCode
                                currentPos = 1
                                setCurrentFragment(1)
                            }

                            requireView().findViewById<AppCompatTextView>(R.id.btn_next_phone).isEnabled =
                                true

                        }, {
                            requireView().findViewById<AppCompatTextView>(R.id.btn_next_phone).isEnabled =
                                true
                        })

                }
            }
        }
    }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results returned with RESULT_OK are handled; a cancelled pick leaves the
        // current code unchanged.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val extras = data.extras
            if (extras != null) {
                val country =
                    extras.getSerializable("country") as Country
                // A country without a flag keeps the previous image but still updates the code.
                if (country.flag != null) {
                    GlideEngine.createGlideEngine().loadImage(requireContext(),country.flag,requireView().findViewById(
                        R.id.country_flag)
                    )
                }
                requireView().findViewById<AppCompatTextView>(R.id.country_code).text =
                    "+" + country.code
                countryCode = country.code.toString()
            }
        }
    }

    override fun onDestroy() {
        // Paired with the Country.load call in initData.
        Country.destroy()
        super.onDestroy()
    }
}
