/*
 * A dialog fragment that lists the AlertaTO messages from its arguments, one a line, under the
 * information title, with an OK button that only closes it.
 */
package br.com.lannevio.consulta

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import br.com.lannevio.to.AlertaTO
import com.bradebex.mobile.R

/** Shows the server's criticas (argument "criticaTOList"), one a line. */
class CriticaFrag : DialogFragment() {
    /**
     * A critica with no mensagem still adds an empty line, so the message has as many lines as the
     * list has entries.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("UNCHECKED_CAST")
        val criticas = requireArguments().getSerializable("criticaTOList") as List<AlertaTO>
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.informacao)
            .setMessage(criticas.joinToString("\n") { it.mensagem.orEmpty() })
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
