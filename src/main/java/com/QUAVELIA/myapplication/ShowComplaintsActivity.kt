/*
 * Lists complaints read from a remote SQL database over JDBC. Each time the activity starts,
 * onStart launches a SynData2 task. Its onPreExecute shows a progress dialog. Its doInBackground
 * queries ComplaintTable through the connection from MSSQLConnectionHelper().dbcon(). Its
 * onPostExecute then dismisses the dialog and fills listView1 through MyListAdapter. The task
 * reads ctx, which onCreate sets before onStart can run.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.content.Context
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import java.sql.Connection
import java.sql.ResultSet
import java.sql.SQLException

class ShowComplaintsActivity : AppCompatActivity() {

    var conn: Connection? = null

    lateinit var ctx: Context


    var globalcomplaintList: ArrayList<ComplaintModelClass> = ArrayList<ComplaintModelClass>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_complaints)

        ctx = this

        supportActionBar!!.title = Html.fromHtml("<font color=\"#FFFFFF\">Show Complaint</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

    }

    override fun onStart() {
        super.onStart()

        // Running the task in onStart rather than onCreate reloads the list every time the screen
        // becomes visible again, for example after returning from another screen.
        SynData2().execute()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    inner class SynData2 : AsyncTask<Void, Void, ArrayList<ComplaintModelClass>>() {
        var conn: Connection? = null
        lateinit var prog: ProgressDialog
        var strconn: String? = null
        val complaintList: ArrayList<ComplaintModelClass> = ArrayList<ComplaintModelClass>()

        override fun onPreExecute() {
            // ctx, the activity, owns the dialog. The indeterminate flag shows a spinner rather
            // than a progress amount.
            prog = ProgressDialog.show(ctx, "Reading....Data", "Loading Please wait", true)
        }

        /**
         * Runs off the main thread because the JDBC query does network I/O. When dbcon() returns
         * null or the query fails, an empty list is returned and the screen shows no rows.
         */
        override fun doInBackground(vararg params0: Void): ArrayList<ComplaintModelClass> {

            val con = MSSQLConnectionHelper()
            conn = con.dbcon()

            if (conn != null) {
                try {
                    val sta = conn!!.createStatement()
                    // Columns are read by name below, so the column order of the remote table does
                    // not matter.
                    val rse: ResultSet = sta.executeQuery("SELECT * FROM ComplaintTable")

                    while (rse.next()) {

                        if (complaintList != null) {
                            val id = rse.getInt("id")
                            val name = rse.getString("name")
                            val desc = rse.getString("desc")
                            val mobile = rse.getString("mobile")
                            val type = rse.getString("ctype")
                            val date = rse.getString("cdate")
                            val remark = rse.getString("cremark")
                            val status = rse.getString("cstatus")

                            // The arguments go in the same order SSGSDbHelper uses (id, name,
                            // mobile, desc, type, date, remark, status), even though desc is read
                            // before mobile.
                            val cmplo = ComplaintModelClass(id, name, mobile, desc, type, date, remark, status)
                            complaintList.add(cmplo)
                        }
                    }
                    sta.close()
                    if (conn != null) {
                        conn!!.close()
                    }
                    return complaintList
                } catch (e: SQLException) {
                    return ArrayList()
                } finally {
                    conn?.close()
                }
            } else {
                // There is no connection, so complaintList is still empty and the screen shows no
                // rows.
                return complaintList
            }
        }

        override fun onPostExecute(result: ArrayList<ComplaintModelClass>) {
            prog.dismiss()
            // The results are split into four parallel arrays, so index i in each array describes
            // the same complaint. Every default is overwritten because count runs from 0 to
            // result.size - 1.
            val idarr = Array<Int>(result.size){0}
            val namearr = Array(result.size){"null"}
            val mobilearr = Array(result.size){"null"}
            val descarr = Array(result.size){"null"}

            var count = 0

            for (cmp in result) {
                idarr[count] = cmp.userId
                namearr[count] = cmp.userName
                mobilearr[count] = cmp.userMobile
                descarr[count] = cmp.userDesc
                count++
            }

            val showlist = findViewById<ListView>(R.id.listView1)
            // Only id, name, mobile and description reach the adapter. Type, date, remark and
            // status are loaded but not passed on.
            val adapter = MyListAdapter(this@ShowComplaintsActivity, idarr, namearr, mobilearr, descarr)
            showlist.adapter = adapter
            showlist.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    // i is the zero-based position in the list, not the complaint id. Tapping the
                    // third row shows "You have Selected 2."
                    Toast.makeText(this@ShowComplaintsActivity, "You have Selected $i.", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
