/*
 * Shows one stored question, found by the "questionId" intent extra, in a CustomWebView and lets
 * the user answer it once per visit. onCreate builds the exit and comment dialogs, binds the five
 * alternative buttons, resets the question's saved answer to 0 in Realm and loads a local HTML
 * template. When that page finishes, the statement, header and alternatives are pushed into it
 * through javascript: calls. answer checks the choice, flashes a right or wrong overlay, tells the
 * page which option was picked and which is correct, saves the answer and swaps the bottom menu so
 * the comment button appears. Much of the state is static so the static answer and changeMenu
 * methods can reach it.
 */
package com.pelritec.simuladoenem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.model.entity.Type;

import io.realm.Realm;

public class FavoriteQuestionActivity extends AppCompatActivity {
    static CustomWebView wv;//WEBVIEW QUE EXIBIRÁ CONTEÚDO DINÂMICO APRESENTADO NOS TESTES
    /**
     * This is a Realm-managed object. Its answer field is written only inside Realm transactions,
     * and 0 means unanswered.
     */
    static Question result;//A QUESTÃO APRESENTADA NA TELA
    static Realm realm;//REPOSITÓRIO DE DADOS
    public static Activity that;//INSTANCIA DE ACTIVITY ATUAL
    static int countAnswers;//CONTADOR DE RESPOSTAS
    /**
     * The value is 1 while menu1 (alternatives) is attached and 2 while menu2 (options) is
     * attached. changeMenu flips it.
     */
    static int currentMenu;//DETERMINA QUAL DOS MENUS DEVE SER MOSTRADO
    /**
     * Set false when a page starts loading or a link is followed, and true in onPageFinished.
     */
    static boolean loadingFinished;//A WEBVIEW NÃO CARREGA INSTANTANEAMENTE
    /**
     * Wall-clock milliseconds at the moment the question page finished loading.
     */
    static long timeInMillis;

    Button btnYes;//BOTÃO QUE ESTÁ MUDANDO A FUNÇÃO
    Button btnNo;//BOTÃO UTILIZADO EM DIVERSOS DIALOGOS
    TextView dialogTitle;//TÍTULO DO DIÁLOGO DE SAÍDA
    TextView dialogMessage;//MENSAGEM DO DIÁLOGO DE SAÍDA
    Dialog dialog;//DIÁLOGO DE SAÍDA
    Dialog comment;//DIÁLOGO COM COMENTÁRIOS
    static WebView dialog_wv;//WEBVIEW DA ACTIVITY DE COMENTÁRIOS

    static RelativeLayout btnAlternative1;//BOTÃO DA RESPOSTA A
    static RelativeLayout btnAlternative2;//BOTÃO DA RESPOSTA B
    static RelativeLayout btnAlternative3;//BOTÃO DA RESPOSTA C
    static RelativeLayout btnAlternative4;//BOTÃO DA RESPOSTA D
    static RelativeLayout btnAlternative5;//BOTÃO DA RESPOSTA E

    static RelativeLayout btnComment;//BOTÃO PARA EXIBIÇÃO DE COMENTÁRIO
    static RelativeLayout menu;//INSTANCIA DO MENU DE ALTERNATIVAS
    static RelativeLayout menu1;//MENU PADRÃO
    static RelativeLayout menu2;//MENU QUE MOSTRA COMENTÁRIO

    /**
     * Built in onCreate with the App Indexing API.
     */
    private GoogleApiClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_questao);

        //POSSO PEGAR A QUESTÃO ESPECÍFICA COM ESSA CLASSE
        Intent intent = getIntent();

        // Id matched against the Question _id field in the Realm lookup below.
        String questionId = intent.getStringExtra("questionId");

        Nota10Application.tracker.setScreenName("Questões Aleatórias");
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        AppInfo.CURRENT_ACTIVITY=1;//TELA DE QUESTÕES ALEATÓRIAS

        // This blocking loader can't be dismissed by back or by an outside touch. It stays up
        // until onPageFinished dismisses it.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setTitle("Aguarde");
        loading.setMessage("Carregando Questões");
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.show();

        // Kept so the static answer method has a Context for its overlay dialog.
        that = this;

        comment = new Dialog(this);

        comment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        comment.setContentView(R.layout.activity_answer);
        dialog_wv = (WebView) comment.findViewById(R.id.wb_answer);

        // Sizes the comment dialog to the screen minus fixed margins, e.g. a 1080x1920 portrait
        // screen gives 1040x1740. onConfigurationChanged repeats this on rotation.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        lp.copyFrom(comment.getWindow().getAttributes());
        lp.width = displaymetrics.widthPixels - 40;
        lp.height = displaymetrics.heightPixels - 180;

        comment.getWindow().setAttributes(lp);
        comment.setCanceledOnTouchOutside(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        // A transparent window background leaves only the dialog layout's own shape visible. The
        // animation style is applied through the window attributes.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnNo = (Button) dialog.findViewById(R.id.btnNo);

        dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

        countAnswers = 0;//NÚMERO DE RESPOSTAS FOI ZERADO, É UMA NOVA SESSÃO
        currentMenu = 1;//MENU PARA MOSTRAR O MENU PADRÃO
        loadingFinished = false;

        btnAlternative1 = (RelativeLayout) findViewById(R.id.btnAlternative1);
        btnAlternative2 = (RelativeLayout) findViewById(R.id.btnAlternative2);
        btnAlternative3 = (RelativeLayout) findViewById(R.id.btnAlternative3);
        btnAlternative4 = (RelativeLayout) findViewById(R.id.btnAlternative4);
        btnAlternative5 = (RelativeLayout) findViewById(R.id.btnAlternative5);

        menu1 = (RelativeLayout) findViewById(R.id.menuTestAlternatives);//MENU PADRÃO
        menu2 = (RelativeLayout) findViewById(R.id.menuTestOptions);//MENU COM COMENTÁRIOS E FAVORITOS
        menu = (RelativeLayout) findViewById(R.id.questionsMenu);//PRINCIPAL LAYOUT
        btnComment = (RelativeLayout) findViewById(R.id.btnComment);//BOTÃO DE MOSTRAR COMENTÁRIO

        menu.removeView(menu2);//REMOVE O MENU COM COMENTÁRIOS
        //ESTE SERÁ ADICIONADO NO PRINCIPAL LAYOUT SOMENTE APÓS O CLIQUE DO USUÁRIO

        // Obter instância do Realm
        realm = Realm.getInstance(this);
        // findFirst returns null when no Question has this _id.
        result = realm.where(Question.class).equalTo("_id", questionId).findFirst();

        // finish only schedules closing. onCreate keeps running and still wires up the buttons
        // below.
        if (result == null) {
            //QUESTÃO NÃO ENCONTRADA, NÃO HÁ O QUE MOSTRAR
            finish();
        } else {
            // Clears any answer saved earlier so the question can be answered again on this visit.
            // Realm requires writes to managed objects to happen inside a transaction.
            realm.beginTransaction();
            result.setAnswer(0);
            realm.commitTransaction();

            //INICIALIZA A WEBVIEW
            wv = (CustomWebView) findViewById(R.id.webView);

            //ATACHA O RECEPTOR DE GESTOS NA WEBVIEW
            wv.setGestureDetector(new GestureDetector(new CustomGestureDetector2()));
            //ATIVA JAVASCRIPT NA WEBVIEW
            wv.getSettings().setJavaScriptEnabled(true);

            //UTILIZA UMA CLASSE MODELO PARA PASSAR COMANDOS JAVA PARA JAVASCRIPT
            wv.addJavascriptInterface(new JavaScriptInterface(this), "Android");

            //LISTENER DA WEBVIEW
            wv.setWebViewClient(new WebViewClient() {
                // Links that CustomWebView.openOutside handles are left to it. Every other URL
                // loads in this same view, and returning true tells the WebView the load was
                // handled here.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    if (CustomWebView.openOutside(view, urlNewString)) return true;
                    loadingFinished = false;
                    view.loadUrl(urlNewString);
                    return true;
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    //MARCA PARA DETERMINAR QUANDO A PÁGINA FINALIZOU
                    loadingFinished = false;
                }

                // Runs after the template page has loaded. The content is pushed only at this
                // point because the template's JavaScript functions must exist before they are
                // called.
                public void onPageFinished(WebView view, String url) {
                    loadingFinished = true;
                    timeInMillis = System.currentTimeMillis();

                    // The question's Type supplies the header's icon data, name and colour.
                    Type type = realm.where(Type.class).equalTo("_id",result.getType()).findFirst();

                    if(AppInfo.DEBUG) {
                        Log.i("NAME", type.getName());
                        Log.i("ID", type.get_id());
                        Log.i("COLOR", type.getColor());
                    }
                    //CHAMAMOS O JAVASCRIPT PARA QUE INTERPRETE O CONTEÚDO E MANDE PARA APLICAÇÃO
                    //MANDAMOS O CABEÇALHO, A QUESTÃO E SUAS ALTERNATIVAS
                    wv.loadUrl("javascript:setHeader('" + type.getBase64() + "','ENEM " + result.getYear() + "','" + type.getName() + "','" + type.getColor() +"')");
                    // The statement and the alternatives both pass through
                    // ChallengeActivity.jsString before being placed between single quotes in the
                    // javascript: URL.
                    wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(result.getQuestion()) + "')");
                    wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(result.getOptions()) + "')");

                    // The loader closes only after the header, statement and alternative calls
                    // have been issued.
                    loading.dismiss();
                }
            });

            //CARREGA O CONTÉUDO MODELO, COM O LAYOUT INICIAL. HÁ MAIS TARDE INTERAÇÕES
            //PARA ALTERAR ESSE LAYOUT E PREENCHER OS DADOS DINAMICAMENTE
            wv.loadUrl("file:///android_asset/emulador.html");
        }

        // Each of the five buttons passes its 1-based alternative number (A=1 to E=5) to answer
        // and logs a tracker event. answer ignores taps after the first saved answer.
        btnAlternative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });

        btnAlternative2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(2);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });

        btnAlternative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(3);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });

        btnAlternative4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(4);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });

        btnAlternative5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(5);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });

        // The comment HTML is rebuilt from the current question and loaded into the dialog's web
        // view on every tap.
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_wv.loadData(getComment(),"text/html; charset=UTF-8",null);
                comment.show();
            }
        });
    }

    public String getComment(){
        int alternative = result.getAlternative();
        String answer = "";
        if(alternative==1){
            answer = "A";
        }
        if(alternative==2){
            answer = "B";
        }
        if(alternative==3){
            answer = "C";
        }
        if(alternative==4){
            answer = "D";
        }
        if(alternative==5){
            answer = "E";
        }
        // String.valueOf turns a null comment into the text "null" instead of throwing.
        String str = String.valueOf(result.getComment());

        str = str.replace("@1", "<img src='");
        str = str.replace("@2", "' width='100%'>");

        str = "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'></head><body style='text-align:justify;margin:0;padding:12px'><span style='font-weight:bold'>Alternativa "+answer+"</span><hr>"+str+"<br></body></html>";
        return str;
    }

    /**
     * Acts only while the stored answer is 0, and stores the answer given.
     */
    public static void answer(int answer) {
        // A stored answer of 0 means not yet answered.
        if (result.getAnswer() == 0) {
            final Dialog dialgo2;

            // A translucent full-screen overlay uses the right-answer layout when the tapped
            // number equals the stored correct alternative, and the wrong-answer layout otherwise.
            dialgo2 = new Dialog(that, android.R.style.Theme_Translucent_NoTitleBar);
            dialgo2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (answer == result.getAlternative()) {
                dialgo2.setContentView(R.layout.layout_dialog_answer);
            } else {

                dialgo2.setContentView(R.layout.layout_dialog_answer2);
            }
            dialgo2.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            dialgo2.show();

            // A background thread waits 800 ms and then dismisses the overlay, so the feedback
            // flashes briefly without the UI thread sleeping.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    dialgo2.dismiss();
                }
            }).start();

            String aux;
            if(result.getAlternative()==answer)
                aux = "CERTO";
            else
                aux = "ERRADO";

            // The event action is year/number and the label is the verdict, e.g. question 45 of
            // 2015 answered correctly logs "2015/45" with "CERTO".
            Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Questão").setAction(result.getYear() + "/" + result.getNumber()).setLabel(aux).build());

            // The page's showAlternative receives the chosen number and then the correct one, e.g.
            // showAlternative(2,4) after tapping B when D is right.
            wv.loadUrl("javascript:showAlternative(" + answer + "," + result.getAlternative() + ")");

            // Saving a non-zero answer turns later taps into no-ops.
            realm.beginTransaction();
            result.setAnswer(answer);
            realm.commitTransaction();

            // This call must follow the save above, because changeMenu moves to menu2 only when
            // the stored answer is non-zero.
            changeMenu();
        }
    }

    /**
     * Swaps which bottom menu is attached to the parent layout. It moves from the alternatives
     * menu to the options menu once the question has a stored answer, and otherwise moves back to
     * the alternatives menu.
     */
    public static void changeMenu() {
        if (currentMenu == 1 && result.getAnswer() != 0) {
            menu.removeView(menu1);
            menu.addView(menu2);
            currentMenu = 2;
        } else {
            menu.removeView(menu2);
            menu.addView(menu1);
            currentMenu = 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance opened in onCreate. After this, result, as a live Realm
        // object, can no longer be read.
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back no longer closes the screen directly. It reuses the shared dialog as an exit
        // prompt, setting its texts and both listeners each time, and the activity finishes only
        // when the user taps Yes.
        dialogTitle.setText("Deseja mesmo sair?");
        dialogMessage.setText("Não se esqueça de praticar sempre!");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.cancel();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_random_quesiton, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings item is reported as handled. The Up arrow closes the screen at once,
        // without the exit prompt that back shows.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Android calls this instead of recreating the activity only for changes listed in the
        // manifest's configChanges. The comment dialog keeps a 40 px width margin, with a 150 px
        // height margin in landscape and 180 px in portrait, e.g. a 1920x1080 landscape screen
        // gives 1880x930.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            lp.copyFrom(comment.getWindow().getAttributes());
            lp.width = displaymetrics.widthPixels - 40;
            lp.height = displaymetrics.heightPixels - 150;
            comment.getWindow().setAttributes(lp);
            Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Orientation").setAction("Questões Aleatórias").setLabel("Landscape").build());
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            lp.copyFrom(comment.getWindow().getAttributes());
            lp.width = displaymetrics.widthPixels - 40;
            lp.height = displaymetrics.heightPixels - 180;
            comment.getWindow().setAttributes(lp);
            Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Orientation").setAction("Questões Aleatórias").setLabel("Portrait").build());
        }
    }

    /**
     * Constant android-app URI naming this screen.
     */
    static final Uri APP_URI = Uri.parse("android-app://com.pelritec.simuladoenem/nota10app/aleatorias");
}
