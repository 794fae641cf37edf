/*
 * Registration screen that collects a name, a mobile number, three camera photos and acceptance of
 * terms, then shows a thank-you screen. Tapping a photo validates the name and number, checks
 * camera permission and sets one of three flags to mark which photo is being taken before starting
 * the camera. The permission callback uses those same flags to start the capture the user asked
 * for. onActivityResult builds an image name from the name, the number and a per-photo suffix,
 * then hands the thumbnail to csRetImg, which posts it as Base64 to a SOAP service. A non-empty
 * reply is decoded into the matching ImageView and marks that photo uploaded, and submit requires
 * all three uploaded flags.
 */
package com.QUAVELIA.myapplication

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
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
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

class SecurityAgentRegActivity : AppCompatActivity() {

    /**
     * Supplies the terms-and-conditions text shown in onCreate.
     */
    lateinit var objCommonUtility: CommonUtility
    private lateinit var obja16adview: AdView

    /**
     * Set to this activity in onCreate; csRetImg uses it to own its ProgressDialog, so uploads
     * must start after onCreate.
     */
    lateinit var ctx: Context

    val camid = 0
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private val SAREQUEST_CAMERA = 2

    /**
     * Camera request codes: 5 for the front side, 6 for the back side and 7 for the user's own
     * photo; onActivityResult picks the image-name suffix by these values.
     */
    private val SACAMERA_PIC_REQUEST = 5
    private val SACAMERA_PIC_REQUEST3 = 6
    private val SACAMERA_PIC_REQUEST4 = 7

    /**
     * Selection flags. Every place that assigns them sets exactly one to true and the other two to
     * false. The permission callback reads them to choose the capture, and onPostExecute reads
     * them to choose the ImageView.
     */
    private var global_fronstside: Boolean = false
    private var global_backside: Boolean = false
    private var global_yphoto: Boolean = false
    /**
     * Set to true only in onPostExecute after a non-empty reply, and never reset; finalCheckrecord
     * needs all three.
     */
    private var global_fsuploaded: Boolean = false
    private var global_bsuploaded: Boolean = false
    private var global_yphotouploaded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_agent_reg)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        ctx=this

        val actBarView = supportActionBar
        // The action bar is assumed to exist; the !! throws if the theme provides none.
        actBarView!!.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Security Agent Registration</font>"))
        actBarView!!.setDisplayHomeAsUpEnabled(true)
        actBarView!!.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_actionbar_bg))

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this@SecurityAgentRegActivity,
            "YOUR_ADMOB_APP_ID")

        obja16adview = findViewById(R.id.a16adView)
        val adRequest = AdRequest.Builder().build()
        obja16adview.loadAd(adRequest)

        obja16adview.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
            }
        })

        objCommonUtility= CommonUtility()

        val txtTnc=findViewById<TextView>(R.id.txtTnc)
        // The terms text for key "4" is fetched from CommonUtility and rendered as HTML.
        txtTnc.setText(Html.fromHtml(objCommonUtility.getTermsandCondition("4")))
        txtTnc.setMovementMethod(ScrollingMovementMethod())



        // Returning false leaves the event unconsumed, so the TextView's own scrolling movement
        // method still handles the drag.
        txtTnc.setOnTouchListener { v, event ->
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            false;
        }


        // On API levels above 9 this turns off all StrictMode thread-policy checks for the main
        // thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }

        // Imageview for your photo upload
        val imgViewProfile=findViewById<ImageView>(R.id.imageView1)
        imgViewProfile.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                // The name and mobile number must be filled before any photo is taken, because
                // both become part of the uploaded image name.
                if (CheckRecords()){

                    if (checkPermission()){
                        global_yphoto=true
                        global_fronstside=false
                        global_backside=false

                        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST4)

                    }else{
                        // The flags are set before the permission request so
                        // onRequestPermissionsResult can open the matching capture.
                        global_yphoto=true
                        global_fronstside=false
                        global_backside=false

                        requestPermission()

                    }
                }

            }
        })

        // Imageview for aadhar front side upload
        val imgVcrFrontSide=findViewById(R.id.imageView3) as ImageView

        // Same flow as the own-photo handler, but it marks the front side and uses request code 5.
        imgVcrFrontSide.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                if (CheckRecords()){

                    if (checkPermission()){
                        global_yphoto=false
                        global_fronstside=true
                        global_backside=false

                        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST)

                    }else{
                        global_yphoto=false
                        global_fronstside=true
                        global_backside=false

                        requestPermission()

                    }
                }

            }
        })

        // Imageview for aadhar back side upload
        val imgVcrBackSide=findViewById(R.id.imageView4) as ImageView

        // Same flow again for the back side, with request code 6.
        imgVcrBackSide.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                if (CheckRecords()){

                    if (checkPermission()){
                        global_yphoto=false
                        global_fronstside=false
                        global_backside=true

                        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST3)

                    }else{
                        global_yphoto=false
                        global_fronstside=false
                        global_backside=true

                        requestPermission()

                    }
                }

            }
        })


        val btnSubmit = findViewById<Button>(R.id.psubmit)

        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // The && stops at the first failing check, so an empty name or number is reported
                // before any photo or terms problem. Nothing is sent here, since the photos were
                // uploaded one by one; this only opens CommonMsgActivity with the message under
                // the "intentmsg" key.
                if (CheckRecords() && finalCheckrecord()) {

                    val intentMsg = Intent(this@SecurityAgentRegActivity, CommonMsgActivity::class.java)
                    intentMsg.putExtra("intentmsg","Thank You we have received your details. We will contact you shortly.".trim())
                    startActivity(intentMsg)


                }

            }


        })

    }

    /**
     * Checks run in the order own photo, front side, back side, then terms. A toast is shown only
     * for the first missing item, and the method returns false.
     */
    fun finalCheckrecord():Boolean{
        val chkTnC=findViewById(R.id.chkTnC) as CheckBox


        if(!global_yphotouploaded){
            Toast.makeText(applicationContext, "Click your photo",Toast.LENGTH_SHORT).show()
            return false
        }

        if(!global_fsuploaded){
            Toast.makeText(applicationContext, "Click aadhar front side photo",Toast.LENGTH_SHORT).show()
            return false
        }

        if(!global_bsuploaded){
            Toast.makeText(applicationContext, "Click aadhar back side photo",Toast.LENGTH_SHORT).show()
            return false
        }



        if(!chkTnC.isChecked){
            Toast.makeText(applicationContext, "You must agree with the above mentioned terms and conditions.",Toast.LENGTH_SHORT).show()
            return false
        }



        return true
    }

    /**
     * Only emptiness is tested, so a name or number made only of spaces passes.
     */
    fun CheckRecords():Boolean{
        val fullName=findViewById(R.id.fulln) as EditText
        val txtMobileNo=findViewById(R.id.mno) as EditText


        if(fullName.getText().length==0){
            Toast.makeText(applicationContext, "Name cannot be empty",Toast.LENGTH_SHORT).show()
            return false
        }
        if(txtMobileNo.getText().length==0){
            Toast.makeText(applicationContext, "mobile cannot be empty",Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * Checks only the CAMERA permission; storage is not needed because the capture returns a
     * thumbnail in the result intent.
     */
    fun checkPermission(): Boolean {
        val result = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
        return result == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission() {

        ActivityCompat.requestPermissions(
            this, arrayOf(android.Manifest.permission.CAMERA),
            SAREQUEST_CAMERA
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty result array, as when the prompt is dismissed, leads to no action and no
            // toast.
            SAREQUEST_CAMERA -> if (grantResults.size != 0) {

                // Only one permission is requested, so the sum equals that single result. GRANTED
                // is 0 and DENIED is -1; for example, [0] sums to 0 and opens the camera, while
                // [-1] shows the denial toast.
                val CameraPermission = grantResults.sum()
                if (CameraPermission == PackageManager.PERMISSION_GRANTED) {

                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Starts the capture that triggered the prompt, chosen by whichever flag the
                    // click handler set.
                    if (global_yphoto) {
                        startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST4)
                    }else if (global_fronstside){
                        startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST)
                    }else if(global_backside){
                        startActivityForResult(cameraIntent, SACAMERA_PIC_REQUEST3)
                    }

                } else {

                    Toast.makeText(applicationContext, "Permission denied.", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A capture with no result intent or no "data" extra leaves the flags and images
        // unchanged.
        if (requestCode == SACAMERA_PIC_REQUEST && data != null) {

            // Each branch checks that the "data" thumbnail extra is present before casting it.
            if (data.getExtras()?.get("data") != null) {

                // onPostExecute reads these flags only when the reply arrives, so they are set
                // again here to match the photo now being uploaded.
                global_fronstside=true
                global_backside=false
                global_yphoto=false

                val extrasCA = data.getExtras()
                // The "data" extra is the small thumbnail bitmap that ACTION_IMAGE_CAPTURE returns
                // when no output location is given.
                val bmCA = extrasCA!!.get("data") as Bitmap

                val fullName=findViewById(R.id.fulln) as EditText
                val txtMobileNo=findViewById(R.id.mno) as EditText

                // Only spaces are replaced. For example, name "A B" and number "123" give "A
                // B_123_safs", which becomes "A_B_123_safs".
                val strImgCA = fullName.getText().toString()+"_"+txtMobileNo.getText().toString()+"_safs"
                val strReplaceImgCANo=strImgCA.replace(" ","_")

                val objAadharPhotoModelClass= AadharPhotoModelClass(bmCA,strReplaceImgCANo)

                // A new task instance is needed for each upload, because an AsyncTask can run only
                // once.
                csRetImg().execute(objAadharPhotoModelClass)

            }
        }

        // Back-side result: the same steps as the front side, with the "_sabs" suffix and the
        // back-side flag set.
        if (requestCode == SACAMERA_PIC_REQUEST3 && data != null && data.getExtras()?.get("data") != null) {

            global_fronstside=false
            global_backside=true
            global_yphoto=false

            val extrasCA = data.getExtras()
            val bmCA = extrasCA!!.get("data") as Bitmap

            val fullName=findViewById(R.id.fulln) as EditText
            val txtMobileNo=findViewById(R.id.mno) as EditText

            val strImgCA = fullName.getText().toString()+"_"+txtMobileNo.getText().toString()+"_sabs"
            val strReplaceImgCANo=strImgCA.replace(" ","_")

            val objAadharPhotoModelClass= AadharPhotoModelClass(bmCA,strReplaceImgCANo)

            csRetImg().execute(objAadharPhotoModelClass)
        }

        // Own-photo result: the same steps, with the "_saphoto" suffix and the photo flag set.
        if (requestCode == SACAMERA_PIC_REQUEST4 && data != null && data.getExtras()?.get("data") != null) {

            global_fronstside=false
            global_backside=false
            global_yphoto=true

            val extrasCA = data.getExtras()
            val bmCA = extrasCA!!.get("data") as Bitmap

            val fullName=findViewById(R.id.fulln) as EditText
            val txtMobileNo=findViewById(R.id.mno) as EditText

            val strImgCA = fullName.getText().toString()+"_"+txtMobileNo.getText().toString()+"_saphoto"
            val strReplaceImgCANo=strImgCA.replace(" ","_")

            val objAadharPhotoModelClass= AadharPhotoModelClass(bmCA,strReplaceImgCANo)

            csRetImg().execute(objAadharPhotoModelClass)
        }



    }

    /**
     * The action-bar up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Uploads one AadharPhotoModelClass per run and passes the service reply to onPostExecute. An
     * empty string stands for any failure.
     */
    inner class csRetImg() : AsyncTask<AadharPhotoModelClass, Void, String>(){
        lateinit var prog: ProgressDialog
        var ISOAP_ACTION = "http://www.uploads.example/UploadFile"
        var IOPERATION_NAME = "UploadFile"
        var IWSDL_TARGET_NAMESPACE = "http://www.uploads.example"
        /**
         * Uses the "ssgs.soap.url" system property when it is set, otherwise the default address.
         */
        var ISOAP_ADDRESS = System.getProperty("ssgs.soap.url", "https://www.uploads.example/MyWeb.asmx?WSDL")

        override fun onPreExecute() {

            // The dialog stays up until onPostExecute dismisses it, whether the upload worked or
            // failed.
            prog = ProgressDialog.show(ctx, "Registering....Data", "Loading... Please wait", true)

        }
        override fun doInBackground(vararg params: AadharPhotoModelClass): String? {

            // Only the first argument is used; execute is always called with exactly one model.
            val objAadharPhotoModelClass = params[0]

            val baos = ByteArrayOutputStream()
            // Quality 100 JPEG; the !! throws inside the background thread if the model holds no
            // bitmap.
            objAadharPhotoModelClass.img!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val imageBytes = baos.toByteArray()
            // Base64.DEFAULT inserts a line break every 76 output characters.
            val encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT)


            // The UploadFile request carries two string properties, ImgStr (the encoded image) and
            // ImgName, in that order.
            val request = SoapObject(IWSDL_TARGET_NAMESPACE, IOPERATION_NAME)

            val pi = PropertyInfo()
            val pi2 = PropertyInfo()

            pi.setName("ImgStr")
            pi.setValue(encodedImage)
            pi.setType(String::class.java)

            request.addProperty(pi)

            pi2.setName("ImgName")
            pi2.setValue(objAadharPhotoModelClass!!.imgName)
            pi2.setType(String::class.java)

            request.addProperty(pi2)

            val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)

            envelope.setOutputSoapObject(request)
            // Serializes the envelope in the style .NET asmx services expect.
            envelope.dotNet = true
            val androidHttpTransport = HttpTransportSE(ISOAP_ADDRESS)

            try {
                androidHttpTransport.call(ISOAP_ACTION, envelope)
                // A reply that is not a primitive, or no reply at all, throws during this cast,
                // and the catch below returns "".
                val result = envelope.response as SoapPrimitive

                if (result != null){
                    return result.toString()
                }else{
                    return ""
                }
            }catch (e:Exception){
                e.printStackTrace()
                return ""
            }



        }
        override fun onPostExecute(result: String) {
            prog.dismiss()

            // A non-empty reply is treated as a Base64 image to display.
            if (result!=""){
                val decode64Byte = Base64.decode(result, Base64.DEFAULT)

                val decode64Bitmap = BitmapFactory.decodeByteArray(decode64Byte, 0, decode64Byte!!.size)

                val imgProfile:ImageView

                if (global_yphoto){
                    imgProfile =findViewById(R.id.imageView1)
                    global_yphotouploaded=true
                }else if (global_fronstside){
                    imgProfile =findViewById(R.id.imageView3)
                    global_fsuploaded=true
                }else if (global_backside){
                    imgProfile =findViewById(R.id.imageView4)
                    global_bsuploaded=true
                }else {
                    // The fallback shows the image in the front-side view but sets no uploaded
                    // flag.
                    imgProfile =findViewById(R.id.imageView3)
                }



                // The bitmap is stretched to the view's current size without filtering, so the
                // original aspect ratio is not kept.
                imgProfile.setImageBitmap(Bitmap.createScaledBitmap(decode64Bitmap, imgProfile.getWidth(), imgProfile.getHeight(), false))
            }
        }
    }

}
