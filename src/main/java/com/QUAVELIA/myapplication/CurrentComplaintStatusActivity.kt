/*
 * Shows the details of one complaint, looked up by the complaint ID and mobile number passed in
 * the launching intent. Each time the screen starts, onStart packs both values into a
 * ComplaintModelClass and runs ShowComplaintRecordBYID. That task shows a progress dialog, queries
 * the connection from MSSQLConnectionHelper on a background thread, and hands the rows back to be
 * rendered as HTML in txtID. ctx is set in onCreate and must exist before the task runs, because
 * the dialog is built from it. viewRecord renders the same layout from SSGSDbHelper's
 * displayComplaintByID instead, and checks the mobile number in code afterwards.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.text.SimpleDateFormat

class CurrentComplaintStatusActivity : AppCompatActivity() {

    /**
     * Set in onCreate, which runs before onStart, so the task's onPreExecute can build its
     * progress dialog from it.
     */
    lateinit var ctx: Context
    var conn: Connection? = null
  
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_current_complaint_status)
        requestedOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        ctx=this
        supportActionBar!!.title= Html.fromHtml("<font color=\"#FFFFFF\">Complaint Status</font>")
        // Shows the up arrow; onSupportNavigateUp turns a tap on it into a back press.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))
    }
    /**
     * Runs on every start, including a return from the background, so the lookup and its progress
     * dialog repeat each time the screen becomes visible.
     */
    override fun onStart() {
        super.onStart()
        // The !! throws if the intent lacks the ID, and toInt below throws NumberFormatException
        // if the ID is not a whole number.
        val ObjID = intent.getStringExtra("objComplaintid")!!
        // Left nullable; toString on a missing extra yields the text "null", which is then sent as
        // the mobile to match.
        val ObjMob = intent.getStringExtra("objMobileno")
        // Only the ID and mobile are filled; the blank strings fill the remaining constructor
        // slots and are not read by the task.
        val objcomp = ComplaintModelClass(ObjID.toInt(),"",ObjMob.toString(),"","","","","")
        ShowComplaintRecordBYID().execute(objcomp)
    }
    fun viewRecord(parID:String, parMobile:String)
    {
        var txt_ID = findViewById<TextView>(R.id.txtID)
        var txt_Desc = findViewById<TextView>(R.id.txtDesc)
        val table = StringBuilder()
        val conObj: SSGSDbHelper?
        conObj = SSGSDbHelper(this)
        // Unlike the task, this lookup is by ID alone; the mobile check is applied after
        // rendering, below.
        val lstcomp =conObj!!.displayComplaintByID(parID.toInt())
         if (lstcomp.size>0)
         {
             // Ends up holding the mobile of the last record in the list, which is the value the
             // ownership check compares.
             var muser=""
             for(comp in lstcomp)
            {
                muser=comp.userMobile.toString()
                table.append("<p><h1><span style=\"color:  #87CEEB; \">Current status of Your Complaint is:-</span></h1></p>")
                table.append("<p><b> Complaint ID: </b>")
                table.append(comp.userId.toString())
                table.append("<p><b>Complaint Type :</b> "+comp.cType.toString()+"</p>")
                table.append("<p><b>Complaint Date :</b> "+comp.cDate.toString()+"</p>" )
                table.append("<p><b> Complaint by: </b> ")
                table.append(comp.userName.toString()+" "+comp.userMobile.toString()+"</p>")
                table.append("<p><b>Complaint Description :</b> "+comp.userDesc.toString()+"</p>")
                table.append("<p><b> Complaint Status: </b>")
                table.append(comp.cStatus.toString())
                table.append("<p><b>Complaint Remark :</b> "+comp.cRemark.toString()+"</p>")
                // Set inside the loop with the whole accumulated HTML, so after the last pass the
                // view shows every record, one after another.
                txt_ID.text= Html.fromHtml(table.toString())
            }
            txt_ID.setMovementMethod(ScrollingMovementMethod())
            // Hide the record when it was filed from a different mobile number
            if(parMobile.toString().trim().toString()!=muser.trim().toString())
            {
                // Overwrites the details already rendered; both sides were trimmed, so surrounding
                // spaces alone do not cause a mismatch.
                txt_ID.text= "No Complaint found!!"
                txt_Desc.text= ""
            }
         }
        else
        {
            txt_ID.text= "No Complaint found!!"
            txt_Desc.text= ""
        }

    }
    /**
     * Takes the single search model and returns the matching rows; onPreExecute and onPostExecute
     * run on the UI thread, doInBackground off it.
     */
    inner  class ShowComplaintRecordBYID: AsyncTask<ComplaintModelClass, Void, ArrayList<ComplaintModelClass>>() {
        var conn: Connection? = null
        lateinit var prog: ProgressDialog
        var strconn: String? = null
        val complaintList = ArrayList<ComplaintModelClass>()


        override fun onPreExecute() {
            prog = ProgressDialog.show(ctx, "Loading....Data", "Loading Please wait", true);
        }
        /**
         * If dbcon returns null, the try is skipped and the empty list goes back, which shows the
         * not-found text; an SQLException likewise yields an empty list, and finally closes the
         * connection in every case.
         */
        override fun doInBackground(vararg params: ComplaintModelClass): ArrayList<ComplaintModelClass>
        {
            val comp= params[0]
            val conObj = MSSQLConnectionHelper()
            conn=conObj.dbcon()
            if(conn!=null) try {
                // Matching on both columns means a valid ID with a different mobile returns no
                // rows, so that case takes the not-found path; both values are bound as
                // parameters.
                val query ="SELECT * FROM ComplaintTable WHERE id=? AND mobile=?"
                val stmt: PreparedStatement = conn!!.prepareStatement(query)
                stmt.setString(1, comp.userId.toString())
                stmt.setString(2, comp.userMobile.toString())
                val rs: ResultSet = stmt.executeQuery()
                if (rs != null) {
                    while (rs.next()) {
                        // Constructor argument order: id, name, mobile, description, type, date,
                        // remark, status.
                        complaintList.add(ComplaintModelClass(rs.getInt("id"),rs.getString("name"),rs.getString("mobile"),rs.getString("desc"),
                                rs.getString("ctype"),rs.getString("cdate"),rs.getString("cremark"),rs.getString("cstatus")
                            ))
                    }
                    stmt.close()
                    conn?.close()
                }
            } catch (e: SQLException) {
                return ArrayList()
            } finally {
                conn?.close()
            }
            return complaintList
        }
        override fun onPostExecute(result: ArrayList<ComplaintModelClass>) {
            // Dismissed first so the dialog closes on both the found and the not-found paths.
            prog.dismiss()
            var txt_ID = findViewById<TextView>(R.id.txtID)
            var txt_Desc = findViewById<TextView>(R.id.txtDesc)
            val table = StringBuilder()
            if (result.size>0)
            {
                for(comp in result)
                {
                    // Expects the date text in this pattern, with milliseconds; a ParseException
                    // from any other shape is not caught here, and the parsed Date is printed with
                    // Date.toString rather than reformatted.
                    var userCdate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(comp.cDate.toString())
                    table.append("<p><h1><span style=\"color:  #87CEEB; \">Current status of Your Complaint is:-</span></h1></p>")
                    table.append("<p><b> Complaint ID: </b>")
                    table.append(comp.userId.toString())
                    table.append("<p><b>Complaint Type :</b> "+comp.cType.toString()+"</p>")
                    table.append("<p><b>Complaint Date :</b> "+userCdate.toString()+"</p>" )
                    table.append("<p><b> Complaint by: </b> ")
                    table.append(comp.userName.toString()+" "+comp.userMobile.toString()+"</p>")
                    table.append("<p><b>Complaint Description :</b> "+comp.userDesc.toString()+"</p>")
                    table.append("<p><b> Complaint Status: </b>")
                    table.append(comp.cStatus.toString())
                    table.append("<p><b>Complaint Remark :</b> "+comp.cRemark.toString()+"</p>")
                    txt_ID.text= Html.fromHtml(table.toString())
                }
                txt_ID.setMovementMethod(ScrollingMovementMethod())
            }
            else
            {
                txt_ID.text= "No Complaint found!!"
                txt_Desc.text= ""
            }

        }

    }
    /**
     * Treats the action bar's up arrow as a back press, closing this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
