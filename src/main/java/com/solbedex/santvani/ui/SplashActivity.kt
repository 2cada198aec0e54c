/*
 * Sets the app theme before super.onCreate so that it takes effect, then starts MainActivity and
 * finishes, so the splash is not left in the back stack.
 */
package com.solbedex.santvani.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solbedex.santvani.R

class SplashActivity : AppCompatActivity() {
    override fun onCreate(bundle: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(bundle)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
