/*
 * Drives the screens under Robolectric against a running database server and checks both what they
 * show and what lands in the tables. Helpers run SQL directly, fill and submit forms, and wait for
 * results. Most waiting goes through waitFor, because each screen does its database work on an
 * AsyncTask whose result reaches the UI only when the main looper runs. Failures are forced either
 * with withoutTable, which renames a table for the length of a block, or by pointing ssgs.db.host
 * at an unreachable address. Rows from one test stay in the tables, so tests find their rows by
 * their own id, name or mobile.
 */
package com.QUAVELIA.myapplication

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    @Before
    fun startDatabase() {
        // Reading the lazy value starts the server on first use; later tests reuse the same one.
        database
    }

    private fun query(sql: String, vararg values: String): List<List<String?>> {
        // The !! turns a failed connection into a NullPointerException here, which fails the test
        // at once.
        val conn = MSSQLConnectionHelper().dbcon()!!
        // use closes the connection both on the return inside it and when an exception is thrown.
        conn.use {
            val stmt = conn.prepareStatement(sql)
            // JDBC parameters are 1-based, so values[0] fills the first ?.
            values.forEachIndexed { i, value -> stmt.setString(i + 1, value) }
            val rs = stmt.executeQuery()
            val rows = ArrayList<List<String?>>()
            // Every column is read as text, so a count arrives as [["12"]] and must be compared as
            // strings.
            while (rs.next()) rows.add((1..rs.metaData.columnCount).map { rs.getString(it) })
            return rows
        }
    }

    private fun addComplaint(name: String, mobile: String, desc: String): String {
        val conn = MSSQLConnectionHelper().dbcon()!!
        conn.use {
            val stmt = conn.prepareStatement(
                "INSERT INTO ComplaintTable(name, mobile, [desc], ctype, cdate, cremark, cstatus) VALUES (?, ?, ?, ?, ?, ?, ?)",
                java.sql.Statement.RETURN_GENERATED_KEYS)
            // Only the name, mobile and description vary; the type, date, empty remark and
            // "Pending" status are fixed.
            for ((i, value) in listOf(name, mobile, desc, "Service", "2026-12-15 10:30:00.000", "", "Pending").withIndex()) {
                stmt.setString(i + 1, value)
            }
            stmt.executeUpdate()
            // next() moves onto the single generated-key row before its "id" is read as text,
            // ready to be typed into an id field.
            return stmt.generatedKeys.apply { next() }.getString("id")
        }
    }

    private fun pick(spinner: Spinner, position: Int) {
        spinner.setSelection(position)
        // The listener is invoked directly so that whatever the screen derives from the selection
        // is set during this call.
        spinner.onItemSelectedListener?.onItemSelected(spinner, null, position, position.toLong())
    }

    /** Opens the status screen that intent names, and waits until its AsyncTask has filled txtID. */
    private fun shown(intent: Intent): String {
        @Suppress("UNCHECKED_CAST")
        val screen = open(Class.forName(intent.component!!.className) as Class<AppCompatActivity>, intent)
        val text = screen.findViewById<TextView>(R.id.txtID)
        // txtID stays empty until the lookup ends, so any text at all, found or not found, marks
        // the result.
        waitFor { text.text.isNotEmpty() }
        return text.text.toString()
    }

    /** What the status screen that screen started shows. */
    private fun nextScreenText(screen: AppCompatActivity): String {
        // A form starts its next screen only after its own task ends, so the check peeks without
        // consuming; nextStartedActivity then takes the intent.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        return shown(shadowOf(screen).nextStartedActivity)
    }

    /** Fills a service form as a customer would and submits it. */
    private fun submitOrder(service: Triple<String, String, Class<out AppCompatActivity>>, name: String, mobile: String): AppCompatActivity {
        val form = open(service.third, intent(service.third, "objTSN" to service.first, "objTID" to service.second))
        // TakeOrderNowActivity names its fields pName and pMobNO, while the other forms use pname
        // and pmobile.
        val takeOrder = form is TakeOrderNowActivity
        form.findViewById<EditText>(if (takeOrder) R.id.pName else R.id.pname).setText(name)
        form.findViewById<EditText>(if (takeOrder) R.id.pMobNO else R.id.pmobile).setText(mobile)
        // The ?. skips forms that have no gas agency field or vehicle type spinner.
        form.findViewById<EditText>(R.id.pgan)?.setText("Brand 1")
        form.findViewById<Spinner>(R.id.spinnevtype)?.let { pick(it, 1) }
        // A form has one of the two sub service spinners or neither; with neither, the step is
        // skipped.
        val subServices: Spinner? = form.findViewById(R.id.spinner1) ?: form.findViewById(R.id.spinnercloth)
        if (subServices != null) {
            // The spinner is filled from the database after opening; waiting for more than one
            // entry makes position 1 valid.
            waitFor { (subServices.adapter?.count ?: 0) > 1 }
            pick(subServices, 1)
        }
        form.findViewById<CheckBox>(R.id.chkTnC).isChecked = true
        form.findViewById<Button>(R.id.psubmit).performClick()
        return form
    }

    /** What the order status screen shows after submitOrder. */
    private fun order(service: Triple<String, String, Class<out AppCompatActivity>>, name: String, mobile: String) =
        nextScreenText(submitOrder(service, name, mobile))

    /** The toast that action leads to, once the screen's AsyncTask is done. */
    private fun toastAfter(action: () -> Unit): String {
        // Clearing first ensures that only a toast raised by action is returned, not one left over
        // from an earlier step.
        ShadowToast.reset()
        action()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun intent(screen: Class<*>, vararg extras: Pair<String, String>) =
        Intent(RuntimeEnvironment.getApplication(), screen).apply { for ((key, value) in extras) putExtra(key, value) }

    @Test
    fun eachServiceFormSavesItsOrderAndShowsIt() {
        // The dashboard is constructed only for its services list, which its property initializer
        // fills without onCreate.
        for ((index, service) in SSGSDASHBOARD().services.withIndex()) {
            // The index keeps each order distinct: index 3 gives "Customer 3" and "900000003".
            val shown = order(service, "Customer $index", "90000000$index")
            assertTrue(shown, shown.contains("Service Name : ${service.first}"))
            assertTrue(shown, shown.contains("Order by: Customer $index"))
            assertTrue(shown, shown.contains("Mobile no: 90000000$index"))
            assertTrue(shown, shown.contains("Order Status: Pending"))
            if (service.third == VehicleServicingActivity::class.java) assertTrue(shown, shown.contains("Vehicle Type:- CAR"))
            // The id shown on screen is looked up in SSGSOrderTable, tying the displayed order to
            // the stored row.
            val id = Regex("Order ID: (\\d+)").find(shown)!!.groupValues[1]
            assertEquals(listOf(listOf("Customer $index")), query("SELECT oname FROM SSGSOrderTable WHERE id=?", id))
        }
    }

    @Test
    fun checkOrderStatusShowsTheOrderOnlyForItsMobile() {
        val id = Regex("Order ID: (\\d+)").find(order(SSGSDASHBOARD().services[0], "Ravi", "9111111111"))!!.groupValues[1]
        // The same id with a different mobile gives "No Order found!!", so the lookup must match
        // both the id and the mobile.
        for ((mobile, expected) in listOf("9111111111" to "Order by: Ravi", "9222222222" to "No Order found!!")) {
            val check = open(CheckOrderStatusActivity::class.java)
            check.findViewById<EditText>(R.id.pid).setText(id)
            check.findViewById<EditText>(R.id.pmobile).setText(mobile)
            check.findViewById<Button>(R.id.psubmit).performClick()
            val shown = nextScreenText(check)
            assertTrue(shown, shown.contains(expected))
        }
    }

    @Test
    fun offlinePaymentSavesItsRow() {
        val pay = open(OfflinePaymentActivity::class.java)
        pay.findViewById<EditText>(R.id.etOrderId).setText("41")
        pay.findViewById<EditText>(R.id.etAmount).setText("1500")
        // Position 2 of the pay mode spinner is stored as "CASH", per the assertion below.
        pick(pay.findViewById(R.id.spinnerpaymode), 2)
        pay.findViewById<EditText>(R.id.pcname).setText("Meena")
        pay.findViewById<EditText>(R.id.pmmobile).setText("9333333333")
        pay.findViewById<EditText>(R.id.pAddress).setText("12 Lake Road")
        pay.findViewById<Spinner>(R.id.spinnerSS).setSelection(0)
        pay.findViewById<CheckBox>(R.id.chkTnC).isChecked = true
        pay.findViewById<Button>(R.id.psubmit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "We have received your Payment pickup request thank you." }
        // Destructuring takes the first row and throws when the query returns none.
        val (row) = query("SELECT amount, paymode, caddress, pickdate FROM SSGSPayTable WHERE orderID=? AND cname=?", "41", "Meena")
        assertEquals(listOf("1500", "CASH", "12 Lake Road"), row.take(3))
        assertTrue(row[3]!!, row[3]!!.endsWith(" 1 : 0 : AM"))
        // The same filled form is submitted again while the table is renamed, so the insert fails
        // and the failure toast is shown.
        withoutTable("SSGSPayTable") {
            assertEquals("No Internet connection.", toastAfter { pay.findViewById<Button>(R.id.psubmit).performClick() })
        }
    }

    @Test
    fun aRejectedOrderIsReportedAndNoStatusScreenOpens() {
        withoutTable("SSGSOrderTable") {
            for (service in SSGSDASHBOARD().services) {
                lateinit var form: AppCompatActivity
                // form is assigned inside the action so that, after the toast, the test can check
                // that nothing was started from it.
                assertEquals(service.first, "No Internet connection.", toastAfter { form = submitOrder(service, "Anil", "9000000011") })
                assertNull(shadowOf(form).nextStartedActivity)
            }
        }
    }

    @Test
    fun formsThatCannotReadTheirSubServicesSaySoAndClose() {
        // These four forms read their sub services as they open.
        val forms = SSGSDASHBOARD().services.filter { it.third in listOf(LaundaryServiceActivity::class.java,
            PestControlActivity::class.java, RepairServicesActivity::class.java, TakeOrderNowActivity::class.java) }
        val host = System.getProperty("ssgs.db.host")
        for ((name, id, screen) in forms) {
            lateinit var form: AppCompatActivity
            val opening = { form = open(screen, intent(screen, "objTSN" to name, "objTID" to id)) }
            // With the host set to port 1 on the local machine, opening the form fails at the
            // connection, before any query.
            System.setProperty("ssgs.db.host", "127.0.0.1:1")
            try {
                assertEquals("No Internet Connection found.", toastAfter(opening))
            } finally {
                // The finally restores the host so later tests reach the server even when the
                // assertion fails.
                System.setProperty("ssgs.db.host", host)
            }
            assertTrue(name, form.isFinishing)
            // Here the connection succeeds but the query on the renamed table fails, and the form
            // reports and finishes the same way.
            withoutTable("SSGSSUBServcTable") { assertEquals("No Internet Connection found.", toastAfter(opening)) }
            assertTrue(name, form.isFinishing)
        }
    }

    @Test
    fun statusScreensShowNothingFoundWhenTheQueryFails() {
        withoutTable("SSGSOrderTable") {
            // The e-pass status screen reports a failed query with the same "No Order found!!"
            // text as the order screen.
            assertEquals("No Order found!!", shown(intent(CurrentOrderStatusActivity::class.java, "objOrderid" to "1", "objMobileno" to "9")))
        }
        withoutTable("SSGSEpassTable") {
            assertEquals("No Order found!!", shown(intent(CurrentEpassStatusActivity::class.java, "objepassid" to "1", "objMobileno" to "9")))
        }
        // The complaint is inserted before the rename, so its id exists and only the missing table
        // makes the lookups fail.
        val id = addComplaint("Hema", "9000000021", "Torch missing")
        withoutTable("ComplaintTable") {
            assertEquals("No Complaint found!!", shown(intent(CurrentComplaintStatusActivity::class.java,
                "objComplaintid" to id, "objMobileno" to "9000000021")))
            val list = open(ShowComplaintsActivity::class.java).findViewById<ListView>(R.id.listView1)
            waitFor { list.adapter != null }
            // The list still receives an adapter when the query fails, just with zero rows.
            assertEquals(0, list.adapter.count)
            val update = open(UpdateComplaintStatusActivity::class.java)
            update.findViewById<EditText>(R.id.pCID).setText(id)
            update.findViewById<EditText>(R.id.premark).setText("Seen")
            assertEquals("No Internet connection.", toastAfter { update.findViewById<Button>(R.id.psubmit).performClick() })
            val sync = MSSQLDatabaseHelper().apply { ctx = update }
            // get() blocks until the task's background work returns; any result other than
            // "Connected" shows that it failed.
            assertTrue(sync.SyncData().execute().get() != "Connected")
            // Waiting until no dialog is showing lets the task close its progress dialog before
            // the table gets its name back.
            waitFor { ShadowDialog.getShownDialogs().none { it.isShowing } }
        }
    }

    @Test
    fun ePassIsSavedPendingAndShownForItsIdAndMobile() {
        val apply = open(ApplyForEPassActivity::class.java)
        apply.findViewById<EditText>(R.id.pname).setText("Asha Rao")
        apply.findViewById<EditText>(R.id.pmobile).setText("9444444444")
        apply.findViewById<EditText>(R.id.paadhar).setText("123412341234")
        apply.findViewById<EditText>(R.id.ppurpose).setText("Night duty")
        apply.findViewById<Button>(R.id.psubmit).performClick()
        // The new e-pass id is taken from the status screen that the apply form opened.
        val id = Regex("E-PASS ID: (\\d+)").find(nextScreenText(apply))!!.groupValues[1]
        val check = open(CheckEpassStatusActivity::class.java)
        check.findViewById<EditText>(R.id.pid).setText(id)
        check.findViewById<EditText>(R.id.pmobile).setText("9444444444")
        check.findViewById<Button>(R.id.psubmit).performClick()
        val shown = nextScreenText(check)
        assertTrue(shown, shown.contains("Name: Asha Rao"))
        assertTrue(shown, shown.contains("Pending"))
    }

    @Test
    fun complaintsAreListedWithTheirMobileAndDescription() {
        val id = addComplaint("Kiran", "9555555555", "Gate light broken")
        val list = open(ShowComplaintsActivity::class.java).findViewById<ListView>(R.id.listView1)
        waitFor { list.adapter != null }
        // getView builds each row as the list would, and the four texts are joined with " | " for
        // one comparison.
        val rows = (0 until list.adapter.count).map { position ->
            val row = list.adapter.getView(position, null, list)
            listOf(R.id.textViewId, R.id.textViewName, R.id.textViewMobile, R.id.textViewDesc)
                .joinToString(" | ") { row.findViewById<TextView>(it).text }
        }
        assertTrue(rows.toString(), "Id: $id | Name: Kiran | Mobile: 9555555555 | Desc: Gate light broken" in rows)
        // single fails unless exactly one complaint has this id.
        val complaint = MSSQLDatabaseHelper().DisplayAllComplaint().single { it.userId == id.toInt() }
        assertEquals(listOf("Kiran", "9555555555", "Gate light broken"),
            listOf(complaint.userName, complaint.userMobile, complaint.userDesc))
        val sync = MSSQLDatabaseHelper().apply { ctx = list.context }
        assertEquals("Connected", sync.SyncData().execute().get())
        waitFor { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // records is filled by SyncData and checked only after its dialog has closed.
        assertEquals("9555555555", sync.records.single { it.userId == id.toInt() }.userMobile)
    }

    @Test
    fun currentComplaintStatusShowsTheComplaint() {
        val id = addComplaint("Sunil", "9666666666", "Guard absent")
        val shown = shown(intent(CurrentComplaintStatusActivity::class.java, "objComplaintid" to id, "objMobileno" to "9666666666"))
        assertTrue(shown, shown.contains("Complaint by: Sunil 9666666666"))
        assertTrue(shown, shown.contains("Complaint Description : Guard absent"))
    }

    @Test
    fun updateComplaintStatusChangesRemarkAndStatus() {
        val id = addComplaint("Lata", "9777777777", "Late visit")
        val update = open(UpdateComplaintStatusActivity::class.java)
        update.findViewById<EditText>(R.id.pCID).setText(id)
        update.findViewById<EditText>(R.id.premark).setText("Engineer sent")
        // Position 2 of spinner1 is stored as "Closed", per the query below.
        pick(update.findViewById(R.id.spinner1), 2)
        update.findViewById<Button>(R.id.psubmit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Complaint Updated." }
        assertEquals(listOf(listOf("Engineer sent", "Closed")), query("SELECT cremark, cstatus FROM ComplaintTable WHERE id=?", id))
        update.findViewById<EditText>(R.id.pCID).setText("999999")
        update.findViewById<EditText>(R.id.premark).setText("Engineer sent")
        // No complaint has id 999999, so the update reports "No Complaint found!!".
        assertEquals("No Complaint found!!", toastAfter { update.findViewById<Button>(R.id.psubmit).performClick() })
    }

    @Test
    fun localStoreAddsListsUpdatesFindsAndDeletesComplaints() {
        // The local store is built on the test application's context, separately from the server
        // tables.
        val store = SSGSDbHelper(RuntimeEnvironment.getApplication())
        // addComplaint returns the new row's id as a Long, which is narrowed to Int for the later
        // lookups.
        val id = store.addComplaint(ComplaintModelClass(0, "Nila", "9888888888", "Noise", "Service", "2026-12-15", "", "Pending")).toInt()
        // Equality with a one-item list requires the local store to hold nothing else when the
        // test starts.
        assertEquals(listOf(id), store.displayComplaint().map { it.userId })
        // The update returns the number of rows changed, here 1.
        assertEquals(1, store.updateComplaint(ComplaintModelClass(id, "Nila", "9888888888", "Noise", "Service", "2026-12-15", "Seen", "Closed")))
        val found = store.displayComplaintByID(id).single()
        assertEquals(listOf("9888888888", "Noise", "Seen", "Closed"), listOf(found.userMobile, found.userDesc, found.cRemark, found.cStatus))
        assertEquals(1, store.deleteComplaint(found))
        assertEquals(0, store.displayComplaintByID(id).size)
    }

    @Test
    fun aFormWithAnEmptyFieldSavesNothingAndNamesIt() {
        // The count is taken first so the comparison holds whatever rows other tests left behind.
        val before = query("SELECT COUNT(*) FROM SSGSOrderTable")
        val gas = open(GasBookingActivity::class.java, Intent().putExtra("objTSN", "Gas Booking").putExtra("objTID", "1"))
        gas.findViewById<EditText>(R.id.pname).setText("Uma")
        gas.findViewById<EditText>(R.id.pmobile).setText("9999999999")
        gas.findViewById<CheckBox>(R.id.chkTnC).isChecked = true
        gas.findViewById<Button>(R.id.psubmit).performClick()
        // The toast is read without waiting, because the empty agency name is reported during the
        // click itself.
        assertEquals("Gas Agency Name cannot be empty", ShadowToast.getTextOfLatestToast())
        val update = open(UpdateComplaintStatusActivity::class.java)
        update.findViewById<EditText>(R.id.pCID).setText("1")
        // The remark is left empty, so the update form refuses to submit.
        update.findViewById<Button>(R.id.psubmit).performClick()
        assertEquals("Remark cannot be empty", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(gas).nextStartedActivity)
        // An unchanged count shows that the refused submit stored no row.
        assertEquals(before, query("SELECT COUNT(*) FROM SSGSOrderTable"))
    }
}
