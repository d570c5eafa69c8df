/*
 * Steps through a fixed list of questions one at a time, stores the user's chosen alternative on
 * the current one and builds an HTML explanation for it. The constructor copies the list and puts
 * the cursor before the first item, so getNext must run once before getQuestion, answer or
 * getComment. getNext and getPrevious keep the cursor inside the list. Answers already stored on
 * the questions are kept, and the order is not shuffled.
 */
package com.pelritec.simuladoenem.model.entity;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ChallengeQuestionManager {
    private List<Question> result;
    private Realm realm;
    private Context context;
    private int testSize;
    /**
     * Cursor into questions; -1 after construction means there is no current question yet.
     */
    private int index;

    /**
     * Held only for the caller; nothing in this class changes it.
     */
    private long timeInSeconds;

    private ArrayList<Question> questions;

    public long getTimeInSeconds() {
        return timeInSeconds;
    }

    public void setTimeInSeconds(long timeInSeconds) {
        this.timeInSeconds = timeInSeconds;
    }

    public ChallengeQuestionManager() {

    }
    public ChallengeQuestionManager(List<Question> result, Context context) {
        index = -1;
        this.result = result;
        this.realm = realm;
        this.context = context;

        testSize = result.size();

        questions = new ArrayList<Question>();
        for (Question q : result) {
            questions.add(q);
            Log.i("TYPE", q.getType());
        }
    }

    public int getTestSize() {
        return testSize;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Stores the choice on the question and reports whether it equals the correct alternative, so
     * answer 2 against alternative 2 gives true.
     */
    public boolean answer(int answer) {

        questions.get(index).setAnswer(answer);

        return questions.get(index).getAlternative() == answer;
    }

    public void getNext() {

        // At the last question the call does nothing, so the cursor never passes size - 1.
        if((index + 1) < questions.size()) {
            index++;
        }
    }

    public void getPrevious() {

        // Stops at 0. From the initial -1 it also does nothing.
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

        String text = questions.get(index).getComment();
        String html = "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'></head><body style='text-align:justify;margin:0;padding:12px'><span style='font-weight:bold'>Alternativa " + alternativeChar + "</span><hr>" + text;

        // @1 and @2 mark the start and end of an image address
        html = html.replace("@1", "<img src='");
        html = html.replace("@2", "' width='100%'>");
        html = html + "<br></body></html>";

        return html;
    }
}
