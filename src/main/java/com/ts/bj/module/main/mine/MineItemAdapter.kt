/*
 * Binds MineItemBean rows to the menu list and routes taps by each row's mark string. Each row is
 * first bound from the item itself. It is then adjusted by mark, using the UserCenterBean from
 * setCenterBean, flags stored in SaveSystemUtil and the URL from setTermsUrl. Taps open ARouter
 * routes or explicit activity intents. Until setCenterBean is called, the bean stays null: the
 * verification row then shows only its own text and does nothing on tap, and the commission row
 * passes a null user.
 */
package com.ts.bj.module.main.mine

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.WebActivity
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.CommissionActivity
import com.ts.bj.module.main.activity.MainActivity
import com.ts.bj.module.main.mine.guide.list.AnchorGuideHomeActivity
import com.ts.bj.module.main.mine.wallet.MyWalletActivity
import java.io.Serializable
import org.json.JSONObject

class MineItemAdapter(
    val activity: MainActivity,
    val fragment: Fragment,
    layoutResId: Int
) :
    BaseQuickAdapter<MineItemBean, MineItemAdapter.MineItemViewHolder>(layoutResId) {
    /**
     * Null until setCenterBean; every bean?.run block is skipped while it is null.
     */
    private var bean: UserCenterBean? = null

    /**
     * Empty until setTermsUrl is called; it is passed to StringUtils.getFAQHtmlUrl when the faq
     * row is tapped.
     */
    private var termsUrl = ""

    fun setTermsUrl(url: String) {
        termsUrl = url
    }

    fun setCenterBean(userBean: UserCenterBean) {
        this.bean = userBean
        // Rebinds every row because the verification label and the commission extra both read this
        // bean.
        notifyDataSetChanged()
    }

    override fun convert(holder: MineItemViewHolder, item: MineItemBean) {
        // A disabled row is hidden entirely instead of greyed out; the rest of the binding still
        // runs for it.
        if (!item.enable) {
            holder.itemRl.visibility = View.GONE
        } else {
            holder.itemRl.visibility = View.VISIBLE
        }
        holder.itemIcon.setImageResource(item.resour)

        holder.tvName.text = item.itemName
        // Blank itemRight text counts as empty; INVISIBLE keeps the right text's space in the
        // layout so the row does not shift.
        if (!StringUtils.isSpace(item.itemRight)) {
            holder.tvRight.visibility = View.VISIBLE
            holder.tvRight.text = item.itemRight
        } else {
            holder.tvRight.visibility = View.INVISIBLE
        }
        // These mark-specific overrides run after the generic binding, so they can replace the
        // right text set above.
        holder.itemNew.visibility = View.GONE
        holder.setGone(R.id.iv_item_new_guide, true)
        when (item.mark) {
            "verification" -> {
                bean?.run {
                    // Any status other than 2, 3 and 4 keeps the right text from the item's own
                    // itemRight binding.
                    when (user_detail?.verification) {
                        "2" -> {
                            holder.tvRight.visibility = View.VISIBLE
                            holder.tvRight.setText(R.string.mine_auther_verified)
                        }
                        "3" -> {
                            holder.tvRight.visibility = View.VISIBLE
                            holder.tvRight.setText(R.string.mine_auther_review)
                        }
                        "4" -> {
                            holder.tvRight.visibility = View.VISIBLE
                            holder.tvRight.setText(R.string.mine_auther_unverified)
                        }
                        else -> {
                        }
                    }
                }
            }

            "invite" -> {
                // The new badge stays visible until the invite row is first tapped, which stores
                // clickInvite.
                if (SaveSystemUtil.clickInvite) {
                    holder.itemNew.visibility = View.INVISIBLE
                } else {
                    holder.itemNew.visibility = View.VISIBLE
                }
            }

            "money" -> {
                // 没展示过引导
                if (!SaveSystemUtil.showGuideTip()) {
                    // Posting waits until the row has been laid out so the tip can anchor to it;
                    // nothing is shown unless the fragment is a MineFragment.
                    holder.itemRl.post { (fragment as? MineFragment)?.showGuideTip(holder.itemRl) }
                    holder.setVisible(R.id.iv_item_new_guide, true)
                } else {
                    holder.setVisible(R.id.iv_item_new_guide, false)
                }
            }
        }

        // The listener captures this bind's item, so a recycled holder gets a new listener on
        // every bind.
        holder.itemView.setOnClickListener {
            when (item.mark) {
                "setting" -> {
                    // 设置，通知
                    activity.viewmodel.getSetSwitch()
                }
                "face" -> {
                    // The face and phrase screens are not opened while the application's
                    // showSmallWindows flag is set.
                    if (!BaseApplication.sInstance.showSmallWindows) {
                        ARouter.getInstance().build("/face/beauty")
                            .navigation()
                    }
                }
                "phrase" -> {
                    if (!BaseApplication.sInstance.showSmallWindows) {
                        ARouter.getInstance().build("/greet/list")
                            .navigation()
                    }
                }
                "money" -> {
                    val intent = Intent(context, AnchorGuideHomeActivity::class.java)
                    context.startActivity(intent)
                }

                "faq" -> {
                    WebActivity.startThis(
                        context,
                        StringUtils.getFAQHtmlUrl(termsUrl)
                    )
                }

                "verification" -> {
                    // Verification taps act only in this one app package; in any other package the
                    // tap does nothing.
                    if (AppUtils.appPackageName == "com.ts.lisa.anchor") {
                        bean?.run {
                            when (user_detail?.verification) {
                                "0" -> {
                                    // Status 0 goes to the authentication route until
                                    // pass_live_person is true, and to the authentication info
                                    // screen after that.
                                    if (!pass_live_person) {
                                        ARouter.getInstance()
                                            .build("/ianthe/authentication").navigation()
                                    } else {
                                        ARouter.getInstance()
                                            .build("/liveauthen/autheninfo").navigation()
                                    }
                                }
                                "1" -> {
                                    ARouter.getInstance()
                                        .build("/liveauthen/autheninfo")
                                        .navigation()
                                }
                                else -> {
                                    // Any other status opens the verification screen with the raw
                                    // status and remark, either of which may be null.
                                    ARouter.getInstance()
                                        .build("/liveauthen/verification") //区分3和2和其他状态
                                        .withString("check", user_detail?.verification) // 2认证成功、3审核中、其他
                                        .withString("content", user_detail?.remark)
                                        .navigation()
                                }
                            }
                        }
                    }
                }

                "invite" -> {
                    JSONObject().put("click_share_entrance", "点击分享入口")
                    // 先把new隐藏
                    holder.itemNew.visibility = View.INVISIBLE
                    // Saving the click keeps the new badge hidden on later binds through the
                    // invite branch in convert.
                    SaveSystemUtil.saveClickInvite()
                    // 跳转到邀请页
                    ARouter.getInstance().build("/invite/anchorinvite").navigation()
                }
                "income" -> {
                    SensorsDataAPI.sharedInstance().track("my_income")
                    ARouter.getInstance()
                        .build("/earning/income")
                        .navigation()
                }
                "balance" -> {
                    val intent = Intent(context, MyWalletActivity::class.java)
                    context.startActivity(intent)
                }
                "commission" -> {
                    val intent = Intent(context, CommissionActivity::class.java)
                    // The extra is null when no center bean has been set yet.
                    intent.putExtra("user", bean?.user_detail as Serializable?)
                    context.startActivity(intent)
                }

                else -> {}
            }
        }
    }

    /**
     * Finds the row's views once per holder so that convert does not search the layout on every
     * bind.
     */
    class MineItemViewHolder(view: View) : BaseViewHolder(view) {
        val itemRl: RelativeLayout = view.findViewById(R.id.rl_item)
        val itemIcon: AppCompatImageView = view.findViewById(R.id.iv_item_icon)
        val tvName: AppCompatTextView = view.findViewById(R.id.tv_item_name)
        val tvRight: AppCompatTextView = view.findViewById(R.id.tv_item_right_tip)
        val itemNew: AppCompatImageView = view.findViewById(R.id.iv_item_new)
    }
}
