package br.com.lannevio.configuracao

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

object ProcessoConfiguracao {
    /** Reads the server's JSON, leaving out the properties that the app has no use for. */
    @JvmField
    val mapper: ObjectMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
}
