/*
 * Shows the QR scanner layout under a styled action bar, with an up arrow that acts as a back
 * press.
 */
package com.QUAVELIA.myapplication

import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AppCompatActivity

class QRScannerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrscanner)
        // The action bar title set below replaces this plain title with a white, HTML-styled one.
        this.setTitle("QR SCANNER")
        val actionBar = supportActionBar!!

        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">QR Scanner</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg));

    }
    override fun onSupportNavigateUp(): Boolean {

        onBackPressed()
        return true
    }
}
