package com.pelritec.simuladoenem;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import com.pelritec.simuladoenem.model.entity.CustomTestManager;
import com.pelritec.simuladoenem.model.entity.Question;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomTestTest extends AppTest {
    static final String HUMANAS = "5611e246a9da9bdfd9643a8e", NATUREZA = "5611e26ba9da9bdfd9643a8f", LINGUAGENS = "5611e27ca9da9bdfd9643a90";

    /** A short press, as the +/- buttons take it. */
    static void tap(View button, int times) {
        for (int i = 0; i < times; i++) {
            long t = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
    }

    static void pick(AssuntoActivity activity, int tile) {
        ((GridLayout) activity.findViewById(R.id.GridLayout1)).getChildAt(tile).findViewById(R.id.cardView).performClick();
    }

    @Test
    public void subjectsAndLimitsAreChosenAndTheTestRunsToItsResult() throws Exception {
        signIn("fb-token-ana");
        storeExam(2015);
        AssuntoActivity activity = launch(AssuntoActivity.class, new Intent());
        GridLayout grid = (GridLayout) activity.findViewById(R.id.GridLayout1);
        assertEquals(6, grid.getChildCount());
        assertEquals("Ciências Humanas\n", texts(grid.getChildAt(0)));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals("Selecione pelo menos um assunto!", ShadowToast.getTextOfLatestToast());

        tap(activity.findViewById(R.id.btnMinusQuestion), 10);
        assertEquals("1 questões", text(activity, R.id.editQuestionNumber));
        pick(activity, 0);
        pick(activity, 1);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals("Selecione pelo menos 2 questões!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(activity.findViewById(R.id.btnPlusQuestion), 2);
        View plus = activity.findViewById(R.id.btnPlusQuestion);
        long t = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3 questões", text(activity, R.id.editQuestionNumber));
        tap(activity.findViewById(R.id.btnMinusTime), 30);
        assertEquals("1 minutos", text(activity, R.id.editTime));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{HUMANAS, NATUREZA}, started.getStringArrayExtra("TYPES"));
        assertEquals(3, started.getIntExtra("COUNT", 0));

        CustomTestActivity test = launch(CustomTestActivity.class, started);
        pageLoaded(CustomTestActivity.wv);
        assertTrue(lastJs(CustomTestActivity.wv).contains("a d\\u0027água"));
        linkOpensOutside(test, CustomTestActivity.wv);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            Question question = CustomTestActivity.manager.getQuestion();
            seen.add(question.get_id());
            answer(test, question, true);
            CustomTestActivity.nextQuestion();
        }
        assertEquals(3, seen.size());
        Thread.sleep(2100);
        CustomTestActivity.btnFinishTest.performClick();
        assertTrue(CustomTestActivity.manager.getTimeInSeconds() >= 2);
        assertEquals("3", text(test, R.id.resultTotalQuestions));
        assertEquals("3", text(test, R.id.resultRightQuestions));
        assertEquals("100%", text(test, R.id.areaResult1));
        assertNull(test.findViewById(R.id.area3x));
        waitFor(() -> app().getApi().getUserProfile(MainActivity.access_token).execute().body().get("correct").getAsInt() == 3);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeOffersTheSameChoicesInFourColumns() throws Exception {
        storeExam(2015);
        AssuntoActivity activity = launch(AssuntoActivity.class, new Intent());
        GridLayout grid = (GridLayout) activity.findViewById(R.id.GridLayout1);
        assertEquals(4, grid.getColumnCount());
        assertEquals(6, grid.getChildCount());
        tap(activity.findViewById(R.id.btnPlusQuestionX), 1);
        assertEquals("11 questões", text(activity, R.id.editQuestionNumberX));
    }

    @Test
    public void eachSubjectGetsAnEqualShareAndTheFirstTheRest() throws Exception {
        storeExam(2014);
        Realm realm = storeExam(2015);
        CustomTestManager manager = new CustomTestManager(realm.where(Question.class).findAll(), realm, app(),
                new String[]{LINGUAGENS, HUMANAS, NATUREZA}, 8);
        assertEquals(8, manager.getTestSize());
        Set<String> ids = new HashSet<>();
        int linguagens = 0, humanas = 0;
        for (int i = 0; i < 8; i++) {
            manager.getNext();
            ids.add(manager.getQuestion().get_id());
            if (manager.getQuestion().getType().equals(LINGUAGENS)) linguagens++;
            if (manager.getQuestion().getType().equals(HUMANAS)) humanas++;
        }
        assertEquals(8, ids.size());
        assertEquals(4, linguagens);
        assertEquals(2, humanas);
    }
}
