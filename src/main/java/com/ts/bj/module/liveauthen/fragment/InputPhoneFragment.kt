/*
 * Collects the phone number for binding, together with a country calling code. It observes the
 * host view model's phoneCodeBean. A non-empty bean loads the Country data and shows the first
 * entry's flag and code. Tapping the flag or the code opens PickActivity with that bean under
 * request code 111. onActivityResult then updates the flag, the label and countryCode. The next
 * button sends countryCode followed by the typed digits to the host's sendSms. onDestroy releases
 * the Country data loaded in initData.
 */
package com.ts.bj.module.liveauthen.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.ts.bj.libcommon.bean.PhoneCodeBean
import com.ts.bj.libcommon.bean.PhoneItemBean
import com.ts.bj.libcommon.countrypicker.Country
import com.ts.bj.libcommon.countrypicker.Language
import com.ts.bj.libcommon.countrypicker.PickActivity
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.activity.LiveBindPhoneActivity

import java.io.IOException
import java.io.Serializable

import org.json.JSONException

class InputPhoneFragment : Fragment() {

    var mContext: Context? = null
    /**
     * Stays null until a non-empty bean arrives, and while it is null the picker clicks are
     * ignored.
     */
    var codeBean: PhoneCodeBean? = null
    /**
     * Holds only the digits, with no plus sign. It is set when the first bean entry is shown and
     * again in onActivityResult.
     */
    var countryCode: String = "1"
    var mActivity: LiveBindPhoneActivity? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity() as LiveBindPhoneActivity
        this.mContext = context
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
        initView()
        initData()
    }

    private fun initData() {
        mActivity?.viewmodel?.run {
            // The fragment's view is the lifecycle owner, so this observer is bound to the
            // view's lifecycle rather than the activity's.
            phoneCodeBean?.observe(viewLifecycleOwner) { coderBean ->
                TSLog.e("InputPhoneFragment", "---------" + coderBean)
                // A null bean or an empty code list is ignored entirely.
                if (coderBean != null && coderBean.codes.size > 0) {
                    this@InputPhoneFragment.codeBean = coderBean
                    try {
                        // A load failure is only printed; the flag and code below are still shown
                        // from the bean.
                        Country.load(mContext!!, Language.ENGLISH, this@InputPhoneFragment.codeBean)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    GlideEngine.createGlideEngine().loadImage(
                        requireContext(), (coderBean.codes.get(0) as PhoneItemBean).flag,
                        view!!.findViewById<ImageView>(R.id.country_flag)
                    )
                    countryCode = (coderBean.codes.get(0) as PhoneItemBean).code.toString()
                    view!!.findViewById<AppCompatTextView>(R.id.country_code)
                        .setText(countryCode)

                }
            }
        }
    }

    private fun initView() {
        // Both the flag and the code label open the same picker with the same request code.
        view!!.findViewById<AppCompatImageView>(R.id.country_flag)?.setOnClickListener {
            if (codeBean != null) {
                val intent = Intent(mActivity, PickActivity::class.java)
                intent.putExtra("data", codeBean)
                startActivityForResult(intent, 111)
            }
        }
        view!!.findViewById<AppCompatTextView>(R.id.country_code)?.setOnClickListener {
            if (codeBean != null) {
                val intent = Intent(mActivity, PickActivity::class.java)
                intent.putExtra("data", codeBean)
                startActivityForResult(intent, 111)
            }
        }
        view!!.findViewById<AppCompatTextView>(R.id.btn_next_phone)?.setOnClickListener {
            TSLog.i("ed_phone","${view!!.findViewById<EditText>(R.id.ed_phone).text}==================")
            if (StringUtils.isSpace(view!!.findViewById<EditText>(R.id.ed_phone).text.toString())) {
                ToastUtils.show(R.string.input_phone_tip)
            }else{
                // For countryCode "44" and input "7700", sendSms receives "447700". The input is
                // neither trimmed nor validated beyond the blank check.
                mActivity?.sendSms("$countryCode"+view!!.findViewById<EditText>(R.id.ed_phone).text)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other requests, and cancelled picks, leave the current country unchanged.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            val extras = data?.getExtras()
            if (extras != null) {
                val serializable: Serializable? = extras.getSerializable("country")
                val country = serializable as Country
                // Without a flag the old image stays, while the code label and countryCode are
                // still updated.
                if (country.flag != null) {
                    GlideEngine.createGlideEngine()
                        .loadImage(requireContext(), country.flag, view!!.findViewById<ImageView>(R.id.country_flag))
                }
                view!!.findViewById<AppCompatTextView>(R.id.country_code).setText("+"+country.code)
                countryCode = country.code.toString()
            }
        }
    }

    override fun onDestroy() {
        // Releases the Country data loaded in initData before the fragment is destroyed.
        Country.destroy()
        super.onDestroy()
    }

}
