/*
 * Collects an offline payment pickup request from a form and inserts it as one row into the
 * SSGSPayTable table of a SQL database. onCreate fills the header, the terms text and six
 * spinners, with day and month set to today. The submit button runs CheckRecords, and only if that
 * passes does it build a PaymentModelClass with GetFormFieldData and hand it to the
 * csSaveOrderRecords task. That task shows a progress dialog on the UI thread and runs the insert
 * on a worker thread. It then dismisses the dialog and picks a toast from the returned number.
 * Each method looks up the form widgets again by id instead of keeping them in fields.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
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
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Screen that validates and submits one pickup request per tap of the submit button; the six
 * spinners keep their selections as plain strings, which GetFormFieldData reads back directly.
 */
class OfflinePaymentActivity : AppCompatActivity() {

    /**
     * Created in onCreate before the terms text is set, so it must not be read earlier in the
     * lifecycle.
     */
    lateinit var objCommonUtility : CommonUtility
    /**
     * Holds this activity so the inner save task can build its progress dialog; it is assigned in
     * onCreate, before any task can start.
     */
    lateinit var ctx :Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_payment)
        ctx=this
        // Set up the ActionBar
        val actionBar = supportActionBar
        // The title is rendered from HTML so it shows in white over the custom background set
        // below.
        actionBar!!.title = Html.fromHtml("<font color=\"#FFFFFF\">Offline payment</font>")
        // Enable the Up button
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg));


        objCommonUtility= CommonUtility()

        //Terms and Condition section.
        val tncText=findViewById<TextView>(R.id.txtTnc)
        // The returned string is parsed as HTML, so tags in the terms text are rendered rather
        // than shown.
        tncText!!.setText(Html.fromHtml(objCommonUtility.getTermsandCondition("1")))
        //View the given text in scrollable.
        tncText.setMovementMethod(ScrollingMovementMethod())
        // Without this listener an enclosing scrolling parent would take the drag gesture and the
        // terms text could not scroll on its own.
        tncText.setOnTouchListener(object : View.OnTouchListener {override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Disallow the touch request for parent scroll on touch of child view
            v!!.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false leaves the event unconsumed, so the TextView still receives it and
            // its scrolling movement method runs.
            return false} })

        val payspinner = findViewById<Spinner>(R.id.spinnerpaymode)
        // Each Populate call both sets the items and picks the default, so the form opens on
        // today's day and month, hour 1, minute 0 and AM.
        PopulatePayMode(payspinner)

        val spinner = findViewById<Spinner>(R.id.spinnerdd)
        PopulateOrderDD(spinner)

        val mmspinner = findViewById<Spinner>(R.id.spinnermm)
        PopulateOrderMM(mmspinner)

        val hhspinner = findViewById<Spinner>(R.id.spinnerHH)
        PopulateOrderHH(hhspinner)

        val ssspinner = findViewById<Spinner>(R.id.spinnerSS)
        PopulateOrderMinute(ssspinner)

        val pmspinner = findViewById<Spinner>(R.id.spinneram)
        PopulatePMORAM(pmspinner)

        val button = findViewById<Button>(R.id.psubmit)
        /**Send button on click**/
        button!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //condition checking
                if(CheckRecords()){
                    //save data to db
                    val objSaveOrder = csSaveOrderRecords()
                    // AsyncTask instances can be executed only once, so a new task is created on
                    // every valid click.
                    objSaveOrder.execute(GetFormFieldData())
                }
            }
        })


    }

    //Payment Mode Spinner Population
    fun PopulatePayMode(tempPayModeSpin: Spinner) {

        val spinnerArray = java.util.ArrayList<String>()
        // Index 0 is a placeholder; CheckRecords compares the selected text with this exact string
        // to detect that no mode was chosen.
        spinnerArray.add("--Select--")
        spinnerArray.add("CHEQUE")
        spinnerArray.add("CASH")
        val spinnerArrayAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, spinnerArray
        )
        tempPayModeSpin.setAdapter(spinnerArrayAdapter)

        //To Enable the Spinner to extract the value.
        tempPayModeSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        })

    }



    fun PopulateOrderDD(tempDDSpin : Spinner){

        val spinnerArray = java.util.ArrayList<String>()
        for (i in 1..31){
            spinnerArray.add(i.toString())
        }
        val currentDate: Date = Date()
        val c: Calendar = Calendar.getInstance()
        c.time = currentDate
        // The list holds "1" at index 0, so the day of the month minus one is its index: on the
        // 15th the selection is index 14, which shows "15". All 31 days are listed whatever the
        // month.
        val dt: Int = c.get(Calendar.DATE)-1

        val spinnerArrayAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, spinnerArray
        )

        tempDDSpin.setAdapter(spinnerArrayAdapter)
        tempDDSpin.setSelection(dt)

        tempDDSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        })

    }
    fun PopulateOrderMM(tempMMSpin: Spinner) {

        val currentDate: Date = Date()
        val c: Calendar = Calendar.getInstance()
        c.time = currentDate
        // Calendar.MONTH is zero-based, matching the list order below: January gives 0 and selects
        // "JAN", December gives 11 and selects "DEC".
        val month: Int = c.get(Calendar.MONTH)


        val spinnerArray = java.util.ArrayList<String>()

        spinnerArray.add("JAN")
        spinnerArray.add("FEB")
        spinnerArray.add("MAR")
        spinnerArray.add("APRIL")
        spinnerArray.add("MAY")
        spinnerArray.add("JUNE")
        spinnerArray.add("JULY")
        spinnerArray.add("AUG")
        spinnerArray.add("SEPT")
        spinnerArray.add("OCT")
        spinnerArray.add("NOV")
        spinnerArray.add("DEC")

        val spinnerArrayAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, spinnerArray
        )
        tempMMSpin.setAdapter(spinnerArrayAdapter)
        // The stored value is the label text, such as "APRIL" or "SEPT", not a month number,
        // because GetFormFieldData copies the selected item as it is.
        tempMMSpin.setSelection(month)

        //To Enable the Spinner to extract the value.
        tempMMSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        })
    }
    fun PopulateOrderHH(tempHHSpin: Spinner) {
        val spinnerArray = java.util.ArrayList<String>()
        // Hours run 1 to 12 because the AM/PM spinner supplies the half of the day; index 0 holds
        // "1".
        for (i in 1..12){
            spinnerArray.add(i.toString())
        }
        val spinnerArrayAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, spinnerArray
        )
        tempHHSpin.setAdapter(spinnerArrayAdapter)
        tempHHSpin.setSelection(0)
        //To Enable the Spinner to extract the value.
        tempHHSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        })

    }
    fun PopulateOrderMinute(tempMinSpin: Spinner) {
        val spinnerArray = java.util.ArrayList<String>()
        // The values run from 0 to 59, and index 0 shows "0".
        for (i in 0..59){
            spinnerArray.add(i.toString())
        }
        val spinnerArrayAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, spinnerArray
        )
        tempMinSpin.setAdapter(spinnerArrayAdapter)
        tempMinSpin.setSelection(0)
        //To Enable the Spinner to extract the value.
        tempMinSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        })

    }
    /**
     * Supplies the AM/PM suffix that ends the pickup time string built in GetFormFieldData.
     */
    fun PopulatePMORAM(tempAMORPMSpin : Spinner) {

        val spinnerArray = java.util.ArrayList<String>()
        spinnerArray.add("AM")
        spinnerArray.add("PM")
        val spinnerArrayAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, spinnerArray
        )
        tempAMORPMSpin.setAdapter(spinnerArrayAdapter)
        tempAMORPMSpin.setSelection(0)
        //To Enable the Spinner to extract the value.
        tempAMORPMSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        })

    }

    //Function to verify the given order details.
    fun CheckRecords(): Boolean {
        // Checks are made in a fixed order and the first failure shows its toast and returns
        // false, so the user sees only one message per tap.
        val etorderID = findViewById<EditText>(R.id.etOrderId)
        val etAmount = findViewById<EditText>(R.id.etAmount)
        val spinnerpaymode = findViewById<Spinner>(R.id.spinnerpaymode)
        val etcustName = findViewById<EditText>(R.id.pcname)
        val etcustMobile = findViewById<EditText>(R.id.pmmobile)
        val etAddress = findViewById<EditText>(R.id.pAddress)
        val chktnc = findViewById<CheckBox>(R.id.chkTnC)

        // Trimming means a field holding only spaces counts as empty here.
        val orderID = etorderID.getText().toString().trim()
        val amount = etAmount.getText().toString().trim()
        val custname = etcustName.getText().toString().trim()
        val custMobile = etcustMobile.getText().toString().trim()
        val custAddress = etAddress.getText().toString().trim()
        if (orderID.isEmpty()) {
            Toast.makeText(this@OfflinePaymentActivity.getApplicationContext(),"Order ID cannot be empty.", Toast.LENGTH_SHORT).show()
            return false
        }
        if (amount.isEmpty()) {
            Toast.makeText(this@OfflinePaymentActivity.getApplicationContext(),"Amount cannot be empty.", Toast.LENGTH_SHORT).show()
            return false
        }
        // The payment mode is checked by its text, so renaming the placeholder in PopulatePayMode
        // requires changing this comparison too.
        val spinnerValue=spinnerpaymode.getSelectedItem().toString()
        if (spinnerValue.equals("--Select--")){
            Toast.makeText(this@OfflinePaymentActivity.getApplicationContext(),"Please select the payment mode.", Toast.LENGTH_SHORT).show()
            return false
        }
        if (custname.isEmpty()){
            Toast.makeText(this@OfflinePaymentActivity.getApplicationContext(),"Contact Name cannot be empty.", Toast.LENGTH_SHORT).show()
            return false
        }
        if (custMobile.isEmpty()){
            Toast.makeText(this@OfflinePaymentActivity.getApplicationContext(),"Contact Mobile cannot be empty.", Toast.LENGTH_SHORT).show()
            return false
        }
        if (custAddress.isEmpty()){
            Toast.makeText(this@OfflinePaymentActivity.getApplicationContext(),"Address cannot be empty.", Toast.LENGTH_SHORT).show()
            return false
        }
        // The terms checkbox is checked last, so the other fields are reported first.
        if(!chktnc.isChecked) {
            Toast.makeText(this@OfflinePaymentActivity.getApplicationContext(),
                "You must agree with the above mentioned terms and conditions.",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    //To store the given details got by the user.
    fun GetFormFieldData(): PaymentModelClass? {
        var objPayment: PaymentModelClass? = null

        // Reads the same widgets as CheckRecords plus the extra info, date and time controls. Text
        // is taken untrimmed, and neither the extra info nor the year field is checked by
        // CheckRecords.
        val etorderID = findViewById<EditText>(R.id.etOrderId)
        val etAmount = findViewById<EditText>(R.id.etAmount)
        val spinnerpaymode = findViewById<Spinner>(R.id.spinnerpaymode)
        val etcustName = findViewById<EditText>(R.id.pcname)
        val etcustMobile = findViewById<EditText>(R.id.pmmobile)
        val etAddress = findViewById<EditText>(R.id.pAddress)
        val etAddinfo = findViewById<EditText>(R.id.paddinfo)
        val ddspin=findViewById<Spinner>(R.id.spinnerdd)
        val mmspin = findViewById<Spinner>(R.id.spinnermm)
        val yyyyfield= findViewById<EditText>(R.id.etYYYY)
        val hhspin = findViewById<Spinner>(R.id.spinnerHH)
        val ssspin=findViewById<Spinner>(R.id.spinnerSS)
        val ampmspin=findViewById<Spinner>(R.id.spinneram)

        val orderID = etorderID.getText().toString()
        val amount = etAmount.getText().toString()
        val paymentmode=spinnerpaymode.getSelectedItem().toString()
        val custname = etcustName.getText().toString()
        val custMobile = etcustMobile.getText().toString()
        val custAddress = etAddress.getText().toString()
        val custaddinfo=etAddinfo.getText().toString()
        // The separators are attached to each part so the concatenation below needs none.
        val ddpickuptime = ddspin.getSelectedItem().toString()+"-"
        val mmpickuptime = mmspin.getSelectedItem().toString()+"-"
        val yyyytime = yyyyfield.getText().toString()
        val hhpicuptime = hhspin.getSelectedItem().toString()+" : "
        val sspicuptime = ssspin.getSelectedItem().toString()+" : "
        val aspicuptime= ampmspin.getSelectedItem().toString()
        // With day 5, month MAR, hour 3, minute 45 and PM, the result is "5-MAR-", then the year
        // text as typed, then " 3 : 45 : PM".
        val pickdatetime= ddpickuptime+mmpickuptime+yyyytime+" "+hhpicuptime+sspicuptime+aspicuptime
        //to format the pdate and time format store.
        val dateFormatter: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

        // Arguments are passed by position, so their order must match the PaymentModelClass
        // constructor. The current time, formatted in 24-hour form with milliseconds, becomes
        // pdate, separate from the user-chosen pickup date string.
        objPayment = PaymentModelClass(0,orderID,amount,paymentmode,custname,custMobile,
            dateFormatter.format(java.util.Date()), custAddress, custaddinfo,pickdatetime)
        return objPayment
    }

    //Navigation Up button
    override fun onSupportNavigateUp(): Boolean {
        // The Up button behaves exactly like Back; returning true reports the navigation as
        // handled.
        onBackPressed()
        return true
    }

    //Saves the payment pickup request to SSGSPayTable.
    inner class csSaveOrderRecords : AsyncTask<PaymentModelClass?, Void?, Int>() {
        /**
         * Assigned in onPreExecute, which AsyncTask runs before onPostExecute, so the dismiss call
         * there always finds it set.
         */
        lateinit var prog: ProgressDialog
        var strconn: String? = null
        var conn: Connection? = null
        var LastrowInserted = 0

        /**
         * Pre execute stage of background thread
         */
        protected override fun onPreExecute() {
            //Creates the progress dialog
            prog = ProgressDialog.show(
                this@OfflinePaymentActivity.ctx, "Saving Order Details....Data", "Loading... Please wait", true
            )
        }

        /**
         * Runs on a worker thread and touches no views; only the first parameter is used, and
         * onClick always passes exactly one model.
         */
        protected override fun doInBackground(vararg params: PaymentModelClass?): Int {
            val pmc = params[0]
            val objDBHelper = MSSQLConnectionHelper()
            // Opening the connection here keeps network and database work off the UI thread.
            conn = objDBHelper.dbcon()
            // A missing connection or a failed insert returns -1, the only value onPostExecute
            // shows as "No Internet connection."
            if (conn == null) {
                return -1
            }

            try {
                //SQL Injection prevention
                val query1 =
                    "INSERT INTO SSGSPayTable" + "( orderID , amount , paymode , cname , cmobile , pdate , caddress ,caddinfo,pickdate ) " +
                            "VALUES " + "(?, ?, ?, ?, ?, ?, ?,?,?)"
                //The generated id of the inserted row is read back after execution.
                val preparedStatement = conn!!.prepareStatement(query1, Statement.RETURN_GENERATED_KEYS)
                // Nine placeholders are filled in the same order as the column list above; the
                // model's fields are sent as strings, amount included.
                preparedStatement.setString(1, pmc!!.orderID)
                preparedStatement.setString(2, pmc.amount)
                preparedStatement.setString(3, pmc.paymode)
                preparedStatement.setString(4, pmc.cName)
                preparedStatement.setString(5, pmc.cMobile)
                preparedStatement.setString(6, pmc.pdate)
                preparedStatement.setString(7, pmc.caddress)
                preparedStatement.setString(8, pmc.caddinfo)
                preparedStatement.setString(9,pmc.pickdate)
                // executeUpdate returns the number of rows affected, normally 1 for this
                // single-row insert.
                var insertedRow = preparedStatement.executeUpdate()
                val rs = preparedStatement.generatedKeys
                if (rs.next()) {
                    // If the driver returns a generated key named "id", it replaces the row count.
                    // An insert given id 42 returns 42; without a key row the count is returned.
                    insertedRow = rs.getInt("id")
                }
                //Close connection
                preparedStatement.close()
                if (conn != null) conn!!.close()
                return insertedRow
            } catch (e: SQLException) {
                return -1
            } finally {
                // The finally block runs on both the success and the SQLException return paths, so
                // the connection is closed in either case.
                conn?.close()
            }
        }

        /**
         * Runs on the UI thread after doInBackground, so the dialog can be dismissed and a toast
         * shown here.
         */
        protected override fun onPostExecute(result: Int) {
            //result => is the lastinserted row number, or -1 without a connection
            prog.dismiss()
            // Any non-negative value, whether a row count or a generated id, shows the success
            // message. Only negative values reach the connection message.
            if (result > -1) {

                Toast.makeText(this@OfflinePaymentActivity.getApplicationContext(),
                    "We have received your Payment pickup request thank you.", Toast.LENGTH_LONG
                )
                    .show()
            } else {
                Toast.makeText(this@OfflinePaymentActivity.getApplicationContext(),
                    "No Internet connection.", Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

}
