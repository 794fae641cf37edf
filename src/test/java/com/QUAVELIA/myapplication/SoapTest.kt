/*
 * Drives the app's registration and ID-card verification screens under Robolectric and asserts on
 * what each screen shows and on the image files found in soap.folder. The registration tests share
 * register, which fills a form and answers each photo slot's camera request with a generated
 * bitmap through Robolectric's result delivery. It then waits for the upload tasks by watching
 * their progress dialogs. The verification tests go through scan, which hands a decoded QR result
 * straight to the scanner screen and opens the details screen that scanner starts. Started
 * activities come from Robolectric's queue, and each read removes one, so every test must take
 * them in the order the screen starts them.
 */
package com.QUAVELIA.myapplication

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class SoapTest {

    @Before
    fun startServices() {
        // Evaluated first in every test, so whatever their initialisation does has happened before
        // any screen is opened.
        database
        soap
    }

    /**
     * One solid colour in 8 by 8 pixels; toInt() is needed because the literal 0xFF3366CC is
     * larger than Int.MAX_VALUE and so is a Long in Kotlin.
     */
    private fun photo(): Bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }

    /** Until the progress dialogs of the screen's AsyncTasks are gone. */
    private fun waitForTasks() = waitFor { ShadowDialog.getShownDialogs().none { it.isShowing } }

    /**
     * Fills a registration form, submits it before the photos, then takes the three photos with the host's
     * camera answering each capture request, ticks the terms and submits; returns the message shown then.
     */
    private fun register(form: AppCompatActivity, fields: Map<Int, String>, names: List<String>): String {
        // Granted up front so that a click on a photo slot goes straight to the capture intent the
        // loop expects next; with the permission denied the form asks for it first, as the
        // permission test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        for ((id, text) in fields) form.findViewById<EditText>(id).setText(text)
        val submit = form.findViewById<Button>(R.id.psubmit)
        submit.performClick()
        // Filled fields alone are not enough: the first submit, made before any photo, must be
        // refused with this toast.
        assertEquals("Click your photo", ShadowToast.getTextOfLatestToast())
        for ((view, name) in listOf(R.id.imageView1, R.id.imageView3, R.id.imageView4).zip(names)) {
            val image = form.findViewById<ImageView>(view)
            image.performClick()
            // Reading nextStartedActivityForResult removes the capture from Robolectric's queue,
            // and receiveResult needs that same intent to route the answer back to the form.
            val capture = shadowOf(form).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
            // The bitmap goes under "data", the extra in which an image capture without
            // EXTRA_OUTPUT hands back its thumbnail.
            shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", photo()))
            waitForTasks()
            // Each slot must show its image and must have stored a non-empty file named as in
            // names; Files.size throws if the file was never written, which also fails the test.
            assertTrue(name, image.drawable != null && Files.size(soap.folder.resolve(name)) > 0)
        }
        // The terms box is ticked only after the photos, so the second submit is the first that
        // can go through and start the message screen.
        form.findViewById<CheckBox>(R.id.chkTnC).isChecked = true
        submit.performClick()
        val thanks = open(CommonMsgActivity::class.java, shadowOf(form).nextStartedActivity)
        return thanks.findViewById<TextView>(R.id.txtmsg).text.toString()
    }

    /** The camera captures that form has started since last asked; its permission requests are left out. */
    private fun captures(form: AppCompatActivity) = generateSequence { shadowOf(form).nextStartedActivityForResult }
        .map { it.intent }.filter { it.action == MediaStore.ACTION_IMAGE_CAPTURE }.toList()

    @Test
    fun photoSlotsWaitForTheCameraPermissionAndIgnoreACancelledCapture() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val forms = listOf(
            open(ApplyForJobActivity::class.java).apply { findViewById<Spinner>(R.id.spinner1).setSelection(1) }
                to mapOf(R.id.et_name to "Asha Rao", R.id.entMobileNum to "9000000001"),
            open(SecurityAgentRegActivity::class.java) to mapOf(R.id.fulln to "Ravi Kumar", R.id.mno to "9000000002"),
            open(SRegistrationActivity::class.java) to mapOf(R.id.sname to "Meena Das", R.id.smobile to "9000000003"))
        for ((form, fields) in forms) {
            for ((id, text) in fields) form.findViewById<EditText>(id).setText(text)
            for (view in listOf(R.id.imageView1, R.id.imageView3, R.id.imageView4)) {
                // Denied again for every slot, because the previous slot ended with the permission
                // granted.
                app.denyPermissions(Manifest.permission.CAMERA)
                form.findViewById<ImageView>(view).performClick()
                // Without the permission the click must start no capture; only a permission
                // request may be queued, and captures filters that out.
                assertEquals(listOf<Intent>(), captures(form))
                val asked = shadowOf(form).lastRequestedPermission
                app.grantPermissions(Manifest.permission.CAMERA)
                // The answer is delivered by calling the form's own handler with the code and
                // permissions of its last request, so any capture that follows must come from that
                // handler.
                form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
                // single() fails on zero captures and also on more than one, so the grant must
                // start exactly one.
                val capture = captures(form).single()
                // A cancelled capture must start no upload, so no progress dialog may show and the
                // slot must keep no drawable.
                shadowOf(form).receiveResult(capture, Activity.RESULT_CANCELED, Intent())
                assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
                assertNull(form.findViewById<ImageView>(view).drawable)
            }
        }
    }

    private val thankYou = "Thank You we have received your details. We will contact you shortly."

    @Test
    fun applyForJobUploadsThePhotosAndThanks() {
        val form = open(ApplyForJobActivity::class.java)
        form.findViewById<Spinner>(R.id.spinner1).setSelection(1)
        val fields = mapOf(R.id.et_name to "Asha Rao", R.id.entMobileNum to "9000000001")
        // The expected file names are the name with its space turned into an underscore, then the
        // mobile number, then the slot's suffix; the three forms differ only in those suffixes.
        assertEquals(thankYou, register(form, fields, listOf("Asha_Rao_9000000001_photo", "Asha_Rao_9000000001_fs", "Asha_Rao_9000000001_bs")))
    }

    @Test
    fun securityAgentRegistrationUploadsThePhotosAndThanks() {
        val form = open(SecurityAgentRegActivity::class.java)
        val fields = mapOf(R.id.fulln to "Ravi Kumar", R.id.mno to "9000000002")
        assertEquals(thankYou, register(form, fields, listOf("Ravi_Kumar_9000000002_saphoto", "Ravi_Kumar_9000000002_safs", "Ravi_Kumar_9000000002_sabs")))
    }

    @Test
    fun securityGuardRegistrationUploadsThePhotosAndThanks() {
        val form = open(SRegistrationActivity::class.java)
        val fields = mapOf(R.id.sname to "Meena Das", R.id.smobile to "9000000003")
        assertEquals(thankYou, register(form, fields, listOf("Meena_Das_9000000003_stphoto", "Meena_Das_9000000003_stfs", "Meena_Das_9000000003_stbs")))
    }

    /** Scans ticket with SSGSVerificationActivity and opens the details screen it starts, once its tasks are done. */
    private fun scan(ticket: String): SGDetailsActivity {
        val scanner = open(SSGSVerificationActivity::class.java)
        // The decoded QR text goes straight to handleResult without the camera; the Result carries
        // no raw bytes and no result points.
        scanner.handleResult(Result(ticket, null, null, BarcodeFormat.QR_CODE))
        val details = open(SGDetailsActivity::class.java, shadowOf(scanner).nextStartedActivity)
        waitForTasks()
        return details
    }

    @Test
    fun verificationShowsTheScannedGuardAndPhotoOrSaysTheCardDoesNotExist() {
        MSSQLConnectionHelper().dbcon()!!.use { conn ->
            val stmt = conn.prepareStatement("INSERT INTO SSGSEmpTable(Ename, ticketno, designation) VALUES (?, ?, ?)")
            // JDBC parameters count from 1, hence i + 1 for the name, the ticket number and the
            // designation, in that order.
            for ((i, value) in listOf("Vikram Singh", "SG-4711", "Security Guard").withIndex()) stmt.setString(i + 1, value)
            stmt.executeUpdate()
        }
        val jpeg = ByteArrayOutputStream().also { photo().compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // The photo is stored in soap.folder under the ticket number itself, so the valid ticket
        // has an image to show and the unknown one has none.
        Files.write(soap.folder.resolve("SG-4711"), jpeg.toByteArray())

        val guard = scan("SG-4711")
        val shown = listOf(R.id.txtmsg, R.id.txtTicketno, R.id.txtname, R.id.txtDesgn)
            .map { guard.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("This ID Card is Valid. Following are the details:-.", "Ticket No: SG-4711",
            "Emp Name: Vikram Singh", "Designation: Security Guard"), shown)
        assertTrue(guard.findViewById<ImageView>(R.id.imageView2).drawable != null)

        val unknown = scan("SG-0000")
        assertEquals("This ID Card does not exist. Please call 0000000000.", unknown.findViewById<TextView>(R.id.txtmsg).text.toString())
        assertNull(unknown.findViewById<ImageView>(R.id.imageView2).drawable)

        // A scan made inside withoutTable must end on the connection message rather than on either
        // card message.
        val failed = withoutTable("SSGSEmpTable") { scan("SG-4711") }
        assertEquals("No Internet Connection found.", failed.findViewById<TextView>(R.id.txtmsg).text.toString())
    }

    @Test
    fun verificationAsksForTheCameraOnlyWhenItOpens() {
        // setup() takes the screen through create, start and resume, and the camera is asked for
        // once along the way.
        val scanner = Robolectric.buildActivity(SSGSVerificationActivity::class.java).setup()
        val asked = shadowOf(scanner.get()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // After a further pause and resume the last request must be the very same object, which
        // shows that no second request was made.
        scanner.pause().resume()
        assertSame(asked, shadowOf(scanner.get()).lastRequestedPermission)
    }
}
