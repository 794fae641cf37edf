/*
 * Shows the privacy policy screen full screen under a styled action bar. It fills a text view with
 * the HTML returned by CommonUtility.getTermsandCondition("2"). The up arrow is handled as a back
 * press.
 */
package com.QUAVELIA.myapplication

import android.os.Bundle
import android.text.Html
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class PrivacyPolicyActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before its one use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var objComm:CommonUtility

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTitle("Privacy Policy")
        // The full-screen flag is set before setContentView so the layout is shown without the
        // status bar.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_privacy_policy)
        objComm= CommonUtility() //create object for Common utility
        //Creating Action Bar
        val actionBar = supportActionBar!!
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Privacy Policy</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg));
        //End of Creating Action Bar

        //assign value to the term and condition textview
        var textView= findViewById<TextView>(R.id.textView4)
        textView.setText(Html.fromHtml(objComm.getTermsandCondition("2")))
    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()

        return true
    }
}
