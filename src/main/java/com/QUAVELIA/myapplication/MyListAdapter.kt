/*
 * Turns four parallel arrays into list rows. Each getView call inflates custom_list and fills its
 * four text views from the same index of id, name, mobile and desc. It also stores the holder as
 * the row's tag and returns the row.
 */
package com.QUAVELIA.myapplication

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * The row count comes from name, which is handed to ArrayAdapter. So id, mobile and desc must each
 * be at least as long as name, or getView throws an index exception.
 */
class MyListAdapter(private val context: Activity, private val id: Array<Int>, private val name: Array<String>,
                    private val mobile: Array<String>, private val desc: Array<String>)
    : ArrayAdapter<String>(context,
    R.layout.custom_list,name
) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val cvh= ComplaintViewHolder()
        val layoutInflater=context.layoutInflater
        val rowView=layoutInflater.inflate(R.layout.custom_list,null,true)
        cvh.tvUserId=rowView.findViewById(R.id.textViewId)
        cvh.tvUserName=rowView.findViewById(R.id.textViewName)
        cvh.tvUserMobile=rowView.findViewById(R.id.textViewMobile)
        cvh.tvUserDesc=rowView.findViewById(R.id.textViewDesc)
        cvh.btnPlus=rowView.findViewById(R.id.buttonplus)
        rowView.tag=cvh
        cvh.tvUserId.text="Id: ${id[position]}"
        cvh.tvUserName.text="Name: ${name[position]}"
        cvh.tvUserMobile.text="Mobile: ${mobile[position]}"
         cvh.tvUserDesc.text = "Desc: ${desc[position]}"
        return rowView
    }
}
