/*
 * Lets a user build and submit a laundry order for one service picked on an earlier screen.
 * onCreate reads the service name and id from the intent, fills the spinners, and starts
 * SSGSSUBServceListdll to load sub-services from the database into the cloth spinner. Each spinner
 * listener writes its current choice into a global_ field. The add button turns those fields into
 * a numbered bucket-list row, and clear rebuilds the list from its header. Submit runs
 * CheckRecords, then GetFormFieldData joins the bucket list, pickup time and notes into one HTML
 * description, and csSaveOrderRecords inserts it and opens CurrentOrderStatusActivity with the
 * returned order id.
 */
package com.QUAVELIA.myapplication

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridLayout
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
 * Holds the order form. Apart from the cloth spinner that CheckRecords inspects directly, spinner
 * choices are read back from the global_ fields rather than from the spinners.
 */
class LaundaryServiceActivity : AppCompatActivity() {

    var conn:Connection?=null
    /**
     * Assigned first in onCreate. The sub-service task's ProgressDialog, adapter and toast use it,
     * so it must be set before PopulateSUBServicesType starts that task.
     */
    lateinit var ctx: Context
    lateinit var objCommonUtility: CommonUtility

    /**
     * Filled only after a successful save, from the mobile field, and handed to the status screen.
     */
    var global_mobile:String?=""
    /**
     * Current spinner selections. Each is seeded with its list's first entry when the spinner is
     * populated and overwritten by that spinner's onItemSelected; the add button and
     * GetFormFieldData read these instead of querying the spinners.
     */
    var global_lmode:String=""
    var global_lcloths:String=""
    var global_noc:String=""
    /**
     * Pickup day and month as shown in their spinners, for example "15" and "MAR".
     */
    var global_orderdd:String=""
    var global_ordermm:String=""
    var global_orderyy:String=""
    var global_serviceID:String=""
    /**
     * Set from the objTSN extra and stored as the order's osname column.
     */
    var global_servicename:String=""
    var global_subserviceID: String=""
    var global_subservicename:String=""
    /**
     * Pickup hour (1 to 12) and minute (0 to 59) as text, joined with global_amorpm into the
     * pickup string.
     */
    var global_subserviceHH:String=""
    var global_subserviceMin:String=""
    var global_amorpm:String=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_laundary_service)
        // Must come before PopulateSUBServicesType, whose task uses ctx in onPreExecute.
        ctx=this

        // get reference to the action bar
        var actionBar=supportActionBar!!

        // change to back button
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Laundary Service</font>"))
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        objCommonUtility= CommonUtility()

        //---------------------------
        //load terms and conditions
        //---------------------------
        var txtTnc=findViewById<TextView>(R.id.txtTnc)
        // Passed through Html.fromHtml so any markup in the returned terms renders as formatted
        // text.
        txtTnc.setText(Html.fromHtml(objCommonUtility.getTermsandCondition("1")))
        txtTnc.setMovementMethod(ScrollingMovementMethod()) // you need to set up motion too.

        // keep the parent from intercepting touches so the text itself can scroll
        txtTnc.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                p0!!.getParent().requestDisallowInterceptTouchEvent(true);
                return false
            }

        })

        // If the extra is absent, objTSN is null, and both the label and global_servicename get
        // the text "null".
        var objTSN= intent.getStringExtra("objTSN")
        var tvServiceName=findViewById<TextView>(R.id.tvServiceName)
        tvServiceName.setText("Service Name: " +objTSN)
        global_servicename = objTSN.toString()

        // The load is asynchronous, so the cloth spinner stays empty until the task's
        // onPostExecute fills it.
        PopulateSUBServicesType()
        PopulateNoofCloths(findViewById(R.id.spinnerno))
        PopulateLMode(findViewById(R.id.spinnermode))
        PopulateOrderDD(findViewById(R.id.spinnerdd))
        PopulateOrderMM(findViewById(R.id.spinnermm))

        PopulateOrderHH(findViewById(R.id.spinnerHH))
        PopulateOrderMinute(findViewById(R.id.spinnerSS))

        PopulatePMORAM(findViewById(R.id.spinneram))

        // Row 0 holds the header; item n is placed in row n, column 0.
        var tblBucketList=findViewById<GridLayout>(R.id.buklist)
        var btnADD=findViewById<Button>(R.id.pADD)

        // Next item number and grid row, shared by the add and clear listeners. It starts at 1
        // because the header occupies row 0.
        var iitem=1

        var cellview=CreateBucketListTableRow("Your bucketlist:-", 0, 0)
        tblBucketList.addView(cellview)


        btnADD.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {

                 // With cloth "Shirt", quantity "3" and mode "WASH", the first row reads "Item:1
                 // Shirt   Qty: 3   WASH".
                 var strdata="Item:"+iitem+"  "+global_lcloths.toString()+"   Qty: "+global_noc.toString() +"   " + global_lmode.toString()
                 var cellview=CreateBucketListTableRow(strdata, iitem, 0)
                 // The row index equals the item number, so rows stack downward in insertion
                 // order.
                 tblBucketList.addView(cellview)

                iitem+=1
            }

        })


        var btnClear=findViewById<Button>(R.id.pClear)
        btnClear.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {

                // This also removes the header, which is why the header is added back next.
                tblBucketList.removeAllViews()

                var cellview=CreateBucketListTableRow("Your bucketlist:-", 0, 0)
                tblBucketList.addView(cellview)

                // Resetting keeps item numbers and grid rows aligned after a clear.
                iitem=1
            }

        })

        var btnsubmit=findViewById<Button>(R.id.psubmit)
        btnsubmit.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {

                // The order is built only when validation passes. GetFormFieldData runs here on
                // the UI thread, so all view reads happen before the background task starts.
                if(CheckRecords()==true){
                    csSaveOrderRecords().execute(GetFormFieldData())
                    }
                }
            })
        }

    /**
     * Requires a numeric objTID extra: the !! throws if it is missing, and parseInt throws
     * NumberFormatException if it is not a number. The parsed id is passed to the task as the psid
     * filter.
     */
    public fun PopulateSUBServicesType() {

        // get selected id
        var objTID= intent.getStringExtra("objTID")

        var lSSGSSelectedService = Integer.parseInt(objTID!!)
        SSGSSUBServceListdll().execute(lSSGSSelectedService)
    }

    /**
     * Fixed service modes. The trailing spaces in "WASH + IRON " and "DRY CLEAN " are carried
     * verbatim into bucket rows.
     */
    public fun PopulateLMode(tempLmodeSpin: Spinner){

        val ddTypeFields: MutableList<String> = ArrayList<String>()
        ddTypeFields.add("WASH")
        ddTypeFields.add("IRON ONLY")
        ddTypeFields.add("WASH + IRON ")
        ddTypeFields.add("DRY CLEAN ")

        val adapter: ArrayAdapter<*> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, ddTypeFields
        )

        tempLmodeSpin.setAdapter(adapter)
        // Default before any selection event, matching adapter position 0.
        global_lmode=ddTypeFields[0]

        // Spinner click listener
        tempLmodeSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the same list the adapter displays, so the stored text
                // matches what is shown.
                global_lmode = ddTypeFields.get(position)
            }
        })
    }

    /**
     * Quantities 1 to 100 as strings; the default is "1".
     */
    public fun PopulateNoofCloths(tempnocSpin: Spinner) {
        val ddTypeFields: MutableList<String> = ArrayList<String>()


        for(i in 1..100){
            ddTypeFields.add(i.toString())
        }


        val adapter: ArrayAdapter<*> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, ddTypeFields
        )

        tempnocSpin.setAdapter(adapter)
        global_noc = ddTypeFields[0]

        // Spinner click listener
        tempnocSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                global_noc = ddTypeFields.get(position)
            }
        })
    }

    /**
     * Offers days 1 to 31 for every month, then preselects today.
     */
    public fun PopulateOrderDD(tempDDSpin: Spinner){

        val ddTypeFields: MutableList<String> = ArrayList<String>()

        for(i in 1..31){
            ddTypeFields.add(i.toString())
        }

        val date = Date()

        val c:Calendar= Calendar.getInstance()
        c.setTime(date)

        var position=c.get(Calendar.DATE)
        // Calendar.DATE is 1-based and the list is 0-based, so on the 15th the position is 14,
        // which selects "15".
        position=position-1

        val adapter: ArrayAdapter<*> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, ddTypeFields
        )

        tempDDSpin.setAdapter(adapter)
        tempDDSpin.setSelection(position)

        global_orderdd = ddTypeFields[0]

        tempDDSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                global_orderdd = ddTypeFields.get(position)
            }
        })
    }

    public fun PopulateOrderMM(tempMMSpin: Spinner){

        val date = Date()
        val c:Calendar= Calendar.getInstance()
        c.setTime(date)
        // Calendar.MONTH is zero-based, matching the list order below. In March it returns 2,
        // which selects "MAR".
        var position=c.get(Calendar.MONTH)

        val ddTypeFields: MutableList<String> = ArrayList<String>()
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

        val adapter: ArrayAdapter<*> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, ddTypeFields
        )

        tempMMSpin.setAdapter(adapter)
        tempMMSpin.setSelection(position)
        global_ordermm = ddTypeFields[0]

        // Spinner click listener
        tempMMSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                global_ordermm = ddTypeFields.get(position)
            }
        })
    }

    /**
     * Twelve-hour clock values, to be paired with the AM/PM spinner.
     */
    public fun PopulateOrderHH(tempHHSpin: Spinner){

        val ddTypeFields: MutableList<String> = ArrayList<String>()

        for(i in 1..12){
            ddTypeFields.add(i.toString())
        }

        val adapter: ArrayAdapter<*> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, ddTypeFields
        )

        tempHHSpin.setAdapter(adapter)
        global_subserviceHH = ddTypeFields[0]

        // Spinner click listener
        tempHHSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                global_subserviceHH = ddTypeFields.get(position)
            }
        })
    }

    /**
     * Minutes are not zero-padded, so five minutes past appears as "5".
     */
    public fun PopulateOrderMinute(tempMinSpin: Spinner){

        val ddTypeFields: MutableList<String> = ArrayList<String>()

        for(i in 0..59){
            ddTypeFields.add(i.toString())
        }

        val adapter: ArrayAdapter<*> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, ddTypeFields
        )

        tempMinSpin.setAdapter(adapter)
        global_subserviceMin = ddTypeFields[0]

        // Spinner click listener
        tempMinSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                global_subserviceMin = ddTypeFields.get(position)
            }
        })
    }

    /**
     * Meridiem choice; the default is "AM".
     */
    public fun PopulatePMORAM(tempAMORPMSpin: Spinner)
    {
        val ddTypeFields: MutableList<String> = ArrayList<String>()
        ddTypeFields.add("AM")
        ddTypeFields.add("PM")
        val adapter: ArrayAdapter<*> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, ddTypeFields
        )

        tempAMORPMSpin.setAdapter(adapter)
        global_amorpm = ddTypeFields[0]

        // Spinner click listener
        tempAMORPMSpin.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                global_amorpm = ddTypeFields.get(position)
            }
        })
    }

    /**
     * Builds one auto-sized, centred cell. The spec from rowindex is passed as the row spec and
     * the spec from colindex as the column spec, so (text, 3, 0) lands in row 3, column 0.
     */
    public fun CreateBucketListTableRow(strSrNo:String, rowindex:Int, colindex:Int) :TextView {

        var clm=GridLayout.spec(rowindex, 1)
        var rw=GridLayout.spec(colindex, 1)

        var ctp=GridLayout.LayoutParams(clm, rw)
        // Wrap-content sizing lets a long row widen its column instead of being clipped.
        ctp.height=GridLayout.LayoutParams.WRAP_CONTENT
        ctp.width=GridLayout.LayoutParams.WRAP_CONTENT

        var tvcell=TextView(this)
        tvcell.setText(strSrNo)
        tvcell.setLayoutParams(ctp)
        tvcell.setGravity(Gravity.CENTER)
        tvcell.setPadding(10,10,10,10)
        // SP units scale with the user's font-size setting.
        tvcell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        return tvcell
    }

    /**
     * Joins every TextView in the grid, header included, each prefixed with "<br>". With one item
     * the result is "<br>Your bucketlist:-<br>Item:1 ...".
     */
    public fun ReadBucketlist():String{

        var strdata=StringBuilder()
        var layout=findViewById<GridLayout>(R.id.buklist)

         var cnt=layout.childCount
            // The range includes cnt, one past the last child. getChildAt returns null there, and
            // the null check below skips it.
            for (i in 0..cnt){
            var child=layout.getChildAt(i)
            if(child!=null){
                if(child is TextView){
                    strdata.append("<br>"+child.text.toString())
                }
            }
        }

        return strdata.toString()
        }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and returns false.
     * Inputs are trimmed, so whitespace-only values count as empty.
     */
    public fun CheckRecords():Boolean {

        var etName=findViewById<EditText>(R.id.pname)
        var etMobile=findViewById<EditText>(R.id.pmobile)
        var chkTnC=findViewById<CheckBox>(R.id.chkTnC)

        var strName: String = etName.text.toString().trim()
        var strMobile: String=etMobile.text.toString().trim()
        var ddlSubtype=findViewById<Spinner>(R.id.spinnercloth)

         if(strName.length==0){
             Toast.makeText(getApplicationContext(), "Name cannot be empty",Toast.LENGTH_SHORT).show()
             return false

        } else if (strMobile.length==0){
             Toast.makeText(getApplicationContext(), "Mobile cannot be empty",Toast.LENGTH_SHORT).show()
             return false

         }else if(ddlSubtype.selectedItem.toString()=="--Select--"){
             Toast.makeText(getApplicationContext(), "Select a service type",Toast.LENGTH_SHORT).show()
             return false

         } else if(chkTnC.isChecked == false){
             Toast.makeText(getApplicationContext(), "You must agree with the above mentioned terms and conditions.",Toast.LENGTH_SHORT).show()
             return false
         }else{
             return true
         }
        }

    /**
     * Builds the order model with id 0 and status "Pending". The insert does not read the trailing
     * three empty strings.
     */
    public fun GetFormFieldData(): OrderDetailModelClass {

        var etName=findViewById<EditText>(R.id.pname)
        var etMobile=findViewById<EditText>(R.id.pmobile)
        var etPickupdt=findViewById<EditText>(R.id.etYYYY)
        var etAddress=findViewById<EditText>(R.id.pAddress)
        var etnotes=findViewById<EditText>(R.id.paddinfo)
        // Device-local timestamp with milliseconds, stored as a string in the odate column.
        var ClientdtofOrder=SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

        var strName: String = etName.text.toString().trim()
        var strMobile: String=etMobile.text.toString().trim()

        // With day 15, March, the year typed in etYYYY, 10:30 AM, this gives "Pickupdate: 15 MAR
        // <year> 10 30 AM".
        var strpickupdt="Pickupdate: "+global_orderdd+" "+global_ordermm+" "+etPickupdt.text.toString()+" "+global_subserviceHH+" "+global_subserviceMin+" "+global_amorpm
        var strAdd=etAddress.text.toString()
        var strtSLName=global_servicename
        var strtOname="Bucket List"
        // One HTML blob: bucket rows, then the pickup line, then the free-text notes, separated by
        // line breaks.
        var strtODesc=ReadBucketlist()+" <br/> "+strpickupdt+"<br/>  Additional Info:- "+etnotes.text.toString()

        // csSaveOrderRecords reads userName, userMobile, oSname, oSubname, oDesc, oDate, oAddress
        // and oStatus from this object.
        var objOM= OrderDetailModelClass(0,
            strName,
            strMobile,
            strtSLName,
            strtOname,
            strtODesc,
            ClientdtofOrder,
            strAdd,"Pending","","","");

        return objOM
    }

    /**
     * Makes the action-bar up arrow act like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    // ASYNCTASK to get Sub services
    // Read sub services data in spinner
    inner class SSGSSUBServceListdll() : AsyncTask<Int, Void, ArrayList<CommonddlModelClass>>() {

        var conn: Connection?=null
        var strconn:String?=null
        /**
         * The result list. Position 0 is the placeholder with id 0, and database rows follow in
         * query order.
         */
        val tempServiceList:ArrayList<CommonddlModelClass> = ArrayList<CommonddlModelClass>()
        lateinit var prog: ProgressDialog
        /**
         * Shows an indeterminate modal dialog on the UI thread; both branches of onPostExecute
         * dismiss it.
         */
        override fun onPreExecute() {
            prog=ProgressDialog.show(ctx, "Reading....Data", "Loading Please wait", true)
        }

        /**
         * Runs on a worker thread; p0[0] is the parent service id from PopulateSUBServicesType.
         */
        override fun doInBackground(vararg p0: Int?):ArrayList<CommonddlModelClass> {
            val strpid= p0.get(0)

            var objConnectionHelper= MSSQLConnectionHelper()
            conn=objConnectionHelper.dbcon()

            // Added before connecting. The null-connection and SQLException paths return new empty
            // lists, so only a successful query yields a non-empty result.
            tempServiceList!!.add(CommonddlModelClass(0,"--Select--"))

            if (conn != null) {
                try {
                    // Selects the sub-services whose psid equals the parent id. Each row's id and
                    // subsname columns become one spinner entry.
                    var strsql = "SELECT * FROM SSGSSUBServcTable WHERE psid=" + strpid!!.toString()
                    var stmt: Statement = conn!!.createStatement()
                    var rs: ResultSet = stmt.executeQuery(strsql)

                    if (rs != null) {
                        while (rs.next()) {
                            if (tempServiceList != null) {
                                var id: Int = rs!!.getInt("id")
                                var subsname: String = rs!!.getString("subsname")
                                tempServiceList!!.add(CommonddlModelClass(id, subsname))
                            }
                        }
                        stmt.close()
                        if (conn != null) {
                            conn!!.close()
                        }
                    }else{
                        return tempServiceList
                    }
                } catch (e: SQLException) {
                    // A query failure yields an empty list, which onPostExecute handles the same
                    // way as a missing connection.
                    return ArrayList()
                } finally {
                    conn?.close()
                }
            }else{
                // An empty list makes onPostExecute report the missing connection
                return ArrayList()
            }
            return tempServiceList
        }


        override fun onPostExecute(result: ArrayList<CommonddlModelClass>?) {
            // A non-empty result means the query succeeded, since it then holds at least the
            // placeholder.
            if (result!!.size > 0) {
                prog.dismiss()

                // Spinner element
                val spinner = findViewById<Spinner>(R.id.spinnercloth)
                val dataAdapter =
                    ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, result);
                // attaching data adapter to spinner
                spinner.setAdapter(dataAdapter)
                var tempdllitem=result.get(0)
                // Seeds the cloth choice with the placeholder name until the user picks an entry.
                global_lcloths = tempdllitem.ddlName



                // Spinner click listener
                spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        arg0: AdapterView<*>?,
                        arg1: View?, position: Int, id: Long
                    ) {
                        // The adapter was built from this same list, so spinner positions index it
                        // directly.
                        tempdllitem = result!!.get(position)
                        global_lcloths = tempdllitem.ddlName
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) {
                        TODO("not implemented")
                    }
                })

            } else {
                prog.dismiss()
                Toast.makeText(
                    ctx,
                    "No Internet Connection found.",
                    Toast.LENGTH_LONG
                ).show()
                // Closes the screen, because no order can be built without sub-services.
                finish()
            }
        }
    }

    // SAVE RECORDS
    public inner class csSaveOrderRecords :
        AsyncTask<OrderDetailModelClass?, Void?, Int?>() {
        var conn: Connection? = null
        var strconn: String? = null
        var LastrowInserted=0
        lateinit var prog: ProgressDialog

        /**
         * Runs on the UI thread; onPostExecute dismisses the dialog on every outcome.
         */
        override fun onPreExecute() {
            prog = ProgressDialog.show(
                this@LaundaryServiceActivity,
                "Saving Order Details....Data",
                "Loading... Please wait",
                true
            )
        }

        /**
         * Returns the generated order id, the affected row count when no key comes back, or -1
         * when there is no connection or the SQL fails.
         */
        override fun doInBackground(vararg p0: OrderDetailModelClass?): Int? {

            var objODM: OrderDetailModelClass?=p0.get(0)
            var objConnectionHelper = MSSQLConnectionHelper()
            conn = objConnectionHelper.dbcon()

            if (conn == null) {
                return -1
            } else try {

                // RETURN_GENERATED_KEYS must be requested here or generatedKeys cannot be read
                // after the update.
                val stmt =
                    conn!!.prepareStatement(
                        "INSERT INTO SSGSOrderTable( oname , omobile , osname , osubname , odesc , odate , oaddress ,ostatus ) VALUES (?, ?, ?, ?, ?, ?, ?,?)",
                        Statement.RETURN_GENERATED_KEYS
                    )

                // Parameter indexes 1 to 8 follow the column list order in the INSERT text.
                stmt!!.setString(1, objODM!!.userName)
                stmt!!.setString(2,objODM!!.userMobile)
                stmt!!.setString(3, objODM!!.oSname)
                stmt!!.setString(4, objODM!!.oSubname)
                stmt!!.setString(5, objODM!!.oDesc)
                stmt!!.setString(6, objODM!!.oDate)
                stmt!!.setString(7, objODM!!.oAddress)
                stmt!!.setString(8, objODM!!.oStatus)

                // falls back to the affected row count when no key is returned
                var affectedRows: Int = stmt!!.executeUpdate()
                val rs = stmt!!.generatedKeys
                if (rs.next()) {
                    // Reads the key by the column label "id"; a new row keyed 42 makes the task
                    // return 42.
                    affectedRows=rs.getInt("id")
                }

                stmt.close()

                if (conn != null) {
                    conn!!.close()
                }

                return affectedRows
            } catch (e: SQLException) {
                return -1
            } finally {
                conn?.close()
            }
        }

        override fun onPostExecute(result: Int?) {
            prog.dismiss()
            // Any result of 0 or more counts as success.
            if(result!! > -1){
                Toast.makeText(getApplicationContext(), "We have received your Order thank you.", Toast.LENGTH_LONG).show()

                // The numeric result is sent as a string extra.
                var objOrderOid:String=result.toString()
                val openlanding = Intent(this@LaundaryServiceActivity, CurrentOrderStatusActivity::class.java)
                // The mobile number is reread from the field at save time, trimmed, and passed as
                // objMobileno.
                var etmobile=findViewById<EditText>(R.id.pmobile)
                global_mobile=etmobile.text.toString()
                openlanding.putExtra("objOrderid",objOrderOid.trim())
                openlanding.putExtra("objMobileno",global_mobile!!.trim())

                // This activity is not finished, so it stays on the back stack under the status
                // screen.
                startActivity(openlanding)
            }else{
                // Every -1 is reported as a connection problem, including failed inserts.
                Toast.makeText(getApplicationContext(), "No Internet connection.", Toast.LENGTH_LONG).show()
                }
        }
    }

    // END OF SAVE RECORDS

    }
