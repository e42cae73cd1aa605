/*
 * Stand-in for the payment SDK's order parameters (com.talnero.ift, not served by any registry):
 * the values the app's order hands to SPRechargeService, set through a Builder.
 */
package com.talnero.ift.recharge.entry;

import com.talnero.ift.util.FieldMap;

public class SPMerchantParam {
    private String token, bizType, merchantId, orderId, totalAmount, currency, countryCode, userId, subject, reference;

    public String getOrderId() {
        return orderId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    @Override
    public String toString() {
        return new FieldMap.FieldMapBuilder().put("bizType", bizType).put("merchantId", merchantId)
                .put("orderId", orderId).put("totalAmount", totalAmount).put("currency", currency)
                .put("countryCode", countryCode).put("userId", userId).put("subject", subject)
                .put("reference", reference).build();
    }

    public static class Builder {
        private final SPMerchantParam p = new SPMerchantParam();

        public Builder setToken(String v) { p.token = v; return this; }
        public Builder setBizType(String v) { p.bizType = v; return this; }
        public Builder setMerchantId(String v) { p.merchantId = v; return this; }
        public Builder setOrderId(String v) { p.orderId = v; return this; }
        public Builder setTotalAmount(String v) { p.totalAmount = v; return this; }
        public Builder setCurrency(String v) { p.currency = v; return this; }
        public Builder setCountryCode(String v) { p.countryCode = v; return this; }
        public Builder setUserId(String v) { p.userId = v; return this; }
        public Builder setSubject(String v) { p.subject = v; return this; }
        public Builder setReference(String v) { p.reference = v; return this; }

        public SPMerchantParam build() {
            return p;
        }
    }
}
