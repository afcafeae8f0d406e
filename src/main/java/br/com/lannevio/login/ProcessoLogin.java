package br.com.lannevio.login;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import br.com.lannevio.ActivityExtended;
import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.to.AlertaTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A login request: subclasses post it and keep the answer in retorno. */
public abstract class ProcessoLogin extends AsyncTask<UsuarioTO, Void, Boolean> {
    protected final FragmentManager fm;
    protected final ActivityExtended activityExtended;
    protected final CustomizacaoCliente customizacaoCliente;
    protected final FuncionalidadeTP funcionalidadeRedirectTP;
    protected RetornoListaComCriticaGenericWS<RetornoLoginTO, AlertaTO> retorno;
    protected LoginParsedTO loginParsedTO;

    public ProcessoLogin(Activity activity, FragmentManager fm, FuncionalidadeTP funcionalidadeRedirectTP) {
        this.activityExtended = (ActivityExtended) activity;
        this.fm = fm;
        this.customizacaoCliente = new CustomizacaoCliente(activity);
        this.funcionalidadeRedirectTP = funcionalidadeRedirectTP;
    }

    @Override
    protected void onPreExecute() {
        new DialogCarregando().show(fm, "DialogCarregando");
    }

    /** The users of retorno's data; the logged one is the user with that documento, else null. */
    protected LoginParsedTO parseLogin(String documento) {
        List<UsuarioTO> usuarios = new ArrayList<>();
        for (RetornoLoginTO retornoLogin : retorno.getData()) {
            usuarios.addAll(retornoLogin.usuarios);
        }
        LoginParsedTO parsed = new LoginParsedTO();
        parsed.setUsuarios(usuarios);
        for (UsuarioTO usuario : usuarios) {
            if (documento.equals(usuario.getDocumento())) {
                parsed.setUsuarioLogado(usuario);
            }
        }
        return parsed;
    }

    /** Fetches the card layout of the logged user's plan and keeps it. */
    protected void getLayoutCarteirinha() throws IOException {
        ProcessoPlanoLogin.guardaResposta(activityExtended, customizacaoCliente, "layoutCarteirinha", loginParsedTO.getUsuarioLogado().getIdPlano());
    }

    /** One entry of the login answer: the users that the login gives access to. */
    public static class RetornoLoginTO implements Serializable {
        public List<UsuarioTO> usuarios = new ArrayList<>();
    }
}
