/*
 * Shows one e-pass request, found by the ID and mobile number carried in the launching intent.
 * onStart wraps both in an EPassModelClass and starts ShowEpassRecordBYID, which shows a progress
 * dialog built from ctx. That task runs a parameterised query on the MSSQLConnectionHelper
 * connection off the main thread, then renders each matching row as HTML in txtID. A missing
 * connection, a failed query or no match all end in the not-found text.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.text.SimpleDateFormat

class CurrentEpassStatusActivity : AppCompatActivity() {
    var conn: Connection? = null

    /**
     * Assigned in onCreate, before onStart starts the task, so onPreExecute can use it for the
     * dialog.
     */
    lateinit var ctx: Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_current_epass_status)
        requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        ctx=this
        supportActionBar!!.title= Html.fromHtml("<font color=\"#FFFFFF\">E-Pass status</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))
    }
    override fun onStart() {
        super.onStart()
        // Throws if the extra is missing or, at toInt, is not a whole number.
        val ObjID = intent.getStringExtra("objepassid")!!
        val ObjMob = intent.getStringExtra("objMobileno")
        // Only the ID and mobile matter to the query; a missing mobile extra becomes the text
        // "null".
        val objepass = EPassModelClass(ObjID.toInt(),"",ObjMob.toString(),"","","","")
        ShowEpassRecordBYID().execute(objepass)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    inner  class ShowEpassRecordBYID: AsyncTask<EPassModelClass, Void, ArrayList<EPassModelClass>>() {
        var conn: Connection? = null
        lateinit var prog: ProgressDialog
        var strconn: String? = null
        val epassList = ArrayList<EPassModelClass>()


        override fun onPreExecute() {
            prog = ProgressDialog.show(ctx, "Epass details Loading....Data", "Loading Please wait", true);
        }
        override fun doInBackground(vararg params: EPassModelClass): ArrayList<EPassModelClass>
        {
            val  epas = params[0]
            val conObj = MSSQLConnectionHelper()
            conn=conObj.dbcon()
            if(conn!=null) try {
                // Both columns must match, so the right ID paired with another mobile returns no
                // rows.
                val query ="SELECT * FROM SSGSEpassTable WHERE id=? AND qmobile=?"
                val stmt: PreparedStatement = conn!!.prepareStatement(query)
                stmt.setString(1, epas.userId.toString())
                stmt.setString(2, epas.userMobile.toString())
                val rs: ResultSet = stmt.executeQuery()
                if (rs != null) {
                    while (rs.next()) {
                        // Constructor order: id, name, mobile, paadhar, purpose, date, status;
                        // paadhar is kept in the model but not shown below.
                        epassList.add(
                                EPassModelClass(rs.getInt("id"),rs.getString("pname"),rs.getString("qmobile"),rs.getString("paadhar"),
                                        rs.getString("purpose"),rs.getString("edate"),rs.getString("estatus")
                                )
                        )
                    }
                    stmt.close()
                    conn?.close()
                }
            } catch (e: SQLException) {
                // Errors give an empty list, which onPostExecute shows as not found; finally still
                // closes the connection.
                return ArrayList()
            } finally {
                conn?.close()
            }
            return epassList
        }
        override fun onPostExecute(result: ArrayList<EPassModelClass>) {
            prog.dismiss()
            var txt_ID = findViewById<TextView>(R.id.txtID)
            var txt_Desc = findViewById<TextView>(R.id.txtDesc)
            val table = StringBuilder()
            if (result.size>0)
            {
                for(epass in result)
                {
                    // Parsing needs the millisecond pattern, and a value of any other shape throws
                    // an uncaught ParseException; the date is then reformatted as day, full month
                    // name, year and 24-hour time.
                    val edate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(epass.edate.toString())
                    val strEdate = SimpleDateFormat("dd-MMMM-yyyy HH:mm").format(edate)
                    table.append("<p><h1><span style=\"color:  #87CEEB; \">Current status of Your E-Pass is:-</span></h1></p>")
                    table.append("<p><b> E-PASS ID: </b>")
                    table.append(epass.userId.toString())
                    table.append("<p><b> Requested by: </b> ")
                    // htmlEncode escapes the stored text, so markup characters in a name or mobile
                    // show literally instead of being read as tags by Html.fromHtml.
                    table.append("Name: "+TextUtils.htmlEncode(epass.userName.toString())+"<br/>  Mobile: "+TextUtils.htmlEncode(epass.userMobile.toString())+"</p>")
                    table.append("<p><b>Purpose :</b> "+TextUtils.htmlEncode(epass.purpose.toString())+"</p>" )
                    table.append("<p><b> Apply  Date: </b>")
                    table.append(strEdate.toString())
                    table.append("<p><b> E-pass Status: </b>")
                    table.append(TextUtils.htmlEncode(epass.estatus.toString()))
                    // Set inside the loop from the growing buffer, so the final text contains
                    // every matching row.
                    txt_ID.text= Html.fromHtml(table.toString())
                }
            }
            else
            {
                // Also reached when the connection or query failed, since both of those return an
                // empty list.
                txt_ID.text= "No Order found!!"
                txt_Desc.text= ""
            }

        }

    }
}
