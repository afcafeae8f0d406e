package br.com.lannevio.util

import androidx.fragment.app.FragmentActivity
import br.com.lannevio.androidlib.widget.AlertDialogFragment
import com.bradebex.mobile.R

object AlertAndroid {
    /** The app's standard dialog: "Informação", the message and OK. */
    fun showConfirmDialogPadrao(activity: FragmentActivity, mensagem: Int) {
        AlertDialogFragment.newInstance(R.string.informacao, mensagem).show(activity.supportFragmentManager, "AlertDialogFragment")
    }
}
