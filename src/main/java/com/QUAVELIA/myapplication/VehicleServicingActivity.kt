/*
 * Shows a vehicle servicing order form with a scrollable terms text, a vehicle type spinner, text
 * fields, and day, month, hour, minute and AM/PM spinners for the pick-up time. onCreate fills
 * each spinner through its Populate method, and each of those also stores the chosen item in one
 * of the global_ string fields. When the submit button is tapped, CheckRecords validates the form
 * and GetFormFieldData packs it into an OrderDetailModelClass. csSaveOrderRecords then inserts
 * that order into a database table off the UI thread. On success, the new order id and the mobile
 * number are passed to CurrentOrderStatusActivity.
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
import java.sql.SQLException
import java.sql.Statement
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Holds the form's shared state in fields so that the spinner listeners, the validation and the
 * save task, which is an inner class, can all reach it.
 */
class VehicleServicingActivity : AppCompatActivity() {

    lateinit var objCommonUtility: CommonUtility
    var conn: Connection? = null
    /**
     * Set to this activity in onCreate and used by the save task as the parent of its progress
     * dialog. onCreate assigns it before the submit listener exists, so it is ready before any
     * task runs.
     */
    lateinit var ctx: Context

    /**
     * Each Populate method sets its field to the list's first item, and its listener then
     * overwrites it with the item at the chosen position.
     */
    var global_orderdd = ""
    var global_ordermm = ""
    var global_orderyy = ""
    var global_serviceID = ""
    var global_servicename = ""
    var global_subserviceID = ""
    var global_subservicename = ""
    var global_subserviceHH = ""
    var global_subserviceMin = ""
    var global_amorpm= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_servicing)

        ctx = this
        // The title is given as an HTML font tag so it renders white on the custom background set
        // two lines below.
        supportActionBar!!.title = Html.fromHtml("<font color=\"#FFFFFF\">Vehicle Registration</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))



        objCommonUtility = CommonUtility()

        val textView = findViewById<TextView>(R.id.txtTnc)
        // The utility's string is rendered as HTML, and the scrolling movement method lets the
        // text scroll inside its own box.
        textView.text = Html.fromHtml(objCommonUtility.getTermsandCondition("1"))
        textView.movementMethod = ScrollingMovementMethod()
        // Keep the parent from stealing touches so the terms text can scroll
        textView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning false leaves the event to the TextView itself, so its scrolling still
                // runs after the parent has been told not to intercept.
                v!!.parent.requestDisallowInterceptTouchEvent(true)
                return false
            }
        })

        // getStringExtra gives null when the extra is missing. In that case both the label and
        // global_servicename hold the text "null", because Kotlin's toString on a null reference
        // returns that string.
        val objTSN = getIntent().getStringExtra("objTSN")
        val tvServiceName = findViewById<TextView>(R.id.tvServiceName)
        tvServiceName.text="Service Name: " + objTSN

        global_servicename = objTSN.toString()




        //Show Records Vehicle Type
        val objFieldDD = findViewById<Spinner>(R.id.spinnevtype)
        PopulateVechileType(objFieldDD)

        //Show Records Order DD
        val mDD = findViewById<Spinner>(R.id.spinnerdd)
        PopulateOrderDD(mDD)

        //Show Records Order MM
        val mMM = findViewById<Spinner>(R.id.spinnermm)
        PopulateOrderMM(mMM)


        val mHH = findViewById<Spinner>(R.id.spinnerHH)
        PopulateOrderHH(mHH)

        val mSS = findViewById<Spinner>(R.id.spinnerSS)
        PopulateOrderMinute(mSS)

        val mAM = findViewById<Spinner>(R.id.spinneram)
        PopulatePMORAM(mAM)


        //Validate the fields and save the order
        val mButton = findViewById<Button>(R.id.psubmit)
        // Only a form that passes every check is read. GetFormFieldData runs on the UI thread and
        // its result is the task's single parameter, so the background thread never touches views.
        mButton.setOnClickListener {
            if (CheckRecords())
                csSaveOrderRecords().execute(GetFormFieldData())
        }
    }

    /**
     * Offers "1" to "31" for every month, and the list does not change with the selected month.
     * Calendar.DATE is 1-based while spinner positions start at 0, so on day 15 the selection is
     * position 14, which holds "15".
     */
    fun PopulateOrderDD(tempDDSpin: Spinner) {


        val odTypeFields = ArrayList<String>()
        var x = 1
        while (x <= 31) {
            odTypeFields.add(Integer.toString(x))
            x++
        }
        val c = Calendar.getInstance()

        val d = Date()
        c.setTime(d)
        val ddate = c.get(Calendar.DATE)

        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, odTypeFields)
        tempDDSpin.setAdapter(dataAdapter)
        tempDDSpin.setSelection(ddate - 1)
        global_orderdd = odTypeFields.get(0)
        tempDDSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                global_orderdd = odTypeFields.get(pos)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }
    }


    /**
     * The placeholder "--Select--" at position 0 is selected by default. CheckRecords rejects it
     * by comparing the selected item's text, so renaming it here means changing that check too.
     */
    fun PopulateVechileType(tempVTypeSpin: Spinner) {

        val odTypeFields = arrayListOf("--Select--", "CAR", "BIKE","OTHERS")


        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, odTypeFields)
        tempVTypeSpin.adapter = dataAdapter

        tempVTypeSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

    }


    /**
     * Calendar.MONTH counts from 0, so it indexes this list directly: a value of 2 selects
     * position 2, "MAR". The twelve labels must stay in calendar order for that to hold.
     */
    fun PopulateOrderMM(tempMMSpin: Spinner) {

        val c = Calendar.getInstance()

        val d = Date()
        c.setTime(d)
        val mmonth = c.get(Calendar.MONTH)


        val odTypeFields = ArrayList<String>()
        odTypeFields.add("JAN")
        odTypeFields.add("FEB")
        odTypeFields.add("MAR")
        odTypeFields.add("APRIL")
        odTypeFields.add("MAY")
        odTypeFields.add("JUNE")
        odTypeFields.add("JULY")
        odTypeFields.add("AUG")
        odTypeFields.add("SEPT")
        odTypeFields.add("OCT")
        odTypeFields.add("NOV")
        odTypeFields.add("DEC")

        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, odTypeFields)
        tempMMSpin.adapter = dataAdapter
        tempMMSpin.setSelection(mmonth)
        global_ordermm = odTypeFields.get(0)
        tempMMSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                global_ordermm = odTypeFields.get(pos)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

    }

    /**
     * Twelve hour labels, "1" to "12", sit at positions 0 to 11. Morning or evening comes from the
     * separate AM/PM spinner. No initial selection is set, so "1" shows first.
     */
    fun PopulateOrderHH(tempHHSpin: Spinner) {

        val odTypeFields = ArrayList<String>()
        var x = 1
        while (x <= 12) {
            odTypeFields.add(Integer.toString(x))
            x++
        }


        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, odTypeFields)
        tempHHSpin.adapter = dataAdapter
        global_subserviceHH = odTypeFields.get(0)
        tempHHSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                global_subserviceHH = odTypeFields.get(pos)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }
    }

    /**
     * Sixty labels, "0" to "59", so a position equals its minute value. The labels have no leading
     * zero, so seven minutes appears as "7" in the pick-up text.
     */
    fun PopulateOrderMinute(tempMinSpin: Spinner) {

        val odTypeFields = ArrayList<String>()
        var x = 0
        while (x <= 59) {
            odTypeFields.add(Integer.toString(x))
            x++
        }


        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, odTypeFields)
        tempMinSpin.adapter = dataAdapter
        global_subserviceMin = odTypeFields.get(0)
        tempMinSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                global_subserviceMin = odTypeFields.get(pos)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }


    }

    /**
     * Two choices with "AM" first, so AM is shown until the user changes it.
     */
    fun PopulatePMORAM(tempAMORPMSpin: Spinner) {

        val odTypeFields = ArrayList<String>()
        odTypeFields.add("AM")
        odTypeFields.add("PM")


        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, odTypeFields)
        tempAMORPMSpin.adapter = dataAdapter
        global_amorpm = odTypeFields.get(0)
        tempAMORPMSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                global_amorpm = odTypeFields.get(pos)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }


    }



    /**
     * Checks run in this order and stop at the first failure, which shows a short toast and
     * returns false: name, mobile, vehicle type, brand and model, then the terms checkbox. Text
     * fields are trimmed first, so input made only of spaces counts as empty. Year, address and
     * additional info are not checked.
     */
    fun CheckRecords(): Boolean {


        val mName = findViewById<EditText>(R.id.pname)
        val mMobile = findViewById<EditText>(R.id.pmobile)
        val mBrand = findViewById<EditText>(R.id.pgan)
        val objChkTnC = findViewById<CheckBox>(R.id.chkTnC)
        val objFieldDD = findViewById<Spinner>(R.id.spinnevtype)

        val sName = mName.text.toString().trim()
        val sMobile = mMobile.text.toString().trim()
        val sBrand = mBrand.text.toString().trim()


        if (sName.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Name cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }

        if (sMobile.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Mobile cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }


        if (objFieldDD.selectedItem.toString().equals("--Select--")){
            Toast.makeText(getApplicationContext(), "Brand and model cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }


        if (sBrand.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Brand and model cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }

        if (!objChkTnC.isChecked()) {
            Toast.makeText(getApplicationContext(), "You must agree with the above mentioned terms and conditions.", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * Reads every field straight from its view at call time and builds the order. The record id is
     * passed as 0, the service name fills two positions, and the literal "Pending" plus three
     * empty strings fill the last positions.
     */
    fun GetFormFieldData(): OrderDetailModelClass {

        val mName = findViewById<EditText>(R.id.pname)
        val mMobile = findViewById<EditText>(R.id.pmobile)
        val mBrand = findViewById<EditText>(R.id.pgan)
        val mType = findViewById<Spinner>(R.id.spinnevtype)
        val mYear = findViewById<EditText>(R.id.etYYYY)
        val oAddress = findViewById<EditText>(R.id.pAddress)
        val oaddinfo = findViewById<EditText>(R.id.paddinfo)

        val mDD = findViewById<Spinner>(R.id.spinnerdd)
        val mMM = findViewById<Spinner>(R.id.spinnermm)
        val mHH = findViewById<Spinner>(R.id.spinnerHH)
        val mSS = findViewById<Spinner>(R.id.spinnerSS)
        val mAM = findViewById<Spinner>(R.id.spinneram)

        // Joins the pick-up time as plain text with single spaces. For example, day 5, JUNE, the
        // typed year, hour 9, minute 7 and PM give "5 JUNE", then the year, then "9 7 PM" after
        // the label. The year is whatever was typed.
        val mDate = "Vehicle Pick UP Date: "+mDD.selectedItem + " " + mMM.selectedItem + " " + mYear.text.toString() + " " + mHH.selectedItem + " " + mSS.selectedItem + " " + mAM.selectedItem

        // This is the submission time, formatted in the device's default time zone and locale, not
        // the chosen pick-up time.
        val objDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val mNow = Date()
        val date = objDate.format(mNow)

        val sName = mName.text.toString().trim()
        val sMobile = mMobile.text.toString().trim()

        val sSerivename = global_servicename
        // Vehicle type, brand, pick-up time and extra info are joined into one string, with <br/>
        // tags between them.
        val mSubServiceName = "Vehicle Type:- "+mType.selectedItem+"<br/>Brand and Model name:- "+mBrand.text.toString()+"<br/>"+mDate+"<br/>  Additional Info:- "+oaddinfo.text.toString()
        // The address also carries an HTML line break after its label, matching the br-separated
        // description above.
        val mOAddress = "Vehicle Pick UP Address: - <br/> "+oAddress.text.toString()


        val mOderDetail = OrderDetailModelClass(0, sName, sMobile, sSerivename, sSerivename, mSubServiceName, date, mOAddress, "Pending", "", "", "")
        return mOderDetail
    }

    /**
     * Runs one insert per execute call. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground runs on a worker thread; as an inner class it reaches the activity's ctx and
     * views.
     */
    inner class csSaveOrderRecords : AsyncTask<OrderDetailModelClass, Void, Int>() {

        var strconn: String? = null
        lateinit var prog : ProgressDialog

        var LastrowInserted = 0
        var conn: Connection? = null

        /**
         * Shows an indeterminate dialog, which onPostExecute dismisses whatever the result.
         */
        override fun onPreExecute() {
            prog = ProgressDialog.show(ctx, "Saving Order Details....Data", "Loading... Please wait", true)

        }

        /**
         * Returns -1 only when no connection could be made or the insert fails. Otherwise it returns
         * the generated key, or the affected row count if no key comes back.
         */
        override fun doInBackground(vararg params: OrderDetailModelClass): Int {

            // Only the first parameter is used, and the click handler always passes exactly one.
            var mOderDetail = params[0]

            conn = MSSQLConnectionHelper().dbcon()
            if (conn == null) {
                return -1
            } else try {

                // The eight placeholders follow the column list in order, so setString indices 1
                // to 8 must match it. Values are bound as parameters rather than joined into the
                // SQL text.
                val stmt = conn!!.prepareStatement("INSERT INTO SSGSOrderTable( oname , omobile , osname , osubname , odesc , odate , oaddress ,ostatus ) VALUES (?, ?, ?, ?, ?, ?, ?,?)", Statement.RETURN_GENERATED_KEYS)
                stmt.setString(1, mOderDetail.userName)
                stmt.setString(2, mOderDetail.userMobile)
                stmt.setString(3, mOderDetail.oSname)
                stmt.setString(4, mOderDetail.oSubname)
                stmt.setString(5, mOderDetail.oDesc)
                stmt.setString(6, mOderDetail.oDate)
                stmt.setString(7, mOderDetail.oAddress)
                stmt.setString(8, mOderDetail.oStatus)


                // Falls back to the affected row count when no key is returned
                var affectedRows = stmt.executeUpdate()
                val rs = stmt.generatedKeys

                // When a key row comes back, the result becomes the value of its "id" column.
                // Otherwise the result stays the row count from executeUpdate.
                if (rs.next())
                    affectedRows = rs.getInt("id")

                stmt.close()
                conn?.close()
                return affectedRows
            } catch (e: SQLException) {
                return -1
            } finally {
                // Runs on every path out of the try, including both returns.
                conn?.close()
            }
        }

        override fun onPostExecute(result: Int) {
            prog.dismiss()
            // Any value from 0 up counts as success, so a row count of 0 would also open the
            // status screen with "0" as the order id. Every -1, whether from no connection or a
            // failed insert, shows the no-internet toast.
            if (result > -1) {

                Toast.makeText(getApplicationContext(), "We have received your Order thank you.", Toast.LENGTH_LONG).show()

                val objOrderid = result.toString()
                val intent = Intent(this@VehicleServicingActivity, CurrentOrderStatusActivity::class.java)
                // The mobile number is read again from the view, not from the saved order, so it
                // reflects the field's text at this moment.
                val mMobileTMP = findViewById<EditText>(R.id.pmobile)
                val ObjMobileNo = mMobileTMP.text.toString()
                intent.putExtra("objOrderid", objOrderid.trim())
                intent.putExtra("objMobileno", ObjMobileNo.trim())
                startActivity(intent)

            } else
                Toast.makeText(getApplicationContext(), "No Internet connection.", Toast.LENGTH_LONG).show()

        }
    }

    /**
     * Makes the action bar's up arrow, enabled in onCreate, behave like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


}
