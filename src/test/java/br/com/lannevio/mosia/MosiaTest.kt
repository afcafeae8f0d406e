/*
 * Stores caller info in the default preferences, clicks bttnMosia on a built DashboardActivity and
 * checks the ACTION_VIEW intent it starts: the token in its URI, the info JSON (caller id,
 * version, token) and the font color, plus that the activity from iniciaProximaActivity is
 * finishing.
 */
package br.com.lannevio.mosia

import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import br.com.lannevio.dashboard.DashboardActivity
import br.com.lannevio.iniciaProximaActivity
import br.com.lannevio.util.CustomizacaoCliente
import com.bradebex.mobile.R
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MosiaTest {
    @Test
    fun botaoMosiaAbreOChatEFechaOHost() {
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the caller id is stored before the activity is built
        // and clicked.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("InfoMosia", """{"caller": {"id": "beneficiario-1"}}""").commit()
        Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
            .requireViewById<View>(R.id.bttnMosia).performClick()
        val host = iniciaProximaActivity()

        val chat = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        // The same token must appear twice: as the token query parameter and inside
        // info.mobile.token_chat.
        val token = CustomizacaoCliente(app).mosiaToken
        assertEquals(token, chat.data!!.getQueryParameter("token"))
        // getQueryParameter returns the decoded value, so the JSON text parses directly.
        val info = JSONObject(chat.data!!.getQueryParameter("info")!!)
        assertEquals("beneficiario-1", info.getJSONObject("caller").getString("id"))
        assertEquals("1.0.0", info.getString("version"))
        assertEquals(token, info.getJSONObject("mobile").getString("token_chat"))
        assertEquals("#00695C", chat.data!!.getQueryParameter("fontColor"))
        assertTrue(host.isFinishing)
    }
}
