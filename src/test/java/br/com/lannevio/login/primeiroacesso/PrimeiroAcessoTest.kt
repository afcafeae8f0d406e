/*
 * Robolectric tests of first access against the local login server, started before each test and
 * stopped after it. Each test opens PrimeiroAcessoFragEspecifico from the login screen, fills its
 * six fields and clicks submit. Results are observed through shadows: toasts, started intents,
 * dialogs, the UsuarioDAO table and the default shared preferences. The server remembers the
 * access created earlier in the same test, so a second submit with that CPF gets a critica.
 */
package br.com.lannevio.login.primeiroacesso

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import br.com.lannevio.*
import br.com.lannevio.consulta.CriticaFrag
import br.com.lannevio.dashboard.DashboardActivity
import br.com.lannevio.login.LoginParsedTO
import br.com.lannevio.login.ProcessoLogin
import br.com.lannevio.persistencia.dao.UsuarioDAO
import br.com.lannevio.to.UsuarioTO
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import com.bradebex.mobile.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import servidorlogin.ServidorLogin

@RunWith(RobolectricTestRunner::class)
class PrimeiroAcessoTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are the field ids in the order the values in validos fill them, so the two arrays must
     * stay aligned index by index.
     */
    private val campos = intArrayOf(R.id.edittext_nascimento, R.id.edittext_documento, R.id.edittext_senha,
        R.id.edittext_senha_confirma, R.id.edittext_email, R.id.edittext_email_confirma)
    /**
     * Input that passes every local check: the birth date as ddMMyyyy digits, an 11-digit CPF,
     * equal passwords and equal e-mails.
     */
    private val validos = arrayOf("14031985", "52998224725", "segredo1", "segredo1", "maria@exemplo.com.br", "maria@exemplo.com.br")
    private lateinit var servidor: ServidorLogin

    @Before
    fun liga() {
        servidor = ligaServidor()
    }

    @After
    fun desliga() = servidor.para()

    /**
     * Fills each field with the value at its index, then clicks submit, so valores needs at least
     * as many entries as campos.
     */
    private fun envia(host: Activity, valores: Array<String>) {
        campos.forEachIndexed { i, campo -> host.requireViewById<EditText>(campo).setText(valores[i]) }
        host.requireViewById<View>(R.id.button).performClick()
    }

    @Test
    fun criaOAcessoEUmaSegundaTentativaMostraACritica() {
        val host = abreDoLauncher(R.id.bttnPrimeiroAcesso)
        envia(host, validos)
        // The host finishing marks that the access was created, and esperaAte drains the main
        // looper until then.
        esperaAte { host.isFinishing }
        assertEquals(app.getString(R.string.usuario_criado_com_sucesso), ShadowToast.getTextOfLatestToast())
        val dashboard = shadowOf(app).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, dashboard.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, dashboard.flags)
        UsuarioDAO(app).readableDatabase.rawQuery("SELECT nome, id_plano, logado FROM usuario WHERE documento = ?",
            arrayOf("52998224725")).use {
            assertTrue(it.moveToFirst())
            // The row is checked as one string: the name, plan id 10, and logado 1, which means
            // the new user is the logged one.
            assertEquals("Maria da Silva 10 1", "${it.getString(0)} ${it.getString(1)} ${it.getInt(2)}")
        }
        val preferencias = PreferenceManager.getDefaultSharedPreferences(app)
        // The "plano" entry can arrive after the host finishes, so the test waits for it, while
        // "layoutCarteirinha" is expected to be stored already.
        esperaAte { preferencias.contains("plano") }
        assertTrue(preferencias.getString("plano", "")!!.contains("Essencial"))
        assertTrue(preferencias.getString("layoutCarteirinha", "")!!.contains("corFundo"))

        // A second attempt with the same CPF must come back as a server critica shown in a
        // CriticaFrag, with the host left open.
        val outro = abreDoLauncher(R.id.bttnPrimeiroAcesso) as ActivityExtended
        envia(outro, validos)
        esperaAte { outro.supportFragmentManager.fragments.any { it is CriticaFrag } }
        assertEquals("Já existe um acesso para este CPF.", mensagemDoUltimoDialogo())
        assertFalse(outro.isFinishing)
    }

    @Test
    fun semRedeAntesDoPedidoMostraErro() {
        val host = abreDoLauncher(R.id.bttnPrimeiroAcesso)
        // The network goes away only after the click has started the task, and the dialog expected
        // is the generic error.
        clicaEFicaSemRede { envia(host, validos) }
        assertEquals(app.getString(R.string.erro), mensagemDoUltimoDialogo())
    }

    private fun com(campo: Int, valor: String) = validos.copyOf().apply { this[campo] = valor }

    @Test
    fun verificacoesLocaisParamAntesDoPedido() {
        val host = abreDoLauncher(R.id.bttnPrimeiroAcesso)
        // Each case breaks one local rule and expects its toast: an e-mail without a domain,
        // e-mails that differ, a CPF with a wrong last digit, passwords that differ, and 31
        // February as the birth date.
        val casos = mapOf(
            R.string.email_invalido to validos.copyOf().apply { this[4] = "maria@"; this[5] = "maria@" },
            R.string.email_nao_confere to com(5, "mari@exemplo.com.br"),
            R.string.cpf_invalido to com(1, "52998224724"),
            R.string.senha_nao_confere to com(3, "segredo2"),
            R.string.erro_nascimento_invalido to com(0, "31021985"))
        // All cases run on the same host one after another, so each rejected submit must leave the
        // form usable for the next case.
        for ((mensagem, valores) in casos) {
            envia(host, valores)
            assertEquals(app.getString(mensagem), ShadowToast.getTextOfLatestToast())
        }
        // Once the looper is drained, no dialog at all may have been shown, not even the loading
        // one, so no request started.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun botaoDesabilitadoEnquantoHaCampoEmBranco() {
        val host = abreDoLauncher(R.id.bttnPrimeiroAcesso)
        val botao = host.requireViewById<View>(R.id.button)
        // Before each field is filled the button is still disabled at alpha 0.4, and it turns
        // enabled at alpha 1 only after the sixth field is filled.
        campos.forEachIndexed { i, campo ->
            assertFalse(botao.isEnabled)
            assertEquals(0.4f, botao.alpha)
            host.requireViewById<EditText>(campo).setText(validos[i])
        }
        assertTrue(botao.isEnabled)
        assertEquals(1f, botao.alpha)
    }

    @Test
    fun parseLoginSemUsuarioComOCpfNaoTemUsuarioLogado() {
        val host = abreDoLauncher(R.id.bttnPrimeiroAcesso) as ActivityExtended
        // This anonymous ProcessoLogin exists to reach the protected retorno and parseLogin. It is
        // never executed, so doInBackground only fills the abstract member.
        val processo = object : ProcessoLogin(host, host.supportFragmentManager, null) {
            override fun doInBackground(vararg params: UsuarioTO?) = true

            fun parse(documento: String): LoginParsedTO {
                val retornoLogin = RetornoLoginTO().apply { usuarios = listOf(UsuarioTO("Ana Souza", "39053344705", "10")) }
                retorno = RetornoListaComCriticaGenericWS(true, listOf(retornoLogin))
                return parseLogin(documento)
            }
        }
        val parsed = processo.parse("52998224725")
        // No user has the given CPF, so usuarioLogado stays null while the list still holds the
        // one user.
        assertNull(parsed.usuarioLogado)
        assertEquals(1, parsed.usuarios.size)
    }
}
