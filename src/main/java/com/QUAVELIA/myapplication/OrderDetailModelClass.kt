/*
 * Holds one order's details together with its user; the three payment fields are nullable, so an
 * order may have no payment data.
 */
package com.QUAVELIA.myapplication

class OrderDetailModelClass (
    val userId: Int,
    val userName: String,
    val userMobile: String,
    val oSname: String,
    val oSubname: String,
    val oDesc: String,
    val oDate: String,
    val oAddress: String,
    val oStatus: String,
    val payStatus: String?,
    val payDate:String?,
    val payId:String?

)
