/*
 * Runs the first-access (account creation) screen. It collects birth date, CPF, password and
 * e-mail, with a confirmation for the password and the e-mail, checks them on click and then runs
 * a background Processo that posts them to the login server's criarAcesso endpoint. The fragment
 * and its inner task share state: the click handler sets dataNascimentoDate before the task
 * starts, and the task copies the other field values in onPreExecute. On success the parsed login
 * is saved, a plan task is started and the dashboard replaces the current activity. On failure a
 * generic alert or the server's critique list is shown.
 */
package br.com.lannevio.login.primeiroacesso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.lannevio.FragmentExtended;
import br.com.lannevio.androidlib.FieldHelper;
import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.consulta.CriticaFrag;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.login.LoginParsedTO;
import br.com.lannevio.login.ProcessoLogin;
import br.com.lannevio.login.ProcessoPlanoLogin;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.to.AlertaTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.lannevio.util.RequestHelper;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;
import br.com.tcsistemas.common.cpfcnpj.CPFCNPJHelper;
import br.com.tcsistemas.common.date.DataHelper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bradebex.mobile.R;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PrimeiroAcessoFragEspecifico extends FragmentExtended {
    private View viewPrincipal;
    private EditText campoNascimento, campoDocumento, campoSenha, campoConfirmaSenha, campoEmail, campoEmailConfirma;
    private LoginParsedTO loginParsedTOPrimeiroAcesso;
    /**
     * Set by the click handler just before a task is created and read in doInBackground; it stays
     * null until a birth date first parses.
     */
    private Date dataNascimentoDate = null;
    private static final String TAG = "PrimeiroAcessoEspecifico";
    /**
     * Holds the latest submission task; a new click and onDestroy both cancel it.
     */
    private Processo processo;
    private Button button;
    /**
     * Passed unchanged to ProcessoLogin; stays null when the fragment has no arguments.
     */
    private FuncionalidadeTP funcionalidadeRedirectTP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay null.
        if (getArguments() != null) {
            loginParsedTOPrimeiroAcesso = (LoginParsedTO) getArguments().getSerializable("loginParsedPAram");
            funcionalidadeRedirectTP = (FuncionalidadeTP) getArguments().getSerializable("login.redirect");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewPrincipal = inflater.inflate(R.layout.ly_primeiro_acesso_especifico, null);
        campoNascimento = viewPrincipal.findViewById(R.id.edittext_nascimento);
        campoDocumento = viewPrincipal.findViewById(R.id.edittext_documento);
        campoSenha = viewPrincipal.findViewById(R.id.edittext_senha);
        campoConfirmaSenha = viewPrincipal.findViewById(R.id.edittext_senha_confirma);
        campoEmail = viewPrincipal.findViewById(R.id.edittext_email);
        campoEmailConfirma = viewPrincipal.findViewById(R.id.edittext_email_confirma);
        // The masks add the separators while typing; the CPF text goes through FieldHelper.unmask
        // before it is validated and before it is sent.
        FieldHelper.insertMask("##/##/####", campoNascimento);
        FieldHelper.insertMask("###.###.###-##", campoDocumento);
        button = viewPrincipal.findViewById(R.id.button);

        // One watcher is shared by all six fields, and only afterTextChanged acts, so every edit
        // re-evaluates the button state.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateButton();
            }
        };
        campoNascimento.addTextChangedListener(textWatcher);
        campoDocumento.addTextChangedListener(textWatcher);
        campoSenha.addTextChangedListener(textWatcher);
        campoConfirmaSenha.addTextChangedListener(textWatcher);
        campoEmail.addTextChangedListener(textWatcher);
        campoEmailConfirma.addTextChangedListener(textWatcher);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and stop at the first failure, so at most one
                // toast appears: e-mail format, e-mail match, CPF validity, password match, then
                // the birth date parse. The enabled button already guarantees that no field is
                // blank.
                if (!Patterns.EMAIL_ADDRESS.matcher(campoEmail.getText().toString()).matches()) {
                    toastResource(getActivity(), R.string.email_invalido);
                } else if(!campoEmail.getText().toString().equals(campoEmailConfirma.getText().toString())){
                    toastResource(getActivity(), R.string.email_nao_confere);
                } else if(!CPFCNPJHelper.validaCPF(FieldHelper.unmask(campoDocumento.getText().toString()))){
                    toastResource(getActivity(), R.string.cpf_invalido);
                } else if(!campoSenha.getText().toString().equals(campoConfirmaSenha.getText().toString())){
                    toastResource(getActivity(), R.string.senha_nao_confere);
                } else {
                    try{
                        // A parse failure shows its toast and returns before any task starts.
                        dataNascimentoDate = DataHelper.parse(campoNascimento.getText().toString());
                    } catch (ParseException pe){
                        toastResource(getActivity(), R.string.erro_nascimento_invalido);
                        return;
                    }
                    // When this returns false no task is created.
                    if (isOnlineWithPopup(getActivity(), getFragmentManager())) {
                        if (processo != null) {
                            // The earlier task is cancelled first; its onPostExecute returns early
                            // when cancelled, so only the newest submission updates the screen.
                            processo.cancel(true);
                        }
                        processo = new Processo(getActivity(), getFragmentManager(), funcionalidadeRedirectTP);
                        AsynctaskHelper.executeAsyncTask(processo);
                    }
                }
            }
        });

        // Sets the initial state for an empty form: all fields are blank, so the button starts
        // disabled at alpha 0.4.
        updateButton();

        return viewPrincipal;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled task skips the dialog handling and navigation in onPostExecute, which would
        // otherwise touch the activity of a destroyed fragment.
        if(processo != null){
            processo.cancel(true);
        }
    }

    private void updateButton(){
        // Only emptiness is checked here; format and matching checks wait for the click.
        boolean enabled = !FieldHelper.isBlank(campoNascimento)
            && !FieldHelper.isBlank(campoDocumento)
            && !FieldHelper.isBlank(campoSenha)
            && !FieldHelper.isBlank(campoConfirmaSenha)
            && !FieldHelper.isBlank(campoEmailConfirma)
            && !FieldHelper.isBlank(campoEmail);
        button.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.4f;
        FieldHelper.setAlpha(button, alpha);
    }

    /**
     * Extends ProcessoLogin and relies on its inherited state, such as retorno, loginParsedTO, fm,
     * customizacaoCliente and activityExtended, which are filled in doInBackground and read in
     * onPostExecute.
     */
    class Processo extends ProcessoLogin {
        private String documento;
        private String senha;
        private String email;

        public Processo(Activity activity,FragmentManager fm, FuncionalidadeTP funcionalidadeRedirectTP){
            super(activity, fm, funcionalidadeRedirectTP);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // The field values are copied here, on the UI thread, because doInBackground runs off
            // it and must not read the views.
            documento = FieldHelper.unmask(campoDocumento.getText().toString());
            senha = campoSenha.getText().toString();
            email = campoEmail.getText().toString();
        }

        @Override
        protected Boolean doInBackground(UsuarioTO... params) {

            try {
                // Connectivity is checked again because it can change between the click and the
                // moment the task runs.
                if (isOnline(getActivity())) {
                    try {
                        ObjectMapper mapper = ProcessoConfiguracao.mapper;
                        Map<String, Object> map = new HashMap<String, Object>();
                        CustomizacaoCliente customizacaoCliente = new CustomizacaoCliente(getContext());
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // The token is null when pref_reg_id was never stored. The birth date is
                        // sent in year-month-day order, not in the masked day/month/year form.
                        map.put("token", sharedPreferences.getString("pref_reg_id", null));
                        map.put("mshash", customizacaoCliente.getMsHash());
                        map.put("nascimento", DataHelper.format(dataNascimentoDate, DataHelper.FormatoData.YYYYtcMMtcDD));
                        map.put("documento", documento);
                        map.put("senha", senha);
                        map.put("email", email);
                        String uri = customizacaoCliente.getUrlBaseLogin() + "criarAcesso";
                        RequestHelper rh = new RequestHelper(getActivity());
                        String result = rh.post(TAG,uri,map);
                        // The response is read into the generic wrapper with RetornoLoginTO as
                        // payload and AlertaTO as critique type. parseLogin(documento) then builds
                        // loginParsedTO from it.
                        retorno = mapper.readValue(result, mapper.getTypeFactory().constructParametricType(RetornoListaComCriticaGenericWS.class, RetornoLoginTO.class, AlertaTO.class));
                        loginParsedTO = parseLogin(documento);

                        // A successful status without a logged user is treated as a failure, which
                        // leads to the generic error alert.
                        if (retorno.getStatus() && loginParsedTO.getUsuarioLogado() == null) {
                            LogHelper.log(TAG, "Não tem usuário logado");
                            return false;
                        }

                        if(retorno.getStatus()) {
                            getLayoutCarteirinha();
                        }
                    } catch (UnknownHostException ex) {
                        LogHelper.log(ex);
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception ex) {
                LogHelper.log(ex);
                return false;
            }

            // True only means the call completed. Whether the account was created is decided by
            // retorno.getStatus in onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (isCancelled()) {
                return;
            }

            // The loading dialog is removed in every outcome that is not cancelled.
            // commitAllowingStateLoss lets this run even after the activity has saved its state.
            Fragment fragment = fm.findFragmentByTag("DialogCarregando");
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            if (!aBoolean) {
                AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(R.string.informacao, R.string.erro);
                fm.beginTransaction().add(alertDialogFragment, "AlertDialogFragment").commitAllowingStateLoss();
                return;
            }

            // When the server rejects the data, its critiques are copied into an ArrayList so they
            // can go into the bundle as a Serializable.
            if(!retorno.getStatus()) {
                CriticaFrag criticaFrag = new CriticaFrag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("criticaTOList", new ArrayList(retorno.getCriticaList()));
                criticaFrag.setArguments(bundle);
                fm.beginTransaction().add(criticaFrag, null).commitAllowingStateLoss();
                return;
            }

            Toast.makeText(getActivity(),R.string.usuario_criado_com_sucesso, Toast.LENGTH_SHORT).show();

            // Saved before the plan task and the dashboard start; getUsuarioLogado is non-null
            // here because doInBackground returned false in that case.
            new UsuarioDAO(getActivity()).persisteLogin(loginParsedTO);

            ProcessoPlanoLogin processoPlanoLogin = new ProcessoPlanoLogin(activityExtended, customizacaoCliente, loginParsedTO.getUsuarioLogado().getIdPlano());
            AsynctaskHelper.executeAsyncTask(processoPlanoLogin);
            Intent intent = new Intent(getActivity(), DashboardActivity.class);
            // With CLEAR_TOP plus finish, going back from the dashboard does not return to this
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}
