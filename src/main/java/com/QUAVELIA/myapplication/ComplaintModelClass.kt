/*
 * Holds one complaint record as plain fields set by the single constructor. Every text field is
 * read-only after construction.
 */
package com.QUAVELIA.myapplication

class ComplaintModelClass {
    /**
     * The constructor always overwrites the 0 default. userId is the only field that can be
     * reassigned later.
     */
    var userId = 0
    val userName: String
    val userMobile: String
    val userDesc: String
    val cType: String
    val cDate: String
    val cRemark: String
    val cStatus: String

    constructor(
        userId: Int,
        userName: String,
        userMobile: String,
        userDesc: String,
        cType: String,
        cDate: String,
        cRemark: String,
        cStatus: String
    ) {
        this.userId = userId
        this.userName = userName
        this.userMobile = userMobile
        this.userDesc = userDesc
        this.cType = cType
        this.cDate = cDate
        this.cRemark = cRemark
        this.cStatus = cStatus
    }
}
