/*
 * Forwards to FieldHelper.unmask, which keeps only the digits 0 to 9.
 */
package br.com.lannevio.util

import br.com.lannevio.androidlib.FieldHelper

object Mask {
    fun unmask(texto: String) = FieldHelper.unmask(texto)
}
