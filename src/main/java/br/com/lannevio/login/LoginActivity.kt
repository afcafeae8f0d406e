/*
 * The login screen's two buttons. First access opens a hosting ActivityExtended with
 * PrimeiroAcessoFragEspecifico, and forgotten password starts RecuperaSenhaActivity directly, with
 * no fragment extra.
 */
package br.com.lannevio.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import br.com.lannevio.ActivityExtended
import br.com.lannevio.login.primeiroacesso.PrimeiroAcessoFragEspecifico
import br.com.lannevio.login.recuperarsenha.RecuperaSenhaActivity
import com.bradebex.mobile.R

class LoginActivity : ActivityExtended() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The buttons are looked up only after this layout is set, and !! fails at once if either
        // id is missing from it.
        setContentView(R.layout.ly_login)
        findViewById<View>(R.id.bttnPrimeiroAcesso)!!.setOnClickListener {
            hospeda(this, PrimeiroAcessoFragEspecifico::class.java)
        }
        findViewById<View>(R.id.bttnEsqueciSenha)!!.setOnClickListener {
            startActivity(Intent(this, RecuperaSenhaActivity::class.java))
        }
    }
}
