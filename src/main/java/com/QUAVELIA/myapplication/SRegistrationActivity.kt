/*
 * Runs a registration screen where a user enters a name and mobile number, takes three camera
 * photos (their own photo and the front and back sides of a document), and uploads each photo
 * right away to a SOAP service. Three flags, global_yphoto, global_fronstside and global_backside,
 * record which photo is pending. The click handlers, the permission callback, onActivityResult and
 * the upload task's onPostExecute all read or set them. A successful upload sets the matching
 * "uploaded" flag, and finalCheckrecord requires all three before submit leads on to the thank-you
 * screen.
 */
package com.QUAVELIA.myapplication

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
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
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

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

class SRegistrationActivity : AppCompatActivity() {

    private lateinit var obja19adview: AdView
    lateinit var objCommonUtility: CommonUtility

    /**
     * Has a public getter and a private setter, and nothing in this class assigns it.
     */
    var camid: Int = 0
        private set

    /**
     * Request codes let onRequestPermissionsResult and onActivityResult tell apart the camera
     * permission request and the three photo captures.
     */
    private val SAREQUEST_CAMERA = 3
    private val SACAMERA_PIC_REQUEST = 8
    private val SACAMERA_PIC_REQUEST3 = 9
    private val SACAMERA_PIC_REQUEST4 = 10
    /**
     * Exactly one of these three flags is set true before each capture. They stay set until the
     * next capture, so the upload task can later pick which preview and uploaded flag to update.
     */
    private var global_fronstside: Boolean = false
    private var global_backside: Boolean = false
    private var global_yphoto:Boolean=false
    /**
     * These flags become true only after the server returns a non-empty reply for that photo, and
     * nothing resets them to false.
     */
    private var global_fsuploaded: Boolean = false
    private var global_bsuploaded: Boolean = false
    private var global_yphotouploaded: Boolean = false

    lateinit var ctx: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sregistration)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        ctx = this

        supportActionBar!!.title =
            Html.fromHtml("<font color=\"#FFFFFF\">Security Guard Registration</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        MobileAds.initialize(ctx, "ca-app-pub-0000000000000000~0000000000")
        obja19adview = findViewById(R.id.a19adView)
        val adRequest = AdRequest.Builder().build()
        obja19adview.loadAd(adRequest)
        obja19adview.setAdListener(object : AdListener() {})

        objCommonUtility = CommonUtility();

        val mTextView = findViewById<TextView>(R.id.txtTnc)
        mTextView.text = Html.fromHtml(objCommonUtility.getTermsandCondition("4"))
        mTextView.movementMethod = ScrollingMovementMethod()
        // While the terms text has focus, the parent is asked not to intercept touches, so the
        // text scrolls inside the screen's scrolling layout. Returning false lets the TextView
        // still handle the touch itself.
        mTextView.setOnTouchListener { v, event ->
            if (mTextView.hasFocus()) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        true
                    }
                }
            }
            false
        }

        // Allow network calls on the main thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder()
                .permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }

        // Name and mobile must be filled before any capture because both go into the uploaded file
        // name. The pending flags are set on both branches so that a capture can resume after a
        // permission grant.
        findViewById<ImageView>(R.id.imageView1).setOnClickListener {
            if(CheckRecords()) {

                if (checkPermission()) {
                    global_yphoto = true
                    global_fronstside = false
                    global_backside = false
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST4)
                } else {
                    global_yphoto=true
                    global_fronstside = false
                    global_backside = false
                    requestPermission()
                }
            }
        }

        findViewById<ImageView>(R.id.imageView3).setOnClickListener {
            if(CheckRecords()) {
                if (checkPermission()) {
                    global_yphoto=false
                    global_fronstside = true
                    global_backside = false
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST)
                } else {
                    global_yphoto=false
                    global_fronstside = true
                    global_backside = false
                    requestPermission() //Dont have permission request it now
                }
            }
        }

        findViewById<ImageView>(R.id.imageView4).setOnClickListener {
            if(CheckRecords()) {
                if (checkPermission()) {
                    global_yphoto=false
                    global_fronstside = false
                    global_backside = true
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST3)
                } else {
                    global_yphoto=false
                    global_fronstside = false
                    global_backside = true
                    requestPermission() //Dont have permission request it now
                }
            }
        }

        // Submitting sends nothing itself, because every photo was uploaded when it was taken; it
        // only checks that all uploads and the terms checkbox are done.
        findViewById<Button>(R.id.psubmit).setOnClickListener {
            if(CheckRecords()) {
                if (finalCheckrecord()) {
                    val intObj = Intent(this@SRegistrationActivity, CommonMsgActivity::class.java)
                    intObj.putExtra(
                        "intentmsg",
                        "Thank You we have received your details. We will contact you shortly.".trim()
                    )
                    startActivity(intObj)
                }
            }
        }

    }

    /**
     * Checks the steps in a fixed order (own photo, front side, back side, terms checkbox) and
     * shows a toast only for the first one missing. Returns true only when all pass.
     */
    fun finalCheckrecord(): Boolean {
        val chkTnc: CheckBox = findViewById(R.id.chkTnC)
        if (!global_yphotouploaded) {
            Toast.makeText(applicationContext, "Click your photo", Toast.LENGTH_SHORT).show()
            return false
        } else if (!global_fsuploaded) {
            Toast.makeText(
                applicationContext,
                "Click aadhar front side photo",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (!global_bsuploaded) {
            Toast.makeText(
                applicationContext,
                "Click aadhar back side photo",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (!chkTnc.isChecked) {
            Toast.makeText(
                applicationContext,
                "You must agree with the above mentioned terms and conditions.",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else {
            return true
        }
    }

    /**
     * An empty name is reported before an empty mobile. Whitespace-only text counts as filled,
     * because the check is isEmpty rather than isBlank.
     */
    fun CheckRecords(): Boolean {
        val etName = findViewById<EditText>(R.id.sname)
        val etmobile = findViewById<EditText>(R.id.smobile)

        if (etName.text.isEmpty()) {
            Toast.makeText(applicationContext, "Name cannot be empty", Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (etmobile.text.isEmpty()) {
            Toast.makeText(applicationContext, "mobile cannot be empty", Toast.LENGTH_SHORT)
                .show()
            return false
        } else {
            return true
        }
    }

    //Permission Code Start
    fun checkPermission(): Boolean {
        // Only the CAMERA permission is checked; the thumbnail from ACTION_IMAGE_CAPTURE comes
        // back in the result intent, so no storage access is involved.
        val result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        return result == PackageManager.PERMISSION_GRANTED
    }

    //Permission Code Requesting
    fun requestPermission() {

        // The answer arrives asynchronously in onRequestPermissionsResult under SAREQUEST_CAMERA.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            SAREQUEST_CAMERA
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty grantResults array means the request was interrupted, and then nothing
            // happens.
            SAREQUEST_CAMERA -> if (grantResults.size != 0) {
                // Only one permission is requested, so the sum equals that single result.
                // PERMISSION_GRANTED is 0 and a denial is -1, so a sum of 0 means granted.
                val cameraPermission = grantResults.sum()
                if (cameraPermission == PackageManager.PERMISSION_GRANTED)
                {
                    //  Permission Granted : Flow as per requirenment
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Resumes the capture the user tapped before the permission prompt, using the
                    // pending flags set in the click handler. The order of checks matches the
                    // order in onPostExecute.
                    if(global_yphoto){
                        startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST4)
                    }else if(global_fronstside) {
                        startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST)
                    }else if(global_backside) {
                        startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST3)
                    }
                } else {
                    //dissAllowing permission Flow
                    Toast.makeText(
                        applicationContext,
                        "Permission denied.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    //Camera intent start with specific requestcord code

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each branch runs only when the camera returned a "data" extra, which is the small
        // thumbnail bitmap. A cancelled capture gives null data and is ignored.
        if (requestCode == SACAMERA_PIC_REQUEST && data != null) {
            if(data.extras?.get("data")!=null) {
                // The pending flags are set again here from the request code, so the upload that
                // follows is tagged with the photo it belongs to.
                global_fronstside = true
                global_backside = false
                global_yphoto=false
                val bitmap1 = data.extras!!.get("data") as Bitmap
                val stname:String=findViewById<EditText>(R.id.sname).text.toString()
                val mobile: String = findViewById<EditText>(R.id.smobile).text.toString()
                // Spaces become underscores and a suffix marks the photo kind. For example, name
                // "A B" and mobile "12345" give "A_B_12345_stfs".
                val fname: String = (stname + "_" + mobile + "_stfs").replace(" ", "_",false)
                val obj = AadharPhotoModelClass(bitmap1, fname)
                // A new task is created for each photo because an AsyncTask instance can be
                // executed only once.
                csRetImg().execute(obj)
            }
        } else if (requestCode == SACAMERA_PIC_REQUEST3 && data != null && data.extras?.get("data") != null) {
            global_fronstside = false
            global_backside = true
            global_yphoto=false
            val bitmap1 = data.extras!!.get("data") as Bitmap
            val stname:String=findViewById<EditText>(R.id.sname).text.toString()
            val mobile: String = findViewById<EditText>(R.id.smobile).text.toString()
            // The "_stbs" suffix marks the back side. For example, name "A B" and mobile "12345"
            // give "A_B_12345_stbs".
            val fname: String = (stname + "_" + mobile + "_stbs").replace(" ", "_",false)
            val obj = AadharPhotoModelClass(bitmap1, fname)
            csRetImg().execute(obj)
        } else if (requestCode == SACAMERA_PIC_REQUEST4 && data != null && data.extras?.get("data") != null) {
                global_fronstside = false
                global_backside = false
                global_yphoto=true
                val bitmap1 = data.extras!!.get("data") as Bitmap
                val stname:String=findViewById<EditText>(R.id.sname).text.toString()
                val mobile: String = findViewById<EditText>(R.id.smobile).text.toString()
                // The "_stphoto" suffix marks the user's own photo.
                val fname: String = (stname + "_" + mobile + "_stphoto").replace(" ", "_",false)
                val obj = AadharPhotoModelClass(bitmap1, fname)
                csRetImg().execute(obj)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Uploads one photo as Base64 text through a SOAP 1.1 call. It shows a blocking progress
     * dialog while the call runs, then displays the image the server sends back in the matching
     * preview.
     */
    inner class csRetImg : AsyncTask<AadharPhotoModelClass, Void, String>() {
        var ISOAP_ACTION = "http://www.webservice.example/UploadFile"
        var IOPERATION_NAME = "UploadFile"
        var IWSDL_TARGET_NAMESPACE = "http://www.webservice.example"
        /**
         * The endpoint can be overridden with the JVM system property "ssgs.soap.url"; otherwise
         * the default address is used.
         */
        var ISOAP_ADDRESS = System.getProperty("ssgs.soap.url", "https://www.webservice.example/MyWeb.asmx?WSDL")

        /**
         * Set in onPreExecute, which runs before doInBackground, so onPostExecute can always
         * dismiss it.
         */
        lateinit var prog: ProgressDialog

        override fun onPreExecute() {
            prog = ProgressDialog.show(
                ctx,
                "Registering....Data", "Loading... Please wait", true
            )
        }

        /**
         * Only the first argument is used, so each execute call uploads exactly one photo.
         */
        override fun doInBackground(vararg params: AadharPhotoModelClass): String {
            val obj = params[0]
            val baos = ByteArrayOutputStream()
            // Quality 100 gives the largest JPEG, and Base64 encoding then grows the payload by
            // about a third. Base64.DEFAULT also inserts line breaks.
            obj.img.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val imageBytes = baos.toByteArray()
            val imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT)
            // The operation has two string parameters: ImgStr holds the encoded image and ImgName
            // holds the file name built in onActivityResult.
            val op = SoapObject(IWSDL_TARGET_NAMESPACE, IOPERATION_NAME)
            val piImgStr = PropertyInfo()
            val piImgName = PropertyInfo()
            piImgStr.setName("ImgStr")
            piImgStr.setValue(imageString)
            piImgStr.setType(String::class.java)
            op.addProperty(piImgStr)
            piImgName.setName("ImgName")
            piImgName.setValue(obj.imgName)
            piImgName.setType(String::class.java)
            op.addProperty(piImgName)
            val soapEnvelop = SoapSerializationEnvelope(SoapEnvelope.VER11)
            soapEnvelop.setOutputSoapObject(op)
            // Tells ksoap2 to format the request the way .NET ASMX services expect.
            soapEnvelop.dotNet = true
            val androidHTTPTransport = HttpTransportSE(ISOAP_ADDRESS)
            try {
                // This call blocks the worker thread until the server answers or the transport
                // throws.
                androidHTTPTransport.call(ISOAP_ACTION, soapEnvelop)
                val resSoap = soapEnvelop.response as SoapPrimitive ?: return ""
                return resSoap.toString()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return ""
        }

        override fun onPostExecute(result: String) {
            prog.dismiss()
            // An empty result leaves the uploaded flags unchanged, so finalCheckrecord keeps
            // asking for that photo.
            if (result != "") {
                var imgPreview: ImageView
                // The server's reply is decoded as Base64 image bytes and shown as the preview.
                val imageBytes = Base64.decode(result, Base64.DEFAULT)
                var decodedBitmap = BitmapFactory.decodeByteArray(
                    imageBytes, 0,
                    imageBytes.size
                )
                // The flags are read here, after the network call, so they reflect the most recent
                // capture at this point rather than at execute time.
                if(global_yphoto){
                    imgPreview = findViewById<ImageView>(R.id.imageView1)
                    global_yphotouploaded=true
                }else if (global_fronstside) {
                    imgPreview = findViewById<ImageView>(R.id.imageView3)
                    global_fsuploaded = true
                } else if (global_backside) {
                    imgPreview = findViewById<ImageView>(R.id.imageView4)
                    global_bsuploaded = true
                } else {
                    imgPreview = findViewById<ImageView>(R.id.imageView3)
                }
                // The bitmap is scaled to the view's current pixel size, ignoring its aspect
                // ratio, with no filtering.
                decodedBitmap =
                    Bitmap.createScaledBitmap(decodedBitmap, imgPreview.width, imgPreview.height, false)
                imgPreview.setImageBitmap(decodedBitmap)
            }
        }
    }


}
