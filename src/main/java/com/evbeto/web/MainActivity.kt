/*
 * The app's only activity: shows activity_main, whose NavHostFragment opens mobile_navigation at
 * its start destination, the web view.
 */
package com.evbeto.web

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evbeto.web.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityMainBinding.inflate(layoutInflater).root)
    }
}
