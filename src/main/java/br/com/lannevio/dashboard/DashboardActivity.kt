/*
 * The dashboard screen. Its Mosia button opens a hosting ActivityExtended that shows the
 * InicializaMosia fragment.
 */
package br.com.lannevio.dashboard

import android.os.Bundle
import android.view.View
import br.com.lannevio.ActivityExtended
import br.com.lannevio.mosia.InicializaMosia
import com.bradebex.mobile.R

class DashboardActivity : ActivityExtended() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_dashboard)
        findViewById<View>(R.id.bttnMosia)!!.setOnClickListener { hospeda(this, InicializaMosia::class.java) }
    }
}
