/*
 * Shows the status of one order. onStart reads the order id and mobile number from the launching
 * intent, wraps them in an OrderDetailModelClass and passes it to the inner ShowOrderRecordBYID
 * task. That task shows a progress dialog and queries SSGSOrderTable off the main thread through
 * MSSQLConnectionHelper. Back on the main thread it renders the matching rows as HTML into txtID,
 * or a not-found message when none match. ctx must be assigned in onCreate before onStart starts
 * the task, because the dialog is created with it.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.sql.Connection
import java.sql.SQLException
import java.text.DateFormat
import java.text.SimpleDateFormat

class CurrentOrderStatusActivity : AppCompatActivity() {

    lateinit var ctx: Context
    var conn:Connection?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_current_order_status)
        ctx=this
        // supportActionBar is forced non-null, so the activity's theme must provide an action bar
        // or this line throws.
        val actionBar = supportActionBar!!
        // The title is passed as HTML so that the font tag renders it in white.
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Order status</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg));
    }
    override fun onStart() {
        super.onStart()

        // The order id extra is required: a missing value throws here, and a non-numeric value
        // throws when toInt parses it below.
        var oid= intent.getStringExtra("objOrderid")!!

        // The mobile extra may be absent; toString then turns null into the text "null", and that
        // text is what gets bound in the query.
        var omid= intent.getStringExtra("objMobileno")

        var odmc=OrderDetailModelClass(oid!!.toInt(),"",omid.toString(),"","","","","","","","","")
        var obj=ShowOrderRecordBYID()
        // onStart runs every time the screen becomes visible again, so each return starts a fresh
        // task and a fresh query.
        obj.execute(odmc)

    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The task takes one model as input, reports no progress, and hands a list of matching rows to
     * onPostExecute.
     */
    inner class ShowOrderRecordBYID: AsyncTask<OrderDetailModelClass, Void, ArrayList<OrderDetailModelClass>>() {

        lateinit var prog: ProgressDialog
        var strconn:String?=null
        var conn: Connection?=null

        val OrderList= ArrayList<OrderDetailModelClass>()

        override fun onPreExecute() {
            // The dialog is indeterminate and stays up until onPostExecute dismisses it.
            prog = ProgressDialog.show(ctx,"Order details Loading....Data", "Loading Please wait",  true)
        }

        override fun doInBackground(vararg params: OrderDetailModelClass?): ArrayList<OrderDetailModelClass> {

            val obj = MSSQLConnectionHelper()
            var uobj=params[0]
            // When dbcon returns null the try block is skipped, and the still-empty OrderList is
            // returned.
            conn = obj.dbcon()
            if (conn != null) try {
                // Both placeholders are bound as strings, so a row matches only when its id and
                // its omobile both equal the values from the intent.
                var str2 = "SELECT * FROM SSGSOrderTable WHERE id=? AND omobile=?"

                val stmt = conn!!.prepareStatement(str2)
                stmt.setString(1, uobj!!.userId.toString())
                stmt.setString(2, uobj!!.userMobile.toString())
                val rs = stmt.executeQuery()
                if (rs != null) {
                    while (rs.next()) {
                        val id = rs.getInt("id")
                        val oname = rs.getString("oname")
                        val omobile = rs.getString("omobile")
                        val osname = rs.getString("osname")
                        val osubname = rs.getString("osubname")
                        val odesc = rs.getString("odesc")
                        val odate = rs.getString("odate")
                        val oaddress = rs.getString("oaddress")
                        val ostatus = rs.getString("ostatus")
                        val paystatus = rs.getString("paystatus")
                        val paydate = rs.getString("paydate")
                        val payid = rs.getString("payid")

                        OrderList?.add(OrderDetailModelClass(id,oname,omobile!!,osname,osubname,odesc,
                            odate,oaddress,ostatus,paystatus,paydate,payid))
                    }
                    stmt.close()
                    conn?.close()
                }
            } catch (e: SQLException) {
                // Any SQL failure yields an empty list, which onPostExecute shows as "No Order
                // found!!".
                return ArrayList()
            } finally {
                // The finally block closes the connection on every path, including the early
                // return in the catch.
                conn?.close()
            }
            return OrderList
        }

        override fun onPostExecute(result: ArrayList<OrderDetailModelClass>) {
            prog.dismiss()
            // Each loop pass appends to the same builder and reassigns txtID, so after the loop
            // txtID shows one block per matching row; txtDesc is changed only in the empty case.
            val txtID=findViewById<TextView>(R.id.txtID)
            var txtDesc=findViewById<TextView>(R.id.txtDesc)

            var strbld=StringBuilder()
            if(result.size>0){
                for(objuser in result)
                {
                    // Stored date is reformatted for display
                    val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                    // Parsing expects the stored text in the input pattern, with milliseconds. The
                    // output drops seconds and milliseconds and spells out the full month name.
                    // Text that does not fit the input pattern makes parse throw a ParseException.
                    val outputFormat: DateFormat = SimpleDateFormat("dd-MMMM-yyyy HH:mm")
                    val date = inputFormat.parse(objuser.oDate.toString())
                    val cdate = outputFormat.format(date)

                    strbld.append("<p><h1><span style=\"color:  #87CEEB; \">Current status of Your Order is:-</span></h1></p>")
                    strbld.append("<p><b> Order ID: </b>"+objuser.userId.toString())
                    // Database fields go through htmlEncode so that characters such as < and &
                    // appear literally instead of being read as markup.
                    strbld.append("<p><b>Service Name :</b> "+TextUtils.htmlEncode(objuser.oSname.toString())+"</p>")
                    strbld.append("<p><b>Service Type:</b> "+TextUtils.htmlEncode(objuser.oSubname.toString())+"</p>")
                    strbld.append("<p><b> Order by: </b> "+TextUtils.htmlEncode(objuser.userName.toString())+"</p>")
                    strbld.append("<p> <b> Mobile no: </b> "+TextUtils.htmlEncode(objuser.userMobile.toString())+"</p>")
                    strbld.append("<p><b>Order Description :</b><br/>"+TextUtils.htmlEncode(objuser.oDesc.toString())+"</p>")
                    strbld.append("<p><b> Order Date: </b>"+TextUtils.htmlEncode(cdate.toString()))
                    strbld.append("<p><b> Order Status: </b>"+TextUtils.htmlEncode(objuser.oStatus.toString()))
                    strbld.append("<p><b> Delivery Address: </b>"+" "+TextUtils.htmlEncode(objuser.oAddress.toString())+"</p>")
                    txtID.text=Html.fromHtml(strbld.toString())

                }
            }
            else{
                txtID.text="No Order found!!"
                txtDesc.text=""
            }
        }

    }
}
