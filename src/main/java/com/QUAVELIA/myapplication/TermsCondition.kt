/*
 * Shows a full-screen page with a white-titled action bar and a back arrow, and fills one text
 * view with HTML text returned by CommonUtility.getTermsandCondition; the up arrow runs the normal
 * back handling.
 */
package com.QUAVELIA.myapplication

import android.os.Bundle
import android.text.Html
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class TermsCondition : AppCompatActivity() {
    lateinit var objComm : CommonUtility
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_condition)

        title = "Terms and Condition";
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_terms_condition)

        objComm = CommonUtility()
        // The title goes through Html.fromHtml so the font tag turns the action bar title white.
        supportActionBar!!.title = Html.fromHtml("<font color=\"#FFFFFF\">Terms and Condition</font>");
        supportActionBar!!.setDisplayHomeAsUpEnabled(true); // Implement Backbutton on Action bar
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg)); // background on action bar

        val textView = findViewById<TextView>(R.id.textView4)
        textView.text = Html.fromHtml(objComm.getTermsandCondition("1"))

    }

    /**
     * Returning true after onBackPressed marks the up action as handled, so the arrow behaves like
     * the system back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
