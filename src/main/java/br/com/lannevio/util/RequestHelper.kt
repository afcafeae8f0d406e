/*
 * Sends params as a JSON POST body written with the shared Jackson mapper and returns the response
 * body decoded as UTF-8.
 */
package br.com.lannevio.util

import android.content.Context
import br.com.lannevio.configuracao.ProcessoConfiguracao
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class RequestHelper(context: Context) {

    /** Posts params as JSON to url and returns the answer's body; an HTTP error status throws. */
    @Throws(IOException::class)
    fun post(tag: String, url: String, params: Map<String, *>): String {
        LogHelper.log(tag, "POST $url")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.outputStream.use { ProcessoConfiguracao.mapper.writeValue(it, params) }
            // Reading responseCode sends the request if it has not gone yet. Codes of 400 and up
            // throw here, before inputStream is touched, since inputStream would throw its own
            // exception for them.
            if (connection.responseCode >= 400) {
                throw IOException("$tag: HTTP ${connection.responseCode} de $url")
            }
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            // disconnect runs on every path, including the return and any throw.
            connection.disconnect()
        }
    }
}
