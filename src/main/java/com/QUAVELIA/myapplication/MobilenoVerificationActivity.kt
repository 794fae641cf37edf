/*
 * Shows the mobile number verification layout, attaches a listener with no body to the psubmit
 * button, and treats the action bar up arrow as a back press.
 */
package com.QUAVELIA.myapplication

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class MobilenoVerificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobileno_verification)

        val button: Button =findViewById(R.id.psubmit)
        button.setOnClickListener {
        }
    }
    override fun onSupportNavigateUp(): Boolean {

        onBackPressed()
        return true
    }
}
