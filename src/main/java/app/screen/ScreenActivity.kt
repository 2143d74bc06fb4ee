package app.screen

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's secondary screens (about, settings): a toolbar-less AppCompat screen whose
 * up button closes it.
 */
open class ScreenActivity : AppCompatActivity() {
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
