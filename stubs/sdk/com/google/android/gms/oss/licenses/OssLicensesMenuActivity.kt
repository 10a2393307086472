/*
 * Stand-in for Play services' open-source licences screen (play-services-oss-licenses, not served
 * here): shows the title it is given and a plain line instead of the licences list the plugin
 * would generate at build time.
 */
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class OssLicensesMenuActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("title")?.let { title = it }
        setContentView(TextView(this).apply { text = "Open source licences" })
    }
}
