package br.com.lannevio.login

import br.com.lannevio.to.UsuarioTO
import java.io.Serializable

/** The users of a login, and the one who logged in (null when none has the login's CPF). */
class LoginParsedTO(var usuarios: List<UsuarioTO> = emptyList(), var usuarioLogado: UsuarioTO? = null) : Serializable
