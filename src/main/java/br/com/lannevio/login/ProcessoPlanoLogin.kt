/*
 * Fetches per-plan data from the login server and caches it in the default shared preferences. The
 * task runs guardaResposta off the main thread for the "plano" service and only logs a failure.
 * ProcessoLogin calls guardaResposta directly for "layoutCarteirinha". Each service's data is
 * stored as JSON under the service's own name and replaces what was there.
 */
package br.com.lannevio.login

import android.content.Context
import android.os.AsyncTask
import android.preference.PreferenceManager
import br.com.lannevio.ActivityExtended
import br.com.lannevio.configuracao.ProcessoConfiguracao
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.RequestHelper
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import java.io.IOException

/** Fetches the logged user's plan and keeps it. */
class ProcessoPlanoLogin(
    private val activity: ActivityExtended,
    private val customizacaoCliente: CustomizacaoCliente,
    private val idPlano: String?
) : AsyncTask<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void?) {
        try {
            guardaResposta(activity, customizacaoCliente, "plano", idPlano)
        } catch (e: Exception) {
            // A failure reaches only the log: the stored value stays as it was, and nothing is
            // shown to the user.
            LogHelper.log(e)
        }
    }

    companion object {
        private const val TAG = "ProcessoPlanoLogin"

        /** Posts the plan to the service and keeps the data it answers, as JSON, in the preferences under its name. */
        @JvmStatic
        @Throws(IOException::class)
        fun guardaResposta(context: Context, customizacaoCliente: CustomizacaoCliente, servico: String, idPlano: String?) {
            val map = mapOf("mshash" to customizacaoCliente.msHash, "idPlano" to idPlano)
            val resposta = RequestHelper(context).post(TAG, customizacaoCliente.urlBaseLogin + servico, map)
            val mapper = ProcessoConfiguracao.mapper
            // Read through the raw class, data holds generic JSON values, and writeValueAsString
            // writes them back as they came.
            val retorno = mapper.readValue(resposta, RetornoListaComCriticaGenericWS::class.java)
            // When status is false nothing is written, so an older value under that name stays.
            if (retorno.status) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(servico, mapper.writeValueAsString(retorno.data)).apply()
            }
        }
    }
}
