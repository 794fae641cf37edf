/*
 * Collects a gas cylinder booking from a form and inserts it as one order row through a JDBC
 * connection from MSSQLConnectionHelper, then opens the order status screen with the new order id.
 * onCreate fills five spinners for the pick-up day, month, hour, minute and AM/PM, and wires the
 * submit button. On submit, CheckRecords validates the required fields, GetFormFieldData builds an
 * OrderDetailModelClass from the views, and csSaveOrderRecords runs the insert off the main
 * thread. The task's integer result decides between a success toast with navigation and an error
 * toast.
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
 * Activity holding the booking form; onCreate and the spinner listeners write the global_ fields,
 * and the inner task uses ctx and this instance's views.
 */
class GasBookingActivity : AppCompatActivity() {
    lateinit var ctx: Context
    var conn: Connection? = null
    lateinit var objCommonUtility: CommonUtility
    /**
     * Mirror the spinner selections: each starts at its list's first entry and is overwritten by
     * that spinner's onItemSelected. GetFormFieldData reads the spinners directly and uses only
     * global_servicename from these fields.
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
    var global_amorpm = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gas_booking)
        // ctx is kept for csSaveOrderRecords, which needs an activity context to show its
        // ProgressDialog.
        ctx = this
        //SET ACTION BAR DETAILS.
        val actionBar = supportActionBar
        // The title is HTML so the font tag can colour it white; the !! assumes the theme supplies
        // an action bar.
        actionBar!!.title = Html.fromHtml("<font color=\"#FFFFFF\">Gas Booking Service</font>")
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))
        //initlised common utility class for Terms and Condtions
        objCommonUtility = CommonUtility()
        val txtTnC = findViewById<TextView>(R.id.txtTnc)
        txtTnC.text = Html.fromHtml(objCommonUtility.getTermsandCondition("1"))
        txtTnC.movementMethod = ScrollingMovementMethod()
        // keep the parent from stealing touches so the terms text can scroll
        findViewById<View>(R.id.txtTnc)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    // Returning false leaves the event unconsumed, so the TextView's
                    // ScrollingMovementMethod still handles the drag.
                    return false
                }
            })
        // If the extra is absent, objTSN is null and both the label and global_servicename get the
        // text "null".
        val objTSN = intent.getStringExtra("objTSN")
        val tempServicename = findViewById<TextView>(R.id.tvServiceName)
        tempServicename.text = "Service Name: $objTSN"
        global_servicename = objTSN.toString()
        // Each Populate call sets an adapter and a listener; day and month are preselected to
        // today, while hour, minute and AM/PM start at their first entry.
        PopulateOrderDD(findViewById<Spinner>(R.id.spinnerdd))
        PopulateOrderMM(findViewById<Spinner>(R.id.spinnermm))
        PopulateOrderHH(findViewById<Spinner>(R.id.spinnerHH))
        PopulateOrderMinute(findViewById<Spinner>(R.id.spinnerSS))
        PopulatePMORAM(findViewById<Spinner>(R.id.spinneram))
        val psubmit = findViewById<Button>(R.id.psubmit)
        psubmit.setOnClickListener {
            // Nothing is saved unless every check passes; CheckRecords shows its own toast for the
            // first failing field.
            if (CheckRecords()) {
                // perform operation and save data to DB.
                // call Async class to save data in DB.
                val objOrderDetailModelClass = GetFormFieldData()
                // A new task instance is created on each click, since an AsyncTask instance can be
                // executed only once.
                csSaveOrderRecords().execute(objOrderDetailModelClass)
            }
        }
    }


    /**
     * Inserts one order row on a background thread and returns its generated id, or -1 on failure;
     * onPreExecute and onPostExecute run on the UI thread before and after it.
     */
    inner class csSaveOrderRecords : AsyncTask<OrderDetailModelClass, Void, Int>() {
        lateinit var prog: ProgressDialog
        var LastrowInserted = 0
        var strconn: String? = null
        var conn: Connection? = null

        override fun onPreExecute() {
            // Indeterminate and stored in prog so onPostExecute can dismiss it; onPreExecute
            // always runs first, so the lateinit is set by then.
            prog = ProgressDialog.show(
                ctx,
                "Saving Order Details....Data",
                "Loading... Please wait",
                true
            )
        }

        override fun doInBackground(vararg params: OrderDetailModelClass): Int? {
            var insertedId = 0
            val objOrderDetailModelClass = params[0]
            val connectionClass = MSSQLConnectionHelper()
            conn = connectionClass.dbcon()
            // A null connection or a failed insert returns -1, which onPostExecute treats as
            // failure and reports as "No Internet connection".
            if (conn == null) return -1 else try {
                // Eight placeholders filled in column order from the model; the values are bound
                // as parameters rather than joined into the SQL text.
                val SQL =
                    "INSERT INTO SSGSOrderTable( oname , omobile , osname , osubname , odesc , odate , oaddress ,ostatus ) VALUES (?, ?, ?, ?, ?, ?, ?,?)"
                val pstmt = conn!!.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS)
                pstmt.setString(1, objOrderDetailModelClass.userName)
                pstmt.setString(2, objOrderDetailModelClass.userMobile)
                pstmt.setString(3, objOrderDetailModelClass.oSname)
                pstmt.setString(4, objOrderDetailModelClass.oSubname)
                pstmt.setString(5, objOrderDetailModelClass.oDesc)
                pstmt.setString(6, objOrderDetailModelClass.oDate)
                pstmt.setString(7, objOrderDetailModelClass.oAddress)
                pstmt.setString(8, objOrderDetailModelClass.oStatus)
                // executeUpdate gives the affected row count, 1 for a single insert, which is kept
                // only if no generated key comes back. Example: a key row with id 57 returns 57;
                // no key row returns 1.
                insertedId = pstmt.executeUpdate()
                val genKeys = pstmt.generatedKeys
                if (genKeys.next()) {
                    // The generated key is read by the column label id.
                    insertedId = genKeys.getInt("id")
                }
                pstmt.close()
                conn?.close()
                return insertedId
            } catch (e: SQLException) {
                return -1
            } finally {
                // The finally block closes the connection on both the success path and the
                // SQLException path.
                conn?.close()
            }
        }

        /**
         * Any result of 0 or more counts as success, so a returned row count also leads to
         * navigation.
         */
        override fun onPostExecute(result: Int) {
            prog.dismiss()
            if (result > -1) {
                Toast.makeText(
                    applicationContext,
                    "We have received your Order thank you.",
                    Toast.LENGTH_LONG
                ).show()
                val strOrderid = result.toString()
                val i = Intent(this@GasBookingActivity, CurrentOrderStatusActivity::class.java)
                // The mobile number is read from the field again at completion, so the field's
                // current text is what gets passed on.
                val pmobile = findViewById<EditText>(R.id.pmobile)
                val storemobile = pmobile.text.toString()
                // Both extras are trimmed strings; CurrentOrderStatusActivity receives the order
                // id as text, not as an int.
                i.putExtra("objOrderid", strOrderid.trim { it <= ' ' })
                i.putExtra("objMobileno", storemobile.trim { it <= ' ' })
                startActivity(i)
            } else {
                Toast.makeText(
                    applicationContext,
                    "No Internet connection.", Toast.LENGTH_LONG
                ).show()
            }
        }

    } //end of csSaveOrderRecords class



    // calls when pressed back button (nav bar)
    override fun onSupportNavigateUp(): Boolean {
        // Routes the action bar up arrow to the back behaviour and returns true to mark the event
        // handled.
        onBackPressed()
        return true
    }

    /**
     * Offers 1 to 31 for every month; nothing here limits the day to the chosen month's length.
     */
    fun PopulateOrderDD(tempDDSpin: Spinner) {
        val ddTypeFields: MutableList<String> = ArrayList()
        for (i in 1..31) {
            ddTypeFields.add("$i")
        }
        //get current date details
        val currentDate = Date()
        //use calendar to get the details from the date
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        val iCurrentDate = calendar[Calendar.DAY_OF_MONTH]
        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        tempDDSpin.adapter = dataAdapter
        // The index is the day minus one: on the 14th, index 13 shows "14".
        tempDDSpin.setSelection(iCurrentDate - 1)
        // The global starts at "1" regardless of the preselection and changes only when the
        // listener reports a selection.
        global_orderdd = ddTypeFields[0]
        tempDDSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // p2 is the selected position, which indexes the same list the adapter displays.
                global_orderdd = ddTypeFields[p2]
            }
        }
    }

    fun PopulateOrderMM(tempMMSpin: Spinner) {
        val currentDate = Date()
        val cal = Calendar.getInstance()
        cal.time = currentDate
        // Calendar.MONTH is zero-based, matching the list indexes: March is 2, which selects
        // "MAR".
        val imonth = cal[Calendar.MONTH]
        val ddTypeFields: MutableList<String> = ArrayList()
        ddTypeFields.add("JAN")
        ddTypeFields.add("FEB")
        ddTypeFields.add("MAR")
        ddTypeFields.add("APRIL")
        ddTypeFields.add("MAY")
        ddTypeFields.add("JUNE")
        ddTypeFields.add("JULY")
        ddTypeFields.add("AUG")
        ddTypeFields.add("SEPT")
        ddTypeFields.add("OCT")
        ddTypeFields.add("NOV")
        ddTypeFields.add("DEC")
        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        tempMMSpin.adapter = dataAdapter
        tempMMSpin.setSelection(imonth)
        global_ordermm = ddTypeFields[0]
        tempMMSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                global_ordermm = ddTypeFields[p2]
            }
        }
    }

    // 12hours
    fun PopulateOrderHH(tempHHSpin: Spinner) {
        val ddTypeFields: MutableList<String> = ArrayList()
        // Hours run 1 to 12; the AM/PM spinner supplies the half of the day.
        for (i in 1..12) {
            ddTypeFields.add(i.toString())
        }
        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        tempHHSpin.adapter = dataAdapter
        global_subserviceHH = ddTypeFields[0]
        tempHHSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                global_subserviceHH = ddTypeFields[p2]
            }
        }
    }

    fun PopulateOrderMinute(tempMinSpin: Spinner) {
        val ddTypeFields: MutableList<String> = ArrayList()
        // Minutes 0 to 59 with no zero padding, so seven minutes shows as "7".
        for (i in 0..59) {
            ddTypeFields.add("$i")
        }
        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        tempMinSpin.adapter = dataAdapter
        global_subserviceMin = ddTypeFields[0]
        tempMinSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                global_subserviceMin = ddTypeFields[p2]
            }
        }
    }

    fun PopulatePMORAM(tempAMORPMSpin: Spinner) {
        val ddTypeFields: MutableList<String> = ArrayList()
        // Index 0 is AM, so AM is the default until the user picks PM.
        ddTypeFields.add("AM")
        ddTypeFields.add("PM")
        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        tempAMORPMSpin.adapter = dataAdapter
        global_amorpm = ddTypeFields[0]
        tempAMORPMSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                global_amorpm = ddTypeFields[p2]
            }
        }
    }

    // perform validations
    fun CheckRecords(): Boolean {
        val userName = findViewById<EditText>(R.id.pname)
        val userMobile = findViewById<EditText>(R.id.pmobile)
        val gasAgencyName = findViewById<EditText>(R.id.pgan)
        val tnc = findViewById<CheckBox>(R.id.chkTnC)
        // Trimming drops spaces and control characters at both ends, so a name of only spaces
        // fails as empty.
        val storeuserName = userName.text.toString().trim { it <= ' ' }
        val storeuserMobile = userMobile.text.toString().trim { it <= ' ' }
        val storeuserAgencyName = gasAgencyName.text.toString().trim { it <= ' ' }
        // check UserName
        if (storeuserName.isEmpty()) {
            Toast.makeText(
                applicationContext,
                "Name cannot be empty", Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (storeuserMobile.isEmpty()) {
            Toast.makeText(
                applicationContext,
                "Mobile cannot be empty", Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (storeuserAgencyName.isEmpty()) {
            Toast.makeText(
                applicationContext,
                "Gas Agency Name cannot be empty", Toast.LENGTH_SHORT
            ).show()
            return false
        }
        // Checks run in the order name, mobile, agency name, terms, and only the first failure
        // shows a toast; address, extra info and year are not checked.
        if (!tnc.isChecked) {
            Toast.makeText(
                applicationContext,
                "You must agree with the above mentioned terms and conditions.",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    fun GetFormFieldData(): OrderDetailModelClass {
        val userName = findViewById<EditText>(R.id.pname)
        val userMobile = findViewById<EditText>(R.id.pmobile)
        val gasAgencyName = findViewById<EditText>(R.id.pgan)
        val pAddress = findViewById<EditText>(R.id.pAddress)
        val paddinfo = findViewById<EditText>(R.id.paddinfo)
        val tempDDSpin = findViewById<Spinner>(R.id.spinnerdd)
        val tempMMSpin = findViewById<Spinner>(R.id.spinnermm)
        val tempYYYY = findViewById<EditText>(R.id.etYYYY)
        val tempHHSpin = findViewById<Spinner>(R.id.spinnerHH)
        val tempMinSpin = findViewById<Spinner>(R.id.spinnerSS)
        val tempAMORPMSpin = findViewById<Spinner>(R.id.spinneram)
        // Builds one readable line from the selections separated by spaces, e.g. day 5, MAR, the
        // typed year, 3, 7 and PM give the label followed by "5 MAR", the year text, then "3 7
        // PM".
        val strDate = ("Cylinder Pick UP Date: " + tempDDSpin.selectedItem + " "
                + tempMMSpin.selectedItem + " " + tempYYYY.text.toString() + " " + tempHHSpin.selectedItem + " " + tempMinSpin.selectedItem + " " + tempAMORPMSpin.selectedItem)
        // The address text carries an HTML break tag, as does storesubname below.
        val strAddress = "Cylinder Pick UP Address: - <br/> " + pAddress.text.toString()
        // Order timestamp at submission, on a 24-hour clock with milliseconds, so 3 PM appears as
        // hour 15; it is separate from the chosen pick-up time.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val dateobj = Date()

        val storeuserName = userName.text.toString().trim { it <= ' ' }
        val storeuserMobile = userMobile.text.toString().trim { it <= ' ' }
        val storeosname = global_servicename
        // Agency name, pick-up date line and extra info are joined with break tags into one text
        // value.
        val storesubname = "Booking Agency name:- " + gasAgencyName.text.toString() + "<br/>" + strDate + "<br/>"+"  Additional Info:- "+paddinfo.text.toString()
        // Positional arguments: a leading 0, the service name in two consecutive slots, the status
        // "Pending", and three empty trailing strings.
        return OrderDetailModelClass(
            0, storeuserName, storeuserMobile, storeosname,
            storeosname, storesubname, df.format(dateobj), strAddress,
            "Pending", "","",""
        )
    }

} //end of main class
