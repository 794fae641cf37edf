/*
 * Finds the launcher activity through the package manager, loads its class by name, opens it with
 * the launch intent and prints the action bar title and every item of listView1. database is read
 * before the host property is printed.
 */
package com.QUAVELIA.myapplication

import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's start, kept out of the test run: the SQL Server and SOAP stand-ins come up, Robolectric hosts
 * the app, which is started from its launcher entry, and what the first screen shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        database
        println("\n== SQL Server stand-in on " + System.getProperty("ssgs.db.host"))
        println("== SOAP web-service stand-in on " + System.getProperty("ssgs.soap.url") + ", images in " + soap.folder)
        val app = RuntimeEnvironment.getApplication()
        // The !! ends the run when the package declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<AppCompatActivity>
        val activity = open(screen, launch)
        println("\n== " + activity.supportActionBar!!.title + " (" + screen.simpleName + ")")
        val list = activity.findViewById<ListView>(R.id.listView1)
        for (i in 0 until list.adapter.count) {
            println("  " + list.adapter.getItem(i))
        }
    }
}
