/*
 * A dialog fragment whose title and message sit in its arguments, either as string resource ids or
 * as text. onCreateDialog reads them back through texto, and an optional listener runs on OK.
 */
package br.com.lannevio.androidlib.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A dialog with a title, a message and an OK button. */
class AlertDialogFragment : DialogFragment() {
    /**
     * This must be set before the dialog is created. While it is null, OK only closes the dialog.
     */
    private var onClickPositiveListener: DialogInterface.OnClickListener? = null

    fun setOnClickPositiveListener(onClickPositiveListener: DialogInterface.OnClickListener) {
        this.onClickPositiveListener = onClickPositiveListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(texto("titulo"))
        .setMessage(texto("mensagem"))
        .setPositiveButton(android.R.string.ok, onClickPositiveListener)
        .create()

    /**
     * An Int argument is a resource id resolved with getString, anything else is taken as text,
     * and a missing key gives null.
     */
    @Suppress("DEPRECATION")
    private fun texto(chave: String) = requireArguments().get(chave).let { if (it is Int) getString(it) else it as CharSequence? }

    companion object {
        @JvmStatic
        fun newInstance(titulo: Int, mensagem: Int) = comArgumentos(Bundle().apply {
            putInt("titulo", titulo)
            putInt("mensagem", mensagem)
        })

        @JvmStatic
        fun newInstance(titulo: String?, subtitulo: String?, mensagem: String?) = comArgumentos(Bundle().apply {
            putString("titulo", titulo)
            // With a subtitulo the message is the subtitulo, a blank line, then mensagem.
            putString("mensagem", if (subtitulo == null) mensagem else "$subtitulo\n\n$mensagem")
        })

        private fun comArgumentos(args: Bundle) = AlertDialogFragment().apply { arguments = args }
    }
}
