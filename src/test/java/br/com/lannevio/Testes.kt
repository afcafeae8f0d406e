package br.com.lannevio

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import br.com.lannevio.login.LoginActivity
import br.com.lannevio.util.CustomizacaoCliente
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import servidorlogin.ServidorLogin
import java.net.URI

/** The stand-in login server, on the port of the app's login URL setting. */
fun ligaServidor() = ServidorLogin(URI(CustomizacaoCliente(RuntimeEnvironment.getApplication()).urlBaseLogin).port)

/** Clicks a button of the launcher and starts the activity that it opens. */
fun abreDoLauncher(botao: Int): Activity {
    Robolectric.buildActivity(LoginActivity::class.java).setup().get().requireViewById<View>(botao).performClick()
    return iniciaProximaActivity()
}

@Suppress("UNCHECKED_CAST")
fun iniciaProximaActivity(): Activity {
    val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}

/** Runs the main looper until the condition holds: AsyncTask results arrive there. */
fun esperaAte(condicao: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condicao()) return
        Thread.sleep(10)
    }
    fail("a condição não se cumpriu em 5 s")
}

fun mensagemDoUltimoDialogo(): String = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

/** Clicks, then takes the network away before the task's background step runs. */
fun clicaEFicaSemRede(clique: () -> Unit) {
    val tarefas = mutableListOf<Runnable>()
    ShadowPausedAsyncTask.overrideExecutor { tarefas += it }
    clique()
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    tarefas.forEach { it.run() }
    shadowOf(Looper.getMainLooper()).idle()
}
