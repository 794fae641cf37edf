/*
 * Builds the order panel screen: it styles the action bar and fills a help text view with HTML
 * questions and answers about order status. It also wires two buttons that open SSGSDASHBOARD and
 * CheckOrderStatusActivity. The up arrow enabled here is handled by onSupportNavigateUp, which
 * replays a back press.
 */
package com.QUAVELIA.myapplication

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class OrderPanelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_panel)
        // The !! throws if the activity's theme provides no action bar, so this screen needs a
        // theme that has one.
        val actionBar = supportActionBar!!
        // The font tag in the HTML makes the title text render white.
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Order Panel</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg));

        var button: Button = findViewById(R.id.button1)
        button.setOnClickListener()
        {
            val intent = Intent(this, SSGSDASHBOARD::class.java)

            startActivity(intent)
        }
        val view= findViewById<TextView>(R.id.txtViewHelp)
        // Each append adds one HTML paragraph, with bold tags marking the questions; Html.fromHtml
        // below turns the whole string into styled text.
        var strHelp = buildString {
            append("<p><b>Q1: What are different Order status meaning ?</b></p>")
            append("<p>Ans1:  \"Pending\": Order is in pending state.</p> ")
            append("<p> \"Out for delivery\": Order is assigned and ready to served on the way.</p> ")
            append("<p> \"On Hold\": Order has been on hold due to some reason.</p> ")
            append("<p> \"Cancelled\": Order has been cancelled.</p> ")
            append("<p> \"Closed\": Order has served successfully.</p> ")
            append("<p><b>Q2: What is Order id ?</b></p>")
            append("<p>Ans2: It is a unique number given to Order by which Order is served .</p> ")
            append("<p><b>Q3: How i can order a service  ?</b></p>")
            append("<p >Ans3: To order a service  click on \"Order a Service \" button given above and fill required details and submit.</p> ")
            append("<p><b>Q4: How i can check my order status  ?</b></p>")
            append(
                "<p >Ans4: To check the status of your Order click on \"Check Order Status \" button given above and view details .</p> "
            )
        }
        view.setText(Html.fromHtml(strHelp))
        var button2:Button=findViewById(R.id.button2)
        button2.setOnClickListener(){
            val intent = Intent(this, CheckOrderStatusActivity::class.java)

            startActivity(intent)

        }
    }
    /**
     * Returning true reports the up action as handled after onBackPressed has gone back to the
     * previous screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
