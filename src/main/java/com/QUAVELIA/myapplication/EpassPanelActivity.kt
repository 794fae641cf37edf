/*
 * Builds a portrait, full-screen menu for e-pass tasks. button1 opens ApplyForEPassActivity and
 * button2 opens CheckEpassStatusActivity. A fixed HTML help text about pass statuses, the pass id,
 * and how to apply or check status is rendered into txtViewHelp. The action bar's up arrow leads
 * back to the previous screen.
 */
package com.QUAVELIA.myapplication

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class EpassPanelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epass_panel)

        // Orientation is locked to portrait whatever the device rotation.
        requestedOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // FLAG_FULLSCREEN hides the status bar while this screen is shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val actionBar = supportActionBar!!
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">E-Pass Panel</font>"))
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        val button1=findViewById<Button>(R.id.button1)
        button1.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@EpassPanelActivity, ApplyForEPassActivity::class.java)
                startActivity(intent)
            }
        })


        val txtViewHelp=findViewById<TextView>(R.id.txtViewHelp)

        // The help text is assembled as HTML paragraphs and converted once by Html.fromHtml, so
        // the bold questions and escaped quotes render as styled text.
        var strbld=StringBuilder()

        strbld.append("<p><b>Q1: What are different E-pass status meaning ?</b></p>")
        strbld.append("<p>Ans1:  \"Pending\": No action has been taken yet.</p> ")
        strbld.append("<p> \"Issued\": E-Pass has been issued.</p> ")
        strbld.append("<p> \"Rejected\": E-pass has been rejected.</p> ")

        strbld.append("<p><b>Q2: What is E-pass id ?</b></p>")
        strbld.append("<p>Ans2: It is a unique number given to E-Pass by which E-pass is issued .</p> ")

        strbld.append("<p><b>Q3: How i can apply for e-pass  ?</b></p>")
        strbld.append("<p >Ans3: To apply for e-pass click on \"Apply for E-Pass \" button given above and fill required details and submit.</p> ")

        strbld.append("<p><b>Q4: How i can check whether e-pass issued to me  not  ?</b></p>")
        strbld.append("<p >Ans4: To check the status of your E-pass click on \"Check E-Pass Status \" button given above and view details .</p> ")

        txtViewHelp.text=Html.fromHtml(strbld.toString())

        val button2=findViewById<Button>(R.id.button2)
        button2.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@EpassPanelActivity, CheckEpassStatusActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * The up arrow behaves like the back button and returns true to mark the navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
