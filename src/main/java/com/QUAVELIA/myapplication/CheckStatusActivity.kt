/*
 * One form serves every status lookup; a subclass only supplies the title, the id field's hint,
 * the extra key for the id and the screen to open. On submit the trimmed id is checked first, then
 * the mobile number. Only when both are non-empty is the status screen started; this screen
 * queries nothing itself.
 */
package com.QUAVELIA.myapplication

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Asks for an id and a mobile number and opens the status screen with them under idExtra and
 * "objMobileno".
 */
open class CheckStatusActivity(
    private val screenTitle: String,
    private val idName: String,
    private val idExtra: String,
    private val statusScreen: Class<*>
) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_status)
        val actionBar = supportActionBar!!
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">$screenTitle</font>"))
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setBackgroundDrawable(resources.getDrawable(R.drawable.custom_actionbar_bg))

        val etID = findViewById<EditText>(R.id.pid)
        val etMobile = findViewById<EditText>(R.id.pmobile)
        // The same idName text is the field's hint and the start of its toast, for example "Order
        // ID cannot be empty".
        etID.hint = idName
        findViewById<Button>(R.id.psubmit).setOnClickListener {
            // Both inputs are trimmed, so " 7 " is passed on as "7".
            val strID = etID.text.toString().trim()
            val strMobile = etMobile.text.toString().trim()
            if (strID.isEmpty()) {
                Toast.makeText(applicationContext, "$idName cannot be empty", Toast.LENGTH_SHORT).show()
            } else if (strMobile.isEmpty()) {
                Toast.makeText(applicationContext, "Mobile cannot be empty", Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(this, statusScreen)
                // The key for the id depends on the subclass; the mobile key is the same for all.
                intent.putExtra(idExtra, strID)
                intent.putExtra("objMobileno", strMobile)
                startActivity(intent)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}

/**
 * The system creates activities through a no-argument constructor, so each lookup is a subclass
 * that fixes the four arguments.
 */
class CheckOrderStatusActivity :
    CheckStatusActivity("Check Order Status", "Order ID", "objOrderid", CurrentOrderStatusActivity::class.java)

class CheckEpassStatusActivity :
    CheckStatusActivity("Check E-Pass Status", "E-Pass ID", "objepassid", CurrentEpassStatusActivity::class.java)
