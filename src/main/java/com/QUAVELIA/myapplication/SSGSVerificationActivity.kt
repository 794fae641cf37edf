/*
 * Shows a full-screen barcode scanner and, for each decoded code, opens SGDetailsActivity with the
 * code's text in the "tempqrkey" extra. The ZXingScannerView is created in onCreate, and the
 * lifecycle drives the camera: onResume starts it, while onPause and onDestroy stop it. On API 23
 * and later the camera permission is checked at runtime. onCreate asks for it when it is missing,
 * and onRequestPermissionsResult only reports the answer with a toast. Once permission is granted,
 * the camera starts in the following onResume.
 */
package com.QUAVELIA.myapplication

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

class SSGSVerificationActivity : AppCompatActivity(), ZXingScannerView.ResultHandler {
    private var ScannerView: ZXingScannerView? = null
    val camid = 0
    /**
     * This request code links the answer in onRequestPermissionsResult to the request made in
     * requestPermission.
     */
    private val REQUEST_CAMERA = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScannerView = ZXingScannerView(this)
        setContentView(ScannerView)
        // Html.fromHtml applies the font tag, so the title is drawn in white.
        supportActionBar!!.title = Html.fromHtml("<font color=\"#FFFFFF\">Security Verification</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))


        val currentapiVersion = Build.VERSION.SDK_INT
        // Runtime permissions exist only from API 23 (M), which is why the permission check and
        // the handler setup are limited to those versions.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                setContentView(ScannerView)
                // The result handler is set here and again in onResume, which starts the camera,
                // so that decoded results reach handleResult.
                ScannerView!!.setResultHandler(this)
            } else {
                requestPermission()
            }
        }
    }

    fun checkPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(this, CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(CAMERA), REQUEST_CAMERA)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array means the request was interrupted, so no toast is shown.
            if (grantResults.size > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(
                        applicationContext,
                        "Permission Granted, Now you can access camera",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Permission Denied, You cannot access and camera",
                        Toast.LENGTH_LONG
                    ).show()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale("CAMERA")) {
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs each time the activity returns to the foreground, so scanning restarts after another
     * screen or the permission dialog. The permission is asked for only in onCreate, so a denial
     * is not asked again on each resume.
     */
    override fun onResume() {
        super.onResume()
        val currentapiVersion = Build.VERSION.SDK_INT
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                if (ScannerView!! == null) {
                    ScannerView = ZXingScannerView(this)
                    setContentView(ScannerView)
                }
                ScannerView!!.setResultHandler(this)
                ScannerView!!.startCamera()
            }
        }
    }

    /**
     * Releases the camera while another screen is in front; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        ScannerView!!.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        ScannerView!!.stopCamera()
    }

    /**
     * Each decoded code starts a new SGDetailsActivity, with result.text passed unchanged. Coming
     * back to this screen goes through onResume, which starts the camera again.
     */
    override fun handleResult(result: Result) {
        val text = result.text

        val secintent = Intent(this, SGDetailsActivity::class.java)
        secintent.putExtra("tempqrkey", text.toString())
        startActivity(secintent)

    }

    /**
     * Makes the action-bar up arrow act like the back button, which closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
