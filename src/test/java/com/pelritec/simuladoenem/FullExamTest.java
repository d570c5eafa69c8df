package com.pelritec.simuladoenem;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.model.entity.Prova;
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.model.entity.Result;

import io.realm.Realm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FullExamTest extends AppTest {

    static TestActivity openDay(int day, boolean english) {
        Intent intent = new Intent(app(), TestActivity.class);
        intent.putExtra("YEAR", 2015);
        intent.putExtra("DAY", day);
        intent.putExtra("TEST", "test2015");
        intent.putExtra("ENGLISH", english);
        TestActivity test = launch(TestActivity.class, intent);
        pageLoaded(TestActivity.wv);
        return test;
    }

    static void finishByMenu(TestActivity test) {
        shadowOf(test).clickMenuItem(R.id.action_finish);
        TestActivity.btnYes.performClick();
    }

    static JsonObject profile() throws Exception {
        return app().getApi().getUserProfile(MainActivity.access_token).execute().body();
    }

    @Test
    public void dayOneIsAnsweredMovedThroughAndFinished() throws Exception {
        signIn("fb-token-ana");
        Realm realm = storeExam(2015);
        TestActivity test = openDay(1, false);

        assertEquals(1, TestActivity.manager.getQuestion().getNumber());
        assertTrue(lastJs(TestActivity.wv).startsWith("javascript:setAlternatives("));
        assertTrue(lastJs(TestActivity.wv).contains("questão 1\\u003c"));
        assertTrue(lastJs(TestActivity.wv).contains("a d\\u0027água"));
        linkOpensOutside(test, TestActivity.wv);

        answer(test, TestActivity.manager.getQuestion(), true);
        assertTrue(latestDialogTexts().contains("Certo!"));
        int right = TestActivity.manager.getQuestion().getAlternative();
        assertEquals("javascript:showAlternative(" + right + "," + right + ")", lastJs(TestActivity.wv));

        TestActivity.btnNextQuestion.performClick();
        assertEquals(2, TestActivity.manager.getQuestion().getNumber());
        answer(test, TestActivity.manager.getQuestion(), false);
        assertTrue(latestDialogTexts().contains("Errado!"));

        swipe(TestActivity.wv, true);
        assertEquals(46, TestActivity.manager.getQuestion().getNumber());
        swipe(TestActivity.wv, false);
        assertEquals(2, TestActivity.manager.getQuestion().getNumber());
        TestActivity.btnPreviousQuestion.performClick();
        assertEquals(1, TestActivity.manager.getQuestion().getNumber());

        TestActivity.btnComment.performClick();
        assertTrue(shadowOf(TestActivity.dialog_wv).getLastLoadData().data.contains("Alternativa " + "ABCDE".charAt(right - 1)));

        shadowOf(test).clickMenuItem(R.id.action_favorite);
        assertTrue(realm.where(Question.class).equalTo("number", 1).findFirst().isFavorite());

        finishByMenu(test);
        assertEquals("4", text(test, R.id.resultTotalQuestions));
        assertEquals("1", text(test, R.id.resultRightQuestions));
        assertEquals("1", text(test, R.id.resultWrongQuestions));
        assertEquals("2", text(test, R.id.resultWhiteQuestions));
        assertEquals("50%", text(test, R.id.areaResult1));
        assertEquals("0%", text(test, R.id.areaResult2));
        assertNull(test.findViewById(R.id.area3x));
        assertNull(test.findViewById(R.id.area5x));

        assertEquals(1, realm.where(Result.class).equalTo("testId", "test2015").findFirst().getRightType1());
        Prova prova = realm.where(Prova.class).equalTo("year", 2015).findFirst();
        assertTrue(prova.isDay1Flag());
        assertEquals(25, prova.getDay1());

        waitFor(() -> profile().get("correct").getAsInt() == 1);
        assertEquals(1, profile().get("incorrect").getAsInt());
        assertEquals(0, app().getApi().getResults().execute().body().size());
    }

    @Test
    public void lastSwipeAsksToFinish() throws Exception {
        Realm realm = storeExam(2015);
        Prova prova = realm.where(Prova.class).equalTo("year", 2015).findFirst();
        realm.beginTransaction();
        prova.setDay1(57);
        realm.commitTransaction();
        TestActivity test = openDay(1, false);
        for (int i = 0; i < 3; i++) TestActivity.btnNextQuestion.performClick();
        swipe(TestActivity.wv, true);
        assertTrue(TestActivity.dialog.isShowing());
        assertEquals("Deseja finalizar o simulado?", TestActivity.dialogTitle.getText().toString());
        TestActivity.btnYes.performClick();
        assertNotNull(test.findViewById(R.id.resultLayout));
        assertEquals(0, prova.getDay1());
    }

    @Test
    public void dayTwoInEnglishScoresEachAreaUnderItsOwnType() throws Exception {
        signIn("fb-token-ana");
        Realm realm = storeExam(2015);
        Prova prova = realm.where(Prova.class).equalTo("year", 2015).findFirst();
        realm.beginTransaction();
        prova.setDay1Flag(true);
        prova.setDay1(50);
        realm.commitTransaction();

        TestActivity test = openDay(2, true);
        assertEquals(5, TestActivity.manager.getTestSize());
        assertEquals(91, TestActivity.manager.getQuestion().getNumber());
        assertEquals("5612079d44d470922ca58af7", TestActivity.manager.getQuestion().getType());
        answer(test, TestActivity.manager.getQuestion(), false);
        for (int i = 0; i < 4; i++) {
            TestActivity.nextQuestion();
            answer(test, TestActivity.manager.getQuestion(), true);
        }
        TestActivity.btnFinishTest.performClick();

        assertEquals("100%", text(test, R.id.areaResult3));
        assertEquals("100%", text(test, R.id.areaResult4));
        assertEquals("0%", ((android.widget.TextView) test.findViewById(R.id.area5x).findViewById(R.id.areaResult6)).getText().toString());
        assertNull(test.findViewById(R.id.area6x));
        assertEquals(80, realm.where(Prova.class).equalTo("year", 2015).findFirst().getDay2());

        waitFor(() -> app().getApi().getResults().execute().body().size() == 1);
        JsonObject result = app().getApi().getResults().execute().body().get(0).getAsJsonObject();
        assertEquals("test2015", result.get("_id").getAsString());
        assertEquals(65, result.get("averageQuantity").getAsInt());

        JsonArray statistics = profile().getAsJsonArray("statistics");
        boolean math = false;
        for (int i = 0; i < statistics.size(); i++) {
            JsonObject statistic = statistics.get(i).getAsJsonObject();
            String name = statistic.getAsJsonObject("type").get("name").getAsString();
            if (name.equals("Matemática")) {
                math = true;
                assertEquals(2, statistic.get("right").getAsInt());
            }
            if (name.equals("Linguagens - Inglês")) assertEquals(1, statistic.get("wrong").getAsInt());
            assertFalse(name.equals("Linguagens - Espanhol"));
        }
        assertTrue(math);
    }

    @Test
    public void dayTwoInSpanishKeepsTheSpanishCard() throws Exception {
        storeExam(2015);
        TestActivity test = openDay(2, false);
        assertEquals("561207a644d470922ca58af8", TestActivity.manager.getQuestion().getType());
        answer(test, TestActivity.manager.getQuestion(), true);
        finishByMenu(test);
        assertEquals("100%", ((android.widget.TextView) test.findViewById(R.id.area6x).findViewById(R.id.areaResult5)).getText().toString());
        assertNull(test.findViewById(R.id.area5x));
        assertEquals(View.VISIBLE, test.findViewById(R.id.area4x).getVisibility());
    }
}
