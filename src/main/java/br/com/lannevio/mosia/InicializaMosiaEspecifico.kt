/*
 * An abstract fragment that, when created, builds a JSON payload and starts a Mosia chat with it,
 * then closes its host activity. Subclasses supply mosiaToken and may override mosiainfo, whose
 * default is an empty JSON object. The fragment parses that text, adds a "mobile" object with
 * platform, app version, mshash, push registration id and chat token, and passes the result to
 * Mosia.startChat. If parsing fails, it shows a toast and starts no chat. basicMosiaInfo builds a
 * base object from the stored "InfoMosia" preference.
 */
package br.com.lannevio.mosia

import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Toast
import br.com.lannevio.FragmentExtended
import br.com.lannevio.util.CustomizacaoCliente
import com.bradebex.mobile.BuildConfig
import org.json.JSONObject

abstract class InicializaMosiaEspecifico : FragmentExtended() {
    abstract val mosiaToken: String?

    open val mosiainfo: String
        get() = "{}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val customizacaoCliente = CustomizacaoCliente(requireContext())
        val regId = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("pref_reg_id", "")
        val mosiainfo = mosiainfo
        val mosiaToken = mosiaToken
        val lanneVioMosiaInfos: JSONObject
        try {
            // Malformed mosiainfo text throws JSONException here, which lands in the catch below.
            val mosiainfoJson = JSONObject(mosiainfo)
            val mobileinfo = JSONObject()
            mobileinfo.accumulate("platform", "android")
            mobileinfo.accumulate("version", BuildConfig.VERSION_NAME)
            mobileinfo.accumulate("mshash", customizacaoCliente.getMsHash())
            mobileinfo.accumulate("token_push", regId)
            // Android's JSONObject drops a key whose value is null, so a null token leaves
            // "token_chat" out.
            mobileinfo.accumulate("token_chat", mosiaToken)
            // accumulate does not replace an existing "mobile" key; it turns the key into an array
            // that holds both values.
            mosiainfoJson.accumulate("mobile", mobileinfo)
            lanneVioMosiaInfos = mosiainfoJson
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Não foi possível iniciar a funcionalidade...", Toast.LENGTH_SHORT).show()
            return
        }
        Mosia.startChat(
            context,
            customizacaoCliente.getMosiaUrl(),
            mosiaToken,
            lanneVioMosiaInfos.toString(),
            customizacaoCliente.getFontColorThemeAsString()
        )
        // Finishing the host activity right after the launch means this fragment only serves to
        // start the chat.
        requireActivity().finish()
    }

    val basicMosiaInfo: JSONObject
        get() {
            /* get basic info necessary to connect to Mosia.
             * The caller defaults to an empty object instead of null.
             * */
            var callerInfo = JSONObject()
            val registerInfo = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("InfoMosia", null)
            if (registerInfo != null) {
                // getJSONObject throws if the stored JSON has no "caller" object, and this getter
                // does not catch it.
                callerInfo = JSONObject(registerInfo)
                    .getJSONObject("caller")
            }
            val basicInfo = JSONObject()
            basicInfo.accumulate("caller", callerInfo)
            basicInfo.accumulate("allocation", null)
            basicInfo.accumulate("version", "1.0.0")
            return basicInfo
        }
}
