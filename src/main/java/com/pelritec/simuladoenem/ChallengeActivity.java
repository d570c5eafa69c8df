/*
 * Runs one duel round: it fetches the duel's questions from the web API, shows them one at a time
 * in a local HTML page inside a WebView, and swaps a native menu between the answer buttons and
 * the navigation buttons. The answer, next, previous and change-menu methods are static and work
 * on static fields that onCreate fills, so they can only run after onCreate and after the status
 * call has built the manager and WebView. Each answer is sent to the server at once and also
 * counted per question type. When the last question is passed with enough answers, the duel is
 * closed, the per-type totals are posted and the finish screen opens.
 */
package com.pelritec.simuladoenem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.model.entity.ChallengeQuestionManager;
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.model.entity.Type;
import com.pelritec.simuladoenem.webservice.Nota10Api;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class ChallengeActivity extends AppCompatActivity {

	/**
	 * The current instance, kept so the static methods can show dialogs and toasts, reach the
	 * Application and call finish().
	 */
	static Activity activity;
	Dialog dialog;
	Button btnYes, btnNo;
	TextView dialogTitle, dialogMessage;
	/**
	 * Questions parsed from the duel status response. They stay null until that call succeeds.
	 */
	static List<Question> questions;
	/**
	 * Tracks the current question index, the recorded answers and the comment text. It is built
	 * once the questions arrive. Every static method reads it without a null check, so they depend
	 * on the status call having succeeded.
	 */
	static ChallengeQuestionManager manager;

	/**
	 * menu is the container. menu1 holds the five alternative buttons and menu2 holds the
	 * navigation buttons. Only one of them is attached to menu at a time, and changeMenu switches
	 * between them.
	 */
	static RelativeLayout menu, menu1, menu2, btnNewQuestion, btnAlternative1, btnAlternative2, btnAlternative3, btnAlternative4, btnAlternative5, btnComment;

	/**
	 * Opened in onCreate and closed in onDestroy. It is used to look up the Type record behind
	 * each question's header.
	 */
	static Realm realm;

	/**
	 * countAnswers counts questions answered in this run. currentMenu is 1 while menu1 is attached
	 * and 2 while menu2 is attached.
	 */
	static int countAnswers,currentMenu;

	/**
	 * The WebViewClient clears this when a page starts loading and sets it when loading finishes.
	 */
	static boolean loadingFinished;

	static CustomWebView wv;

	static int questionIndex = 0;

	static long timeInMillis;

	/**
	 * Per-type tallies of questions, right and wrong answers. Each one is keyed by one of six
	 * fixed type ids, which answer() compares against.
	 */
	static ChallengeStatistic type1,type2,type3,type4,type5,type6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_random_question);

		Nota10Application.tracker.setScreenName("Duelo");
		AppInfo.CURRENT_ACTIVITY = 4;

		activity = this;

		// All six tallies restart at zero on each onCreate, because the static fields would
		// otherwise carry counts over from an earlier duel.
		type1 = new ChallengeStatistic("5611e246a9da9bdfd9643a8e",0,0,0,0);
		type2 = new ChallengeStatistic("5611e26ba9da9bdfd9643a8f",0,0,0,0);
		type3 = new ChallengeStatistic("5611e27ca9da9bdfd9643a90",0,0,0,0);
		type4 = new ChallengeStatistic("5611e295a9da9bdfd9643a91",0,0,0,0);
		type5 = new ChallengeStatistic("5612079d44d470922ca58af7",0,0,0,0);
		type6 = new ChallengeStatistic("561207a644d470922ca58af8",0,0,0,0);

		// Blocks the screen until the first question has been pushed into the page. It is
		// dismissed in onPageFinished, when the list comes back empty, or on failure.
		final ProgressDialog loading = new ProgressDialog(activity);
		loading.setTitle("Aguarde");
		loading.setMessage("Carregando Duelo");
		loading.setCancelable(false);
		loading.setCanceledOnTouchOutside(false);
		loading.show();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// One dialog is built here and reused. onBackPressed fills in its text and rebinds its
		// buttons each time it is shown.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		btnYes = (Button) dialog.findViewById(R.id.btnYes);
		btnNo = (Button) dialog.findViewById(R.id.btnNo);

		dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
		dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

		countAnswers = 0;

		currentMenu = 1;
		loadingFinished = false;

		btnAlternative1 = (RelativeLayout) findViewById(R.id.btnAlternative1);
		btnAlternative2 = (RelativeLayout) findViewById(R.id.btnAlternative2);
		btnAlternative3 = (RelativeLayout) findViewById(R.id.btnAlternative3);
		btnAlternative4 = (RelativeLayout) findViewById(R.id.btnAlternative4);
		btnAlternative5 = (RelativeLayout) findViewById(R.id.btnAlternative5);

		menu1 = (RelativeLayout) findViewById(R.id.menuTestAlternatives);
		menu2 = (RelativeLayout) findViewById(R.id.menuTestOptions);
		menu = (RelativeLayout) findViewById(R.id.questionsMenu);

		btnNewQuestion = (RelativeLayout) findViewById(R.id.btnNewQuestion);
		btnComment = (RelativeLayout) findViewById(R.id.btnComment);

		// Only the alternatives menu starts attached, which matches currentMenu = 1.
		menu.removeView(menu2);

		realm = Realm.getInstance(this);

		questionIndex = 0;

		checkConnectionStatus();

		Nota10Api api = (((Nota10Application) getApplication())).getApi();

		JsonObject data = new JsonObject();
		// The duel to play comes from DueloActivity's static duelo object, so that screen must
		// have set it before this one starts.
		data.addProperty("idDuel", DueloActivity.duelo.get("_id").getAsString());

		Call<JsonObject> statusDuelo = api.statusDuel(MainActivity.access_token, data);

		// Skip the fields Realm adds through RealmObject when deserialising questions
		final Gson gson = new GsonBuilder()
				.setExclusionStrategies(new ExclusionStrategy() {
					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						return f.getDeclaringClass().equals(RealmObject.class);
					}

					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}
				})
				.create();

		checkConnectionStatus();

		// Runs asynchronously. The WebView and the manager are only set up inside onResponse, so
		// nothing that uses them may run before then.
		statusDuelo.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Response<JsonObject> response) {
				JsonObject json = response.body();
				// A missing body, for example from an error status, goes down the same path as a
				// network failure: close the screen and show a connection toast.
				if (json == null) {
					onFailure(null);
					return;
				}

				JsonObject duelo = json.getAsJsonObject("duel");

				JsonArray jsonQuestions = duelo.get("questions").getAsJsonArray();

				questions =  gson.fromJson(jsonQuestions, new TypeToken<List<Question>>(){}.getType());

				// With zero questions there is nothing to play, so the screen closes without
				// loading the page.
				if (questions.size() == 0) {
					checkConnectionStatus();
					loading.dismiss();
					finish();
				} else {
					manager = new ChallengeQuestionManager(questions,ChallengeActivity.this);

					wv = (CustomWebView) findViewById(R.id.webView);

					wv.setGestureDetector(new GestureDetector(new CustomGestureDetector5()));

					wv.getSettings().setJavaScriptEnabled(true);
					// Exposes a JavaScriptInterface object to the page under the name "Android",
					// so the HTML can call back into the app.
					wv.addJavascriptInterface(new JavaScriptInterface(ChallengeActivity.this), "Android");
					wv.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
							// Links that openOutside accepts leave the app. Any other URL loads in
							// this same view, and the loading flag is cleared first.
							if (CustomWebView.openOutside(view, urlNewString)) return true;
							loadingFinished = false;
							view.loadUrl(urlNewString);
							return true;
						}

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							loadingFinished = false;
						}

						// Fires when a page finishes loading. For emulador.html this moves the
						// manager to a question and pushes that question into the page through
						// successive javascript: URLs.
						@Override
						public void onPageFinished(WebView view, String url) {
							loadingFinished = true;

							timeInMillis = System.currentTimeMillis();

							// getNext is called before getQuestion, so the question shown is the
							// one getNext moves to.
							manager.getNext();

							// findFirst returns null when no Type with this id exists in Realm.
							// The lines below call methods on the result directly.
							Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

							wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
							wv.loadUrl("javascript:setHeaderType('" + jsString(type.getName()) + "')");
							wv.loadUrl("javascript:setHeaderIcon('" + jsString(type.getBase64()) + "')");
							// API 19 and newer use the page's setHeaderColor; older versions use
							// setHeaderColor2.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								wv.loadUrl("javascript:setHeaderColor('" + jsString(type.getColor()) + "')");
							} else {
								wv.loadUrl("javascript:setHeaderColor2('" + jsString(type.getColor()) + "')");
							}
							// Newlines are removed first, then jsString escapes the text, so it
							// fits inside the single-quoted JavaScript literal in a javascript:
							// URL.
							wv.loadUrl("javascript:setQuestion('" + jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
							wv.loadUrl("javascript:setAlternatives('" + jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");

							loading.dismiss();
						}
					});

					// Loading this bundled page is what triggers onPageFinished above.
					wv.loadUrl("file:///android_asset/emulador.html");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				loading.dismiss();
				finish();

				Toast toast = Toast.makeText(activity, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
				toast.show();
			}
		});

		// Each of the five buttons sends its alternative number, 1 to 5, to answer() and logs the
		// same analytics event.
		btnAlternative1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(1);
				Nota10Application.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Menu de Alternativas")
						.setAction("Nativo")
						.build());
			}
		});
		btnAlternative2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(2);
				Nota10Application.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Menu de Alternativas")
						.setAction("Nativo")
						.build());
			}
		});
		btnAlternative3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(3);
				Nota10Application.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Menu de Alternativas")
						.setAction("Nativo")
						.build());
			}
		});
		btnAlternative4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(4);
				Nota10Application.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Menu de Alternativas")
						.setAction("Nativo")
						.build());
			}
		});
		btnAlternative5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(5);
				Nota10Application.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Menu de Alternativas")
						.setAction("Nativo")
						.build());
			}
		});

		btnNewQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextQuestion();
			}
		});

		// The previous button sits inside menu2, so it is looked up there. menu2 was detached from
		// the layout above, and findViewById on the activity would not find it.
		menu2.findViewById(R.id.btnPreviousQuestion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousQuestion();
			}
		});

		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog comment = new Dialog(ChallengeActivity.this);
				comment.requestWindowFeature(Window.FEATURE_NO_TITLE);
				comment.setContentView(R.layout.activity_answer);

				WebView dialog_wv = (WebView) comment.findViewById(R.id.wb_answer);
				// Shows the manager's comment for the current question as HTML in a separate
				// dialog.
				dialog_wv.loadData(manager.getComment(), "text/html; charset=UTF-8", null);

				WindowManager.LayoutParams params = new WindowManager.LayoutParams();

				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				params.copyFrom(comment.getWindow().getAttributes());
				// The dialog is sized from the screen in pixels. For example, on a 1080x1920
				// screen it becomes 1040x1740.
				params.width = displayMetrics.widthPixels-40;
				params.height = displayMetrics.heightPixels-180;

				comment.setCanceledOnTouchOutside(true);
				comment.show();
				// The sized attributes are applied after show(), once the dialog window is
				// displayed.
				comment.getWindow().setAttributes(params);
			}
		});

		checkConnectionStatus();
	}

	/**
	 * When there is no connection, this calls finish() and shows a toast. It does not return
	 * anything to the caller, so code after the call keeps running.
	 */
	public void checkConnectionStatus() {
		if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
			finish();

			Toast toast = Toast.makeText(activity, "Você está sem conexão, tente novamente.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Moves forward one question, or tries to close the duel when already on the last one.
	 */
	public static void nextQuestion() {
		// Moves forward only if a next question exists. With 3 questions, index 1 gives 2 < 3 and
		// advances, while index 2 gives 3 < 3 and goes to the finishing branch.
		if (manager.getIndex()+(0+1) < manager.getTestSize()) {
			manager.getNext();

			Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

			wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
			wv.loadUrl("javascript:setHeaderType('" + jsString(type.getName()) + "')");
			wv.loadUrl("javascript:setHeaderIcon('" + jsString(type.getBase64()) + "')");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				wv.loadUrl("javascript:setHeaderColor('" + jsString(type.getColor()) + "')");
			} else {
				wv.loadUrl("javascript:setHeaderColor2('" + jsString(type.getColor()) + "')");
			}
			wv.loadUrl("javascript:setQuestion('" + jsString(manager.getQuestion().getQuestion().replaceAll("\\n","")) + "')");
			wv.loadUrl("javascript:setAlternatives('" + jsString(manager.getQuestion().getOptions().replaceAll("\\n","")) + "')");

			// After the content is replaced, the page's nextQuestion runs, then showAlternative
			// marks the stored answer and the correct alternative. The stored answer is 0 if the
			// question has not been answered.
			wv.loadUrl("javascript:nextQuestion()");

			wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");

			changeMenu();
		} else {
			// Finishing needs countAnswers to reach 3. Below that, the user only gets a toast and
			// stays on the last question.
			if (countAnswers < 3) {
				Toast toast = Toast.makeText(activity, "Você precisa responder todas as questões.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				final ProgressDialog progress = new ProgressDialog(activity);
				progress.setTitle("Aguarde");
				progress.setMessage("Registrando Duelo");
				progress.setCancelable(false);
				progress.setCanceledOnTouchOutside(false);

				// With no connection the screen closes right away and the duel is not finished on
				// the server.
				if (NetworkUtil.getConnectivityStatus(activity) != NetworkUtil.TYPE_NOT_CONNECTED) {
					progress.show();
				} else {
					Toast toast = Toast.makeText(activity, "Você precisa estar conectado à internet.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
					toast.show();
					activity.finish();
					return;
				}

				Nota10Api api = (((Nota10Application) activity.getApplication())).getApi();

				JsonObject data = new JsonObject();
				data.addProperty("idDuel", DueloActivity.duelo.get("_id").getAsString());

				Call<JsonObject> finishDuelo = api.finishDuel(MainActivity.access_token, data);

				finishDuelo.enqueue(new Callback<JsonObject>() {
					@Override
					public void onResponse(Response<JsonObject> response) {
						// Any status other than 200 is treated like a network failure: the
						// progress dialog closes and the user stays on this screen.
						if (response.code() != 200) {
							onFailure(null);
							return;
						}
						Intent intent = new Intent(activity, FinishChallenge.class);
						activity.startActivity(intent);
						progress.dismiss();
						// After the duel is closed, the per-type statistics are posted, the finish
						// screen is started and this one closes.
						ChallengeActivity.callService();
						activity.finish();
					}

					@Override
					public void onFailure(Throwable t) {
						Log.d("ERROR", "Reached this place ERRO USER");
						progress.dismiss();

						Toast toast = Toast.makeText(activity, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
			}
		}
	}

	/**
	 * Mirrors nextQuestion: the first question (index 0) has no previous, so nothing happens
	 * there. Otherwise the page is refilled and the menu matches the new question's answered
	 * state.
	 */
	public static void previousQuestion() {
		if (manager.getIndex() > 0) {
			manager.getPrevious();

			Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

			wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
			wv.loadUrl("javascript:setHeaderType('" + jsString(type.getName()) + "')");
			wv.loadUrl("javascript:setHeaderIcon('" + jsString(type.getBase64()) + "')");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				wv.loadUrl("javascript:setHeaderColor('" + jsString(type.getColor()) + "')");
			} else {
				wv.loadUrl("javascript:setHeaderColor2('" + jsString(type.getColor()) + "')");
			}
			wv.loadUrl("javascript:setQuestion('" + jsString(manager.getQuestion().getQuestion().replaceAll("\\n","")) + "')");
			wv.loadUrl("javascript:setAlternatives('" + jsString(manager.getQuestion().getOptions().replaceAll("\\n","")) + "')");

			wv.loadUrl("javascript:previousQuestion()");

			wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");

			changeMenu();
		}
	}

	/**
	 * answer is the chosen alternative, 1 to 5. A question whose stored answer is not 0 has
	 * already been answered, so repeated taps are ignored.
	 */
	public static void answer(int answer) {
		if (manager.getQuestion().getAnswer() == 0) {
			countAnswers++;

			final boolean correct;

			final Dialog answerDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// The right and wrong answers use different dialog layouts, and the same result feeds
			// the per-type tallies below.
			if (answer == manager.getQuestion().getAlternative()) {
				correct = true;
				answerDialog.setContentView(R.layout.layout_dialog_answer);
			} else {
				correct = false;
				answerDialog.setContentView(R.layout.layout_dialog_answer2);
			}

			// A question whose type matches none of the six ids still counts in countAnswers, but
			// it is left out of every tally and so out of callService's totals.
			if (manager.getQuestion().getType().equals("5611e246a9da9bdfd9643a8e")) {
				type1.questions++;
				if (correct) type1.right++;
				else type1.wrong++;
			} else if (manager.getQuestion().getType().equals("5611e26ba9da9bdfd9643a8f")) {
				type2.questions++;
				if (correct) type2.right++;
				else type2.wrong++;
			} else if (manager.getQuestion().getType().equals("5611e27ca9da9bdfd9643a90")) {
				type3.questions++;
				if (correct) type3.right++;
				else type3.wrong++;
			} else if (manager.getQuestion().getType().equals("5611e295a9da9bdfd9643a91")) {
				type4.questions++;
				if (correct) type4.right++;
				else type4.wrong++;
			} else if (manager.getQuestion().getType().equals("5612079d44d470922ca58af7")) {
				type5.questions++;
				if (correct) type5.right++;
				else type5.wrong++;
			} else if (manager.getQuestion().getType().equals("561207a644d470922ca58af8")) {
				type6.questions++;
				if (correct) type6.right++;
				else type6.wrong++;
			}

			answerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			// The feedback dialog is not shown if the activity is already finishing.
			if (!activity.isFinishing()) answerDialog.show();

			// A background thread waits 800 ms and then dismisses the feedback dialog, so the UI
			// thread is not blocked.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					answerDialog.dismiss();
				}

			}).start();

			// The answer is stored before changeMenu runs, so getAnswer() is no longer 0 and the
			// menu switches to navigation.
			manager.answer(answer);

			Nota10Api api = (((Nota10Application) activity.getApplication())).getApi();

			JsonObject data = new JsonObject();
			// The reply names the duel, the current question's id and the chosen alternative. A
			// failed send only shows a toast, and the local answer stays recorded.
			data.addProperty("idDuel", DueloActivity.duelo.get("_id").getAsString());
			data.addProperty("idQuestion", manager.getQuestion().get_id());
			data.addProperty("alternative", answer);

			Call<JsonObject> replyDuelo = api.replyDuel(MainActivity.access_token, data);

			replyDuelo.enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Response<JsonObject> response) {
					if (response.code() != 200) {
						onFailure(null);
						return;
					}
					Log.d("SUCCESS", "Reached this place SUCCESS");
				}

				@Override
				public void onFailure(Throwable t) {
					Log.d("ERROR", "Reached this place ERRO USER");

					Toast toast = Toast.makeText(activity, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
					toast.show();
				}
			});

			// Marks the chosen answer against the correct alternative in the page.
			wv.loadUrl("javascript:showAlternative(" + answer + "," + manager.getQuestion().getAlternative() + ")");

			changeMenu();
		}
	}

	static String jsString(String value) {
		if (value == null) return "null";
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Escaping % also keeps the javascript: URL from reading it as a percent-escape.
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Posts this round's statistics through finishTest. It reads the static tallies, so it must
	 * run after the answers are counted and before the next onCreate resets them.
	 */
	public static void callService() {

		List<ChallengeStatistic> list = new ArrayList<ChallengeStatistic>();

		// Only types with at least one question go into the list.
		if (type1.questions > 0) list.add(type1);
		if (type2.questions > 0) list.add(type2);
		if (type3.questions > 0) list.add(type3);
		if (type4.questions > 0) list.add(type4);
		if (type5.questions > 0) list.add(type5);
		if (type6.questions > 0) list.add(type6);

		// Totals add up all six tallies. For example, type1 with 2 questions (1 right, 1 wrong)
		// and type3 with 1 wrong give the list [type1, type3] and totals 3, 1 and 2.
		int totalQuestions = type1.questions + type2.questions + type3.questions + type4.questions + type5.questions + type6.questions;
		int totalRight = type1.right + type2.right + type3.right + type4.right + type5.right + type6.right;
		int totalWrong = type1.wrong + type2.wrong + type3.wrong + type4.wrong + type5.wrong + type6.wrong;

		ChallengeTestStatistic challengeTestStatistic = new ChallengeTestStatistic(list,totalQuestions,totalRight,totalWrong,-1,"");
		Gson gson = new Gson();
		JsonObject json = gson.toJsonTree(challengeTestStatistic).getAsJsonObject();
		Log.i("JSON", json.toString());
		Call<JsonObject> call = (((Nota10Application) activity.getApplication())).getApi().finishTest(MainActivity.access_token, json);
		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Response<JsonObject> response) {
				new Gson();
				JsonObject json = response.body();
				if (response.code() == 200) {
					Log.i("SUCCESS", json.toString() + "");
				} else {
					Log.d("ERROR", "ERROR / " + response.message() + " / " + response.code());
				}
			}

			@Override
			public void onFailure(Throwable t) {
				Log.d("ERROR", "Reached this place ERRO USER");
			}
		});

	}

	/**
	 * Shows the navigation menu once the current question has an answer, and the alternatives menu
	 * while it has none.
	 */
	public static void changeMenu() {
		Log.i("QUESTOES",countAnswers+" / "+manager.getTestSize());

		// The currentMenu check keeps menu2 from being added a second time when the user moves
		// between answered questions.
		if (currentMenu == 1 && manager.getQuestion().getAnswer() != 0) {
			menu.removeView(menu1);
			menu.addView(menu2);
			currentMenu = 2;
		} else if (manager.getQuestion().getAnswer() == 0) {
			menu.removeView(menu2);
			menu.addView(menu1);
			currentMenu = 1;
		}
	}

	@Override
	protected void onDestroy() {
		realm.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		dialogTitle.setText("Deseja mesmo sair?");
		dialogMessage.setText("Você perderá o progresso no desafio!");

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Nota10Api api = (((Nota10Application) getApplication())).getApi();

				JsonObject data = new JsonObject();
				data.addProperty("idDuel", DueloActivity.duelo.get("_id").getAsString());

				// On confirmation the duel is closed on the server. On any response, whatever its
				// status, the statistics are posted, listeners of "refreshList" are told through a
				// local broadcast, and the screen closes. On failure the call is only logged and
				// the dialog stays open.
				Call<JsonObject> finishDuelo = api.finishDuel(MainActivity.access_token, data);

				finishDuelo.enqueue(new Callback<JsonObject>() {
					@Override
					public void onResponse(Response<JsonObject> response) {
						callService();
						Intent intent = new Intent("refreshList");
						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
						finish();
						dialog.cancel();
					}

					@Override
					public void onFailure(Throwable t) {
						Log.d("ERROR", "Reached this place ERRO USER");
					}
				});
			}
		});
		// No just closes the dialog and keeps the duel going.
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
		getMenuInflater().inflate(R.menu.menu_challenge_question, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
