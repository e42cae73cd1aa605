/*
 * Keeps, for each account, a JSON object that maps purchase tokens to purchase info strings,
 * stored as one string in the MMKV instance "googlePay". Every method reads the whole object, then
 * changes or scans it, and save and remove write the whole object back. The key is rebuilt from
 * the current uid on each call, so results follow whichever account is active at that moment.
 */
package com.ts.bj.libcommon.utils

import com.tencent.mmkv.MMKV
import com.ts.bj.libcommon.manager.AccountManager
import org.json.JSONException
import org.json.JSONObject

object SaveGooglePayUtil {

    private val mmkt = MMKV.mmkvWithID("googlePay", MMKV.SINGLE_PROCESS_MODE)

    private fun getKeyName(): String {

        val uid = AccountManager.instances.uid
        return "purchaseJson_$uid"
    }

    fun savePurchase(purchaseToken: String, purchaseInfo: String) {

        // If mmkt is null, this read yields null and the map starts as "{}". The encode below is
        // then skipped, so nothing is stored.
        val s = mmkt?.decodeString(getKeyName())
        val jsonObject = JSONObject(s ?: "{}" )

        TSLog.e("MMKV_GOOGLE", "saved jsonObject = $jsonObject")

        jsonObject.put(purchaseToken, purchaseInfo)


        mmkt?.encode(getKeyName(), jsonObject.toString())
    }

    @Throws(JSONException::class)
    fun removePurchase(purchaseToken: String) {

        val s = mmkt?.decodeString(getKeyName())

        val jsonObject = JSONObject(s ?: "{}" )


        jsonObject.remove(purchaseToken)

        TSLog.e("MMKV_GOOGLE", "removed jsonObject = $jsonObject")

        mmkt?.encode(getKeyName(), jsonObject.toString())
    }

    fun getPurchase(purchaseToken: String): String? {
        val s = mmkt?.decodeString(getKeyName())

        val jsonObject = JSONObject(s ?: "{}" )

        TSLog.e("MMKV_GOOGLE", "get jsonObject = $jsonObject")

        // optString returns an empty string for a missing token, so this never returns null
        // despite the nullable return type.
        val optString = jsonObject.optString(purchaseToken)

        return optString
    }

    /**
     * Returns the first saved purchase whose value has four "|"-separated parts
     * (full-width "｜" counts as "|") and whose last part is "true".
     */
    fun queryPurchase(): String? {

        TSLog.e("MMKV_GOOGLE", "queryPurchase keyName = ${getKeyName()}")

        val s = mmkt?.decodeString(getKeyName())

        val jsonObject = JSONObject(s ?: "{}" )

        TSLog.e("MMKV_GOOGLE", "queryPurchase jsonObject = $jsonObject")

        jsonObject.keys().forEach {

            val optString = jsonObject.optString(it)

            // For example, "a｜b｜c｜true" normalizes to four parts ending in "true" and is returned
            // in its stored form. "a|b|true" has only three parts and is skipped.
            val split = optString.replace("｜", "|").split("|")
            if (split.size == 4) {
                if (split[3] == "true") {
                    return optString
                }
            }
        }
        return null
    }

}
