/*
 * Shows an order form for one service picked on the previous screen, fills a sub-service spinner
 * from a SQL Server table in the background, and saves the finished order back to the database.
 * onCreate wires the views, starts SSGSSUBServceListdll with the "objTID" extra, and fills the day
 * and month spinners. The submit button runs CheckRecords, then GetFormFieldData, and hands the
 * model to csSaveOrderRecords. The chosen sub-service travels through global_subservicename, which
 * the spinner listener in SSGSSUBServceListdll writes and GetFormFieldData reads. After a
 * successful insert the form opens CurrentOrderStatusActivity with the new order id and the mobile
 * number.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.sql.Connection
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Statement
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Both AsyncTasks are inner classes, so they can reach this instance's views and fields from
 * onPreExecute and onPostExecute.
 */
class TakeOrderNowActivity : AppCompatActivity() {

    var conn: Connection? = null
    /**
     * Assigned at the top of onCreate, before either task starts, because both tasks build their
     * ProgressDialog from it.
     */
    lateinit var ctx: Context
    var global_serviceID: String = ""
    /**
     * Holds the service name from the "objTSN" extra and is copied into every order saved from
     * this screen.
     */
    var global_servicename: String = ""
    var global_subserviceID: String = ""
    /**
     * Holds the name of the sub-service currently chosen in spinner1. It stays empty until the
     * sub-service list loads.
     */
    var global_subservicename: String = ""
    lateinit var objCommonUtility: CommonUtility

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_order_now)
        ctx = this
        // The !! throws if the activity's theme supplies no support action bar.
        val actionBar = supportActionBar!!
        actionBar.title = Html.fromHtml("<font color=\"#FFFFFF\">Take order now</font>")
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        objCommonUtility= CommonUtility();

        var txtViewTC = findViewById<TextView>(R.id.txtTnc)
        txtViewTC.setText(Html.fromHtml(objCommonUtility.getTermsandCondition("1")));
        txtViewTC.movementMethod = ScrollingMovementMethod()
        // Keep the parent from stealing the touch so the terms text can scroll
        txtViewTC.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning false leaves the event to the TextView, so its ScrollingMovementMethod
                // still scrolls the terms.
                v!!.parent.requestDisallowInterceptTouchEvent(true)
                return false
            }
        })

        // The load is asynchronous, so spinner1 has no adapter until the task's onPostExecute
        // runs.
        PopulateSUBServicesType()
        var spinnerdd = findViewById(R.id.spinnerdd) as Spinner
        var spinnertdd = findViewById(R.id.spinnertdd) as Spinner
        // The same helpers fill both the "from" and "to" spinners, so both start on today's day
        // and month.
        PopulateOrderDD(spinnerdd)
        PopulateOrderDD(spinnertdd)
        var spinnermm = findViewById(R.id.spinnermm) as Spinner
        var spinnertmm = findViewById(R.id.spinnertmm) as Spinner
        PopulateOrderMM(spinnermm)
        PopulateOrderMM(spinnertmm)

        var strTSN = intent.getStringExtra("objTSN")
        var tvServiceName = findViewById(R.id.tvServiceName) as TextView
        tvServiceName.setText("Service Name: " + strTSN)
        // toString() on a null String? gives the text "null", so a missing extra is stored as that
        // word.
        global_servicename = strTSN.toString()

        var btnSubmit = findViewById(R.id.psubmit) as Button
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new task is built on every valid click because an AsyncTask instance can
                // execute only once.
                if (CheckRecords()) {
                    var objSaveRecord = csSaveOrderRecords()
                    objSaveRecord.execute(GetFormFieldData())
                }
            }
        })
    }

    fun PopulateSUBServicesType() {
        // The extra must be present and be a decimal integer: the !! throws when it is missing,
        // and parseInt throws NumberFormatException on any other text.
        var stridTSI: String = intent.getStringExtra("objTID")!!
        var intidSub = Integer.parseInt(stridTSI)
        var objSSGSSUBServceListdll = SSGSSUBServceListdll()
        objSSGSSUBServceListdll.execute(intidSub)
    }

    /**
     * Always offers days 1 to 31 whatever the month. The index to select is the day minus one: on
     * the 15th, index 14 selects "15".
     */
    fun PopulateOrderDD(tempDDSpin: Spinner) {
        var listdDD: ArrayList<String> = ArrayList()
        for (i in 1..31) {
            var sDD = i.toString()
            listdDD.add(sDD)
        }
        var date: Date = Date()
        var cal: Calendar = Calendar.getInstance()
        cal.time = date
        var currentdate = cal.get(Calendar.DATE) - 1

        var adapteDD = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listdDD)
        tempDDSpin.adapter = adapteDD
        tempDDSpin.setSelection(currentdate)
        tempDDSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }

            // Selections are ignored here, because GetFormFieldData reads selectedItem directly at
            // submit time.
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {}
        }
    }

    /**
     * Calendar.MONTH counts from zero, so in the first month 0 selects "JAN". The list must
     * therefore stay in calendar order with exactly twelve entries.
     */
    fun PopulateOrderMM(tempMMSpin: Spinner) {

        var listMM: ArrayList<String> = ArrayList()
        listMM.add("JAN")
        listMM.add("FEB")
        listMM.add("MAR")
        listMM.add("APRIL")
        listMM.add("MAY")
        listMM.add("JUNE")
        listMM.add("JULY")
        listMM.add("AUG")
        listMM.add("SEPT")
        listMM.add("OCT")
        listMM.add("NOV")
        listMM.add("DEC")
        var date: Date = Date()
        var cal: Calendar = Calendar.getInstance()
        cal.time = date
        var currentdatemm = cal.get(Calendar.MONTH)
        var adpaterMM = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listMM)
        tempMMSpin.adapter = adpaterMM;
        tempMMSpin.setSelection(currentdatemm)
            tempMMSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {}
        }
    }

    /**
     * Checks the name, then the mobile number, then the service type, then the terms box. The
     * first failure shows one toast and returns false. Only text that is empty after trimming is
     * rejected, and the mobile number's format is not checked.
     */
    fun CheckRecords() : Boolean {
        var etName = findViewById(R.id.pName) as EditText
        var etMob = findViewById(R.id.pMobNO) as EditText
        var chkbox = findViewById(R.id.chkTnC) as CheckBox
        var ddservicename  = findViewById(R.id.spinner1) as Spinner
        var sname = etName.text.toString().trim()
        var smobno = etMob.text.toString().trim()
        var sselectedservicetype = ddservicename.selectedItem.toString()
        if(sname.length == 0){
            Toast.makeText(applicationContext,"Name cannot be empty",Toast.LENGTH_SHORT).show()
            return false;
        }
        if(smobno.length == 0){
            Toast.makeText(applicationContext,"Mobile cannot be empty",Toast.LENGTH_SHORT).show()
            return false;
        }
        // Compares the string form of the selected item with the placeholder label that
        // doInBackground puts at index 0.
        if(sselectedservicetype == "--Select--")
        {
            Toast.makeText(applicationContext,"Select a service type",Toast.LENGTH_SHORT).show()
            return false;
        }
        if(chkbox.isChecked==false)
        {
            Toast.makeText(applicationContext,"You must agree with the above mentioned terms and conditions.",Toast.LENGTH_SHORT).show()
            return false;
        }
        return true;
    }

    /**
     * Reads the whole form into one model with id 0, status "Pending" and empty payment fields.
     * The id is 0 because the INSERT leaves the id column to the database.
     */
    fun GetFormFieldData():OrderDetailModelClass{

        var etName: EditText = findViewById(R.id.pName)
        var etphone: EditText = findViewById(R.id.pMobNO)
        var etaddress: EditText = findViewById(R.id.pAddress)
        var etaddinfo: EditText = findViewById(R.id.paddinfo)
        var spinnerdd = findViewById(R.id.spinnerdd) as Spinner
        var spinnermm = findViewById(R.id.spinnermm) as Spinner
        var YYYY = findViewById<EditText>(R.id.etYYYY)
        var spinnertdd = findViewById(R.id.spinnertdd) as Spinner
        var spinnertmm = findViewById(R.id.spinnertmm) as Spinner
        var ttYYYY = findViewById<EditText>(R.id.ettYYYY)
        // Gives text such as "Service required From:-5-MAR-<year text> To :- 9-MAR-<year text>".
        // The year fields are free text and are copied as typed.
        var strdeliverydate = "Service required From:-" + spinnerdd.selectedItem + "-" + spinnermm.selectedItem + "-" + YYYY.text.toString() + " To :- " + spinnertdd.selectedItem + "-" + spinnertmm.selectedItem + "-" + ttYYYY.text.toString()
        // Local time down to milliseconds, stored as the order's date string.
        var txtdate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

        var sname = etName.text.toString()
        var smobileno = etphone.text.toString()

        // Only the trimmed name and number go into the model, which matches what CheckRecords
        // validated.
        var sname_trimed = sname.trim()
        var sphoneno_trimed = smobileno.trim()
        var autoserviceName = "";
        var autosubserviceName = "";
        var addinfo = etaddinfo.text.toString()

        autoserviceName = global_servicename.toString()
        autosubserviceName = global_subservicename.toString()

        // The description begins with HTML line breaks, so both the dates and the extra info are
        // embedded as markup.
        var sDesc = "<br/> " + strdeliverydate+ "<br/>  Additional Info:- " + addinfo
        var saddress = etaddress.text.toString()
        var sstatus = "Pending"
        var spaystatus = ""
        var spaydate = ""
        var spayid = ""

        var objOrderDetailModel =
            OrderDetailModelClass(
                0,
                sname_trimed,
                sphoneno_trimed,
                autoserviceName,
                autosubserviceName,
                sDesc,
                txtdate,
                saddress,
                sstatus,
                spaystatus,
                spaydate,
                spayid
            );
        return objOrderDetailModel;
    }

    /**
     * Makes the action bar's up arrow act like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Loads the sub-services for one service id. The result is the placeholder row followed by one
     * row per database record, or an empty list when the connection or the query fails.
     */
    inner class SSGSSUBServceListdll : AsyncTask<Int, Void, ArrayList<CommonddlModelClass>>() {
        var conn: Connection? = null
        var strconn: String? = null
        /**
         * Each task instance has its own list, so one run never sees rows from another.
         */
        val tempServiceList = ArrayList<CommonddlModelClass>()
        lateinit var prog: ProgressDialog
        override fun onPreExecute() {
            prog =
                ProgressDialog.show(
                    this@TakeOrderNowActivity.ctx,
                    "Reading....Data",
                    "Loading Please wait",
                    true
                )
        }

        override fun doInBackground(vararg params: Int?): ArrayList<CommonddlModelClass> {
            val serviceID: Int? = params[0]
            var conHelper = MSSQLConnectionHelper()
            conn = conHelper.dbcon()
            // The placeholder is added before the connection check, so any successful result has
            // at least one item.
            tempServiceList.add(CommonddlModelClass(0,"--Select--"))
            if (conn == null) {
                // An empty list makes onPostExecute report the missing connection
                return ArrayList()
            } else try {
                // The !! throws if a null was passed in. PopulateSUBServicesType always passes a
                // parsed Int.
                var query: String = "SELECT * FROM SSGSSUBServcTable WHERE psid=${serviceID!!}"
                var stmt: Statement = conn!!.createStatement()
                var result: ResultSet = stmt.executeQuery(query)


                if (result != null) {
                    while (result.next()) {
                        if (tempServiceList != null) {
                            // Each row becomes an item built from its "id" and "subsname" columns.
                            tempServiceList.add(CommonddlModelClass(result.getInt("id"), result.getString("subsname")))
                        }
                    }
                    stmt.close()
                    conn?.close()
                    return tempServiceList
                } else {

                    return tempServiceList
                }
            } catch (e: SQLException) {
                // An SQLException yields an empty list, which onPostExecute handles like a missing
                // connection.
                return ArrayList()
            } finally {
                // The finally block runs on every return path, so the connection is also closed
                // when the query throws.
                conn?.close()
            }
            return tempServiceList
        }

        override fun onPostExecute(result: ArrayList<CommonddlModelClass>) {
            // A successful load always holds at least the placeholder, so size > 0 separates
            // success from failure.
            if (result.size > 0) {
                prog.dismiss()
                var spinner1 = findViewById(R.id.spinner1) as Spinner
                var adpater = ArrayAdapter(
                    this@TakeOrderNowActivity,
                    android.R.layout.simple_spinner_dropdown_item,
                    result
                )
                spinner1.adapter = adpater;
                // Seeds the shared field with the placeholder's name before any selection event
                // fires.
                var tempdllitem: CommonddlModelClass = result.get(0);
                global_subservicename = tempdllitem.ddlName
                spinner1.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        TODO("not implemented")
                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The position indexes result directly because the adapter was built from
                        // that same list.
                        tempdllitem = result.get(position);
                        global_subservicename = tempdllitem.ddlName
                    }
                }
            } else {
                prog.dismiss()
                Toast.makeText(
                    this@TakeOrderNowActivity,
                    "No Internet Connection found.",
                    Toast.LENGTH_LONG
                ).show()
                // Closes the form, because no sub-service can be chosen without the list.
                this@TakeOrderNowActivity.finish()
            }
        }
    }

    /**
     * Inserts one order row and returns its generated id, or -1 when there is no connection or an
     * SQL error occurs.
     */
    inner class csSaveOrderRecords : AsyncTask<OrderDetailModelClass, Void, Int>() {
        var strconn: String? = null
        var LastrowInserted: Int = 0
        lateinit var prog: ProgressDialog
        var conn: Connection? = null

        override fun onPreExecute() {

            prog = ProgressDialog.show(
                this@TakeOrderNowActivity.ctx,
                "Saving Order Details....Data", "Loading... Please wait", true
            )
        }

        /**
         * When conn is null, the empty branch falls through to the final return -1.
         */
        override fun doInBackground(vararg params: OrderDetailModelClass?): Int {
            val objOrderDetail = params[0];
            var conHelper = MSSQLConnectionHelper()
            conn = conHelper.dbcon()

            if (conn == null) {

            } else try {
                var query =
                    "INSERT INTO SSGSOrderTable( oname , omobile , osname , osubname , odesc , odate , oaddress ,ostatus ) VALUES (?, ?, ?, ?, ?, ?, ?,?)"
                // RETURN_GENERATED_KEYS lets the new row's identity value be read after the
                // insert.
                val ps = conn!!.prepareStatement(query, Statement.RETURN_GENERATED_KEYS)
                // The parameter indexes must match the column list order. The model's payment
                // fields are never written.
                ps.setString(1, objOrderDetail!!.userName)
                ps.setString(2, objOrderDetail?.userMobile)
                ps.setString(3, objOrderDetail?.oSname)
                ps.setString(4, objOrderDetail?.oSubname)
                ps.setString(5, objOrderDetail?.oDesc)
                ps.setString(6, objOrderDetail?.oDate)
                ps.setString(7, objOrderDetail?.oAddress)
                ps.setString(8, objOrderDetail?.oStatus)
                // executeUpdate returns the count of affected rows. That count is the result only
                // if no generated-key row comes back.
                var insertedId = ps.executeUpdate()

                val resultSet = ps.generatedKeys
                if (resultSet.next()) {
                    insertedId = resultSet.getInt("id")
                }
                ps.close()
                conn?.close()
                return insertedId;
            } catch (e: SQLException) {
                // SQL errors become -1, the same value as a missing connection.
                return -1
            } finally {
                conn?.close()
            }
            return -1;

        }

        override fun onPostExecute(result: Int) {
            prog.dismiss()
            // Any value of 0 or more counts as saved. Both failure paths return -1, show the
            // no-connection toast and leave the user on the filled form.
            if (result > -1) {
                Toast.makeText(
                    applicationContext, "We have received" +
                            " your Order thank you.", Toast.LENGTH_LONG
                ).show()
                var LastRowID = result.toString()
                val intentOrderStatus = Intent(
                    this@TakeOrderNowActivity,
                    CurrentOrderStatusActivity::class.java
                )
                // The number is read again from the field and trimmed, so it matches the value
                // that was saved with the order.
                var etphone = findViewById(R.id.pMobNO) as EditText
                var smobileno = etphone.text.toString()
                intentOrderStatus.putExtra("objOrderid", LastRowID.trim())
                intentOrderStatus.putExtra("objMobileno", smobileno.trim())
                // This activity is not finished, so pressing back returns to the submitted form.
                this@TakeOrderNowActivity.startActivity(intentOrderStatus)
            } else {
                Toast.makeText(
                    applicationContext, "No Internet connection.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
