/*
 * Holds the seven fields of one e-pass record. The constructor copies them into read-only
 * properties that never change afterwards.
 */
package com.QUAVELIA.myapplication

class EPassModelClass(userId: Int, userName: String, userMobile: String, pAadharno: String, purpose: String, edate: String, estatus: String) {

    val userId:Int
    val userName:String
    val userMobile:String
    val pAadharno:String
    val purpose:String
    val edate:String
    val estatus:String

    init {
        this.userId=userId
        this.userName=userName
        this.userMobile=userMobile
        this.pAadharno=pAadharno
        this.purpose=purpose
        this.edate=edate
        this.estatus=estatus
    }
}
