/*
 * Looks up a security guard by the key passed in the launching intent and shows the result on one
 * screen. onCreate reads the key and starts two independent background tasks with it. One fetches
 * a Base64 photo over SOAP and draws it into the image view. The other queries the guard table
 * over a direct database connection and fills the text views. Each task shows its own progress
 * dialog in onPreExecute and dismisses it in onPostExecute, so the two can finish in either order;
 * rows travel from the query to the screen as SGModelClass objects.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.Html
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.PropertyInfo
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

class SGDetailsActivity : AppCompatActivity() {

    /**
     * Set to the activity in onCreate. Both tasks pass it to ProgressDialog.show, so it must be
     * assigned before either task is executed.
     */
    lateinit var ctx:Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sgdetails)

        ctx=this

        if (Build.VERSION.SDK_INT > 9) {
            val policy =
                StrictMode.ThreadPolicy.Builder().permitAll()
                    .build()
            StrictMode.setThreadPolicy(policy)
        }

        val actionBar = supportActionBar
        actionBar!!.title = Html.fromHtml("<font color=\"#FFFFFF\">Security Guard Details</font>")
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        // The same trimmed key is sent to both tasks. A missing extra stops at the !! below before
        // any task starts.
        val tempqrkey=intent.getStringExtra("tempqrkey")

        csRetImg().execute(tempqrkey!!.trim())

        ShowSGRecordBYID().execute(tempqrkey!!.trim())
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    /**
     * Calls the GetSGImage SOAP operation with the key and expects a Base64 string back. An empty
     * string means no image, and the image view is then left as it was.
     */
    inner class csRetImg : AsyncTask<String, Void, String>()
    {
        var ISOAP_ACTION = "http://www.soap-service.example/GetSGImage"
        var IOPERATION_NAME = "GetSGImage"
        var IWSDL_TARGET_NAMESPACE = "http://www.soap-service.example"
        /**
         * The service address can be replaced by setting the "ssgs.soap.url" system property;
         * otherwise the built-in address is used.
         */
        var ISOAP_ADDRESS = System.getProperty("ssgs.soap.url", "https://www.soap-service.example/MyWeb.asmx?WSDL")

        lateinit var prog: ProgressDialog

        override fun onPreExecute() {
            prog =  ProgressDialog.show(this@SGDetailsActivity.ctx, "Registering....Data", "Loading... Please wait", true)
        }



        override fun doInBackground(vararg params: String?): String {

            val qrkey=params[0]


            val Op = SoapObject(IWSDL_TARGET_NAMESPACE, IOPERATION_NAME)

            val p3 = PropertyInfo()
            p3.setName("qrkey")
            p3.setValue(qrkey)
            p3.setType(String::class.java)
            Op.addProperty(p3)

            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)

            envelope.setOutputSoapObject(Op)
            // Tells ksoap2 to encode the parameters the way a .NET web service expects them.
            envelope.dotNet = true

            val androidHttpTransport = HttpTransportSE(ISOAP_ADDRESS)

            try {
                androidHttpTransport.call(ISOAP_ACTION, envelope)
                val response = envelope.response as SoapPrimitive
                // Transport or cast failures are caught below and also give "", which
                // onPostExecute treats the same as having no image.
                if (response!=null) return response.toString() else return ""
            } catch (exception: java.lang.Exception) {
                exception.printStackTrace()
                return ""
            }
        }

        override fun onPostExecute(result: String) {
            prog.dismiss()

            if(result!="")
            {
                val byteArray = Base64.decode(result, Base64.DEFAULT)
                val bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                var imageview = findViewById<ImageView>(R.id.imageView2)
                // The bitmap is stretched to the view's current pixel size without keeping its
                // aspect ratio, and filtering is off.
                imageview.setImageBitmap(Bitmap.createScaledBitmap(bmp, imageview.width, imageview.height, false))
            }
        }

    }

    /**
     * Reads every row whose ticketno equals the key and returns them as a list. The list holds the
     * matching rows, or nothing when none match, or a single "NC" row when connecting or querying
     * fails.
     */
    inner class ShowSGRecordBYID : AsyncTask<String, Void, ArrayList<SGModelClass>>() {

        var conn: Connection? = null
        lateinit var prog : ProgressDialog;
        var strconn: String? = null
        val sgList: ArrayList<SGModelClass> = arrayListOf()


        override fun onPreExecute() {
            prog =  ProgressDialog.show(this@SGDetailsActivity.ctx, "Verifying details Loading....Data", "Loading Please wait", true)
        }

        override fun doInBackground(vararg params: String?): ArrayList<SGModelClass> {
            val qrkey= params[0]
            val helper= MSSQLConnectionHelper()
            conn = helper.dbcon()
            if (conn == null) {
                // "NC" marks a missing database connection for onPostExecute
                sgList.add(SGModelClass(0,"NC","NC","NC"))
                return sgList
            } else try {
                var sqldisp: String
                sqldisp="SELECT * FROM SSGSEmpTable WHERE ticketno=?"
                val statement: PreparedStatement = conn!!.prepareStatement(sqldisp)
                // The key is bound as a parameter, so it is sent as a value rather than as part of
                // the SQL text.
                statement.setString(1, qrkey!!)
                val resultSet: ResultSet = statement.executeQuery()
                if (resultSet != null) {
                    while (resultSet.next()) if (sgList != null) {

                        val id=resultSet.getInt("id")
                        val ename=resultSet.getString("Ename")
                        val ticketno=resultSet.getString("ticketno")
                        val designation=resultSet.getString("designation")

                        sgList.add(SGModelClass(id,ename,ticketno,designation))


                    }
                    // These closes cover the success path. The finally block also closes the
                    // connection on every exit, including this return.
                    statement.close()
                    conn?.close()
                    return sgList
                }
            } catch (e: SQLException) {
                // A failed query is shown like a missing connection
                sgList.add(SGModelClass(0,"NC","NC","NC"))
            } finally {
                conn?.close()
            }
            return sgList
        }

        override fun onPostExecute(result: ArrayList<SGModelClass>) {
            prog.dismiss()

            var txtticketno = findViewById<TextView>(R.id.txtTicketno)
            var txtnm = findViewById<TextView>(R.id.txtname)
            var txtdg = findViewById<TextView>(R.id.txtDesgn)
            var txtmg = findViewById<TextView>(R.id.txtmsg)

            // With several matching rows the loop writes each one in turn, so the screen ends up
            // showing the last row. For example, rows named A then B leave "Emp Name: B".
            if (result.size > 0) {


                for (sgmc in result) {

                    // Only the name field is checked for the "NC" marker set in doInBackground.
                    if (sgmc.eName.toString()=="NC")
                    {
                        txtmg.text = "No Internet Connection found."
                        txtticketno.text =""
                        txtnm.text=""
                        txtdg.text=""
                    }
                    else
                    {
                        txtticketno.text = "Ticket No: " + sgmc.ticketNo.toString()
                        txtnm.text = "Emp Name: " + sgmc.eName.toString()
                        txtdg.text = "Designation: " + sgmc.sgDesign.toString()
                        txtmg.text="This ID Card is Valid. Following are the details:-."
                    }


                }

            }
            else
            {
                // An empty list means the query ran but no row matched the key.
                txtmg.text="This ID Card does not exist. Please call 0000000000."
            }
        }


    }

}
