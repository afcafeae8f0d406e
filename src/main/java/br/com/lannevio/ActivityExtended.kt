package br.com.lannevio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Base of the app's activities. Started with the class name of a fragment in EXTRA_FRAGMENT, it
 * is the plain host of that fragment.
 */
open class ActivityExtended : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = intent.getStringExtra(EXTRA_FRAGMENT)
        if (fragment != null && savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, supportFragmentManager.fragmentFactory.instantiate(classLoader, fragment))
                .commit()
        }
    }

    companion object {
        const val EXTRA_FRAGMENT = "br.com.lannevio.fragment"

        fun hospeda(context: Context, fragment: Class<out Fragment>) {
            context.startActivity(Intent(context, ActivityExtended::class.java).putExtra(EXTRA_FRAGMENT, fragment.name))
        }
    }
}
