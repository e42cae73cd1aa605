package com.ts.bj.libcommon.bean

/**
 *描述 代理首页
 */
data class IncomeHomeData(
    val diamonds : String,
val diamonds_dollar :String ,
    val golds : String ,
val golds_dollar :String ,
    val wallet_dollar : String ,
val today_data : TodayData ,
val yesterday_data :TodayData ,
val agent_name :String ,
val agent_phone :String ,
val token :String ,
val contact :String ,
val exchange_text :ExchangeData,
    val week_diamonds :String,
    val week_diamonds_text :String

):BaseData()
