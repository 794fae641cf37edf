/*
 * Shows a form for booking a repair visit. It loads the sub services for the service id in the
 * intent from an MS SQL database, lets the user pick a visit day, month, hour, minute and AM/PM
 * from spinners, and inserts the order as a new row. Spinner listeners copy the chosen text into
 * the global_ fields, and GetFormFieldData later reads those fields together with the text boxes
 * to build an OrderDetailModelClass. onCreate starts one AsyncTask that fetches the sub-service
 * list; tapping submit runs CheckRecords and, if it passes, hands the built model to a second
 * AsyncTask that does the insert off the main thread. On success the user goes to
 * CurrentOrderStatusActivity with the new order id and mobile number; if the list cannot be
 * loaded, the activity closes.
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
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Statement
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RepairServicesActivity : AppCompatActivity() {
    /**
     * Set to the activity in onCreate and used by both tasks as the progress dialog's context, so
     * neither task may start before onCreate assigns it.
     */
    lateinit var ctx:Context
    var conn: Connection? = null
    lateinit var objCommonUtility: CommonUtility

    //sub service selected id and name are set here
    var global_orderdd:String=""
    var global_ordermm:String=""
    var global_orderyy:String=""
    var global_serviceID:String=""
    var global_servicename:String=""
    var global_subserviceID:String=""
    var global_subservicename:String=""
    /**
     * Hour, minute and AM/PM hold the text shown by their spinners, for example "10", "15" and
     * "AM"; GetFormFieldData reads them when submit is tapped.
     */
    var global_subserviceHH:String=""
    var global_subserviceMin:String=""
    var global_amorpm:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repair_services)
        ctx=this
        val actionBar=supportActionBar
        // The title is given as HTML so the font tag can colour it white; the !! calls throw if
        // the theme gives the activity no support action bar.
        actionBar!!.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Repair Services</font>"))
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar!!.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_actionbar_bg));
        objCommonUtility=CommonUtility()
        //adding textview inside scrollview
        var tv1 = findViewById(R.id.txtTnc) as TextView
        // The terms text comes back as HTML and is rendered with Html.fromHtml;
        // ScrollingMovementMethod lets the TextView scroll its own contents.
        tv1.setText(Html.fromHtml(objCommonUtility.getTermsandCondition("1")))
        tv1.setMovementMethod(ScrollingMovementMethod())
        tv1.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Asking the parent not to intercept keeps the outer scroll view from taking the
                // gesture, so a drag scrolls the terms box; returning false still lets the
                // TextView handle the event itself.
                v!!.getParent().requestDisallowInterceptTouchEvent(true)
                return false
            }
        })
        // end of text view inside scroll view
        //Populate the Combobox only used for order for hold certian info.
        PopulateSUBServicesType()
        // The sub-service load above runs in the background, while these five spinners are filled
        // at once on the main thread.
        PopulateOrderDD(findViewById(R.id.spinnerdd) as Spinner)
        PopulateOrderMM(findViewById(R.id.spinnermm) as Spinner)
        PopulateOrderHH(findViewById(R.id.spinnerHH) as Spinner)
        PopulateOrderMinute(findViewById(R.id.spinnerSS) as Spinner)
        PopulatePMORAM(findViewById(R.id.spinneram) as Spinner)

        //grab the service name passed with the intent
        var objSelectedTID=getIntent().getStringExtra("objTSN")
        (findViewById<TextView>(R.id.tvServiceName)).setText("Service Name: "+objSelectedTID)
        // Calling toString on a missing extra gives the text "null", which is then stored as the
        // service name and shown in the label.
        global_servicename = objSelectedTID.toString()
//on click function for save the order details with post back
        (findViewById<Button>(R.id.psubmit)).setOnClickListener(
            object : View.OnClickListener {
                // Validation and form reading both run here on the main thread, so the task
                // receives a model built from the values present at the moment of the tap.
                override fun onClick(v: View?) {
                //check validation function.
                if(CheckRecords()){
                     //passing values to ashynched task
                    csSaveOrderRecords().execute(GetFormFieldData())
                }
            }
        })//end of submit onclick event

    }//end of onCreate

    fun PopulateSUBServicesType() {
        // The intent must carry objTID as a decimal integer string; a missing extra throws at !!
        // and non-numeric text throws from toInt.
        val objTID=getIntent().getStringExtra("objTID")!!.toInt()
        SSGSSUBServceListdll().execute(objTID)
    }

    /**
     * Fills the day spinner with "1" to "31" for every month and preselects today's day of the
     * month.
     */
    fun PopulateOrderDD(tempDDSpin: Spinner) {
        //Populate dates for order a service start
        var ddTypeFields = ArrayList<String>()
        var arrayIndex=1
        while (arrayIndex<=31) {
            ddTypeFields.add(arrayIndex.toString())
            arrayIndex++
        }
        val currentDate = Date()

        //here the current day is read.
        var cal:Calendar = Calendar.getInstance()
        cal.setTime(currentDate)
        var currentDay = cal.get(Calendar.DAY_OF_MONTH)
        tempDDSpin.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item, ddTypeFields
            )
        )
        // DAY_OF_MONTH starts at 1 while list positions start at 0, so on day 15 the selection is
        // position 14, whose text is "15".
        tempDDSpin.setSelection(currentDay-1)
        this.global_orderdd=ddTypeFields[0]

        tempDDSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Each selection stores the chosen text, not the position, so the order keeps the
                // day as "1" to "31".
                global_orderdd=ddTypeFields[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }
    }//end of Order
    //end of day


    fun PopulateOrderMM(tempMMSpin: Spinner) {
        //Populate month for order a service start
        val currentDate = Date()

        //here the current month is read.
        var cal:Calendar = Calendar.getInstance()
        cal.setTime(currentDate)
        // Calendar.MONTH is zero-based, matching list positions directly: in March it yields 2,
        // which selects "MAR".
        var currentMonth = cal.get(Calendar.MONTH)

        // These labels are copied into the order text as they stand, so changing one changes the
        // stored description.
        var ddTypeFields = ArrayList<String>()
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
        tempMMSpin.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item, ddTypeFields
            )
        )
        tempMMSpin.setSelection(currentMonth)
        this.global_ordermm=ddTypeFields[0]

        tempMMSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
               global_ordermm=ddTypeFields[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

    }//end of month

    /**
     * Offers hours "1" to "12" with no preselection, so the first entry "1" is shown until the
     * user picks another; the hour is read together with the AM/PM spinner.
     */
    fun PopulateOrderHH(tempHHSpin: Spinner) {
        //Populate hours for order a service start
        var arrayIndex=1
        var ddTypeFields = ArrayList<String>()
        while (arrayIndex<=12) {
            ddTypeFields.add(arrayIndex.toString())
            arrayIndex++
        }
        tempHHSpin.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item, ddTypeFields
            )
        )

        this.global_subserviceHH=ddTypeFields[0]

        tempHHSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                global_subserviceHH=ddTypeFields[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

    }//end of hours

    fun PopulateOrderMinute(tempMinSpin: Spinner) {
        //Populate minute for order a service start
        var arrayIndex=0
        var ddTypeFields = ArrayList<String>()
        // Sixty entries, "0" to "59", so each position equals its minute; values are not
        // zero-padded, so five past shows as "5".
        while (arrayIndex<=59) {
            ddTypeFields.add(arrayIndex.toString())
            arrayIndex++
        }
        tempMinSpin.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item, ddTypeFields
            )
        )

        this.global_subserviceMin=ddTypeFields[0]
        tempMinSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                global_subserviceMin=ddTypeFields[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

    }//end of minute

    fun PopulatePMORAM(tempAMORPMSpin: Spinner) {
        //Populate AM/PM for order a service start
        var ddTypeFields = ArrayList<String>()
        ddTypeFields.add("AM")
        ddTypeFields.add("PM")
        tempAMORPMSpin.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item, ddTypeFields
            )
        )

        // AM is the value held until the user chooses PM.
        this.global_amorpm=ddTypeFields[0]
        tempAMORPMSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                global_amorpm=ddTypeFields[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

    }//end of ampm


    /**
     * Checks name, mobile, the sub service and the terms checkbox in that order and shows only the
     * first failing message. Returns true only when all four pass.
     */
    fun CheckRecords():Boolean {
        var odUserName = findViewById(R.id.pname) as EditText
        var odUserMobile = findViewById(R.id.pmobile) as EditText
        var odAgreeTNC = findViewById(R.id.chkTnC) as CheckBox
        var odSubService = findViewById(R.id.spinner1) as Spinner
        //First Name field check for validation
        var EditNameVal = odUserName.getText().toString()
        // Both fields are trimmed first, so input made only of spaces counts as empty.
        EditNameVal = EditNameVal.trim()

        var EdiMobileTextVal = odUserMobile.getText().toString()
        EdiMobileTextVal= EdiMobileTextVal.trim()

        if (EditNameVal.length == 0 ) {
            Toast.makeText(
                applicationContext,
                "Name cannot be empty",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if(EdiMobileTextVal.length == 0){
            Toast.makeText(
                applicationContext,
                "Mobile cannot be empty",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        else if(odSubService.selectedItem.toString() == "--Select--"){
            Toast.makeText(
                applicationContext,
                "Select a service type",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        else if(odAgreeTNC.isChecked()==false){
            Toast.makeText(
                applicationContext,
                "You must agree with the above mentioned terms and conditions.",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        else
        {
            return true
        }//end form verification
    }//end  of check records

    /**
     * Builds the model handed to csSaveOrderRecords from the text boxes and the global_ spinner
     * values; it reads the views and is called on the main thread from the submit listener.
     */
    fun GetFormFieldData():OrderDetailModelClass {

        var odUserName = findViewById(R.id.pname) as EditText
        var odUserMobile = findViewById(R.id.pmobile) as EditText
        var odOrderyy = findViewById(R.id.etYYYY) as EditText
        var odAdd = findViewById(R.id.padd) as EditText
        var odUserAddInfo = findViewById(R.id.paddinfo) as EditText
        // Day, month, typed year, hour, minute and AM/PM are joined with spaces. For example, day 5,
        // MAR, year 30, hour 10, minute 15 and AM give "Engineer Visiting Date: 5 MAR 30 10 15 AM".
        val orderString="Engineer Visiting Date: "+global_orderdd +" "+global_ordermm +" "+Html.escapeHtml(odOrderyy.text.toString())+" "+global_subserviceHH+" "+global_subserviceMin+" "+global_amorpm
        // The order timestamp uses a 24-hour clock with milliseconds and the device's default time
        // zone.
        val date= SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())
        var tempOobjUserName = odUserName.getText().toString().trim()
        var tempOobjUserMobile= odUserMobile.getText().toString().trim()
        var tempOobjOSname=global_servicename
        var tempOobjOSubname=global_subservicename
        // The description is HTML: the visit line and the additional info are separated by <br/>
        // tags, and the typed year and additional info pass through Html.escapeHtml so their
        // characters are stored as text rather than markup.
        var tempOobjODes="<br/> "+orderString+"<br/>  Additional Info:- "+Html.escapeHtml(odUserAddInfo.text.toString())
        var tempOobjAdd = odAdd.getText().toString()
        var tempOobjODate = date
        // Every new order starts as "Pending". Payment status, date and id start out blank.
        var tempOobjStatus = "Pending"
        var tempPayStatus = ""
        var tempPayDate = ""
        var tempPayId = ""

        // The first constructor argument is 0; the database id comes from the insert and reaches
        // the next screen through onPostExecute, not through this model.
        var odmc=OrderDetailModelClass (
            0 , tempOobjUserName ,  tempOobjUserMobile ,  tempOobjOSname ,  tempOobjOSubname ,
            tempOobjODes ,  tempOobjODate ,  tempOobjAdd ,  tempOobjStatus ,
            tempPayStatus ,  tempPayDate ,  tempPayId
        )
        return odmc
    }


    /**
     * Loads the sub-service list for one service id. When the query succeeds the result always
     * starts with a "--Select--" placeholder, while a missing connection or an SQLException yields
     * an empty list, which onPostExecute treats as the error case.
     */
    inner class SSGSSUBServceListdll : AsyncTask<Int, Void, ArrayList<CommonddlModelClass>>() {
        lateinit var prog:ProgressDialog
        var strconn:String?=null
        var conn:Connection?=null
        /**
         * AsyncTask instances can only be executed once, so this list never carries entries from
         * an earlier run.
         */
        val tempServiceList= ArrayList<CommonddlModelClass>()
        override fun onPreExecute() {
            // The dialog is indeterminate (the last argument is true) and stays until
            // onPostExecute dismisses it on either branch.
            prog=ProgressDialog.show(ctx,"Reading....Data","Loading Please wait",true)
        }

        override fun doInBackground(vararg params: Int?): ArrayList<CommonddlModelClass> {
            val tempVal = params[0]
            val connHelper: MSSQLConnectionHelper = MSSQLConnectionHelper()
            conn = connHelper.dbcon()
            var SQLQuery: String = ""
            // The placeholder is added before the connection check, but the failure paths return a
            // new empty list instead of this one.
            val tempdllitem = CommonddlModelClass(0, "--Select--")
            tempServiceList.add(tempdllitem)

            if (conn == null) {
                // An empty list makes onPostExecute report the missing connection
                return ArrayList()
            } else try {

                // Selects the rows whose psid equals the id from the intent; each row's id and
                // subsname become one entry after the placeholder, so two matching rows give a
                // three-entry list.
                SQLQuery = "SELECT * FROM SSGSSUBServcTable WHERE psid="+tempVal!!.toString();

                var stmt: Statement = conn!!.createStatement();
                var objRs: ResultSet = stmt.executeQuery(SQLQuery)
                if (objRs != null) {
                    while (objRs.next()) {
                        val tempdllitem= CommonddlModelClass(objRs.getInt("id"),objRs.getString("subsname"))
                        tempServiceList.add(tempdllitem)
                    }
                    stmt.close()
                    if (conn != null) {
                        conn!!.close()
                    }
                }//end of query resut check
            } catch (e: SQLException) {
                return ArrayList()
            } finally {
                // Closes the connection on every path out of the try, including the SQLException
                // return.
                conn?.close()
            }  //end of if db connection null or not
            return tempServiceList
        }

        override fun onPostExecute(result: ArrayList<CommonddlModelClass>) {
            // A successful load always holds at least the placeholder, so an empty list here means
            // the connection or the query failed.
            if (result.size > 0) {
                prog.dismiss()

                var tempSpin = findViewById(R.id.spinner1) as Spinner

                tempSpin.setAdapter(
                    ArrayAdapter(
                        this@RepairServicesActivity,
                        android.R.layout.simple_spinner_dropdown_item, result
                    )
                )
                //here default global values are set
                var tempdllitem=result[0]

                // Until the user picks a sub service, the sub service name is "--Select--", which
                // CheckRecords refuses.
                global_subservicename= tempdllitem.ddlName
                // Each selection copies the chosen item's ddlName into global_subservicename,
                // which GetFormFieldData puts into the order.
                tempSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        tempdllitem=result[position]
                        global_subservicename= tempdllitem.ddlName
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        TODO("not implemented")
                    }
                }
            } else {
                // On failure the dialog is dismissed, a toast is shown and the activity is closed,
                // since the form cannot be used without a sub-service list.
                prog.dismiss()
                Toast.makeText(this@RepairServicesActivity, "No Internet Connection found.", Toast.LENGTH_LONG).show()
                finish()

            }
        }

    }//end of fetching subservice list



    /**
     * Inserts one order row and returns its generated id. Returns -1 when no connection could be
     * made or the insert fails.
     */
    inner class csSaveOrderRecords : AsyncTask<OrderDetailModelClass, Void, Int>() {
        lateinit var prog:ProgressDialog
        var LastrowInserted:Int=0
        var strconn:String?=null
        var conn: Connection?=null


        override fun onPreExecute() {
            // Shown until onPostExecute dismisses it, which happens before either outcome is
            // reported.
            prog= ProgressDialog
                    .show(ctx,"Saving Order Details....Data","Loading... Please wait",true)
        }

        override fun doInBackground(vararg params: OrderDetailModelClass?): Int {
            val tempOrderDetail=params[0]
            val connHelper: MSSQLConnectionHelper = MSSQLConnectionHelper()
            conn = connHelper.dbcon()
            var SQLQuery: String = ""
            // -1 is the failure value; onPostExecute treats anything above -1 as success.
            if (conn == null) {
                return -1
            } else try {

                // Only these eight columns are written. The model's payment status, date and id
                // are not sent.
                SQLQuery =
                        "INSERT INTO SSGSOrderTable( oname , omobile , osname , osubname , odesc , odate , oaddress ,ostatus ) VALUES (?, ?, ?, ?, ?, ?, ?,?)";


                // RETURN_GENERATED_KEYS asks the driver to expose the new row's key so it can be
                // read back below.
                var prepStmt: PreparedStatement = conn!!.prepareStatement(
                    SQLQuery,
                    Statement.RETURN_GENERATED_KEYS
                )


                // Values are bound in the column order of the INSERT; the !! throws if the task
                // was executed without a model.
                prepStmt.setString(1, tempOrderDetail!!.userName)
                prepStmt.setString(2, tempOrderDetail.userMobile)
                prepStmt.setString(3, tempOrderDetail.oSname)
                prepStmt.setString(4, tempOrderDetail.oSubname)
                prepStmt.setString(5, tempOrderDetail.oDesc)
                prepStmt.setString(6, tempOrderDetail.oDate)
                prepStmt.setString(7, tempOrderDetail.oAddress)
                prepStmt.setString(8, tempOrderDetail.oStatus)


                //execute the insert; the row count is returned unless a generated id is available
                var ordID:Int = prepStmt.executeUpdate()

                // If a key row comes back, its id column replaces the row count: an insert that
                // returns 1 and generates key 42 yields 42.
                val generatedKeys: ResultSet = prepStmt.generatedKeys
                if (generatedKeys.next()) {
                    ordID=generatedKeys.getInt("id")
                }

                prepStmt.close()
                if (conn != null) {
                    conn!!.close()
                }
                return ordID

            } catch (e: SQLException) {
                return -1
            } finally {
                // Runs after either return, so the connection is closed whether the insert
                // succeeded or threw.
                conn?.close()
            }//end of  check connection is null or not

        }//end of do in back ground

        override fun onPostExecute(result: Int) {
            prog.dismiss()
            // Zero and above count as success, so a row count returned without a generated key
            // also leads to the status screen.
            if (result > -1) {
                val SuccessID: String = result.toString()

                //going to next page without cleaning the views
                Toast.makeText(
                    applicationContext,
                    "We have received your Order thank you.",
                    Toast.LENGTH_LONG
                ).show()

                var intent = Intent(this@RepairServicesActivity, CurrentOrderStatusActivity::class.java);
                // The mobile number is read again from the form at completion time and trimmed,
                // matching the trimmed value stored with the order.
                var odUserMobile = findViewById(R.id.pmobile) as EditText
                var EdiMobileTextVal = odUserMobile.getText().toString()
                intent.putExtra("objOrderid",SuccessID.trim());
                intent.putExtra("objMobileno", EdiMobileTextVal.trim());
                startActivity(intent);
            } else {
                Toast.makeText(
                    applicationContext,
                    "No Internet connection.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    //end go to previous page
    override fun onSupportNavigateUp(): Boolean {
        // The action bar's up arrow behaves like the back button; returning true marks the
        // navigation as handled.
        onBackPressed()
        return true
    }


}//end of complete class
