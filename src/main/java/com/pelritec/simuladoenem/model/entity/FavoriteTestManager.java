/*
 * Lets the user step through a set of saved questions, answer each one and see an HTML
 * explanation. The constructor copies the Realm results into a list and clears every stored answer
 * in one write transaction. The cursor starts at -1, so getNext or setIndex must place it before
 * getQuestion, isAnswered, answer or getComment is used.
 */
package com.pelritec.simuladoenem.model.entity;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class FavoriteTestManager {
    private RealmResults<Question> result;
    private Realm realm;
    private Context context;
    private int testSize;
    private int index;

    private ArrayList<Question> questions;

    /**
     * The value is used as given, so it must lie between 0 and getTestSize() - 1 before any method
     * reads the current question.
     */
    public void setIndex(int index) {
		this.index = index;
	}

	public FavoriteTestManager() {

    }
    public FavoriteTestManager(RealmResults<Question> result, Realm realm, Context context) {
        index = -1;
        this.result = result;
        this.realm = realm;
        this.context = context;

        // Equals the number of copied questions, since every result is added below.
        testSize = result.size();

        questions = new ArrayList<Question>();
        for (Question q :  result) {
            questions.add(q);
        }


        // Resetting every answer to 0 makes isAnswered false for each question when the set is
        // opened.
        realm.beginTransaction();
        for(Question q : questions) {
            q.setAnswer(0);
        }
        realm.commitTransaction();
    }

    public int getTestSize() {
        return testSize;
    }

    public int getIndex() {
        return index;
    }

    public boolean isAnswered() {

        // A stored answer of 0 means no choice has been made yet.
        return questions.get(index).getAnswer() > 0;

    }

    public boolean answer(int answer) {

        questions.get(index).setAnswer(answer);

        return questions.get(index).getAlternative() == answer;
    }

    public void getNext() {

        if((index + 1) < questions.size()) {
            index++;
        }
    }

    public void getPrevious() {

        if(index > 0) {
            index--;
        }
    }

    public Question getQuestion() {
        return questions.get(index);
    }

    public String getComment() {

        String alternativeChar = "";
        int alternative = getQuestion().getAlternative();

        if (alternative == 1) {
            alternativeChar = "A";
        }
        if (alternative == 2) {
            alternativeChar = "B";
        }
        if (alternative == 3) {
            alternativeChar = "C";
        }
        if (alternative == 4) {
            alternativeChar = "D";
        }
        if (alternative == 5) {
            alternativeChar = "E";
        }

        // Alternative 4, for example, shows "Alternativa D" as the heading before this comment
        // text.
        String text = questions.get(index).getComment();
        String html =
                "<html>" +
                        "<head>" +
                        "<meta charset='utf-8'>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1'>" +
                        "</head>" +
                        "<body style='text-align:justify;margin:0;padding:12px'>" +
                        "<span style='font-weight:bold'>Alternativa " + alternativeChar + "</span><hr>" + text;

        // @1 and @2 mark the start and end of an image address
        html = html.replace("@1", "<img src='");
        html = html.replace("@2", "' width='100%'>");
        html = html + "<br></body></html>";

        return html;
    }
}
