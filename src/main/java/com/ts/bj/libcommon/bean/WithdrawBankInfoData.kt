/*
 * Holds one withdrawal payee's name, bank, account, contact and identity details as non-null
 * Strings, so every field must be supplied when it is built.
 */
package com.ts.bj.libcommon.bean

/**
 * Subclasses BaseData, while equality and copy cover only these constructor fields.
 */
data class WithdrawBankInfoData(
        val payment_type: String,
        val first_name: String,
        val middle_name: String,
        val last_name: String,
        val bank_code: String,
        val account_no: String,
        val address: String,
        val email: String,
        val phone: String,
        val account_type: String,
        val document_id: String,
        val bank_branch: String,
        val check_digit: String
) : BaseData()
