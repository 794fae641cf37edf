/*
 * Holds one row's views. Reading any lateinit field before it is assigned throws an exception.
 */
package com.QUAVELIA.myapplication

import android.widget.Button
import android.widget.TextView

internal class ComplaintViewHolder {
    lateinit var tvUserId: TextView
    lateinit var tvUserName : TextView
    lateinit var tvUserMobile : TextView
    lateinit var tvUserDesc : TextView
    lateinit var btnPlus: Button
}
