/*
 * Holds an id and a name. toString returns only the name.
 */
package com.QUAVELIA.myapplication

class CommonddlModelClass(var dllId: Int, val ddlName: String) {
    override fun toString(): String {
        return ddlName
    }
}
