/*
 * Takes a complaint id, a remark and a status picked from a spinner, and writes them to a remote
 * SQL table off the main thread. onCreate fills the spinner first, which keeps global_cstatus in
 * step with the selection. The submit click checks the fields with CheckRecords, packs them into a
 * ComplaintModelClass and hands it to csUpdateComplaintRecords. That task runs the UPDATE through
 * MSSQLConnectionHelper and returns an integer code, which onPostExecute turns into a toast.
 * UpdateComplaintRecord writes the same fields through SSGSDbHelper instead.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.sql.Connection
import java.sql.SQLException
import java.sql.Statement

class UpdateComplaintStatusActivity : AppCompatActivity() {
    var conn : Connection? = null
    lateinit var ctx : Context
    var global_cstatus : String =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_complaint_status)
        // ctx keeps the activity so the inner task's progress dialog, shown from onPreExecute, has
        // a window to attach to.
        ctx = this
        supportActionBar!!.title = Html.fromHtml("<font color=\"#FFFFFF\">Complaint Status</font>");
        supportActionBar!!.setDisplayHomeAsUpEnabled(true); // Implement Backbutton on Action bar
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg)); // background on action bar

        // Runs before the click listener is set, so global_cstatus already holds the first spinner
        // entry when the first submit arrives.
        PopulateComplaintStatus()

        findViewById<Button>(R.id.psubmit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (CheckRecords()) {

                    val pCID = findViewById<EditText>(R.id.pCID)
                    val premark = findViewById<EditText>(R.id.premark)

                    val pCIDstr = pCID.text.toString().trim()
                    val premarkstr = premark.text.toString().trim()


                    // The typed id goes into the first constructor slot, which the task later
                    // binds as the row id; only remark and status are filled because the UPDATE
                    // writes nothing else.
                    var cmc = ComplaintModelClass(Integer.parseInt(pCIDstr), "", "", "", "", "", premarkstr, global_cstatus)
                   // A fresh task is built on each click, since an AsyncTask instance can execute
                   // only once.
                   csUpdateComplaintRecords().execute(cmc)

                }
            }
        })

    }

    //this will update the complaint in sqlite
    fun UpdateComplaintRecord()
    {
        // Reads the stored complaint for the typed id through SSGSDbHelper, keeps its fields,
        // swaps in the spinner status and form remark, and writes it back; a non-negative result
        // clears both fields.
        val pCID = findViewById<EditText>(R.id.pCID)
        val premark = findViewById<EditText>(R.id.premark)

        val pCIDstr = pCID.text.toString()
        val premarkstr = premark.text.toString()

        var dbHelper = SSGSDbHelper(this)

        var userid = 0
        var usname = ""
        var usmobile = ""
        var usdesc = ""
        var uscmtype = ""
        var cdate = ""
        var remark = ""
        var cstatus = ""

        // If several rows come back the last one wins; if none do, the defaults above are written.
        for(emp in dbHelper.displayComplaintByID(pCIDstr.toInt()))
        {
            userid = emp.userId
            usname = emp.userName
            usmobile = emp.userMobile
            usdesc =  emp.userDesc
            uscmtype = emp.cType
            cdate = emp.cDate
            cstatus = global_cstatus // get from spinner
            remark = premarkstr  //get from form
        }

        var r = dbHelper.updateComplaint(ComplaintModelClass(userid,usname,usmobile,usdesc,uscmtype,cdate,remark,cstatus))
        if(r > -1)
            {
                Toast.makeText(applicationContext,"record updated",Toast.LENGTH_LONG).show()
                pCID.text.clear()
                premark.text.clear()

            }

        }

    inner class csUpdateComplaintRecords(): AsyncTask<ComplaintModelClass,Void,Int>()
    {
        var strconn : String? = null
        var conn : Connection? = null
        lateinit var prog : ProgressDialog
        var LastrowInserted  = 0

        override fun onPreExecute() {
            prog = ProgressDialog.show(ctx,"Updating....Data","Loading... Please wait",true)
        }
        /**
         * Result codes: -1 for no connection or an SQLException, -2 when no row matched the id,
         * otherwise the generated key or the changed-row count.
         */
        override fun doInBackground(vararg p0: ComplaintModelClass): Int {
            var r = p0[0]
            var objDB = MSSQLConnectionHelper()
            conn = objDB.dbcon()

            if(conn == null)
            {
                return -1
            }
            else
            {
                try {
                    var strQuery = "UPDATE ComplaintTable SET cremark=?, cstatus=? WHERE id=?"
                    var stmt = conn!!.prepareStatement(strQuery, Statement.RETURN_GENERATED_KEYS)

                    stmt.setString(1,r.cRemark)
                    stmt.setString(2,r.cStatus)
                    stmt.setString(3,r.userId.toString())


                    // executeUpdate gives the changed-row count, e.g. 1 for an existing id; that
                    // count is returned unless the driver reports a generated id key, which then
                    // replaces it.
                    var lastrowInserted = stmt.executeUpdate()
                    // -2 tells onPostExecute that no complaint has this id
                    if (lastrowInserted == 0) return -2
                    val rs = stmt.generatedKeys
                    if(rs.next())
                        lastrowInserted = rs.getInt("id")

                    stmt!!.close()
                    conn!!.close()

                    return lastrowInserted
                } catch (e: SQLException) {
                    return -1
                } finally {
                    // The finally block runs on every path, including the early -2 return and the
                    // exception branch, so the connection is closed there too.
                    conn?.close()
                }

            }

        }

        override fun onPostExecute(result: Int?) {
            prog.dismiss()
            val pCID = findViewById<EditText>(R.id.pCID)
            val premark = findViewById<EditText>(R.id.premark)
            // Any value above -1 means success, so only -2 and -1 fall through to the not-found
            // and connection messages, in that order.
            if(result!! > -1)
            {

                Toast.makeText(applicationContext,"Complaint Updated.",Toast.LENGTH_LONG).show()
                pCID.text.clear()
                premark.text.clear()
            }
            else if(result == -2)
            {
                Toast.makeText(applicationContext,"No Complaint found!!",Toast.LENGTH_LONG).show()
            }
            else
            {
                Toast.makeText(applicationContext,"No Internet connection.",Toast.LENGTH_LONG).show()
            }

        }
    }

    fun PopulateComplaintStatus() {
        val spinner = findViewById<Spinner>(R.id.spinner1)
        val complaintStatusFields = arrayOf("Pending", "In Progress", "Closed")

        // wiring up the spinner
        spinner.adapter =
            ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, complaintStatusFields)

        // Mirrors the spinner's initial selection so the field is set even if the user never
        // touches it.
        this.global_cstatus = complaintStatusFields.get(0)

        // remembering the status when an item is selected
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // p2 is the chosen position, which indexes the same array given to the adapter, so
                // the label and the stored status stay aligned.
                global_cstatus = complaintStatusFields.get(p2)
            }

        }

    }

    /**
     * Fields are trimmed before the checks, so whitespace-only input counts as empty; the id is
     * checked first, so with both blank only its message appears.
     */
    fun CheckRecords(): Boolean {
        val pCID = findViewById<EditText>(R.id.pCID)
        val premark = findViewById<EditText>(R.id.premark)

        val pCIDstr = pCID.text.toString().trim()
        val premarkstr = premark.text.toString().trim()

        if (pCIDstr.isEmpty()) {
            Toast.makeText(applicationContext, "Complaint ID cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }
        if (premarkstr.isEmpty()) {
            Toast.makeText(applicationContext, "Remark cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
