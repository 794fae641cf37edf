/*
 * Builds the payment panel screen: it styles the action bar and shows HTML help text about
 * offline, bank transfer and online payment and the three payment statuses. It then wires two
 * buttons: the first opens OfflinePaymentActivity, and the second has a listener with no body. The
 * up arrow is handled by a back press.
 */
package com.QUAVELIA.myapplication

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class PaymentPanelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_panel)
        // The !! throws if the theme provides no action bar.
        val actionBar = supportActionBar!!
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Payment Panel</font>"));
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg));

        var view= findViewById<TextView>(R.id.txtViewHelp)
        // The string is built paragraph by paragraph as HTML, and the status names PAID,
        // VERIFICATION PENDING and PENDING are bolded so they stand apart from their explanations.
        var strHelp = buildString {
            append("<p><b>Q1: How i can pay Offline?</b></p>")
            append("<p>Ans1: Either by Cash or by Cheque .Please click on Offline Payment button and enter the required details. Our representative will come and collect the payment as per your convenience. </p> ")
            append("<p><b>Q2: I want to do the RTGS/NEFT Payment to Northwind Patrol Agency ?</b></p>")
            append("<p>Ans2: Following are the RTGS/NEFT payment details:-</p> ")
            append("<p>Beneficiary name :  NORTHWIND PATROL AGENCY</p> ")
            append("<p>Beneficiary A/c no : 0000000000000</p> ")
            append("<p>IFSC CODE :  XXXX0000000</p> ")
            append("<p><b>Q3: How i can pay Online?</b></p>")
            append("<p>Ans3: Please click on Online Payment button and enter the required details and select payment method like Net banking, UPI, CARD payment. </p> ")
            append("<p><b>Q4: How i can check whether i have paid the required amount or not?</b></p>")
            append("<p>Ans4: Please click on check payment status and view your payment status.Following are the payment status:-</p> ")
            append("<p><b>PAID:-</b>You have done the payment.</p> ")
            append("<p><b>VERIFICATION PENDING:-</b>Your payment need to be verified from our side .</p> ")
            append("<p><b>PENDING:-</b>You have not paid yet .</p> ")

        }
        // Html.fromHtml turns the paragraph and bold tags into spans, so the text view shows
        // formatted text rather than raw markup.
        view.setText(Html.fromHtml(strHelp))
        val button1: Button = findViewById(R.id.button1)
        val button2: Button = findViewById(R.id.button2)

        button1.setOnClickListener {
            val intent1 = Intent(this, OfflinePaymentActivity::class.java)

            startActivity(intent1)
        }

        button2.setOnClickListener {
        }
    }
    /**
     * The back press returns to the previous screen, and true tells the framework the up action
     * was handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
