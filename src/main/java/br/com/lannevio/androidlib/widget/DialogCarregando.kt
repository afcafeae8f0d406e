package br.com.lannevio.androidlib.widget

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** The progress dialog shown while a request runs; the user can't cancel it. */
class DialogCarregando : DialogFragment() {
    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return ProgressDialog(requireContext())
    }
}
