/*
 * Stores complaint records in a local SQLite table and converts its rows to and from
 * ComplaintModelClass objects. SQLiteOpenHelper calls onCreate the first time the database file is
 * made. It calls onUpgrade or onDowngrade when DATABASE_VERSION differs from the stored version,
 * and both rebuild the table empty. The add, update and delete methods each open the writable
 * database and close it before returning. The two read methods build the same eight-field objects
 * from a cursor. Rows are matched by the integer id column, whose value SQLite assigns on insert.
 */
package com.QUAVELIA.myapplication

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

class SSGSDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object{
        const val DATABASE_NAME="SSGSMobile.db"
        /**
         * Raising or lowering this number makes the next open run onUpgrade or onDowngrade, which
         * removes every stored complaint.
         */
        const val DATABASE_VERSION=4

        /**
         * These names build the SQL and ContentValues, but the read methods use the column names
         * as literals, so a rename here must be repeated there.
         */
        private var TABLE_COMPLAINT="ComplaintTable"
        private var KEY_ID="id"
        private var KEY_NAME="name"
        private var KEY_MOBILE="mobile"
        private var KEY_DESC="desc"
        private var KEY_CTYPE="ctype"
        private var KEY_CDATE="cdate"
        private var KEY_CREMARK="cremark"
        private var KEY_CSTATUS="cstatus"
    }


    override fun onCreate(db: SQLiteDatabase?) {
        // With these names the statement reads CREATE TABLE ComplaintTable(id INTEGER PRIMARY KEY
        // AUTOINCREMENT,name TEXT,mobile TEXT,...,cstatus TEXT). AUTOINCREMENT keeps SQLite from
        // reusing the ids of deleted rows.
        val query=("CREATE TABLE " + TABLE_COMPLAINT + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_NAME + " TEXT," + KEY_MOBILE + " TEXT," + KEY_DESC + " TEXT" + "," + KEY_CTYPE + " TEXT" + "," + KEY_CDATE + " TEXT" +
                "," + KEY_CREMARK + " TEXT" + "," + KEY_CSTATUS + " TEXT)")
        db?.execSQL(query)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // A version change throws away the table and its rows instead of migrating them, then
        // recreates the empty schema.
        db?.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPLAINT)
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // A move to a lower version gets the same treatment, so the open empties the table instead
        // of failing.
        onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * Returns the new row id from insert, or -1 if the insert fails. The model's userId is not
     * written, so the id comes from the autoincrement column.
     */
    fun addComplaint(cmp:ComplaintModelClass):Long{
        val db=this.writableDatabase
        val contentValues=ContentValues()
        contentValues.put(KEY_NAME,cmp.userName)
        contentValues.put(KEY_MOBILE,cmp.userMobile)
        contentValues.put(KEY_DESC,cmp.userDesc)
        contentValues.put(KEY_CTYPE,cmp.cType)
        contentValues.put(KEY_CDATE,cmp.cDate)
        contentValues.put(KEY_CREMARK,cmp.cRemark)
        contentValues.put(KEY_CSTATUS,cmp.cStatus)

        val success=db.insert(TABLE_COMPLAINT,null,contentValues)
        db.close()
        return success
    }


    /**
     * Maps each row to a ComplaintModelClass, in the order the query returns them. An empty table
     * gives an empty list because moveToFirst returns false and the loop never runs.
     */
    fun displayComplaint():List<ComplaintModelClass>{
        val complaintList:ArrayList<ComplaintModelClass> = ArrayList()

        val selectQuery = "SELECT  * FROM $TABLE_COMPLAINT"

        val db = this.readableDatabase

        val cursor: Cursor?

        try {
            cursor = db.rawQuery(selectQuery, null)
        } catch (e: SQLiteException) {

            db.execSQL(selectQuery)
            return ArrayList()

        }

        var userId: Int
        var userName: String
        var userMobile: String
        var userDesc: String
        var cType: String
        var cDate: String
        var cRemark: String
        var cStatus: String


        if (cursor.moveToFirst()) {
            do {
                userId = cursor.getInt(cursor.getColumnIndex("id"))
                userName = cursor.getString(cursor.getColumnIndex("name"))
                userMobile= cursor.getString(cursor.getColumnIndex("mobile"))
                userDesc=cursor.getString(cursor.getColumnIndex("desc"))
                cType=cursor.getString(cursor.getColumnIndex("ctype"))
                cDate=cursor.getString(cursor.getColumnIndex("cdate"))
                cRemark=cursor.getString(cursor.getColumnIndex("cremark"))
                cStatus=cursor.getString(cursor.getColumnIndex("cstatus"))
                val complaint= ComplaintModelClass(userId, userName, userMobile, userDesc, cType, cDate, cRemark, cStatus)
                complaintList.add(complaint)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return complaintList
    }



    /**
     * Rewrites every column of the row whose id equals cmp.userId, including id with its own
     * value. Returns the number of rows changed, which is 0 when no row has that id.
     */
    fun updateComplaint(cmp: ComplaintModelClass):Int{
        val db=this.writableDatabase
        val contentValues=ContentValues()
        contentValues.put(KEY_ID,cmp.userId)
        contentValues.put(KEY_NAME,cmp.userName)
        contentValues.put(KEY_MOBILE,cmp.userMobile)
        contentValues.put(KEY_DESC,cmp.userDesc)
        contentValues.put(KEY_CTYPE,cmp.cType)
        contentValues.put(KEY_CDATE,cmp.cDate)
        contentValues.put(KEY_CREMARK,cmp.cRemark)
        contentValues.put(KEY_CSTATUS,cmp.cStatus)

        val success=db.update(TABLE_COMPLAINT,contentValues,"id=${cmp.userId}", null)
        db.close()
        return success
    }


    /**
     * Only cmp.userId is read. Returns the number of rows deleted, which is 0 or 1 because id is
     * the primary key.
     */
    fun deleteComplaint(cmp: ComplaintModelClass):Int{
        val db=this.writableDatabase

        val success=db.delete(TABLE_COMPLAINT,"id="+cmp.userId, null)
        db.close()
        return success
    }


    /**
     * Does the same mapping as displayComplaint, filtered by id. The list therefore holds at most
     * one complaint, and an unknown id gives an empty list.
     */
    fun displayComplaintByID(tempComplaintID:Int):List<ComplaintModelClass>{
        val complaintList:ArrayList<ComplaintModelClass> = ArrayList()

        val selectQuery = "SELECT  * FROM $TABLE_COMPLAINT WHERE id=${tempComplaintID}"

        val db = this.readableDatabase

        val cursor: Cursor?

        try {
            cursor = db.rawQuery(selectQuery, null)
        } catch (e: SQLiteException) {

            db.execSQL(selectQuery)
            return ArrayList()

        }

        var userId: Int
        var userName: String
        var userMobile: String
        var userDesc: String
        var cType: String
        var cDate: String
        var cRemark: String
        var cStatus: String


        if (cursor.moveToFirst()) {
            do {
                userId = cursor.getInt(cursor.getColumnIndex("id"))
                userName = cursor.getString(cursor.getColumnIndex("name"))
                userMobile= cursor.getString(cursor.getColumnIndex("mobile"))
                userDesc=cursor.getString(cursor.getColumnIndex("desc"))
                cType=cursor.getString(cursor.getColumnIndex("ctype"))
                cDate=cursor.getString(cursor.getColumnIndex("cdate"))
                cRemark=cursor.getString(cursor.getColumnIndex("cremark"))
                cStatus=cursor.getString(cursor.getColumnIndex("cstatus"))
                val complaint= ComplaintModelClass(userId, userName, userMobile, userDesc, cType, cDate, cRemark, cStatus)
                complaintList.add(complaint)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return complaintList
    }
}
