/*
 * Holds one payment record with mutable fields for order, amount, mode, customer details and two
 * dates.
 */
package com.QUAVELIA.myapplication

class PaymentModelClass(
    var payrecId: Int,
    var orderID: String,
    var amount: String,
    var paymode: String,
    var cName: String,
    var cMobile: String,
    var pdate: String,
    var caddress: String,
    var caddinfo: String,
    var pickdate: String


)
