/*
 * Holds one quotation record: user id, name, mobile, noSg, sgDh and date.
 */
package com.QUAVELIA.myapplication

class QuotationModelClass(
    var userId: Int,
    val userName: String,
    val userMobile: String,
    val noSg: String,
    val sgDh: String,
    val qDate: String
)
