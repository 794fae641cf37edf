/*
 * Holds the test helpers shared with DatabaseTest and checks the navigation and validation of
 * screens that mostly need no stored data: the dashboard, the panels, the check-status forms and
 * the apply form's failure path. Screens that read the database as they open still need the server
 * from database running. waitFor is what lets a test see results that an AsyncTask posts back to
 * the main looper.
 */
package com.QUAVELIA.myapplication

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import soap.SoapServiceStandIn
import sqlserver.SqlServerStandIn
import java.net.URL
import java.nio.file.Files

/** Runs the main looper until the AsyncTasks that a screen started have shown their results. */
fun waitFor(condition: () -> Boolean) {
    // The deadline is 30 seconds; check throws an IllegalStateException with "timed out", so a
    // result that never comes fails the test instead of hanging it.
    val end = System.currentTimeMillis() + 30000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // idle runs all queued main-looper work, including onPostExecute; the short sleep gives
        // background threads time between checks.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The SQL Server stand-in, started once, where the tests point MSSQLConnectionHelper (ssgs.db.host). */
val database by lazy { SqlServerStandIn(System.getProperty("ssgs.db.host").substringAfter(':').toInt()) }

/** The SOAP web-service stand-in, started once, where the tests point the photo screens (ssgs.soap.url). */
val soap by lazy { SoapServiceStandIn(URL(System.getProperty("ssgs.soap.url")).port, Files.createTempDirectory("soap-images")) }

/** Runs block while table has another name, so that the statements on it fail as on a server that rejects them. */
fun <T> withoutTable(table: String, block: () -> T): T {
    // Each rename uses its own connection, which use closes after the statement.
    fun rename(from: String, to: String) = MSSQLConnectionHelper().dbcon()!!.use { it.createStatement().execute("ALTER TABLE $from RENAME TO $to") }
    // For example, SSGSPayTable is renamed SSGSPayTableGone while block runs.
    rename(table, table + "Gone")
    try {
        return block()
    } finally {
        // The finally restores the name even when block throws, so later tests find the table.
        rename(table + "Gone", table)
    }
}

fun <T : AppCompatActivity> open(screen: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(screen, intent).setup().get()

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun dashboardOpensEachServiceFormWithItsNameAndId() {
        // The server must be up before the forms that read their sub services open.
        database
        val dashboard = open(SSGSDASHBOARD::class.java)
        val list = dashboard.findViewById<ListView>(R.id.listView1)
        for ((position, service) in dashboard.services.withIndex()) {
            // performItemClick with a position calls the list's click listener, just as a tap
            // would.
            list.performItemClick(null, position, 0)
            val intent = shadowOf(dashboard).nextStartedActivity
            assertEquals(service.third.name, intent.component!!.className)
            assertEquals(service.second, intent.getStringExtra("objTID"))
            val form = open(service.third, intent)
            assertEquals("Service Name: " + service.first, form.findViewById<TextView>(R.id.tvServiceName).text.toString())
            // Four forms read their sub services on opening.
            val subServices: Spinner? = form.findViewById(R.id.spinner1) ?: form.findViewById(R.id.spinnercloth)
            // Waiting for the adapter lets the opening task finish within this iteration.
            if (subServices != null) waitFor { subServices.adapter != null }
            // A pick-up or visit time can be on the hour.
            val minutes = form.findViewById<Spinner>(R.id.spinnerSS)?.adapter
            // The items are compared as strings, so the adapter must hold "0" through "59" in
            // order, 60 entries.
            if (minutes != null) assertEquals((0..59).map { "$it" }, (0 until minutes.count).map { minutes.getItem(it) })
        }
    }

    @Test
    fun dashboardOpensEveryOtherScreen() {
        val dashboard = open(SSGSDASHBOARD::class.java)
        val list = dashboard.findViewById<ListView>(R.id.listView1)
        for ((index, screen) in dashboard.screens.withIndex()) {
            // The screens follow the services in the list, so the first screen sits at
            // services.size.
            list.performItemClick(null, dashboard.services.size + index, 0)
            val intent = shadowOf(dashboard).nextStartedActivity
            assertEquals(screen.second.name, intent.component!!.className)
            val opened = open(screen.second, intent)
            if (opened is ShowComplaintsActivity) {
                // This screen loads complaints as it opens; waiting lets that task finish before
                // the next screen.
                waitFor { opened.findViewById<ListView>(R.id.listView1).adapter != null }
            }
        }
    }

    @Test
    fun termsAndPrivacyShowTheirTexts() {
        val terms = open(TermsCondition::class.java).findViewById<TextView>(R.id.textView4).text.toString()
        val privacy = open(PrivacyPolicyActivity::class.java).findViewById<TextView>(R.id.textView4).text.toString()
        assert(terms.startsWith("A) SCOPE AND DEFINITIONS")) { terms }
        assert(privacy.contains("Information Collection and Use")) { privacy }
    }

    @Test
    fun panelsOpenTheirForms() {
        val orders = open(OrderPanelActivity::class.java)
        // On the order panel, button2 leads to the order lookup; on the e-pass panel, button1
        // applies and button2 checks.
        orders.findViewById<Button>(R.id.button2).performClick()
        assertEquals(CheckOrderStatusActivity::class.java.name, shadowOf(orders).nextStartedActivity.component!!.className)
        val epasses = open(EpassPanelActivity::class.java)
        epasses.findViewById<Button>(R.id.button1).performClick()
        assertEquals(ApplyForEPassActivity::class.java.name, shadowOf(epasses).nextStartedActivity.component!!.className)
        epasses.findViewById<Button>(R.id.button2).performClick()
        assertEquals(CheckEpassStatusActivity::class.java.name, shadowOf(epasses).nextStartedActivity.component!!.className)
    }

    @Test
    fun checkStatusFormsRefuseAnEmptyFieldAndHandIdAndMobileOn() {
        for ((form, idName, idExtra) in listOf(
            Triple(CheckOrderStatusActivity::class.java, "Order ID", "objOrderid"),
            Triple(CheckEpassStatusActivity::class.java, "E-Pass ID", "objepassid"))) {
            val check = open(form)
            val submit = check.findViewById<Button>(R.id.psubmit)
            check.findViewById<EditText>(R.id.pmobile).setText("9000000001")
            // With the id empty, the id is reported first even though the mobile is filled.
            submit.performClick()
            assertEquals("$idName cannot be empty", ShadowToast.getTextOfLatestToast())
            // The spaces around 7 are trimmed before the id is passed on.
            check.findViewById<EditText>(R.id.pid).setText(" 7 ")
            check.findViewById<EditText>(R.id.pmobile).setText("")
            submit.performClick()
            assertEquals("Mobile cannot be empty", ShadowToast.getTextOfLatestToast())
            // Neither refused submit started a screen.
            assertNull(shadowOf(check).nextStartedActivity)
            check.findViewById<EditText>(R.id.pmobile).setText("9000000001")
            submit.performClick()
            val intent = shadowOf(check).nextStartedActivity
            assertEquals("7", intent.getStringExtra(idExtra))
            assertEquals("9000000001", intent.getStringExtra("objMobileno"))
        }
    }

    @Test
    fun applyForEPassNamesAnEmptyFieldAndReportsNoConnection() {
        // setProperty returns the previous value, which is kept here to be put back later.
        val host = System.setProperty("ssgs.db.host", "127.0.0.1:1")
        val apply = open(ApplyForEPassActivity::class.java)
        apply.findViewById<EditText>(R.id.pname).setText("Asha Rao")
        apply.findViewById<EditText>(R.id.pmobile).setText("9000000001")
        apply.findViewById<EditText>(R.id.paadhar).setText("123412341234")
        apply.findViewById<Button>(R.id.psubmit).performClick()
        // With the purpose empty, the form stops at validation and no task runs.
        assertEquals("Purpose cannot be empty", ShadowToast.getTextOfLatestToast())
        apply.findViewById<EditText>(R.id.ppurpose).setText("Night duty")
        apply.findViewById<Button>(R.id.psubmit).performClick()
        // With every field filled, the task runs, gets no connection, returns -1, and the toast
        // appears once the main looper runs its result.
        waitFor { ShadowToast.getTextOfLatestToast() == "No Internet connection." }
        System.setProperty("ssgs.db.host", host)
        // The failure leaves no status screen started.
        assertNull(shadowOf(apply).nextStartedActivity)
    }
}
