/*
 * Runs the password recovery form for login: it builds a view with the login field (prefilled from
 * cpf) and a masked birth-date field, and keeps the confirm button disabled until both hold text.
 * On confirm, the click handler parses and checks the birth date into dtNascimento. It then starts
 * a Processo task that reads the field text on the UI thread and posts the data to the server in
 * the background. Processo then shows an error alert, a list of server criticisms, or a success
 * dialog that finishes the activity. The current task is kept in processo so that a new confirm or
 * onDestroy can cancel it.
 */
package br.com.lannevio.login.recuperarsenha

import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import br.com.lannevio.ActivityExtended
import br.com.lannevio.FragmentExtended
import br.com.lannevio.androidlib.FieldHelper
import br.com.lannevio.androidlib.widget.AlertDialogFragment
import br.com.lannevio.androidlib.widget.DialogCarregando
import br.com.lannevio.configuracao.ProcessoConfiguracao
import br.com.lannevio.consulta.CriticaFrag
import br.com.lannevio.to.AlertaTO
import br.com.lannevio.util.AlertAndroid
import br.com.lannevio.util.AsynctaskHelper
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.LogHelper
import br.com.lannevio.util.Mask
import br.com.lannevio.util.RequestHelper
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.tcsistemas.common.date.DataHelper
import br.com.tcsistemas.common.string.StringHelper
import com.fasterxml.jackson.core.type.TypeReference
import com.google.android.material.textfield.TextInputEditText
import com.bradebex.mobile.R
import java.net.UnknownHostException
import java.util.Date
import java.util.HashMap

class RecuperaSenhaDoctorClin(var activity: ActivityExtended,
                              var idOperadora: String,
                              var customizacaoCliente: CustomizacaoCliente,
                              var cpf: String) : RecuperaSenhaOperadora {
    private val TAG = "RecuperarSenhaDoctorClien"
    /**
     * Holds the running task; replaced on each confirm and cancelled by onDestroy, so a cancelled
     * task's onPostExecute returns early.
     */
    private var processo: Processo? = null
    private var edtxCPF: TextInputEditText? = null
    private var edtxDataNascimento: TextInputEditText? = null
    private var bttnConfirmar: Button? = null
    /**
     * Written by the click handler before the task starts and read in doInBackground, so it must
     * be set before execution.
     */
    private var dtNascimento: Date? = null

    override fun onCreate(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity.title = customizacaoCliente.labelEsqueciSenha
        // If inflater is null the view stays null and the return at the end throws.
        val view = inflater?.inflate(R.layout.ly_recuperar_senha_doctorclin, null)
        edtxCPF = view?.findViewById(R.id.edtxCPF)
        edtxDataNascimento = view?.findViewById(R.id.edtxDataNascimento)
        bttnConfirmar = view?.findViewById(R.id.bttnConfirmar)
        edtxCPF?.setText(cpf)

        // The login mask is applied only when the customization supplies a non-blank one.
        if (StringHelper.isNotBlank(customizacaoCliente.loginMascara)) {
            FieldHelper.insertMask(customizacaoCliente.loginMascara, edtxCPF)
        }
        edtxCPF?.setHint(customizacaoCliente.hintLogin)

        // One watcher serves both fields, so an edit in either re-evaluates the button state.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateButton()
            }
        }
        edtxCPF?.addTextChangedListener(textWatcher)
        edtxDataNascimento?.addTextChangedListener(textWatcher)

        // Fixed date mask: two digits for day, two for month, four for year, split by slashes.
        FieldHelper.insertMask("##/##/####", edtxDataNascimento)

        bttnConfirmar?.setOnClickListener {
            // Checked again even though updateButton disables the button while a field is blank.
            if (!FieldHelper.isBlank(edtxCPF) && !FieldHelper.isBlank(edtxDataNascimento)) {
                try {
                    // A parse failure shows the invalid-date alert and stops the click without
                    // starting a task.
                    dtNascimento = DataHelper.parse(edtxDataNascimento?.text.toString())
                } catch (e: Exception) {
                    AlertAndroid.showConfirmDialogPadrao(activity, R.string.data_invalida)
                    return@setOnClickListener
                }
                // A birth date later than the current moment is also rejected as invalid.
                if (dtNascimento!=null && dtNascimento!!.after(Date())) {
                    AlertAndroid.showConfirmDialogPadrao(activity, R.string.data_invalida)
                    return@setOnClickListener
                }
                // Starts only when online; any earlier task is cancelled first so its result is
                // dropped.
                if (FragmentExtended.isOnlineWithPopup(activity, activity.supportFragmentManager)) {
                    processo?.cancel(true)
                    processo = Processo()
                    AsynctaskHelper.executeAsyncTask(processo)
                }
            } else {
                AlertAndroid.showConfirmDialogPadrao(activity, R.string.preencha_todos_os_campos)
            }
        }
        // Sets the initial state: with cpf prefilled but an empty date, the button starts disabled
        // at alpha 0.4.
        updateButton()

        // Throws when inflation produced no view.
        return view ?: throw NullPointerException()
    }

    private fun updateButton() {
        // Enabled only when both fields are non-blank; enabled buttons get alpha 1, disabled ones
        // 0.4.
        val enabled = !FieldHelper.isBlank(edtxCPF) && !FieldHelper.isBlank(edtxDataNascimento)
        bttnConfirmar?.isEnabled = enabled
        FieldHelper.setAlpha(bttnConfirmar, if (enabled) 1f else 0.4f)
    }

    override fun onDestroy() {
        processo?.cancel(true)
    }


    inner class Processo() : AsyncTask<Void, String, Boolean>() {

        /**
         * Assigned only when the request and parse succeed; onPostExecute reads it only after a
         * true result.
         */
        private lateinit var parsed: RetornoListaComCriticaGenericWS<RecuperarSenhaUsuarioTO, AlertaTO>
        private var login: String? = null
        private var documento: String? = null

        override fun onPreExecute() {
            DialogCarregando().show(activity.supportFragmentManager, "DialogCarregando")

            // Both values come from the same field and are read here on the UI thread, before the
            // background step.
            documento = edtxCPF?.text.toString()
            login = edtxCPF?.text.toString()
        }

        override fun doInBackground(vararg params: Void): Boolean? {
            try {
                // Connectivity is checked again because the state can change after the click.
                if (FragmentExtended.isOnline(activity)) {
                    try {
                        val mapper = ProcessoConfiguracao.mapper
                        val map = HashMap<String, String>()
                        map["id_operadora"] = idOperadora
                        // The mask is stripped before sending; a null value becomes an empty
                        // string.
                        map["matricula"] = Mask.unmask(login ?: "")
                        map["documento"] = Mask.unmask(documento ?: "")
                        map["nascimento"] = DataHelper.format(dtNascimento, DataHelper.FormatoData.YYYYtcMMtcDD)
                        // The stored token is added only when present in the default shared
                        // preferences.
                        val token = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_reg_id", null)
                        if (token != null) {
                            map["token"] = token
                        }

                        val url = customizacaoCliente.urlBaseLogin + "recuperarSenha"
                        val recover = RequestHelper(activity).post(TAG, url, map)
                        // The TypeReference keeps the generic types so the data and criticism
                        // lists deserialize to their classes.
                        parsed = mapper.readValue(recover, object : TypeReference<RetornoListaComCriticaGenericWS<RecuperarSenhaUsuarioTO, AlertaTO>>() {})
                    } catch (e: UnknownHostException) {
                        return false
                    }
                } else {
                    return false
                }
            } catch (e: Exception) {
                LogHelper.log(e)
                return false
            }
            return true
        }

        override fun onPostExecute(success: Boolean?) {
            // A cancelled task touches no UI, not even the loading dialog.
            if (isCancelled) {
                return
            }
            val fragManager = activity.supportFragmentManager
            val fragCarregando = fragManager.findFragmentByTag("DialogCarregando")
            if (fragCarregando != null) {
                // State-loss commits avoid an exception when the activity has already saved its
                // state.
                fragManager.beginTransaction().remove(fragCarregando).commitAllowingStateLoss()
            }

            // A false or null result shows the generic server-access failure alert.
            if (success != true) {
                val alertFragment = AlertDialogFragment.newInstance(R.string.informacao, R.string.falha_acesso_servidor)
                fragManager.beginTransaction().add(alertFragment, "AlertDialogFragment").commitAllowingStateLoss()
            } else if (!parsed.status) {

                val frag = CriticaFrag()
                val bundle = Bundle()
                bundle.putSerializable("criticaTOList", ArrayList(parsed.criticaList))
                frag.setArguments(bundle)
                fragManager.beginTransaction().add(frag, null).commitAllowingStateLoss()
            } else {
                // Uses the first returned item's email in the message; confirming the dialog
                // finishes the activity.
                val email = parsed.data[0].emailBeneficiario
                val msg = activity.getString(R.string.mensagem_enviada_instrucoes, email)
                val alertFragment = AlertDialogFragment.newInstance(activity.getString(R.string.mensagem_enviada), null, msg)
                alertFragment.setOnClickPositiveListener(
                        DialogInterface.OnClickListener { _, _ ->
                            activity.finish()
                        }
                )
                fragManager.beginTransaction().add(alertFragment, "AlertDialogFragment").commitAllowingStateLoss()
            }
        }
    }

}
