package br.com.lannevio.mosia

import br.com.lannevio.util.CustomizacaoCliente

/** The client's Mosia launcher: its chat token, and the basic info as the payload. */
class InicializaMosia : InicializaMosiaEspecifico() {
    override val mosiaToken: String?
        get() = CustomizacaoCliente(requireContext()).mosiaToken

    override val mosiainfo: String
        get() = basicMosiaInfo.toString()
}
