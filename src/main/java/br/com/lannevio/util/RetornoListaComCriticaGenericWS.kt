package br.com.lannevio.util

/** The login server's answer: its status, its data, or the criticas that reject the request. */
class RetornoListaComCriticaGenericWS<T, C>(
    var status: Boolean = false,
    var data: List<T> = emptyList(),
    var criticaList: List<C> = emptyList()
)
