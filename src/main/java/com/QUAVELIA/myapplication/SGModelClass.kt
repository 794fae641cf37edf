/*
 * Holds one guard row: id, name, ticket number and designation.
 */
package com.QUAVELIA.myapplication

class SGModelClass (var sgId:Int,var eName: String, var ticketNo: String, var sgDesign:String) {
}
