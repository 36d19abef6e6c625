/*
 * Hosts the developer option screens in one container. It starts on ApiDeveloperOptionsFragment,
 * and each replaceFragment call swaps in another screen and records the swap on the back stack, so
 * Back returns to the screen before.
 */
package ie.welvitec.welvitec_android.developer_options

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import ie.welvitec.welvitec_android.R

class DeveloperOptionsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer_options)
        setSupportActionBar(findViewById(R.id.toolbar))
        // After recreation the fragment manager restores the fragment that was shown, so the first
        // screen is added only on a fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, ApiDeveloperOptionsFragment())
                .commit()
        }
    }

    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }
}
