/*
 * Collects a pest-control booking from a form and stores it as an order row in a SQL Server
 * database. On creation it loads the sub-service spinner from the database in a background task
 * and fills the day, month, hour, minute and AM/PM spinners locally; each spinner listener copies
 * its choice into a global_* field. Pressing submit runs CheckRecords, then GetFormFieldData
 * builds an OrderDetailModelClass, and csSaveOrderRecords inserts it off the UI thread. On success
 * it opens CurrentOrderStatusActivity with the new order id and mobile number. Each AsyncTask
 * opens its own connection through MSSQLConnectionHelper and closes it in a finally block.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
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
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Statement
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PestControlActivity : AppCompatActivity() {
    lateinit var objCommonUtility:CommonUtility
    lateinit var ctx:Context
    /**
     * Spinner listeners keep these fields in step with the user's choice, but GetFormFieldData
     * reads only global_servicename and global_subservicename; it takes date and time straight
     * from the spinners.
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
    var conn:Connection? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pest_control)
        ctx = this
        //Deciding ActionBar
        val actionBar = supportActionBar
        actionBar!!.title = Html.fromHtml("<font color=\"#FFFFFF\">Pest Control Service</font>")
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        objCommonUtility = CommonUtility()
        val txtTncpestControl = findViewById<TextView>(R.id.txtTnc)
        txtTncpestControl.text = Html.fromHtml(objCommonUtility.getTermsandCondition("1"))
        txtTncpestControl.movementMethod = ScrollingMovementMethod()
        // Asking the parent views not to intercept touches lets the long terms text scroll inside
        // the page, and returning false still lets the TextView handle the gesture itself.
        txtTncpestControl.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
        val strservicename = intent.getStringExtra("objTSN")
        val labelservicename = findViewById<TextView>(R.id.tvServiceName)
        labelservicename.text = "Service Name: " + strservicename
        // If the objTSN extra is absent, strservicename is null and toString() stores the text
        // "null".
        global_servicename = strservicename.toString()
        // Starts the sub-service load without waiting for it, so spinner1 has no adapter until
        // SSGSSUBServceListdll.onPostExecute runs; the local spinners below are filled at once.
        PopulateSUBServicesType()
        PopulateOrderDD(findViewById(R.id.spinnerdd))
        PopulateOrderMM(findViewById(R.id.spinnermm))
        PopulateOrderHH(findViewById(R.id.spinnerHH))
        PopulateOrderMinute(findViewById(R.id.spinnerSS))
        PopulatePMORAM(findViewById(R.id.spinneram))


        val b_submit = findViewById<Button>(R.id.psubmit)
        b_submit.setOnClickListener {
            // Validation runs first, so GetFormFieldData and the insert only ever see a form with
            // a name, a mobile number, a real sub-service and the terms box ticked.
            if (CheckRecords()) {
                val iSaveOrderRecords = csSaveOrderRecords()
                iSaveOrderRecords.execute(GetFormFieldData())
            } //end of if
        } //end of onClick
    }
    fun PopulateSUBServicesType() {
        val strserviceid = intent.getStringExtra("objTID")
        // The objTID extra must be present and numeric: a missing extra throws on !! and
        // non-digits throw NumberFormatException.
        val serviceid:Int =  Integer.parseInt(strserviceid!!)
        val iSSGSSUBServceListdll = SSGSSUBServceListdll()
        iSSGSSUBServceListdll.execute(serviceid)
    }
    fun PopulateOrderDD(tempDDSpin:Spinner) {
        val c: Calendar
        val ddTypeFields: ArrayList<String> = ArrayList()
        var index = 0
        var i: Int = 1

        while(i <= 31) {
            ddTypeFields.add(i.toString())
            i++
        }

        c = Calendar.getInstance()
        val d1 = Date()
        c.time = d1
        // Turns the day of month into a zero-based position, e.g. the 15th gives index 14, which
        // shows "15".
        index = (c.get(Calendar.DATE) - 1)

        tempDDSpin.adapter = ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        tempDDSpin.setSelection(index)
        // The field starts from the first entry, "1", not the pre-selected day; the order text
        // reads the spinner itself.
        global_orderdd = ddTypeFields.get(0)

        tempDDSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent2: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view2: View?, position2: Int, id2: Long) {
                global_orderdd = ddTypeFields.get(position2)
            }
        }
    }
    fun PopulateOrderMM(tempMMSpin:Spinner) {
        val d1 = Date()
        val c = Calendar.getInstance()
        c.time = d1
        val index: Int

        // Calendar.MONTH is zero-based, so March gives 2 and selects "MAR" in the list below.
        index = c.get(Calendar.MONTH)

        val ddTypeFields: ArrayList<String> = ArrayList()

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

        tempMMSpin.adapter = ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        tempMMSpin.setSelection(index)
        global_ordermm = ddTypeFields.get(0)

        tempMMSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent2: AdapterView<*>?) {
                TODO("not implemented")
            }
            override fun onItemSelected(parent: AdapterView<*>?, view2: View?, position2: Int, id2: Long) {
                global_ordermm = ddTypeFields.get(position2)
            }
        }
    }
    /**
     * Offers hours 1 to 12, which the AM/PM spinner completes into a 12-hour time.
     */
    fun PopulateOrderHH(tempHHSpin:Spinner) {

        val ddTypeFields: ArrayList<String> = ArrayList()
        var i: Int = 1
        while(i <= 12) {
            ddTypeFields.add(i.toString())
            i++
        }

        tempHHSpin.adapter = ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        global_subserviceHH = ddTypeFields.get(0)

        tempHHSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent2: AdapterView<*>?) {
                TODO("not implemented")
            }
            override fun onItemSelected(parent: AdapterView<*>?, view2: View?, position2: Int, id2: Long) {
                global_subserviceHH = ddTypeFields.get(position2)
            }
        }
    }

    /**
     * Offers minutes 0 to 59; the first entry, "0", is the starting value.
     */
    fun PopulateOrderMinute(tempMinSpin:Spinner) {

        val ddTypeFields: ArrayList<String> = ArrayList()
        var i: Int = 0
        while(i <= 59) {
            ddTypeFields.add(i.toString())
            i++
        }

        tempMinSpin.adapter = ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        global_subserviceMin = ddTypeFields.get(0)

        tempMinSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent2: AdapterView<*>?) {
                TODO("not implemented")
            }
            override fun onItemSelected(parent: AdapterView<*>?, view2: View?, position2: Int, id2: Long) {
                global_subserviceMin = ddTypeFields.get(position2)
            }
        }
    }
    fun PopulatePMORAM(tempAMORPMSpin:Spinner) {


        val ddTypeFields: ArrayList<String> = ArrayList()
        ddTypeFields.add("AM")
        ddTypeFields.add("PM")
        tempAMORPMSpin.adapter = ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, ddTypeFields)
        global_amorpm = ddTypeFields.get(0)

        tempAMORPMSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent2: AdapterView<*>?) {
                TODO("not implemented")
            }
            override fun onItemSelected(parent: AdapterView<*>?, view2: View?, position2: Int, id2: Long) {
                global_amorpm = ddTypeFields.get(position2)
            }
        }
    }
    /**
     * Checks the fields in order and stops at the first failure, showing one toast and returning
     * false; true comes back only when every check passes.
     */
    fun CheckRecords(): Boolean {
        var tempresult = false
        //Get name of customer
        val tempCustomerName = findViewById<EditText>(R.id.pname)
        val tempCustomerMobile = findViewById<EditText>(R.id.pmobile)
        val tnc_check = findViewById<CheckBox>(R.id.chkTnC)
        val ss_Name = tempCustomerName.text.toString().trim { it <= ' ' }
        val ss_Mobile = tempCustomerMobile.text.toString().trim { it <= ' ' }
        val ddlSubtype = findViewById<Spinner>(R.id.spinner1)
        if (ss_Name.isEmpty()) {
            Toast.makeText(
                getApplicationContext(),
                "Name cannot be empty",
                Toast.LENGTH_SHORT
            ).show()
            return tempresult
        } else if (ss_Mobile.isEmpty()) {
            Toast.makeText(
                getApplicationContext(),
                "Mobile cannot be empty",
                Toast.LENGTH_SHORT
            ).show()
            return tempresult
        } else if (ddlSubtype.getSelectedItem().toString() == "--Select--") {
            Toast.makeText(
                getApplicationContext(),
                "Select a service type",
                Toast.LENGTH_SHORT
            ).show()
            return tempresult
        } else if (!tnc_check.isChecked) {
            Toast.makeText(getApplicationContext(), "You must agree with the above mentioned terms and conditions.", Toast.LENGTH_SHORT).show()
            return tempresult
        }
        tempresult = true
        return tempresult
    }

    /**
     * Reads the form at call time and packs it into an OrderDetailModelClass for
     * csSaveOrderRecords; it assumes CheckRecords has already passed.
     */
    fun GetFormFieldData() : OrderDetailModelClass{
        val tempobjODMC: OrderDetailModelClass?

        //Get name of customer
        val tempCustomerName = findViewById<EditText>(R.id.pname)
        val tempCustomerMobile = findViewById<EditText>(R.id.pmobile)
        val orderyyyy =  findViewById<EditText>(R.id.etYYYY)
        val customerAddress =  findViewById<EditText>(R.id.pAddress)
        val additionalinfo =  findViewById<EditText>(R.id.paddinfo)
        val dd =  findViewById<Spinner>(R.id.spinnerdd)
        val mm =  findViewById<Spinner>(R.id.spinnermm)
        val hh =  findViewById<Spinner>(R.id.spinnerHH)
        val ss =  findViewById<Spinner>(R.id.spinnerSS)
        val ampm =  findViewById<Spinner>(R.id.spinneram)

        // Joins the visible choices with spaces, e.g. day 5, MAR, the typed year, 10, 30, AM gives
        // "Pest Control Visit Date: 5 MAR <year> 10 30 AM". The year is free text and is not
        // checked.
        val strordercompdate = "Pest Control Visit Date: " + dd.getSelectedItem() + " " + mm.getSelectedItem() + " " + orderyyyy.getText().toString() + " " + hh.getSelectedItem() + " " + ss.getSelectedItem() + " " + ampm.getSelectedItem()

        //Set date for order
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

        val strname = tempCustomerName.getText().toString().trim { it <= ' ' }
        val strmobile = tempCustomerMobile.getText().toString().trim { it <= ' ' }
        val servicename = global_servicename
        val subservicename = global_subservicename
        // Joins the sub-service, the visit text and the extra info with <br/> breaks, the same
        // markup the address line uses below.
        val orderdescription = "Pest control for :- " + global_subservicename + "<br/>"+ strordercompdate.toString() + "<br/>  Additional Info:- " + additionalinfo.text.toString()
        val strserviceaddress= "Address: - <br/> " + customerAddress.text.toString()





        // Passes 0 as the first argument and "Pending" as the status; the insert does not send an
        // id column, and the database returns the stored row's id.
        tempobjODMC = OrderDetailModelClass(0, strname, strmobile, servicename, subservicename, orderdescription, timestamp, strserviceaddress, "Pending", "", "", "");

        return tempobjODMC

    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Loads the sub-services whose psid matches the given service id and binds them to spinner1,
     * with a placeholder entry first.
     */
    inner class SSGSSUBServceListdll : AsyncTask<Int, Void, ArrayList<CommonddlModelClass>>() {
        lateinit var prog: ProgressDialog
        var strconn: String? = null
        var conn: Connection? = null
        val tempServiceList : ArrayList<CommonddlModelClass> = ArrayList()
        override fun onPreExecute() {
            // The dialog cannot be cancelled, and onPostExecute dismisses it in both branches.
            prog = ProgressDialog.show(ctx, "Reading....Data", "Loading Please wait", true)
        }

        override fun doInBackground(vararg params: Int?): ArrayList<CommonddlModelClass> {
            var rs: ResultSet? = null
            val serviceid: Int? = params[0]
            conn = MSSQLConnectionHelper().dbcon()
            // The placeholder goes in before the connection check, so a successful query always
            // returns at least one item, even when no rows match.
            tempServiceList.add(CommonddlModelClass(0, "--Select--"))

            if (conn == null) {
                // An empty list makes onPostExecute report the connection issue
                return ArrayList()
            }else try {
                // The id is joined into the SQL text, so only the Int parsed in
                // PopulateSUBServicesType reaches this query.
                val statement = "SELECT * FROM SSGSSUBServcTable WHERE psid=" + serviceid!!
                val stmt: Statement? = conn!!.createStatement()
                rs = stmt?.executeQuery(statement)
                if (rs != null) {
                    while (rs.next()) {
                        val serviceid = rs.getInt("id")
                        val mname = rs.getString("subsname")
                        tempServiceList.add(CommonddlModelClass(serviceid, mname))
                    }
                    stmt?.close()
                    conn?.close()
                }
            } catch (e: SQLException) {
                return ArrayList()
            } finally {
                conn?.close()
            }
            return tempServiceList
        }

        override fun onPostExecute(result: ArrayList<CommonddlModelClass>) {
            // A non-empty list means the query ran; the empty lists returned for a missing
            // connection or an SQLException lead to the else branch, which closes the screen.
            if (result.size > 0) { //to check if values have been returned or not
                prog.dismiss()
                val ddlSubtype = findViewById<Spinner>(R.id.spinner1)

                ddlSubtype.adapter = ArrayAdapter<CommonddlModelClass>(this@PestControlActivity, android.R.layout.simple_spinner_dropdown_item, result)
                var tempdllitem = result[0]
                // Until the user picks something, the sub-service name is the placeholder text,
                // which CheckRecords rejects.
                global_subservicename = tempdllitem.ddlName.toString()
                ddlSubtype.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent2: AdapterView<*>?) {
                        TODO("not implemented")
                    }
                    override fun onItemSelected(parent: AdapterView<*>?, view2: View?, position2: Int, id2: Long) {
                        // Positions in the spinner match positions in result because the adapter
                        // was built from that same list.
                        tempdllitem = result[position2]
                        global_subservicename = tempdllitem.ddlName.toString()
                    }
                }
            }
            else {
                prog.dismiss()
                Toast.makeText(this@PestControlActivity, "No Internet Connection found.", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    /**
     * Inserts one order and returns its generated id, or -1 when no connection could be made or
     * the insert threw an SQLException.
     */
    inner class csSaveOrderRecords : AsyncTask<OrderDetailModelClass, Void, Int>() {
        lateinit var prog: ProgressDialog
        var strconn: String? = null
        var conn: Connection? = null
        var LastrowInserted: Int = 0

        override fun onPreExecute() {
            prog = ProgressDialog.show(ctx, "Saving Order Details....Data", "Loading... Please wait", true)
        }

        override fun doInBackground(vararg params: OrderDetailModelClass): Int {
            var rs: ResultSet? = null
            var insertstmt: PreparedStatement? = null
            val odmc:OrderDetailModelClass = params[0]
            conn = MSSQLConnectionHelper().dbcon()
            if (conn == null) {
                return -1
            }
            else try {
                // RETURN_GENERATED_KEYS makes the driver expose the new row's identity value
                // through generatedKeys below.
                insertstmt = conn!!.prepareStatement("INSERT INTO SSGSOrderTable( oname , omobile , osname , osubname , odesc , odate , oaddress ,ostatus ) VALUES (?, ?, ?, ?, ?, ?, ?,?)", Statement.RETURN_GENERATED_KEYS)
                insertstmt.setString(1, odmc.userName)
                insertstmt.setString(2, odmc.userMobile)
                insertstmt.setString(3, odmc.oSname)
                insertstmt.setString(4, odmc.oSubname)
                insertstmt.setString(5, odmc.oDesc)
                insertstmt.setString(6, odmc.oDate)
                insertstmt.setString(7, odmc.oAddress)
                insertstmt.setString(8, odmc.oStatus)
                // Holds the affected-row count, normally 1, until a generated id replaces it.
                var LastrowInserted: Int = insertstmt.executeUpdate()
                rs = insertstmt.generatedKeys

                if (rs.next()) {
                    // Replaces the row count with the new row's id column. If no key row comes
                    // back, the count is returned instead.
                    LastrowInserted = rs.getInt("id")
                }
                insertstmt.close()
                conn?.close()
                return LastrowInserted
            } catch (e: SQLException) {
                return -1
            } finally {
                conn?.close()
            }
        }

        override fun onPostExecute(result: Int) {
            prog.dismiss()
            // Any value from 0 up counts as a saved order; only the -1 from a missing connection
            // or an SQLException shows the error toast.
            if (result > -1) { //to check if values have been returned or not
                Toast.makeText(applicationContext, "We have received your Order thank you.", Toast.LENGTH_LONG).show()
                val strOrderid = result.toString()
                val iCurrentOrderStatusActivity = Intent(this@PestControlActivity, CurrentOrderStatusActivity::class.java)
                // The mobile number is read from the field again at this point, so the status
                // screen gets whatever the field holds when saving finishes.
                val strMobile: String = findViewById<EditText>(R.id.pmobile).getText().toString()
                iCurrentOrderStatusActivity.putExtra("objOrderid", strOrderid.trim { it <= ' ' })
                iCurrentOrderStatusActivity.putExtra("objMobileno", strMobile.trim { it <= ' ' })
                startActivity(iCurrentOrderStatusActivity)

                //Redirect user to order status screen
            }
            else {
                Toast.makeText(applicationContext, "No Internet connection.", Toast.LENGTH_LONG).show()
            }
        }
    }
}
