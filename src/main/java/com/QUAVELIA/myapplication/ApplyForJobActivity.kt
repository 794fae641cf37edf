/*
 * Runs the job-application screen, where the user picks a position, enters a name and mobile
 * number, and takes three camera photos: their own photo and the front and back of a card. Each
 * photo follows one path: the click handler checks the fields and the camera permission, the
 * camera returns a thumbnail to onActivityResult, and the inner AsyncTask uploads it over SOAP and
 * shows the server's reply in the matching ImageView. The global_ flags are shared by all of these
 * steps and name the slot that the pending capture belongs to. The uploaded flags gate the final
 * submit, which only opens CommonMsgActivity with a thank-you message.
 */
package com.QUAVELIA.myapplication

import android.content.Context
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.util.Base64
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import java.io.ByteArrayOutputStream

import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.PropertyInfo
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

class ApplyForJobActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate and used by csRetImg for its ProgressDialog, so it must be set before
     * any upload can start.
     */
    lateinit var ctx : Context
    lateinit var objCommonUtility : CommonUtility
    /**
     * REQUEST_CAMERA is the permission request code. The other three are camera request codes:
     * CAMERA_PIC_REQUEST for the front side, CAMERA_PIC_REQUEST3 for the back side and
     * CAMERA_PIC_REQUEST4 for the user's own photo.
     */
    private val REQUEST_CAMERA = 1
    private val CAMERA_PIC_REQUEST = 2
    private val CAMERA_PIC_REQUEST3 = 3
    private val CAMERA_PIC_REQUEST4 = 4
    /**
     * Each click handler sets exactly one of these three to true. onRequestPermissionsResult and
     * onPostExecute read them to pick the request code or the target ImageView.
     */
    private var global_fronstside = false
    private var global_backside = false
    private var global_yphoto = false
    /**
     * Only onPostExecute sets these, after a nonempty server reply. finalCheckrecord requires all
     * three to be true before it allows submission.
     */
    private var global_fsuploaded = false
    private var global_bsuploaded = false
    private var global_yphotouploaded = false
    var camid = 0
        private set

    private lateinit var obja4adview: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_apply_for_job)
        PopulateJobPosition(findViewById(R.id.spinner1))
        ctx = this@ApplyForJobActivity
        // The !! throws if the activity's theme provides no support action bar.
        val actionBar = supportActionBar!!
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Apply for Job</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_actionbar_bg))

        MobileAds.initialize(ctx,
            "YOUR_ADMOB_APP_ID")
        obja4adview = findViewById(R.id.a4adView) as AdView
        val adRequest = AdRequest.Builder().build()
        obja4adview.loadAd(adRequest)
        obja4adview.setAdListener(object : AdListener() {})

        objCommonUtility = CommonUtility()

        var txtTnc: TextView = findViewById(R.id.txtTnc)
        // The terms text comes from CommonUtility as HTML for key "3". ScrollingMovementMethod
        // lets it scroll inside its own bounds.
        txtTnc.setText(Html.fromHtml(objCommonUtility.getTermsandCondition("3")))



        txtTnc.setMovementMethod(ScrollingMovementMethod())

        // keep the parent from taking the touch so the terms text can scroll
        txtTnc.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }

        // SDK_INT above 9 means API 10 and later. permitAll turns off StrictMode thread checks on
        // the main thread for this process.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }

        // Own photo slot. CheckRecords runs first because the uploaded file name is built from the
        // name and mobile fields, so those must be filled in before any capture.
        findViewById<ImageView>(R.id.imageView1).setOnClickListener {
            if(CheckRecords()) {
                if (checkPermission()) {
                    global_yphoto = true
                    global_fronstside = false
                    global_backside = false

                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(intent, CAMERA_PIC_REQUEST4)
                } else {
                    // The flags are set before requesting permission so that
                    // onRequestPermissionsResult can open the camera with the matching request
                    // code.
                    global_yphoto = true
                    global_fronstside = false
                    global_backside = false
                    requestPermission()
                }

            }
        }

        // Front-side slot, handled the same way as the own-photo handler but with request code
        // CAMERA_PIC_REQUEST.
        findViewById<ImageView>(R.id.imageView3).setOnClickListener {
            if(CheckRecords()) {
                if (checkPermission()) {
                    global_yphoto = false
                    global_fronstside = true
                    global_backside = false

                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(intent, CAMERA_PIC_REQUEST)
                } else {
                    global_yphoto = false
                    global_fronstside = true
                    global_backside = false
                    requestPermission()
                }
            }

        }


        // Back-side slot, using request code CAMERA_PIC_REQUEST3.
        findViewById<ImageView>(R.id.imageView4).setOnClickListener {
            if(CheckRecords()) {
                if (checkPermission()) {
                    global_yphoto = false
                    global_fronstside = false
                    global_backside = true

                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(intent, CAMERA_PIC_REQUEST3)
                } else {
                    global_yphoto = false
                    global_fronstside = false
                    global_backside = true
                    requestPermission()
                }
            }
        }

        // Submission needs both checks to pass: CheckRecords for the text fields and spinner, then
        // finalCheckrecord for the three uploads and the terms checkbox.
        findViewById<Button>(R.id.psubmit).setOnClickListener {
            if (CheckRecords()) {
                if (finalCheckrecord()) {
                    //create intent
                    val myIntent = Intent(this, CommonMsgActivity::class.java)
                    //provide detail
                    var msg =
                        "Thank You we have received your details. We will contact you shortly."

                    //startactivity
                    myIntent.putExtra("intentmsg", msg.trim())
                    startActivity(myIntent)
                }
            }
        }


    }

    /**
     * Index 0 is a placeholder, and CheckRecords compares the selected item with the literal
     * "--Select--". If that string changes here, it must change there too.
     */
    fun PopulateJobPosition(tempJobSpin: Spinner){
        var listJobPosition = ArrayList<String>()
        listJobPosition.add("--Select--")
        listJobPosition.add("SECURITY GUARD for 8 Hrs")
        listJobPosition.add("SECURITY GUARD for 12 Hrs")
        listJobPosition.add("HOUSEKEEPING")
        listJobPosition.add("COMPUTER OPERATOR")
        listJobPosition.add("DRIVER")
        listJobPosition.add("ELECTRICIAN")
        listJobPosition.add("PLUMBER")
        var adapterJobPosition =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listJobPosition)
        tempJobSpin.setAdapter(adapterJobPosition)
    }

    /**
     * Checks run in a fixed order: own photo, front side, back side, then terms. The first failure
     * shows its toast and returns false, so the user sees one message at a time.
     */
    fun finalCheckrecord(): Boolean {
        var chkTnC =  findViewById<CheckBox>(R.id.chkTnC)


        if (!global_yphotouploaded){
            Toast.makeText(getApplicationContext(),"Click your photo",Toast.LENGTH_SHORT).show()
            return false
        }

        if (!global_fsuploaded){
            Toast.makeText(getApplicationContext(),"Click aadhar front side photo",Toast.LENGTH_SHORT).show()
            return false
        }

        if (!global_bsuploaded){
            Toast.makeText(getApplicationContext(),"Click aadhar back side photo",Toast.LENGTH_SHORT).show()
            return false
        }




        if (!chkTnC.isChecked){
            Toast.makeText(getApplicationContext(),"You must agree with the above mentioned terms and conditions.", Toast.LENGTH_SHORT).show()
            return false
        }

        return true;
    }

    /**
     * An empty-length check only. A name made of spaces passes, and no format check is applied to
     * the mobile number.
     */
    fun CheckRecords(): Boolean {
        var ddljobposition =  findViewById<Spinner>(R.id.spinner1)
        var txtname =  findViewById<EditText>(R.id.et_name)
        var txtmobile =  findViewById<EditText>(R.id.entMobileNum)

        if (ddljobposition.selectedItem.toString()=="--Select--"){
            Toast.makeText(getApplicationContext(),"Select a Job Position", Toast.LENGTH_SHORT).show()
            return false
        }


        if (txtname.getText().length==0){
            Toast.makeText(getApplicationContext(),"Name cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }

        if (txtmobile.getText().length==0){
            Toast.makeText(getApplicationContext(),"mobile cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }

        return true

    }

//camera permission
  fun checkPermission(): Boolean {
        // Returns true only when CAMERA is already granted. Otherwise the caller sets its slot
        // flags and calls requestPermission.
        val result = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true
        } else {
            return false
        }
    }

    fun requestPermission() {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), REQUEST_CAMERA)
            }

    /**
     * Only one permission is requested, so grantResults normally holds one entry. An empty array,
     * as on a cancelled request, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode){
            REQUEST_CAMERA->{
                if(grantResults.size>0){
                    // With a single entry the sum equals that entry. For example, granted is 0, so
                    // the sum is 0 and the camera opens, while denied is -1, which shows the
                    // toast.
                    val cameraPermission =
                        grantResults.sum()
                    if(cameraPermission==PackageManager.PERMISSION_GRANTED){
                        //we are opening camera only in the case of requesting permission from the user.
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // The flags set by the click handler before the permission request decide
                        // which request code the camera is started with. If no flag is set,
                        // nothing opens.
                        if (global_yphoto) {
                            startActivityForResult(intent, CAMERA_PIC_REQUEST4)
                        }else if(global_fronstside){
                            startActivityForResult(intent, CAMERA_PIC_REQUEST)
                        }else if (global_backside){
                            startActivityForResult(intent, CAMERA_PIC_REQUEST3)
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Permission denied.", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    //get image value
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each branch runs only when the camera returned an extras bitmap under "data". A
        // cancelled capture returns no data and is ignored, and the flags it set stay as they
        // were.
        if (requestCode == CAMERA_PIC_REQUEST && data != null && data.extras?.get("data") != null){

            // The flags are set again from the request code, so that onPostExecute targets the
            // slot that matches this result.
            global_fronstside = true
            global_backside = false
            global_yphoto = false

            // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a small thumbnail bitmap in
            // this extra.
            var photo = data.extras!!.get("data") as Bitmap

            var txtname =  findViewById<EditText>(R.id.et_name)
            var txtmobile =  findViewById<EditText>(R.id.entMobileNum)
            // Spaces become underscores in the whole name. For example, name "A B" and mobile
            // "123" give "A_B_123_fs".
            val mImgName =(txtname.getText().toString() + "_" + txtmobile.getText().toString()+"_fs").replace(" ", "_")

            var apmc = AadharPhotoModelClass(photo,mImgName)

            csRetImg().execute(apmc) //async task
        } else if (requestCode == CAMERA_PIC_REQUEST3 && data != null && data.extras?.get("data") != null) {
            global_fronstside = false
            global_backside = true
            global_yphoto = false

            var photo = data.extras!!.get("data") as Bitmap

            var txtname =  findViewById<EditText>(R.id.et_name)
            var txtmobile =  findViewById<EditText>(R.id.entMobileNum)
            val mImgName =(txtname.getText().toString() + "_" + txtmobile.getText().toString()+"_bs").replace(" ", "_")

            var apmc = AadharPhotoModelClass(photo,mImgName)

            //call async task --- on background execution will take place
            csRetImg().execute(apmc) //async task

        }else if (requestCode == CAMERA_PIC_REQUEST4 && data != null && data.extras?.get("data") != null) {
            global_fronstside = false
            global_backside = false
            global_yphoto = true

            var photo = data.extras!!.get("data") as Bitmap

            var txtname =  findViewById<EditText>(R.id.et_name)
            var txtmobile =  findViewById<EditText>(R.id.entMobileNum)
            val mImgName =(txtname.getText().toString() + "_" + txtmobile.getText().toString()+"_photo").replace(" ", "_")

            var apmc = AadharPhotoModelClass(photo,mImgName)

            csRetImg().execute(apmc) //async task
        }
    }

    /**
     * Uploads one captured image per execute call. A progress dialog is shown on the UI thread,
     * the SOAP call runs in the background, and the reply is shown in the slot's ImageView. An
     * empty result string means failure.
     */
    inner class csRetImg : AsyncTask<AadharPhotoModelClass, Void, String>()  {

        lateinit var  prog : ProgressDialog

        var ISOAP_ACTION = "http://www.jobportal.example/UploadFile"
        var IOPERATION_NAME = "UploadFile"
        var IWSDL_TARGET_NAMESPACE = "http://www.jobportal.example"
        /**
         * The endpoint can be overridden with the system property ssgs.soap.url. Otherwise the
         * built-in default is used.
         */
        var ISOAP_ADDRESS = System.getProperty("ssgs.soap.url", "https://www.jobportal.example/MyWeb.asmx?WSDL")


        override fun onPreExecute() {
            prog =  ProgressDialog.show(ctx,
                "Registering....Data", "Loading... Please wait", true)
        }

        override fun doInBackground(vararg params: AadharPhotoModelClass): String {
            var apmc = params[0];
            var bitmapdata = apmc.img
            val baos = ByteArrayOutputStream()
            // JPEG at quality 100 keeps the thumbnail close to its camera quality. The bytes are
            // then Base64-encoded so they can travel as a SOAP string.
            bitmapdata.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val img = baos.toByteArray()

            // Base64.DEFAULT inserts line breaks into long output, so the receiving end must
            // accept wrapped Base64.
            val imgstring = android.util.Base64.encodeToString(img, android.util.Base64.DEFAULT)

            val op = SoapObject(IWSDL_TARGET_NAMESPACE, IOPERATION_NAME)
            val data = PropertyInfo()
            val imgname  = PropertyInfo()
            data.setName("ImgStr");
            data.setValue(imgstring);
            data.setType(String::class.java);
            op.addProperty(data);

            imgname.setName("ImgName")
            imgname.setValue(apmc.imgName)
            imgname.setType(String::class.java)
            op.addProperty(imgname)


            val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(op)

            // dotNet = true makes ksoap2 serialize parameters in the form ASP.NET services expect,
            // with namespaced element names.
            envelope.dotNet = true

            val transport = HttpTransportSE(ISOAP_ADDRESS)

            try {
                //call the web service
                transport.call(ISOAP_ACTION, envelope)

                //get the results
                val sResults = envelope.response as SoapPrimitive
                return sResults.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

        }

        override fun onPostExecute(result: String) {

            // The dialog is dismissed before the result is checked, so it also closes on failure.
            prog.dismiss()

            if (result!="") {
                // The reply is treated as a Base64 image, which is decoded and shown as
                // confirmation that the upload succeeded.
                val data = Base64.decode(result, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)


                var imageView : ImageView
                // The slot is chosen from the flags as they stand when the upload finishes, not
                // when it started. A capture taken during an upload changes which view and flag
                // receive this result.
                if (global_yphoto==true){
                    imageView = findViewById(R.id.imageView1)
                    global_yphotouploaded = true
                }else if(global_fronstside==true){
                    imageView = findViewById(R.id.imageView3)
                    global_fsuploaded = true
                }else if (global_backside==true){
                    imageView = findViewById(R.id.imageView4)
                    global_bsuploaded = true
                }else{
                    // With no flag set, the image goes to the front-side view, but no uploaded
                    // flag is marked.
                    imageView = findViewById(R.id.imageView3)
                }
                // The bitmap is stretched to the view's current pixel size without filtering,
                // which ignores the image's own aspect ratio.
                val newBitmap = Bitmap.createScaledBitmap(bitmap, imageView.width, imageView.height, false)
                imageView.setImageBitmap(newBitmap)
            }
        }


    }

    /**
     * The action bar's up arrow, enabled in onCreate, behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


}
