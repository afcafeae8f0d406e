/*
 * Robolectric tests of password recovery against the local login server. Before each test the
 * server is started and seeded with João's access by a direct criarAcesso post. Each test opens
 * the screen from the login screen's forgotten password button, fills in the CPF and birth date
 * and confirms. Results are checked through the dialogs shown and the activity's state.
 */
package br.com.lannevio.login.recuperarsenha

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import br.com.lannevio.*
import br.com.lannevio.consulta.CriticaFrag
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.RequestHelper
import com.bradebex.mobile.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import servidorlogin.ServidorLogin

@RunWith(RobolectricTestRunner::class)
class RecuperaSenhaTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var servidor: ServidorLogin

    /** Starts the server and creates an access for João, as first access does. */
    @Before
    fun liga() {
        servidor = ligaServidor()
        // The birth date goes to the server as yyyy-MM-dd, while the screen takes ddMMyyyy digits:
        // "1990-07-02" here matches "02071990" below.
        RequestHelper(app).post("teste", CustomizacaoCliente(app).urlBaseLogin + "criarAcesso", mapOf("documento" to "11144477735",
            "nascimento" to "1990-07-02", "senha" to "segredo1", "email" to "joao@exemplo.com.br"))
    }

    @After
    fun desliga() = servidor.para()

    private fun confirma(activity: Activity, cpf: String, nascimento: String) {
        activity.requireViewById<EditText>(R.id.edtxCPF).setText(cpf)
        activity.requireViewById<EditText>(R.id.edtxDataNascimento).setText(nascimento)
        activity.requireViewById<View>(R.id.bttnConfirmar).performClick()
    }

    @Test
    fun enviaAsInstrucoesAoEmailDoAcessoEOkFecha() {
        val activity = abreDoLauncher(R.id.bttnEsqueciSenha) as RecuperaSenhaActivity
        confirma(activity, "11144477735", "02071990")
        // The success dialog is found as the AlertDialogFragment by its tag, and its title and
        // message are then read from the latest AlertDialog.
        esperaAte { activity.supportFragmentManager.findFragmentByTag("AlertDialogFragment") != null }
        val dialogo = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.mensagem_enviada), shadowOf(dialogo).title)
        assertTrue(mensagemDoUltimoDialogo().contains("joao@exemplo.com.br"))
        // Pressing OK must finish the activity once the looper has run.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dataErradaMostraACriticaDoServidor() {
        val activity = abreDoLauncher(R.id.bttnEsqueciSenha) as RecuperaSenhaActivity
        // The date is one day off the seeded one, so it is the server, not a local check, that
        // refuses it with a critica.
        confirma(activity, "11144477735", "03071990")
        esperaAte { activity.supportFragmentManager.fragments.any { it is CriticaFrag } }
        assertEquals("Não há acesso com este CPF e esta data de nascimento.", mensagemDoUltimoDialogo())
    }

    @Test
    fun semRedeAntesDoPedidoMostraFalha() {
        val activity = abreDoLauncher(R.id.bttnEsqueciSenha)
        // The network goes away after the click, and this screen expects falha_acesso_servidor
        // rather than the generic error that first access shows.
        clicaEFicaSemRede { confirma(activity, "11144477735", "02071990") }
        assertEquals(app.getString(R.string.falha_acesso_servidor), mensagemDoUltimoDialogo())
    }

    @Test
    fun dataFuturaEDataInvalidaSemPedido() {
        val activity = abreDoLauncher(R.id.bttnEsqueciSenha)
        // A year far in the future fails the local date check: data_invalida is shown, and the
        // absence of a progress dialog shows no request went out.
        confirma(activity, "11144477735", "01012999")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.data_invalida), mensagemDoUltimoDialogo())
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog })
    }

    @Test
    fun botaoDesabilitadoEnquantoHaCampoEmBranco() {
        val activity = abreDoLauncher(R.id.bttnEsqueciSenha)
        val botao = activity.requireViewById<View>(R.id.bttnConfirmar)
        // The button needs both fields: it is disabled while empty, still disabled with only the
        // CPF, and enabled once both are filled.
        assertFalse(botao.isEnabled)
        activity.requireViewById<EditText>(R.id.edtxCPF).setText("11144477735")
        assertFalse(botao.isEnabled)
        activity.requireViewById<EditText>(R.id.edtxDataNascimento).setText("02071990")
        assertTrue(botao.isEnabled)
    }
}
