package com.pelritec.simuladoenem;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelritec.simuladoenem.model.entity.Question;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends AppTest {
    static void favourite(Realm realm, int... numbers) {
        realm.beginTransaction();
        for (int number : numbers) realm.where(Question.class).equalTo("number", number).findFirst().setFavorite(true);
        realm.commitTransaction();
    }

    static MainActivity openFavourites() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(3);
        settle();
        return main;
    }

    static ListView laidOut(MainActivity main) {
        return layOut((ListView) main.findViewById(R.id.questionList));
    }

    @Test
    public void favouritesAreListedRemovedAndOpened() throws Exception {
        Realm realm = storeExam(2015);
        favourite(realm, 2, 46, 136);
        MainActivity main = openFavourites();
        ListView list = laidOut(main);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.emptyView).getVisibility());
        assertTrue(texts(list.getChildAt(0)).contains("Número 2"));

        list.getChildAt(0).findViewById(R.id.btnRemoveFavorite).performClick();
        assertTrue(latestDialogTexts().contains("Deseja remover esta questão?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        RealmResults<Question> favourites = realm.where(Question.class).equalTo("favorite", true).findAll();
        assertEquals(2, favourites.size());
        list = laidOut(main);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getChildAt(0)).contains("Número 46"));

        list.getChildAt(1).findViewById(R.id.btnOpenQuestion).performClick();
        FavoriteTestActivity test = (FavoriteTestActivity) next(main);
        pageLoaded(FavoriteTestActivity.wv);
        assertEquals(136, FavoriteTestActivity.manager.getQuestion().getNumber());
        assertTrue(lastJs(FavoriteTestActivity.wv).contains("a d\\u0027água"));
        linkOpensOutside(test, FavoriteTestActivity.wv);
        assertEquals("Favoritas (2/2)", test.getSupportActionBar().getTitle().toString());
        int right = FavoriteTestActivity.manager.getQuestion().getAlternative();
        answer(test, FavoriteTestActivity.manager.getQuestion(), true);
        assertEquals(right, realm.where(Question.class).equalTo("number", 136).findFirst().getAnswer());
        FavoriteTestActivity.btnPreviousQuestion.performClick();
        assertEquals(46, FavoriteTestActivity.manager.getQuestion().getNumber());
        assertEquals("Favoritas (1/2)", test.getSupportActionBar().getTitle().toString());
        swipe(FavoriteTestActivity.wv, true);
        assertEquals(136, FavoriteTestActivity.manager.getQuestion().getNumber());
    }

    @Test
    public void withNoFavouritesTheEmptyViewShows() throws Exception {
        storeExam(2015);
        MainActivity main = openFavourites();
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void aStoredQuestionOpensAndTakesAnAnswer() throws Exception {
        Realm realm = storeExam(2015);
        Question question = realm.where(Question.class).equalTo("number", 97).findFirst();
        realm.beginTransaction();
        question.setAnswer(question.getAlternative());
        realm.commitTransaction();
        Intent intent = new Intent(app(), FavoriteQuestionActivity.class).putExtra("questionId", question.get_id());
        FavoriteQuestionActivity activity = launch(FavoriteQuestionActivity.class, intent);
        pageLoaded(FavoriteQuestionActivity.wv);
        assertTrue(lastJs(FavoriteQuestionActivity.wv).contains("a d\\u0027água, da questão 97\\u003c"));
        linkOpensOutside(activity, FavoriteQuestionActivity.wv);

        answer(activity, question, false);
        assertTrue(latestDialogTexts().contains("Errado!"));
        assertEquals(question.getAlternative() % 5 + 1, realm.where(Question.class).equalTo("number", 97).findFirst().getAnswer());
        assertTrue(FavoriteQuestionActivity.menu2.getParent() != null);
        assertFalse(FavoriteQuestionActivity.menu1.getParent() != null);
        FavoriteQuestionActivity.btnComment.performClick();
        assertTrue(shadowOf(FavoriteQuestionActivity.dialog_wv).getLastLoadData().data.contains("Alternativa"));
    }

    @Test
    public void anUnknownQuestionClosesTheScreen() throws Exception {
        storeExam(2015);
        Intent intent = new Intent(app(), FavoriteQuestionActivity.class).putExtra("questionId", "nope");
        assertTrue(launch(FavoriteQuestionActivity.class, intent).isFinishing());
    }
}
