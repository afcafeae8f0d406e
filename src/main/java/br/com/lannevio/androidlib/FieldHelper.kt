/*
 * Helpers for EditText fields: a text watcher that lays typed digits into a mask, the digit
 * stripping it relies on, a blank check that treats null as blank, and an alpha setter that
 * ignores null views.
 */
package br.com.lannevio.androidlib

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

object FieldHelper {
    /** Lays the digits typed into editText into mask: '#' takes a digit, any other character stands as it is. */
    @JvmStatic
    fun insertMask(mask: String, editText: EditText?) {
        editText?.addTextChangedListener(object : TextWatcher {
            private var formatando = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // The replace below fires this watcher again, and the flag makes that nested call
                // return at once instead of reformatting without end.
                if (formatando) return
                val digitos = unmask(editable.toString())
                val texto = StringBuilder()
                var d = 0
                for (m in mask) {
                    // The loop stops after the last digit, so trailing literals are not added:
                    // with mask "##/##/####" and digits "1403" the text becomes "14/03".
                    if (d == digitos.length) break
                    texto.append(if (m == '#') digitos[d++] else m)
                }
                formatando = true
                editable.replace(0, editable.length, texto)
                formatando = false
            }
        })
    }

    @JvmStatic
    fun unmask(texto: String) = texto.replace(Regex("[^0-9]"), "")

    @JvmStatic
    fun isBlank(editText: EditText?) = editText == null || editText.text.isBlank()

    @JvmStatic
    fun setAlpha(view: View?, alpha: Float) {
        view?.alpha = alpha
    }
}
