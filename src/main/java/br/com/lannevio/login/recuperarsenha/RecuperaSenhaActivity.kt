/*
 * Hosts a RecuperaSenhaOperadora screen outside the fragment system. The activity builds
 * RecuperaSenhaDoctorClin, sets the view it returns as its content, and passes its own onDestroy
 * on to it.
 */
package br.com.lannevio.login.recuperarsenha

import android.os.Bundle
import br.com.lannevio.ActivityExtended
import br.com.lannevio.util.CustomizacaoCliente

/** Shows the client's password recovery screen; the extra "cpf", when given, fills its CPF. */
class RecuperaSenhaActivity : ActivityExtended() {
    private lateinit var recuperaSenha: RecuperaSenhaOperadora

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val customizacaoCliente = CustomizacaoCliente(this)
        recuperaSenha = RecuperaSenhaDoctorClin(this, customizacaoCliente.idOperadora, customizacaoCliente,
            intent.getStringExtra("cpf") ?: "")
        // The container is null, so the returned view becomes the whole content.
        setContentView(recuperaSenha.onCreate(layoutInflater, null, savedInstanceState))
    }

    override fun onDestroy() {
        super.onDestroy()
        recuperaSenha.onDestroy()
    }
}
