/*
 * Validates single text fields against fixed regular expressions, with one public check per field
 * kind on the companion object, so callers need no instance. Each check compiles its constant
 * pattern anew on every call and returns Matcher.matches(), which succeeds only when the whole
 * input fits, so the ^ and $ anchors add nothing beyond that. No check accepts an empty string,
 * because every pattern needs at least one character. The checks share no state and can be called
 * in any order.
 */
package com.ts.bj.libcommon.utils

import java.util.regex.Pattern

class RegexUtils {

    companion object {
        /**
         * Eleven characters: four from the first class, a literal 0 in the fifth place, then six
         * from the last class. For example, "ABCD0123456" passes, while "ABCD1123456" fails at the
         * fifth character.
         */
        private const val BANK_CODE_REGEX = "^[a-zA-Z]{4}[0][a-zA-Z0-9]{6}$"
        private const val ENGLISH_NAME_REGEX = "^[a-zA-Z]{1,45}$"
        private const val EMAIL_REGEX = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$"
        /**
         * Exactly eleven digits starting with "09". For example, "09123456789" passes, while the
         * ten-digit "0912345678" fails.
         */
        private const val PHONE_FLB_REGEX = "^09[0-9]{9}$"

        /**
         * Nine to eighteen digits. Here \d covers only ASCII 0-9, because the patterns are
         * compiled without Unicode character classes.
         */
        private const val BANK_ACCOUNT_REGEX = "^\\d{9,18}$"
        private const val BANK_ACCOUNT_BR_REGEX = "^\\d{4,12}$"
        /**
         * Exactly 36 characters, each a letter, digit, underscore or hyphen. A 36-character
         * hyphenated hex string passes, while 35 or 37 characters fail.
         */
        private const val EVP_BR_REGEX = "^[\\w-]{36}$"
        private const val PHONE_BR_REGEX = "^\\d{10,11}$"
        /**
         * Accepts exactly 11 or exactly 14 digits. Because the alternation sits inside the
         * anchored group, a 12- or 13-digit string never matches.
         */
        private const val DOCUMENT_ID_BR_REGEX = "^(\\d{11}|\\d{14})$"
        /**
         * Same rule as PHONE_BR_REGEX: 10 or 11 digits.
         */
        private const val TNG_MY_REGEX = "^\\d{10,11}$"
        /**
         * Check that the bank IFC code is correct
         *
         * @param str bank IFC code
         * @return true if right
         */
        fun bankIFCCodeCheck(str: String): Boolean {
            val pattern = Pattern.compile(BANK_CODE_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * Check that the names only english
         *
         * @param str english name
         * @return true if right
         */
        fun englishNameCheck(str: String): Boolean {
            val pattern = Pattern.compile(ENGLISH_NAME_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * Check the email
         *
         * @param str email text
         * @return true if right
         */
        fun emailCheck(str: String): Boolean {
            val pattern = Pattern.compile(EMAIL_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * check the FLB phone number
         *
         * @param str phone
         * @return true if right
         */
        fun phoneCheckFLB(str: String): Boolean {
            val pattern = Pattern.compile(PHONE_FLB_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * Check that the BankAccount only Figures
         *
         * @param str bank account
         * @return true if right
         */
        fun bankAccountCheck(str: String): Boolean {
            val pattern = Pattern.compile(BANK_ACCOUNT_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * Check that the BankAccount only Figures BR
         *
         * @param str bank account
         * @return true if right
         */
        fun bankAccountCheckBr(str: String): Boolean {
            val pattern = Pattern.compile(BANK_ACCOUNT_BR_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * Check that the evp_br
         *
         * @param str evp_br
         * @return true if right
         */
        fun evpCheckBr(str: String): Boolean {
            val pattern = Pattern.compile(EVP_BR_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * Check that the phone_br
         *
         * @param str phone_br
         * @return true if right
         */
        fun phoneCheckBr(str: String): Boolean {
            val pattern = Pattern.compile(PHONE_BR_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * Check that the tng_my
         *
         * @param str tng_my
         * @return true if right
         */
        fun tngCheckMy(str: String): Boolean {
            val pattern = Pattern.compile(TNG_MY_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * Check that the cpf_br or cnpj_br
         *
         * @param str document id (11 or 14 digits)
         * @return true if right
         */
        fun documentIdCheckBr(str: String): Boolean {
            val pattern = Pattern.compile(DOCUMENT_ID_BR_REGEX)
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

    }
}
