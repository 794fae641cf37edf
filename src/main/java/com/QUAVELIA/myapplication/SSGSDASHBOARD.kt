/*
 * Fills one list from two tables, the services first and then the other screens, and maps a tapped
 * position back to its table by index. A position below services.size starts that service's form
 * with its name and id as extras. A higher position has services.size subtracted from it to pick a
 * screen, which is started with no extras.
 */
package com.QUAVELIA.myapplication

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher. It lists the services, each opening its order form with the extras "objTSN" (the
 * service's name) and "objTID" (its id, the psid of its sub services in SSGSSUBServcTable), then
 * the screens that nothing else starts.
 */
class SSGSDASHBOARD : AppCompatActivity() {

    /**
     * Each triple is the label, the text sent as objTID, and the form to open; the Security Guard
     * Service opens TakeOrderNowActivity.
     */
    val services = listOf(
        Triple("Gas Booking", "1", GasBookingActivity::class.java),
        Triple("Laundry Service", "2", LaundaryServiceActivity::class.java),
        Triple("Pest Control", "3", PestControlActivity::class.java),
        Triple("Repair Services", "4", RepairServicesActivity::class.java),
        Triple("Security Guard Service", "5", TakeOrderNowActivity::class.java),
        Triple("Vehicle Servicing", "6", VehicleServicingActivity::class.java)
    )

    /**
     * These come after the services in the list, so an entry sits at services.size plus its index:
     * "E-Pass Panel" is at 6 + 2 = 8.
     */
    val screens = listOf(
        "Order Panel" to OrderPanelActivity::class.java,
        "Payment Panel" to PaymentPanelActivity::class.java,
        "E-Pass Panel" to EpassPanelActivity::class.java,
        "Apply for Job" to ApplyForJobActivity::class.java,
        "Security Agent Registration" to SecurityAgentRegActivity::class.java,
        "Security Guard Registration" to SRegistrationActivity::class.java,
        "Security Guard Verification" to SSGSVerificationActivity::class.java,
        "Show Complaints" to ShowComplaintsActivity::class.java,
        "Update Complaint Status" to UpdateComplaintStatusActivity::class.java,
        "Terms and Condition" to TermsCondition::class.java,
        "Privacy Policy" to PrivacyPolicyActivity::class.java,
        "QR Scanner" to QRScannerActivity::class.java,
        "Mobile Verification" to MobilenoVerificationActivity::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ssgsdashboard)
        val actionBar = supportActionBar!!
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Dashboard</font>"))
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        val listView = findViewById<ListView>(R.id.listView1)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            services.map { it.first } + screens.map { it.first })
        listView.setOnItemClickListener { _, _, position, _ ->
            if (position < services.size) {
                val (name, id, form) = services[position]
                startActivity(Intent(this, form).putExtra("objTSN", name).putExtra("objTID", id))
            } else {
                // Position 8 gives 8 - 6 = 2 here, which opens EpassPanelActivity.
                startActivity(Intent(this, screens[position - services.size].second))
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
