/*
 * Runs Google Play in-app purchases for the app through one shared instance. It connects a
 * BillingClient, loads SkuDetails for the product ids the view model holds, launches the purchase
 * flow, consumes each purchased item and hands it to PayViewModel for server verification.
 * initGooglePay wires the LiveData observers and registers the helper on the activity lifecycle,
 * so ON_CREATE connects and replays unconsumed purchases and ON_DESTROY drops the view model and
 * ends the connection. Each purchase is stored by SaveGooglePayUtil under its token before
 * consumption and removed after a successful check, so an order that fails verification can be
 * offered again through a dialog. Nearly every step also reports an event to SensorsDataAPI.
 */
package com.ts.bj.libcommon.pay.google

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.GoogleCheckData
import com.ts.bj.libcommon.bean.OrderData
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.AES
import com.ts.bj.libcommon.utils.AppsFlyerUtils
import com.ts.bj.libcommon.utils.SaveGooglePayUtil
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor means the only instance comes from getInstances, so the context, view
 * model, client and retry counts are shared by every screen that pays.
 */
class GooglePayHelper private constructor() : LifecycleObserver {

    private val TAG = "GooglePayHelper"
    /**
     * Application set by initGooglePay; while it is null, initBillingClient returns without
     * connecting and never runs its callback.
     */
    var context: Application? = null
    /**
     * View model of the activity last passed to initGooglePay, carrying the sku list, cached
     * SkuDetails, the current orderId and the verification LiveData. release sets it to null,
     * after which every viewModel?. call in this class does nothing.
     */
    var viewModel: PayViewModel? = null
    /**
     * Replaced by a new client on every initBillingClient call; the other methods check isReady
     * before use and reconnect when it is false.
     */
    private var mBillingClient: BillingClient? = null
    /**
     * Counts consume retries per Google orderId after response code 6; consume removes the entry
     * once the count has passed 3.
     */
    val retryMap = mutableMapOf<String, Int>()

    /**
     * True from querySkuDetails until the SkuDetails callback fires; launchBillingRequest reads it
     * so a launch during a running query does not start a second one.
     */
    private var mSkuQuerying = false
    /**
     * Fully qualified class names of the screens where billing errors are shown; errorData is
     * posted only when the current activity is one of these, so failures during background
     * connects stay silent.
     */
    val rechargeActivities = arrayOf("com.ts.bj.module.agora.ui.dialog.VideoChargeDialog",
        "com.ts.bj.module.main.activity.ChargeActivity")
    //记录支付金额
    private var mDouble: Double = 0.99

    companion object {

        @Volatile
        private var INSTANCES: GooglePayHelper? = null
        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second null check inside synchronized stops two threads that both saw null from each
         * creating one.
         */
        val instances: GooglePayHelper @JvmName("instancesProperty") get() = getInstances()

        fun getInstances(): GooglePayHelper {
            return INSTANCES ?: synchronized(this) {
                INSTANCES ?: GooglePayHelper().also {
                    INSTANCES = it
                }
            }
        }
    }

    /**
     * GooglePay处理
     * @param owner AppCompatActivity
     */
    fun initGooglePay(owner: AppCompatActivity) {
        // The Application is kept instead of the activity, so the shared instance holds no screen;
        // initBillingClient builds the client from its applicationContext.
        this.context = owner.application
        // The view model is scoped to owner, but the observers below use observeForever and stay
        // registered after owner is gone; only localPurchaseData is bound to owner's lifecycle.
        viewModel = ViewModelProvider(owner).get(PayViewModel::class.java).apply {
            // 错误信息
            errorData.observeForever {
                ToastUtils.show(it)
            }
            // 校验谷歌Google服务器后的结果
            checkStatus.observeForever {
                // Token of the checked order; it stays empty when the result is neither type or
                // the failure carries no token, and then the clearing of localPurchaseData below
                // is skipped.
                var token = ""
                if (it is GoogleCheckData) {
                    token = it.purchaseToken
                    //验证成功后删除本地保存的已买商品
                    SaveGooglePayUtil.removePurchase(it.purchaseToken)
                    sensorsAction("谷歌支付订单校验成功：orderId=${it.orderId} | productId=${it.productId} | purchaseToken=${it.purchaseToken}")
                    // Posting true drives the paySuccess observer below, which reports revenue and
                    // broadcasts the success.
                    paySuccess.postValue(true)
                } else if (it is RequestFail) {
                    sensorsAction("谷歌支付订单校验失败：${it.errorMsg}")
                    TSLog.e("校验订单请求失败")
                    token = it.purchaseToken ?: ""
                    if (!it.purchaseToken.isNullOrEmpty()) {
                        //验证失败 从本地获取已买未发货的商品信息并上报
                        val peek = SaveGooglePayUtil.getPurchase(it.purchaseToken!!)
                        val properties = JSONObject().apply {
                            this.put("uid", AccountManager.getInstances().uid)
                            this.put("purchase_token", it.errorMsg)
                            this.put("save_purchase_info", peek)
                        }
                        SensorsDataAPI.sharedInstance().track("GoogleCheckFailed", properties)
                        // Only errCode 2034 drops the stored record after a failed check; for any
                        // other error it stays in SaveGooglePayUtil under the token.
                        if (it.errCode == 2034) {
                            SaveGooglePayUtil.removePurchase(it.purchaseToken!!)
                        }
                    }
                }
                if (token.isNotEmpty()) {
                    //移除已验证的本地信息
                    localPurchaseData.apply {
                        // The pending-order string is cleared only when it contains
                        // "purchaseToken", that is when it holds purchase JSON; posting an empty
                        // string makes showContinueDialog do nothing on the next emission.
                        if (this.value?.contains("purchaseToken") == true)
                            postValue("")
                    }

                }
            }
            // 本地保存的商品信息校验
            localPurchaseData.observe(owner) {
                //弹框询问是否继续校验本地保存的订单
                showContinueDialog(owner, it)
            }
            // 谷歌支付成功
            paySuccess.observeForever {
                if (it == true) {
                    try {
                        // orderId resolves to the view model's orderId because this runs inside
                        // apply; only a NullPointerException from the Branch or AppsFlyer calls is
                        // caught and logged, so the rest of the success handling still runs.
                        BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
                            .setDescription("complete charge")
                            .setRevenue(mDouble)
                            .setTransactionID(orderId)
                            .logEvent(BaseApplication.sInstance)
                        val afRevenue: MutableMap<String, Any> = HashMap()
                        afRevenue["af_revenue"] = mDouble
                        // The AppsFlyer purchase event always reports the amount in USD, with
                        // Google Pay as the payment type.
                        afRevenue["af_currency"] = "USD"
                        afRevenue["af_param_1"] = "Google Pay"
                        afRevenue["Pay_type"] = "Google Pay"
                        AppsFlyerUtils.appsFlyerEvent(afRevenue, "af_purchase")
                    } catch (e: NullPointerException) {
                        TSLog.e("ChargeActivity--", "null===" + e.message)
                    }
                    // Removes the skusWithSkuDetails observers bound to owner, including the
                    // waiting one added by launchBillingRequest, so a later post of SkuDetails
                    // cannot launch the flow again for a finished order.
                    if (this@GooglePayHelper.viewModel?.skusWithSkuDetails?.hasObservers() == true) {
                        this@GooglePayHelper.viewModel?.skusWithSkuDetails?.removeObservers(owner)
                    }
                    // Other screens learn of the completed payment through this bus key, not
                    // through this helper.
                    LiveDataBus.get().with("liveDataBusGooglePaySuccess").postValue(true)
                }
            }
        }
        // Called after every observer is attached so that a stored order found here reaches the
        // localPurchaseData observer and its dialog.
        viewModel?.checkLocalOrder()
        // Adding the observer brings it up to owner's current state, so onCreate runs even when
        // owner is already created, connecting the client and replaying unconsumed purchases.
        owner.lifecycle.addObserver(this)
    }

    /**
     * 更新谷歌商品
     * @param skuList ArrayList<String>
     */
    fun updateSkuData(skuList: ArrayList<String>) {
        // Replaces the product ids and queries their SkuDetails at once, connecting first if
        // needed; the result lands in skuDetailsMapData or in skusWithSkuDetails.
        TSLog.e(TAG, "更新sku")
        viewModel?.skuList = skuList
        querySkuDetails()
    }

    fun getBaseViewModel(): BaseVM? {
        // A null view model stays null; any other value that is not a BaseVM makes the cast throw.
        return viewModel as BaseVM?
    }

    /**
     * 初始化谷歌支付
     * @param callback 连接成功后的回调
     */
    private fun initBillingClient(callback: () -> Unit) {
        // Without a context no client can be built, so the method returns, callback never runs and
        // the caller gets no signal.
        if (this.context == null|| this.context!!.applicationContext == null) {
            return
        }
        // A new client is built on every call with the shared purchase listener;
        // enablePendingPurchases allows PENDING purchases, which processPurchases skips because it
        // acts only on PURCHASED.
        mBillingClient = BillingClient.newBuilder(context!!.applicationContext)
            .setListener(mPurchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        if (null == mBillingClient) return
        if (mBillingClient!!.isReady) {
            if (BaseApplication.sInstance.lifecycleCallbacks?.current()?.javaClass?.name in rechargeActivities) {
                viewModel?.errorData?.postValue("Google service is missing, please install Google service and try again.")
            }
            return
        }
        TSLog.e(TAG, "currentActivity ${BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.name}")
        // startConnection is asynchronous and callback runs later only on success, so work queued
        // through this method is dropped when setup fails.
        mBillingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                TSLog.e(TAG,"onBillingSetupFinished ${billingResult.debugMessage}")
                val connected = billingResult.responseCode == 0
                TSLog.e(TAG,"connected $connected")
                // Any setup code other than OK is reported as a connect error and shown only on
                // the recharge screens, and the pending callback is discarded.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    if (BaseApplication.sInstance.lifecycleCallbacks?.current()?.javaClass?.name in rechargeActivities) {
                        viewModel?.errorData?.postValue("Google service is missing, please install Google service and try again.")
                    }
                    sensorsAction("谷歌支付服务链接失败")
                    sensorsBillingConnection(
                        billingResult.responseCode.toString(),
                        uid = AccountManager.getInstances().uid ?: "",
                        connectionStatus = "connect error")
                } else {
                    sensorsAction("谷歌支付服务链接成功")
                    sensorsBillingConnection(
                        billingResult.responseCode.toString(),
                        uid = AccountManager.getInstances().uid ?: "",
                        connectionStatus = "connected")
                    //连接成功后执行回调
                    callback()
                }
            }

            // Nothing reconnects here; the next query, launch or purchase check sees isReady false
            // and calls initBillingClient again. The code is reported as "--" because this
            // callback carries none.
            override fun onBillingServiceDisconnected() {
                sensorsAction("谷歌支付服务链接断开")
                TSLog.e(TAG,"onBillingServiceDisconnected")
                sensorsBillingConnection(
                    "--",
                    uid = AccountManager.getInstances().uid ?: "",
                    connectionStatus = "Disconnected")
            }
        })
    }

    private fun getObfuscatedAccountId(obfuscatedAccountId: String?) : String {
        // Turns the account id encrypted in launchBillingFlow back into the uid for reports; a
        // null or empty id gives "not set".
        return if (obfuscatedAccountId.isNullOrEmpty()) "not set" else AES.Decrypt(obfuscatedAccountId,"YOUR_16B_AES_KEY")
    }

    private fun getObfuscatedProfileId(obfuscatedProfileId: String?) : String {
        // launchBillingFlow fills the profile id with the encrypted server order number, so this
        // returns that order number, or "not set" when the id is null or empty.
        return if (obfuscatedProfileId.isNullOrEmpty()) "not set" else AES.Decrypt(obfuscatedProfileId,"YOUR_16B_AES_KEY")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        TSLog.e("Lifecycle.Event.ON_CREATE")
        initBillingClient {
            queryPurchases()
        }
    }

    /**
     * 查询商品信息
     */
    private fun querySkuDetails() {
        // Set before the readiness check so that a launch arriving during connection setup also
        // sees a query in progress.
        mSkuQuerying = true
        TSLog.e("viewModel!!.skuList = " + viewModel?.skuList.toString())
        if (null == mBillingClient || !mBillingClient!!.isReady) {
            initBillingClient {
                querySkuDetailsAsync()
            }
        } else {
            querySkuDetailsAsync()
        }
    }

    /**
     * 异步查询商品信息
     */
    private fun querySkuDetailsAsync() {
        TSLog.e(TAG,"querySkuDetailsAsync")
        mBillingClient?.run {
            val skuList = viewModel?.skuList
            // An empty or missing sku list returns before the query, so no callback fires.
            if (skuList.isNullOrEmpty()) return

            val params = SkuDetailsParams.newBuilder()
            // Only INAPP products are requested; subscription ids in the list would not come back.
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            querySkuDetailsAsync(
                params.build()
            ) { billingResult, skuDetailsList ->
                mSkuQuerying = false
                TSLog.e(TAG,"querySkuDetailsAsync ${billingResult.responseCode == BillingClient.BillingResponseCode.OK} " +
                        "billingResult.debugMessage=${billingResult.debugMessage}  skus = $skuDetailsList")
                // A success with an empty list counts as a failure, so a launch waiting for
                // SkuDetails keeps waiting.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                    sensorsAction("谷歌支付服务获取商品成功")
                    sensorsSkuQuery(
                        "BillingClient querySkuDetails",
                        skuDetailsList.toString(),
                        "BillingClient querySkuDetails")
                    // Indexes the details by product id; for example, ids a and b give {a=…, b=…},
                    // which launchBillingRequest looks up by OrderData.productId.
                    val skuWithSkuDetails: HashMap<String, SkuDetails> = HashMap()
                    for (skuDetail in skuDetailsList) {
                        skuWithSkuDetails[skuDetail.sku] = skuDetail
                    }
                    // With an active observer the map is posted so the waiting launch observer
                    // fires; otherwise it is stored in skuDetailsMapData, which
                    // launchBillingRequest reads before the LiveData value.
                    if (null == viewModel?.skusWithSkuDetails ||
                        viewModel?.skusWithSkuDetails?.hasActiveObservers() == false) {
                        viewModel?.skuDetailsMapData = skuWithSkuDetails
                    } else {
                        viewModel?.skusWithSkuDetails?.postValue(skuWithSkuDetails)
                    }
                } else {
                    sensorsAction("谷歌支付服务获取商品失败：${billingResult.debugMessage}")
                    if (BaseApplication.sInstance.lifecycleCallbacks?.current()?.javaClass?.name in rechargeActivities) {
                        viewModel?.errorData?.postValue("The network connection is abnormal, please check and try again.")
                    }
                    sensorsSkuQuery(
                        "BillingClient querySkuDetails",
                        skuDetailsList.toString(),
                        "querySkuDetails failed: responseCode=${billingResult.responseCode}   debugMessage=${billingResult.debugMessage}")
                }
            }
        }
    }

    fun queryPruchasesNoConsume(owner: AppCompatActivity) {
        // Attaches another pending-order dialog observer tied to owner, then queries purchases,
        // connecting first if needed; any PURCHASED item found goes through processPurchases.
        viewModel?.localPurchaseData?.observe(owner) {
            //弹框询问是否继续校验本地保存的订单
            showContinueDialog(owner, it)
        }
        if (null == mBillingClient || !mBillingClient!!.isReady) {
            initBillingClient {
                queryPurchases()
            }
        } else {
            queryPurchases()
        }
    }

    /**
     * 查询已购买的商品
     */
    private fun queryPurchases() {

        /**
         * 查询购买过的商品不检查订阅的商品
         */
        mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP
        ) { billingResult, purchasesList ->

            TSLog.e(TAG,"queryPurchasesAsync  purchasesList = $purchasesList")
            // Reports the query result, with each purchase's order id, state and decrypted ids,
            // before any processing.
            sensorsPurchasesResult(billingResult, purchasesList)
            if (purchasesList.isNotEmpty()) {
                val orderList = mutableListOf<String>()
                // Each entry reads "orderId | state", and the action is reported only when
                // something was found.
                purchasesList.forEach { orderList.add("${it.orderId} | ${it.purchaseState}") }
                sensorsAction("未完成交易：$orderList")
            }
            //处理未消耗的购买
            processPurchases(purchasesList)
        }
    }

    /**
     * 处理归属用户的未消耗的购买行为
     * @param purchases List<Purchase>?
     */
    private fun processPurchases(purchases: List<Purchase>?) {
        TSLog.d(TAG, "processPurchases: ${purchases?.size} purchase(s)")
        // A null list does nothing; PENDING and other states are skipped and stay unconsumed until
        // a later query sees them as PURCHASED.
        purchases?.run {
            for (purchase in this) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    //更新订单信息
                    viewModel?.run {
                        // The server update gets the decrypted profile id, which is the server
                        // order number set in launchBillingFlow, or "not set" when the purchase
                        // carries none.
                        googleUpdate(
                            purchase.purchaseToken,
                            purchase.orderId,
                            purchase.packageName,
                            purchase.skus,
                            getObfuscatedProfileId(purchase.accountIdentifiers?.obfuscatedProfileId))
                    }
                    // Consumption starts right after googleUpdate without waiting for it; the
                    // server check itself starts from consume's success callback.
                    consume(purchase)
                }
            }
        }
    }

    /**
     * 弹框询问是否需要充值
     * @param activity Activity
     * @param purchaseStr String?
     */
    private fun showContinueDialog(activity: Activity, purchaseStr: String?) {
        // Null or empty input shows no dialog, so the cleared localPurchaseData value ends the
        // prompt.
        if (!purchaseStr.isNullOrEmpty()) {
            object : CustomDialog(activity) {
                override fun layoutId(): Int {
                    return R.layout.dialog_pay_continue
                }

                override fun convert(holder: CustomDialog.Holder): Boolean {
                    holder.getView<View>(R.id.tv_cancel).setOnClickListener {
                        // Cancel only dismisses; the stored order stays in SaveGooglePayUtil.
                        dismiss()
                    }
                    holder.getView<View>(R.id.tv_next).setOnClickListener {
                        dismiss()
                        val str = purchaseStr.replace("\uFF5C", "|").split("|")
                        //如果 str 的长度为 4 并且第四个元素（str[3]）的值为 "true"
                        if (str.size == 4 && str[3] == "true") {
                            // The Purchase is rebuilt from originalJson and signature, so its
                            // token, order id and skus come from the saved JSON.
                            val purchase = Purchase(str[0], str[1])
                            //则用前两个元素构建 Purchase 对象，
                            // 再将该对象以及 str[2] 的值作为参数调用 viewModel 的 googleCheck() 方法。
                            viewModel?.run {
                                googleCheck(purchase.purchaseToken,purchase.developerPayload,purchase.orderId,purchase.originalJson, purchase.packageName, purchase.purchaseState, purchase.signature, purchase.skus, str[2])
                            }
                        }
                    }
                    return false
                }
            }.show()
        }
    }

    /**
     * 调取支付接口
     *
     * @param orderData 订单信息
     * @param owner 支付的Activity
     */
    fun addOrderAndLaunchBilling(orderData: OrderData, owner: AppCompatActivity) {
        orderData.apply {
            // dollar is divided by 100, so 499.0 becomes 4.99 for revenue reporting; 0.0 keeps the
            // previous amount, which starts at 0.99.
            if (this.dollar != 0.0) {
                mDouble = try {
                    this.dollar/100
                } catch (e: Exception) {
                    0.99
                }
            }
            // Must be set before launching, because the purchase listener and consume store it
            // with the purchase and paySuccess reports it.
            viewModel?.orderId = this.order_nid ?: ""
            // Null ids become empty strings; an empty productId matches no SkuDetails, so nothing
            // is launched.
            launchBillingRequest(owner, this.productId ?: "", this.order_nid ?: "")
        }
    }

    /**
     * Product id of the most recent launch; the waiting SkuDetails observer reads it, so when
     * launches overlap only the latest product is bought.
     */
    var lastSkuName = ""

    /**
     * 拉起google支付
     * viewModel.skusWithSkuDetails更新
     * @param activity 支付的Activity
     * @param sku productId谷歌支付的id
     * @param orderNid 订单号
     */
    private fun launchBillingRequest(activity: AppCompatActivity, sku: String, orderNid: String) {
        sensorsAction("准备拉起谷歌支付")
        lastSkuName = sku
        TSLog.e(TAG,"launchBillingFlow sku = $sku")
        // Prefers the cached map and falls back to the LiveData's last value.
        var skuDetailsMap = viewModel?.skuDetailsMapData ?: viewModel?.skusWithSkuDetails?.value
        if (skuDetailsMap.isNullOrEmpty()) {
            TSLog.e(TAG,"viewModel?.skusWithSkuDetails?.hasObservers = ${viewModel?.skusWithSkuDetails?.hasObservers()}")
            viewModel?.skusWithSkuDetails?.run {
                // Only one waiting observer is registered; a second launch before the details
                // arrive relies on lastSkuName instead of adding another.
                if (!hasObservers()) {
                    // The observer stays attached after it fires until the paySuccess handler
                    // removes it or activity is destroyed.
                    observe(activity, Observer { skusWithSkuDetails ->
                        viewModel?.skuDetailsMapData = skusWithSkuDetails
                        TSLog.e(TAG,"viewModel?.skusWithSkuDetails sku = $skusWithSkuDetails")
                        val skuDetails = skusWithSkuDetails[lastSkuName]
                        sensorsSkuQuery(lastSkuName, skusWithSkuDetails.toString(), skuDetails.toString())
                        if (null != skuDetails) {
                            launchBillingRequest(activity, skuDetails, orderNid)
                        }
                    })
                }
            }
            // Starts a query only if none is running; its result reaches the observer above
            // because that observer is active.
            if (!mSkuQuerying) {
                querySkuDetails()
            }
        } else {
            // A product missing from the map is reported and nothing is launched.
            val skuDetails = skuDetailsMap[sku]
            sensorsSkuQuery(sku, skuDetailsMap.toString(), skuDetails.toString())
            if (null != skuDetails) {
                launchBillingRequest(activity, skuDetails, orderNid)
            }
        }
    }

    /**
     * 拉起google支付
     * viewModel.skusWithSkuDetails更新
     * @param activity  支付的Activity
     * @param skuDetail SkuDetails
     * @param orderNid  订单号
     */
    private fun launchBillingRequest(activity: Activity, skuDetail: SkuDetails, orderNid: String) {
        // Reconnects when needed; the flow is launched only after a successful connect and is
        // dropped otherwise.
        if (null == mBillingClient || !mBillingClient!!.isReady) {
            initBillingClient {
                launchBillingFlow(activity, skuDetail, orderNid)
            }
        } else {
            launchBillingFlow(activity, skuDetail, orderNid)
        }
    }

    /**
     * 拉起谷歌支付流程
     * @param activity Activity
     * @param skuDetail SkuDetails
     * @param orderNid String
     */
    private fun launchBillingFlow(activity: Activity, skuDetail: SkuDetails, orderNid: String) {
        val flowParams: BillingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetail)
            .setObfuscatedAccountId(AES.Encrypt(AccountManager.getInstances().uid ?: "","YOUR_16B_AES_KEY"))
            .setObfuscatedProfileId(AES.Encrypt(orderNid,"YOUR_16B_AES_KEY"))
            .build()
        // The returned code tells only whether the flow UI started; the purchase outcome arrives
        // later in mPurchasesUpdatedListener.
        val result = mBillingClient?.launchBillingFlow(activity, flowParams)
        val responseCode = result?.responseCode
        val debugMessage = result?.debugMessage
        sensorsAction("拉起谷歌支付：$responseCode | $debugMessage")
        sensorsLaunchBillingResult(skuDetail, orderNid, result)
        TSLog.d(TAG, "launchBillingFlow: BillingResponse $responseCode $debugMessage")
    }

    /**
     * 购买结果回调
     * 用户购买商品，系统会通过这个接口返回购买结果，可以通过 purchase 对象获取到商品信息和购买信息。
     */
    private val mPurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult: BillingResult, purchases: List<Purchase>? ->
            TSLog.e(TAG,"debugMessage = " + billingResult.debugMessage)

            // Only OK leads to saving and consuming; every other code is reported under its name
            // and the purchases are left untouched.
            when (billingResult.responseCode) {
                //BILLING_RESPONSE_RESULT_OK
                BillingClient.BillingResponseCode.OK -> {
                    TSLog.e(TAG,"BillingClient 支付成功 list = $purchases")
                    sensorsAction("谷歌付款成功")
                    if (!purchases.isNullOrEmpty()) {
                        for (purchase in purchases) {
                            // Each PURCHASED item is saved as originalJson|signature|orderId under
                            // its token before consumption, so the order survives if the app stops
                            // before verification.
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                sensorsPurchaseSuccess(purchase)
                                //为了保证不丢单在本地保存购买的商品信息
                                SaveGooglePayUtil.savePurchase(purchase.purchaseToken, purchase.originalJson + "|" + purchase.signature + "|" + viewModel?.orderId)

                            }
                        }
                        // Gets the whole list, including non-PURCHASED items, which
                        // processPurchases skips.
                        processPurchases(purchases)
                    }
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    //未连接
                    TSLog.e("BillingClient 服务未连接")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "SERVICE_DISCONNECTED")
                }
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    //该功能不可用
                    TSLog.e("BillingClient 该功能不可用")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "FEATURE_NOT_SUPPORTED")
                }
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                    //连接超时
                    TSLog.e("BillingClient 服务连接超时")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "SERVICE_TIMEOUT")
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    //取消支付
                    TSLog.e("BillingClient 取消")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "USER_CANCELED")
                }
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    //服务不可用
                    TSLog.e("BillingClient 服务不可用")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "SERVICE_UNAVAILABLE")
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    //购买不可用
                    TSLog.e("BillingClient 购买不可用")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "BILLING_UNAVAILABLE")
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    //商品不存在
                    TSLog.e("BillingClient 商品不存在")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "ITEM_UNAVAILABLE")
                }
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    //提供给 API 的无效参数
                    TSLog.e("BillingClient 提供给 API 的无效参数")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "DEVELOPER_ERROR")
                }
                BillingClient.BillingResponseCode.ERROR -> {
                    //错误
                    TSLog.e("BillingClient 错误")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "ERROR")
                }
                // The unconsumed earlier purchase is only reported here; it is left to
                // queryPurchases, whose processPurchases consumes PURCHASED items.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    //有未消耗商品
                    TSLog.e("BillingClient 有未消耗商品")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "ITEM_ALREADY_OWNED")
                }
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                    //不可购买
                    TSLog.e("BillingClient 不可购买")
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "ITEM_NOT_OWNED")
                }
                else -> {
                    // Handle any other error codes.
                    sensorsPurchaseFailed(
                        billingResult.responseCode,
                        billingResult.debugMessage,
                        purchases,
                        "UNKNOW_ERROR")
                    TSLog.e("BillingClient not know error")
                }
            }
        }

    /**
     * 消耗已购买的商品并提交服务端校验
     */
    private fun consume(purchase: Purchase) {

        // Reported before the readiness check, so every attempt, retries included, appears as a
        // consumeRequest event.
        sensorsPurchaseConsume(purchase, "consumeRequest")
        mBillingClient?.run {
            // A client that is not ready only reports and returns, with no reconnect or retry; the
            // item stays unconsumed for a later queryPurchases.
            if (isReady) {
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // The callback receives the result and the consumed purchase's token.
                consumeAsync(params) { billingResult: BillingResult, s: String ->
                    if (billingResult.responseCode == 0) {
                        sensorsAction("所购商品消费成功：${purchase.orderId}")
                        var peek = SaveGooglePayUtil.getPurchase(purchase.purchaseToken)
                        // With no stored record, for example for a purchase found by
                        // queryPurchases on a fresh install, a full record is built; otherwise
                        // "|true" is appended to the stored one, marking it consumed so
                        // showContinueDialog accepts it.
                        if (peek.isNullOrEmpty()) {
                            //本地无记录时,保存用户购买成功的信息
                            peek = "${purchase.originalJson}|${purchase.signature}|${viewModel?.orderId}|true"
                            SaveGooglePayUtil.savePurchase(purchase.purchaseToken, peek)
                        } else {
                            SaveGooglePayUtil.savePurchase(purchase.purchaseToken, "$peek|true")
                        }
                        //商品消费成功,开始验证Google服务器订单
                        val accountIdentifiers = purchase.accountIdentifiers
                        // Index 2 of the record is the server order id, so {json}|sig|N1 gives N1;
                        // in the else case peek lacks the appended |true, which does not change
                        // index 2.
                        val strings = peek!!.replace("\uFF5C", "|").split("|")
                        var obfuscatedProfileId = if (strings.size >= 3) strings[2] else ""
                        sensorsPurchaseConsume(purchase, "consumeSuccess",obfuscatedProfileId)
                        // A non-empty decrypted profile id from the purchase overrides the stored
                        // order id when they differ, since the purchase carries the order number
                        // it was launched with.
                        accountIdentifiers?.obfuscatedProfileId?.let { profileId ->
                            getObfuscatedProfileId(profileId).apply {
                                // 以购买信息中携带的订单号为准
                                if (isNotEmpty() && (obfuscatedProfileId.isEmpty() || obfuscatedProfileId != this)) {
                                    obfuscatedProfileId = this
                                }
                            }
                        }
                        // Verification starts only after a successful consume, and its result
                        // comes back through checkStatus.
                        viewModel?.googleCheck(purchase.purchaseToken,purchase.developerPayload,purchase.orderId,purchase.originalJson, purchase.packageName, purchase.purchaseState, purchase.signature, purchase.skus, obfuscatedProfileId)
                        TSLog.e(TAG,"consume success : $s")
                    } else {
                        //购买成功但是消费失败
                        if (billingResult.responseCode == 6) {
                            //限制重试次数
                            sensorsAction("所购商品消费失败重试：responseCode=${billingResult.responseCode} ${purchase.orderId} | $s   obfuscatedAccountId=${getObfuscatedAccountId(purchase.accountIdentifiers?.obfuscatedAccountId)}   obfuscatedProfileId=${getObfuscatedProfileId(purchase.accountIdentifiers?.obfuscatedProfileId)}")
                            // Code 6 (BillingResponseCode.ERROR) is retried at once: the first
                            // failure stores 1 and each later one adds 1 while the count is at
                            // most 3, so counts go 1, 2, 3, 4 and the fifth failure removes the
                            // entry, giving at most five attempts.
                            if (!retryMap.containsKey(purchase.orderId)) {
                                retryMap[purchase.orderId] = 1
                                consume(purchase)
                            } else {
                                if ((retryMap[purchase.orderId] ?: 0) <= 3) {
                                    retryMap[purchase.orderId] = (retryMap[purchase.orderId] ?: 0) + 1
                                    consume(purchase)
                                } else {
                                    retryMap.remove(purchase.orderId)
                                }
                            }
                        } else {
                            // Other failure codes are only reported; the purchase stays unconsumed
                            // and its stored record stays.
                            TSLog.e(TAG,"consume failed : $s")
                            sensorsAction("所购商品消费失败：responseCode=${billingResult.responseCode} ${purchase.orderId} | $s   obfuscatedAccountId=${getObfuscatedAccountId(purchase.accountIdentifiers?.obfuscatedAccountId)}   obfuscatedProfileId=${getObfuscatedProfileId(purchase.accountIdentifiers?.obfuscatedProfileId)}")
                            sensorsPurchaseConsume(purchase, "consumeFailed: responseCode=${billingResult.responseCode}" + "  debugMessage=${billingResult.debugMessage}" + " s=$s")
                        }
                    }

                }
            } else {
                TSLog.e(TAG,"consume: BillingClient is not ready")
                sensorsPurchaseConsume(purchase, "consumeFailed: BillingClient is not ready")
            }
        }
    }

    /**
     * The reported selected detail is the text "null" when the product was not found in the map or
     * list.
     */
    private fun sensorsSkuQuery(skuName: String, googleSku: String, skuDetail: String) {
        val properties = JSONObject()
        properties.put("selectedSkuName", skuName)
        properties.put("googleSku", googleSku)
        properties.put("selectedSkuDetail", skuDetail)
        //传递所选的商品给服务端时上报
        SensorsDataAPI.sharedInstance().track("GoogleSkuQuery", properties)
    }

    /**
     * JSONObject.put can throw JSONException, which this method declares instead of catching; a
     * null result is reported as the text "null".
     */
    @Throws(JSONException::class)
    private fun sensorsLaunchBillingResult(skuDetail: SkuDetails,
                                           orderNid: String,
                                           billingResult: BillingResult?) {
        val properties = JSONObject()
        properties.put("skuDetail", skuDetail.toString())
        properties.put("orderNid", orderNid)
        properties.put("responseCode", billingResult?.responseCode.toString())
        properties.put("debugMessage", billingResult?.debugMessage.toString())
        //拉起google支付时上报
        SensorsDataAPI.sharedInstance().track("GoogleLaunchResult", properties)
    }

    private fun sensorsPurchaseSuccess(purchase: Purchase?) {
        val properties = JSONObject()
        // Reports the Google order id, the purchase time, the decrypted ids and the view model's
        // current server order id.
        properties.put("purchaseOrderId", purchase?.orderId)
        properties.put("purchaseTime", "time: " + purchase?.purchaseTime.toString())
        var obfuscatedAccountId = purchase?.accountIdentifiers?.obfuscatedAccountId
        properties.put("purchaseObfuscatedAccountId",getObfuscatedAccountId(obfuscatedAccountId))
        var obfuscatedProfileId = purchase?.accountIdentifiers?.obfuscatedProfileId
        properties.put("purchaseObfuscatedProfileId", getObfuscatedProfileId(obfuscatedProfileId))
        properties.put("orderNid", "order_nid = "+viewModel?.orderId)
        properties.put("uid",AccountManager.getInstances().uid)
        //支付成功时上报
        SensorsDataAPI.sharedInstance().track("GooglePurchaseSuccess", properties)
    }

    /**
     * Also adds a timeline action; only the first purchase supplies the ids, and with a null or
     * empty list they are reported as "not set".
     */
    private fun sensorsPurchaseFailed(responseCode: Int, debugMessage: String, purchases: List<Purchase>?, responseMsg: String = "") {
        sensorsAction("谷歌付款失败：$debugMessage  $responseMsg")
        val properties = JSONObject()
        properties.put("responseCode", responseCode)
        properties.put("debugMessage", debugMessage)
        val purchase = purchases?.firstOrNull()
        var obfuscatedAccountId = purchase?.accountIdentifiers?.obfuscatedAccountId
        properties.put("purchaseObfuscatedAccountId",getObfuscatedAccountId(obfuscatedAccountId))
        var obfuscatedProfileId = purchase?.accountIdentifiers?.obfuscatedProfileId
        properties.put("purchaseObfuscatedProfileId", getObfuscatedProfileId(obfuscatedProfileId))
        properties.put("orderNid", "order_nid = "+viewModel?.orderId)
        properties.put("responseMsg", responseMsg)
        properties.put("uid",AccountManager.getInstances().uid)
        //支付失败时上报
        SensorsDataAPI.sharedInstance().track("GooglePurchaseFailed", properties)
    }

    private fun sensorsBillingConnection(responseCode: String, uid: String, connectionStatus: String) {
        val properties = JSONObject()
        properties.put("billingConnectionResponseCode", responseCode)
        properties.put("uid", uid)
        properties.put("billingConnectionStatus", connectionStatus)
        //支付服务连接状态变化时上报
        SensorsDataAPI.sharedInstance().track("GoogleBillingConnection", properties)
    }

    /**
     * The list is sent as one JSON string, with one object per purchase holding its order id,
     * time, state and decrypted ids.
     */
    private fun sensorsPurchasesResult(billingResult: BillingResult, purchasesList: List<Purchase>) {
        val properties = JSONObject()
        properties.put("responseCode", billingResult.responseCode)
        properties.put("debugMessage", billingResult.debugMessage)
        properties.put("purchasesSize", "size = " + purchasesList.size)
        val listJsonArray = JSONArray()
        purchasesList.forEach {
            val properties1 = JSONObject()
            properties1.put("purchaseOrderId", it.orderId)
            properties1.put("purchaseTime", "time = " + it.purchaseTime)
            properties1.put("purchaseState", "state = " + it.purchaseState)
            properties1.put("purchaseObfuscatedAccountId",getObfuscatedAccountId(it.accountIdentifiers?.obfuscatedAccountId))
            properties1.put("purchaseObfuscatedProfileId", getObfuscatedProfileId(it.accountIdentifiers?.obfuscatedProfileId))
            listJsonArray.put(properties1)
        }
        properties.put("purchasesList",listJsonArray.toString())
        properties.put("uid",AccountManager.getInstances().uid)
        /**查询购买记录时上报 */
        SensorsDataAPI.sharedInstance().track("GooglePurchasesList", properties)
    }

    /**
     * orderNid defaults to empty; only the consumeSuccess report passes the resolved order id.
     */
    private fun sensorsPurchaseConsume(purchase: Purchase, state: String, orderNid: String = "") {
        val properties = JSONObject()
        properties.put("orderNid", orderNid)
        properties.put("purchaseToken", purchase.purchaseToken)
        properties.put("purchaseOrderId", purchase.orderId)
        properties.put("purchaseObfuscatedAccountId",getObfuscatedAccountId(purchase.accountIdentifiers?.obfuscatedAccountId))
        properties.put("purchaseObfuscatedProfileId", getObfuscatedProfileId(purchase.accountIdentifiers?.obfuscatedProfileId))
        properties.put("uid",AccountManager.getInstances().uid)
        properties.put("purchaseSkus", purchase.skus)
        properties.put("state", state)
        //商品消耗时上报
        SensorsDataAPI.sharedInstance().track("GoogleConsumeRequest", properties)
    }

    /**
     * Every step message shares this one event name, with the text in action, so the events form a
     * timeline of each payment.
     */
    private fun sensorsAction(message: String) {
        var properties = JSONObject()
        properties.put("action", message)
        SensorsDataAPI.sharedInstance().track("ggpayask_state", properties)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        TSLog.e("Lifecycle.Event.ON_DESTROY")
        viewModel = null
        if (mBillingClient?.isReady == true) mBillingClient?.endConnection()

    }

    fun addOrder(id: String, productId: String, scenario: String?, dollar: Double?) {
    }
}
