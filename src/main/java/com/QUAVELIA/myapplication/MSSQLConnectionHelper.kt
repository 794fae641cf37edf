/*
 * Opens a SQL Server connection through the jTDS JDBC driver. The host comes from the ssgs.db.host
 * system property, or a built-in default when that property is unset. When the driver class cannot
 * be loaded or the connection fails, the helper logs the message and returns null instead of
 * throwing.
 */
package com.QUAVELIA.myapplication

import android.os.StrictMode
import android.util.Log
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException

class MSSQLConnectionHelper()
{
    private val IP = System.getProperty("ssgs.db.host", "203.0.113.10")
    private val ssgsdb = "dbBSI"
    private val username = "DB_USERNAME"
    private val password = "DB_PASSWORD"

    fun dbcon(): Connection? {
        // permitAll lifts StrictMode's thread checks, so the network work below is not flagged
        // even when dbcon is called on the main thread.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        var conn: Connection? = null
        val ConnURL: String

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver")
            // Database name, user and password are all carried as semicolon-separated properties
            // in the jTDS URL.
            ConnURL="jdbc:jtds:sqlserver://"+IP+";"+"databaseName="+ssgsdb+";user="+username+";password="+password+";"
            conn = DriverManager.getConnection(ConnURL)
        } catch (se: SQLException) {
            Log.e("Error", se.message.toString())
        } catch (e: ClassNotFoundException) {
            Log.e("Error", e.message.toString())
        }
        return conn
    }
}
