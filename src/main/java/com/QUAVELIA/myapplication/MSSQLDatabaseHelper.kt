/*
 * Loads every ComplaintTable row into ComplaintModelClass objects in two ways. DisplayAllComplaint
 * runs the query synchronously on the caller's thread and returns the list. The inner SyncData
 * task runs the same query in the background, stores the list in records and returns a status
 * string. Both open a fresh connection through MSSQLConnectionHelper and close it in finally. ctx
 * must be set before SyncData is executed, because onPreExecute builds its progress dialog with
 * it.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import java.sql.Connection
import java.sql.SQLException

class MSSQLDatabaseHelper(){
    // Database Information
    private var functionType: Int=0
    var conn: Connection? = null
    private var recordCount = 0
    lateinit var records: List<ComplaintModelClass>
    lateinit var ctx: Context

      var strconn:String?=null

    @Throws(SQLException::class)
    fun DisplayAllComplaint(): ArrayList<ComplaintModelClass> {

        val complaintList = ArrayList<ComplaintModelClass>()
        val obj = MSSQLConnectionHelper()
        conn = obj.dbcon()
        // If dbcon returns null the query is skipped and an empty list is returned. SQLExceptions
        // are not caught here; they reach the caller, as @Throws declares.
        if (conn != null) try {
            val stmt = conn!!.createStatement()
            val rs = stmt.executeQuery("SELECT * FROM ComplaintTable")
            if (rs != null) {
                while (rs.next()) {
                    val id = rs.getInt("id")
                    val name = rs.getString("name")
                    val desc = rs.getString("desc")
                    val mobile = rs.getString("mobile")
                    val cType = rs.getString("ctype")
                    val cDate = rs.getString("cdate")
                    val cRemark = rs.getString("cremark")
                    val cStatus = rs.getString("cstatus")

                    complaintList?.add(ComplaintModelClass(id,name,mobile!!,desc,cType,cDate,cRemark,cStatus))
                }
                stmt.close()
                conn?.close()
            }
        } finally {
            conn?.close()
        }
        return  complaintList
    }

    inner class SyncData : AsyncTask<String, String,  String>() {

        private var message = " Not enough permission"
        lateinit var prog: ProgressDialog

        override fun onPreExecute() {
            // recordCount is reset to zero on the main thread before each background run.
            recordCount = 0
            prog = ProgressDialog.show(ctx,"Reading....Data", "Loading Please wait",  true)
        }

        override fun doInBackground(vararg params: String?): String {

            val complaintList = ArrayList<ComplaintModelClass>()
            val obj = MSSQLConnectionHelper()
            conn = obj.dbcon()

            // records is assigned only after a successful query, so after this early return it
            // stays uninitialized, and reading it would throw.
            if (conn == null) {
                return "No connection found"
            } else try {
                var str2 = "SELECT * FROM ComplaintTable"

                val stmt = conn!!.createStatement()
                val rs = stmt.executeQuery(str2)

                if (rs != null) {
                    while (rs.next()) {
                        val id = rs.getInt("id")
                        val name = rs.getString("name")
                        val desc = rs.getString("desc")
                        val mobile = rs.getString("mobile")
                        val cType = rs.getString("ctype")
                        val cDate = rs.getString("cdate")
                        val cRemark = rs.getString("cremark")
                        val cStatus = rs.getString("cstatus")

                        complaintList?.add(ComplaintModelClass(id,name,mobile!!,desc,cType,cDate,cRemark,cStatus))
                    }

                }
                // records is replaced with the whole list only after every row has been read.
                records = complaintList
                stmt.close()
                conn?.close()
            } catch (e: SQLException) {
                // On a SQL failure the error text becomes the result and records keeps its
                // previous value.
                return e.message.toString()
            } finally {
                conn?.close()
            }
            return  "Connected"
        }

        /**
         * The status string is not shown; the result only triggers dismissal of the progress
         * dialog.
         */
        override fun onPostExecute(msg: String) {
            super.onPostExecute(msg)
            prog.dismiss()
        }

    }
}
