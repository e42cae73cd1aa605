/*
 * Plain stand-in for the payment SDK's recharge entry (com.talnero.ift, a billing service that is
 * not rebuilt). init opens the SDK's store; recharge answers every order as not paid, with the
 * SDK's own failure result, so nothing is ever credited through it.
 */
package com.talnero.ift.recharge.entry;

import android.app.Activity;
import android.app.Application;

import com.talnero.ift.bean.SPRechargeListenerResult;
import com.talnero.ift.common.utils.log.Logger;
import com.talnero.ift.core.storage.PreferenceStore;

public class SPRechargeService {
    private static String buildType = "Prod";

    /** The result of one recharge: 10000 means paid. */
    public interface SPRechargeListener {
        void onResult(int code, String merchantOrderNo, String message, String extra);
    }

    public static void init(Application application) {
        PreferenceStore.init(application);
    }

    public static void setBuildType(String type) {
        buildType = type;
    }

    public void recharge(Activity activity, SPMerchantParam param, SPRechargeListener listener) {
        SPRechargeListenerResult result = SPRechargeListenerResult.createFail(
                SPRechargeListenerResult.ResultStatus.FAILED, "not paid", null, 0);
        Logger.log("SPRechargeService", buildType + " recharge " + param + " -> " + result.getErrorCode());
        listener.onResult(result.getErrorCode(), param.getOrderId(), result.getMessage(), "");
    }
}
