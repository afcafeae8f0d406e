/*
 * A serializable user record with name, documento and plan id, each of which may be null.
 */
package br.com.lannevio.to

import java.io.Serializable

class UsuarioTO(var nome: String? = null, var documento: String? = null, var idPlano: String? = null) : Serializable
