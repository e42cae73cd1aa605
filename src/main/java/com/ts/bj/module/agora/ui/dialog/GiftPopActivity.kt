/*
 * A full-screen activity that shows a gift picker and checks that the user can pay for the chosen
 * gift. It then spends for the gift and sends it as an IM gift message to the user named by the
 * "uid" extra. onCreate gets the view model first, then initData reads uid and observes consume
 * results and the "VideoFinish" event, and then initView builds the GiftPluginBoard and reacts to
 * picks. A pick runs toCheck, then toConsume, then sendGiftMsg on a true consume result, and the
 * IM onSuccess posts a message_send_gift event and closes. When the balance is short, it posts
 * gift_charge_click, shows a recharge toast and closes.
 */
package com.ts.bj.module.agora.ui.dialog

import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.gift.GiftBean
import com.ts.bj.libcommon.constant.ConsumeType
import com.ts.bj.libcommon.im.IMUtils
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.GsonUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.widget.gift.GiftPluginBoard
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.viewmodel.GiftVideoViewModel

import io.branch.referral.util.BranchEvent
import io.rong.imkit.userinfo.RongUserInfoManager

class GiftPopActivity : FragmentActivity(), MessageSendSuccessCallback {

    var giftPlugin: GiftPluginBoard? = null
    var viewModel: GiftVideoViewModel? = null
    var giftBean: GiftBean? = null

    /**
     * Empty means no recipient, so a pick then only re-enables the buy button.
     */
    var uid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gift_layout)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewModel = initViewModel()
        initData()

        initView()
    }

    private fun initView() {
        giftPlugin = GiftPluginBoard(this, findViewById(R.id.gift_layout), this, this).apply {
            // Starts the gift list request as soon as the board is built.
            viewModel!!.getGiftData()
        }
        findViewById<LinearLayout>(R.id.gift_layout).addView(giftPlugin!!.view)
        giftPlugin!!.setTextColor(R.color.white)

        giftPlugin?.giftLiveData?.observe(this, androidx.lifecycle.Observer { giftInfo ->
            TSLog.e("GiftPopActivity===","======uid=="+uid+"===it=="+giftInfo.id)
            // Disabled while the check and consume run; each path turns it back on: the non-1
            // branch, the failure handler, or the consume observer after toConsume.
            giftPlugin?.buyTv?.isEnabled=false
            if(uid.isEmpty()){
                giftPlugin?.buyTv?.isEnabled=true
            }else{
                giftBean = giftInfo

                // The first argument is the diamond consume type. Result 1 lets the purchase go
                // ahead, and any other result takes the recharge path.
                viewModel!!.toCheck(
                    ConsumeType.DIAMOND_CONSUME.value.toInt(),
                    giftBean!!.id,
                    {

                        if (it.result == 1) {
                            // The outcome comes back through viewModel.consume, which initData
                            // observes.
                            viewModel!!.toConsume("3", giftBean!!.id.toString(), uid, "")
                        } else {
                            giftPlugin?.buyTv?.isEnabled=true
                            // This is the same recharge path as errCode 2031 in checkFail: it
                            // records gift_nodia in diaShopFrom, posts true on gift_charge_click,
                            // shows the toast and closes.
                            BaseApplication.sInstance.diaShopFrom = "gift_nodia"
                            LiveDataBus.get().with("gift_charge_click").postValue(true)
                            ToastUtils.show(
                                BaseApplication.sInstance
                                    .getString(R.string.common_consume_recharge_toast)
                            )
                            finish()
                        }
                    },
                    {
                        checkFail(it)
                        giftPlugin?.buyTv?.isEnabled=true
                    }
                )
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when(event!!.action){
            MotionEvent.ACTION_DOWN ->{//屏幕手指按下
                TSLog.i("GiftPopActivity","onTouchEvent---y-----"+event.y +"-------top----"+findViewById<LinearLayout>(R.id.gift_layout).top)
                // Presses above the top of gift_layout close the activity; for example, with the
                // top at 900, a press at y 300 finishes and one at y 1000 does not.
                if(event.y<findViewById<LinearLayout>(R.id.gift_layout).top){
                    finish()
                }
            }

        }
        return super.onTouchEvent(event)
    }

    /**
     * The failure handler of toCheck. errCode 2031 is handled like a non-1 check result, and any
     * other error only shows its message and keeps the activity open.
     */
    val checkFail: (fail: RequestFail) -> Unit = {
        if (it.errCode == 2031) {
            BaseApplication.sInstance.diaShopFrom = "gift_nodia"
            LiveDataBus.get().with("gift_charge_click").postValue(true)
            ToastUtils.show(
                BaseApplication.sInstance
                    .getString(R.string.common_consume_recharge_toast)
            )
            finish()
        } else {
            ToastUtils.show(it.errorMsg)
        }
    }

    private fun initData() {
        // getStringExtra gives null for a missing extra, and toString turns that into the text
        // "null", so uid is empty only when the extra is an empty string.
        uid = intent!!.getStringExtra("uid").toString()
        viewModel!!.consume.observe(this, Observer { isOk ->
            giftPlugin?.buyTv?.isEnabled = true
            if (isOk) {
                BranchEvent("video").setDescription("send gift success")
                    .logEvent(BaseApplication.sInstance)
                // giftBean was set by the pick that started this consume; its id and its Gson JSON
                // become the message payload.
                sendGiftMsg(giftBean?.id.toString(), GsonUtils.toJson(giftBean!!))

            } else {
                ToastUtils.show("Send Fail ！")

            }
        })

        SingleEventLiveDataBus.get().with("VideoFinish").observe(this, Observer {
            finish()
        })
    }


    private fun sendGiftMsg(giftId: String, jsonStr: String) {
        // With cached Rong user info for uid, the message also carries that name and portrait;
        // otherwise the plain variant is sent. Both report back to this activity through onSuccess
        // or onError.
        val userInfo = RongUserInfoManager.getInstance().getUserInfo(uid)
        if (userInfo != null) {
            IMHelper.getInstance().sendCustomGiftMessageWithInfo(
                giftId,
                uid,
                jsonStr,
                userInfo.name,
                userInfo.portraitUri?.toString().orEmpty(),
                IMUtils.getMessageExtra("GIFT", giftId),
                this
            )
        } else {
            IMHelper.getInstance().sendCustomGiftMessage(
                giftId, uid, jsonStr,
                IMUtils.getMessageExtra("GIFT", giftId),
                this
            )
        }

    }

    fun initViewModel(): GiftVideoViewModel {
        return ViewModelProvider(this).get(GiftVideoViewModel::class.java)
    }

    /**
     * Posts the gift's dynamic value with the recipient uid on message_send_gift and then closes,
     * so after a paid gift the activity ends only once the message has been sent.
     */
    override fun onSuccess(targetId: String, messageId: String, remark: String) {
        val event2 = IMEvent()
        event2.message = giftBean!!.dynamic
        event2.sendUid = uid
        LiveDataBus.get().with("message_send_gift").postValue(event2)
        finish()
    }

    override fun onError(
        targetId: String,
        type: String,
        code: Int?,
        msg: String,
        messageId: String?,
        sendTime: Long?
    ) {
        // Only logs; the activity stays open, and the consume observer has already re-enabled the
        // buy button.
        TSLog.e("GiftPopActivity send error:  type=$type   code=$code   msg=$msg")

    }
}
