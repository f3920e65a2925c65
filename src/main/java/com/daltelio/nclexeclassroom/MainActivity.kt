/*
 * Shows the splash layout, initializes the Mobile Ads SDK, then opens the category screen after
 * five seconds and finishes itself. onCreate posts message 1 with a 5000 ms delay, the handler
 * reacts only to that code, and onDestroy removes it so a closed splash launches nothing.
 */
package com.daltelio.nclexeclassroom

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {
    internal var isAnimOver = false
    internal var isResponse = true
    internal var response = ""
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val intent = Intent(this@MainActivity, CategoryActivity::class.java)
                startActivity(intent)
                finish()
                // Runs after startActivity and finish so the slide-in animation applies to this
                // switch of screens.
                overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_top)
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        handler.sendEmptyMessageDelayed(1, 5000)
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

    }

    override fun onDestroy() {
        // Leaving the splash early cancels the pending start of the category screen.
        handler.removeMessages(1)
        super.onDestroy()
    }
}
