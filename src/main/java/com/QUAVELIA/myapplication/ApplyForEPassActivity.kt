/*
 * Collects a name, mobile number, Aadhar number and purpose, and stores them as one e-pass row
 * from a background task. A click runs CheckRecords first; only when every field is filled does
 * GetFormFieldData build an EPassModelClass, which is handed to a new csSaveEpassRecords. The task
 * shows a progress dialog, inserts through a connection from MSSQLConnectionHelper, and then, back
 * on the main thread, either opens CurrentEpassStatusActivity with the new id and the mobile
 * number or shows a failure toast. ctx must be set in onCreate before any task runs, because
 * onPreExecute builds its dialog on it.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.sql.Connection
import java.sql.SQLException
import java.sql.Statement
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Saves an e-pass request in SSGSEpassTable with status "Pending" and opens its status screen.
 */
class ApplyForEPassActivity : AppCompatActivity() {
    /**
     * Holds this activity so the inner task can build its progress dialog on it; it is set in
     * onCreate and read only after a click.
     */
    lateinit var ctx: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_for_epass)
        ctx = this
        val actionBar = supportActionBar!!
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Apply for E-Pass</font>"))
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        findViewById<Button>(R.id.psubmit).setOnClickListener {
            if (CheckRecords()) {
                // A fresh task is created on each click because an AsyncTask can execute only
                // once; the form is read here on the main thread, before any background work
                // starts.
                csSaveEpassRecords().execute(GetFormFieldData())
            }
        }
    }

    /**
     * Trimming makes a field of only spaces count as empty: "   " becomes "".
     */
    fun FieldText(id: Int): String = findViewById<EditText>(id).text.toString().trim()

    /**
     * Shows a toast for the first empty field, in form order, and returns false.
     */
    fun CheckRecords(): Boolean {
        // The order of these pairs decides which field is reported: with both name and purpose
        // empty, only "Name cannot be empty" is shown.
        val fields = listOf(R.id.pname to "Name", R.id.pmobile to "Mobile",
            R.id.paadhar to "Aadhar number", R.id.ppurpose to "Purpose")
        for ((id, label) in fields) {
            if (FieldText(id).isEmpty()) {
                Toast.makeText(applicationContext, "$label cannot be empty", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    fun GetFormFieldData(): EPassModelClass {
        // The device clock at submit time, formatted down to milliseconds, is sent as text into
        // the edate column.
        val edate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())
        // The id 0 is not bound by the insert; the row's id comes back from the generated keys.
        return EPassModelClass(0, FieldText(R.id.pname), FieldText(R.id.pmobile), FieldText(R.id.paadhar),
            FieldText(R.id.ppurpose), edate, "Pending")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Inserts one e-pass row and returns its generated id, or -1 when no connection could be made
     * or the insert fails.
     */
    inner class csSaveEpassRecords : AsyncTask<EPassModelClass, Void, Int>() {
        lateinit var prog: ProgressDialog
        var conn: Connection? = null

        override fun onPreExecute() {
            // Indeterminate and non-cancelable; onPostExecute dismisses it whatever the result.
            prog = ProgressDialog.show(ctx, "Saving E-Pass Details....Data", "Loading... Please wait", true)
        }

        override fun doInBackground(vararg params: EPassModelClass): Int {
            val epass = params[0]
            // The connection is opened on the background thread; a null connection ends the task
            // with -1 before any SQL runs.
            conn = MSSQLConnectionHelper().dbcon()
            if (conn == null) {
                return -1
            }
            try {
                // RETURN_GENERATED_KEYS lets the new row's id be read back; the six values are
                // bound by position in the order the columns are listed.
                val stmt = conn!!.prepareStatement(
                    "INSERT INTO SSGSEpassTable( pname , qmobile , paadhar , purpose , edate , estatus ) VALUES (?, ?, ?, ?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS
                )
                stmt.setString(1, epass.userName)
                stmt.setString(2, epass.userMobile)
                stmt.setString(3, epass.pAadharno)
                stmt.setString(4, epass.purpose)
                stmt.setString(5, epass.edate)
                stmt.setString(6, epass.estatus)
                // The row count from executeUpdate is returned only when no generated-key row
                // comes back; otherwise it is replaced by the "id" key.
                var epassID = stmt.executeUpdate()
                val rs = stmt.generatedKeys
                if (rs.next()) {
                    epassID = rs.getInt("id")
                }
                stmt.close()
                conn?.close()
                return epassID
            } catch (e: SQLException) {
                return -1
            } finally {
                // The finally block closes the connection on every path, including after the
                // return inside try.
                conn?.close()
            }
        }

        override fun onPostExecute(result: Int) {
            prog.dismiss()
            // Any value of 0 or more counts as saved; -1 from either failure leads to the "No
            // Internet connection." toast.
            if (result > -1) {
                Toast.makeText(applicationContext, "We have received your E-Pass request thank you.", Toast.LENGTH_LONG).show()
                val intent = Intent(this@ApplyForEPassActivity, CurrentEpassStatusActivity::class.java)
                // The id goes as text under "objepassid" and the mobile under "objMobileno", the
                // same keys CheckEpassStatusActivity sends, so the status screen reads both paths
                // alike.
                intent.putExtra("objepassid", result.toString())
                intent.putExtra("objMobileno", FieldText(R.id.pmobile))
                startActivity(intent)
            } else {
                Toast.makeText(applicationContext, "No Internet connection.", Toast.LENGTH_LONG).show()
            }
        }
    }
}
