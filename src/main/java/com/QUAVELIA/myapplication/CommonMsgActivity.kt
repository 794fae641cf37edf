/*
 * Displays the text passed in by whoever starts it, under a fixed "Message" title, with an up
 * button that acts as back.
 */
package com.QUAVELIA.myapplication

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the message passed in the extra "intentmsg".
 */
class CommonMsgActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_msg)
        val actionBar = supportActionBar!!
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Message</font>"))
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        // When the extra is absent, getStringExtra returns null and the view shows no text.
        findViewById<TextView>(R.id.txtmsg).text = intent.getStringExtra("intentmsg")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
