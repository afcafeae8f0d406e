/*
 * Stand-in for the client's login server, which can't be reached from here. It answers as
 * RetornoListaComCriticaGenericWS, from dados.json and the accesses created while it runs.
 */
package servidorlogin

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ServidorLogin(porta: Int, dados: File = File("stubs/servidorlogin/dados.json")) {
    private val mapper = ObjectMapper()
    private val dados = mapper.readTree(dados)
    /** The criarAcesso requests that created an access, by CPF. */
    private val acessos = HashMap<String, JsonNode>()
    private val servidor = HttpServer.create(InetSocketAddress(porta), 0)

    init {
        servidor.createContext("/") { troca ->
            val resposta = responde(troca.requestURI.path.trim('/'), mapper.readTree(troca.requestBody))
            val corpo = mapper.writeValueAsBytes(resposta)
            troca.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            troca.sendResponseHeaders(if (resposta == null) 404 else 200, if (resposta == null) -1 else corpo.size.toLong())
            troca.responseBody.use { if (resposta != null) it.write(corpo) }
        }
        servidor.start()
    }

    fun para() = servidor.stop(0)

    @Synchronized
    private fun responde(servico: String, pedido: JsonNode): Map<String, Any?>? {
        val documento = pedido.path("documento").asText()
        val beneficiario = dados["beneficiarios"].find {
            it["documento"].asText() == documento && it["nascimento"].asText() == pedido.path("nascimento").asText()
        }
        val plano = dados["planos"][pedido.path("idPlano").asText()]
        return when (servico) {
            "criarAcesso" -> when {
                beneficiario == null -> critica("CPF e data de nascimento não conferem com nenhum beneficiário.")
                documento in acessos -> critica("Já existe um acesso para este CPF.")
                else -> {
                    acessos[documento] = pedido
                    ok(mapOf("usuarios" to listOf(beneficiario)))
                }
            }
            "recuperarSenha" -> acessos[documento]?.takeIf { beneficiario != null }
                ?.let { ok(mapOf("emailBeneficiario" to it["email"].asText())) }
                ?: critica("Não há acesso com este CPF e esta data de nascimento.")
            "plano" -> plano?.let { ok(it) } ?: critica("Plano não encontrado.")
            "layoutCarteirinha" -> plano?.let { ok(it["layoutCarteirinha"]) } ?: critica("Plano não encontrado.")
            else -> null
        }
    }

    private fun ok(dado: Any) = mapOf("status" to true, "data" to listOf(dado), "criticaList" to emptyList<Any>())

    private fun critica(mensagem: String) =
        mapOf("status" to false, "data" to emptyList<Any>(), "criticaList" to listOf(mapOf("mensagem" to mensagem)))
}

/** Starts the server alone, on the port given (8089, the app's setting, when none is). */
fun main(args: Array<String>) {
    val porta = args.firstOrNull()?.toInt() ?: 8089
    ServidorLogin(porta)
    println("Servidor de login em http://localhost:$porta/")
}
