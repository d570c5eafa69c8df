/*
 * Builds a custom test from a pool of questions by taking an equal share of each requested type,
 * clearing their stored answers and shuffling them, then lets the caller move through and answer
 * them one by one. finishTest counts, per type, the questions, the right answers and the wrong
 * answers, saves these counts with the elapsed time as a new Result in Realm and leaves per-type
 * percentages in static fields. All counters are public static, so every instance shares them.
 */
package com.pelritec.simuladoenem.model.entity;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class CustomTestManager {
    private RealmResults<Question> result;
    private Realm realm;
    private Context context;
    private int testSize;
    /**
     * Starts at -1, so getNext must run once before getQuestion, answer, isAnswered or getComment.
     */
    private int index;

    /**
     * Set by the caller and saved by finishTest, truncated to int.
     */
    private long timeInSeconds;

    private ArrayList<Question> questions;

    public long getTimeInSeconds() {
		return timeInSeconds;
	}

	public void setTimeInSeconds(long timeInSeconds) {
		this.timeInSeconds = timeInSeconds;
	}

	/**
	 * Percent of questions answered right per type, from 0 to 100, filled by finishTest only for
	 * types that had questions.
	 */
	public static int area1 = 0;
    public static int area2 = 0;
    public static int area3 = 0;
    public static int area4 = 0;
    public static int area5 = 0;
    public static int area6 = 0;

    /**
     * Zeroed only by the constructor and incremented by finishTest, so their values cover every
     * finishTest call since the last construction.
     */
    public static int qtyType1 = 0;
    public static int qtyType2 = 0;
    public static int qtyType3 = 0;
    public static int qtyType4 = 0;
    public static int qtyType5 = 0;
    public static int qtyType6 = 0;

    /**
     * Right and wrong counts per type, zeroed at the start of each finishTest.
     */
    public static int rightType1 = 0;
    public static int rightType2 = 0;
    public static int rightType3 = 0;
    public static int rightType4 = 0;
    public static int rightType5 = 0;
    public static int rightType6 = 0;

    public static int wrongType1 = 0;
    public static int wrongType2 = 0;
    public static int wrongType3 = 0;
    public static int wrongType4 = 0;
    public static int wrongType5 = 0;
    public static int wrongType6 = 0;

    public static int qtyQuestions = 0;
    public static int qtyRightQuestions = 0;
    public static int qtyWrongQuestions = 0;

    public CustomTestManager() {

    }
    /**
     * result is the pool to draw from, arrayTypes the type ids to include and size the wanted
     * number of questions. The answer reset below writes through realm.
     */
    public CustomTestManager(RealmResults<Question> result, Realm realm, Context context, String[] arrayTypes, int size) {
        this.result = result;
        this.realm = realm;
        this.context = context;

        area1 = 0;
        area2 = 0;
        area3 = 0;
        area4 = 0;
        area5 = 0;
        area6 = 0;

        qtyType1 = 0;
        qtyType2 = 0;
        qtyType3 = 0;
        qtyType4 = 0;
        qtyType5 = 0;
        qtyType6 = 0;

        index = -1;

        questions = new ArrayList<Question>();

        // each type gets an equal share of the requested size
        for(String t : arrayTypes) {
            // Example: size 10 with three types gives 10 / 3 = 3 per type, so each type adds its
            // first 3 matches in pool order, 9 in all. A type with fewer matches adds fewer, and
            // the test comes out shorter.
            int i = 1;
            for (Question q : result) {
                if (q.getType().equals(t) && i <= size / arrayTypes.length) {
                    questions.add(q);
                    i++;
                }
            }
        }

        // the remainder is taken from the first type
        if(arrayTypes.length > 0) {
            // Handles the rest of the division, size % arrayTypes.length, which is 1 in the
            // example above. It takes matches of the first type that the first loop did not take.
            // With no types, both loops add nothing and testSize is 0.
            int i = 1;
            String type = arrayTypes[0];
            for (Question q : result) {

                // contains stops the extra pick from repeating a question already in the first
                // type's share. If the first type has no spare match, the remainder is dropped.
                if (q.getType().equals(type) && !questions.contains(q) && i <= size % arrayTypes.length) {
                    questions.add(q);
                    i++;
                }
            }
        }

        // Clears answers left from earlier use inside a Realm write transaction, so isAnswered and
        // the counts in finishTest start from 0 for every picked question.
        realm.beginTransaction();
        for(Question q : questions) {
            q.setAnswer(0);
        }
        realm.commitTransaction();

        // Taken after both loops, so it is the number actually picked, which can be below size.
        testSize = questions.size();

        Log.i("SIZEEEEEEEE", "" + testSize);

        long seed = System.nanoTime();
        // Shuffling after selection breaks up the grouping by type, and the nanoTime seed gives a
        // different order on each construction.
        Collections.shuffle(questions, new Random(seed));
    }
    
    public int getTestSize() {
        return testSize;
    }

    public int getIndex() {
        return index;
    }

    /**
     * True once a choice above 0 is stored on the current question; 0 is the cleared state.
     */
    public boolean isAnswered() {

        Log.i("HUE", "" + questions.get(index).getAnswer());
        return questions.get(index).getAnswer() > 0;

    }

    /**
     * Stores the choice and returns whether it matches the correct alternative. The stored value
     * is what finishTest later compares.
     */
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

    /**
     * Maps alternatives 1 to 5 onto A to E for the heading, so 3 gives "Alternativa C"; any other
     * value leaves the letter empty. The question's comment text follows the heading.
     */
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
        // A comment "veja @1/img/q.png@2" becomes "veja <img src='/img/q.png' width='100%'>".
        html = html.replace("@2", "' width='100%'>");
        html = html + "<br></body></html>";

        return html;
    }

    /**
     * Always returns true; its results are the saved Result and the static counters.
     */
    public boolean finishTest() {

        rightType1 = 0;
        rightType2 = 0;
        rightType3 = 0;
        rightType4 = 0;
        rightType5 = 0;
        rightType6 = 0;

        wrongType1 = 0;
        wrongType2 = 0;
        wrongType3 = 0;
        wrongType4 = 0;
        wrongType5 = 0;
        wrongType6 = 0;

        String aux;
        for(Question q : questions) {

            aux = q.getType();
            Log.i("NUMBER", "" + q.getType());
            // Each of the six fixed type ids updates its own counters. A question whose type
            // matches none of them is left out of every count but still counts in testSize, which
            // is saved as the total.
            if(aux.equals("5611e246a9da9bdfd9643a8e")) {
                qtyType1++;

                // An unanswered question has answer 0, so it is never counted wrong, and it counts
                // right only if its alternative is also 0.
                if ( q.getAnswer() == (q.getAlternative()) ) {
                    rightType1++;
                } else if(q.getAnswer() > 0) {
                    wrongType1++;
                }
            }

            if(aux.equals("5611e26ba9da9bdfd9643a8f")) {
                qtyType2++;
                if ( q.getAnswer() == q.getAlternative()) {
                    rightType2++;
                } else if(q.getAnswer() > 0) {
                    wrongType2++;
                }
            }

            if(aux.equals("5611e27ca9da9bdfd9643a90")) {
                qtyType3++;
                if ( q.getAnswer() == q.getAlternative()) {
                    rightType3++;
                } else if(q.getAnswer() > 0) {
                    wrongType3++;
                }
            }

            if(aux.equals("5611e295a9da9bdfd9643a91")) {
                qtyType4++;
                if ( q.getAnswer() == q.getAlternative()) {
                    rightType4++;
                } else if(q.getAnswer() > 0) {
                    wrongType4++;
                }
            }

            if(aux.equals("5612079d44d470922ca58af7")) {
                qtyType5++;
                if ( q.getAnswer() == q.getAlternative()) {
                    rightType5++;
                } else if(q.getAnswer() > 0) {
                    wrongType5++;
                }
            }

            if(aux.equals("561207a644d470922ca58af8")) {
                qtyType6++;
                if ( q.getAnswer() == q.getAlternative()) {
                    rightType6++;
                } else if(q.getAnswer() > 0) {
                    wrongType6++;
                }
            }
        }

        // Opens its own Realm from the context for this write and closes it after the commit.
        Realm db = Realm.getInstance(context);

        db.beginTransaction();
        Result result = db.createObject(Result.class);

        // All six area flags are set true, whichever types the test included.
        result.setArea1(true);
        result.setArea2(true);
        result.setArea3(true);
        result.setArea4(true);
        result.setArea5(true);
        result.setArea6(true);

        result.setQtyType1(qtyType1);
        result.setQtyType2(qtyType2);
        result.setQtyType3(qtyType3);
        result.setQtyType4(qtyType4);
        result.setQtyType5(qtyType5);
        result.setQtyType6(qtyType6);

        result.setRightType1(rightType1);
        result.setRightType2(rightType2);
        result.setRightType3(rightType3);
        result.setRightType4(rightType4);
        result.setRightType5(rightType5);
        result.setRightType6(rightType6);

        result.setWrongType1(wrongType1);
        result.setWrongType2(wrongType2);
        result.setWrongType3(wrongType3);
        result.setWrongType4(wrongType4);
        result.setWrongType5(wrongType5);
        result.setWrongType6(wrongType6);

        result.setTotalQuestions(testSize);
        result.setTimeInSeconds((int)timeInSeconds);

        result.set_id("ID" + System.currentTimeMillis()); // result._id vai ter ID1456788765...

        db.commitTransaction();
        db.close();

        Log.i("AREA1", "QTD: " + qtyType1 + " / CERTAS: " + rightType1 + " / ERRADAS: " + wrongType1);
        Log.i("AREA2", "QTD: " + qtyType2 + " / CERTAS: " + rightType2 + " / ERRADAS: " + wrongType2);
        Log.i("AREA3", "QTD: " + qtyType3 + " / CERTAS: " + rightType3 + " / ERRADAS: " + wrongType3);
        Log.i("AREA4", "QTD: " + qtyType4 + " / CERTAS: " + rightType4 + " / ERRADAS: " + wrongType4);
        Log.i("AREA5", "QTD: " + qtyType5 + " / CERTAS: " + rightType5 + " / ERRADAS: " + wrongType5);
        Log.i("AREA6", "QTD: " + qtyType6 + " / CERTAS: " + rightType6 + " / ERRADAS: " + wrongType6);

        qtyQuestions = qtyType1 +
                qtyType2 +
                qtyType3 +
                qtyType4 +
                qtyType5 +
                qtyType6;


        qtyRightQuestions = rightType1 +
                rightType2 +
                rightType3 +
                rightType4 +
                rightType5 +
                rightType6;

        qtyWrongQuestions = wrongType1 +
                wrongType2 +
                wrongType3 +
                wrongType4 +
                wrongType5 +
                wrongType6;

        if(qtyType1 > 0) {
            // Integer percentage, rounded down: 7 right out of 9 gives 700 / 9 = 77. A type with
            // no questions keeps its current value, which is 0 after construction.
            area1 = (rightType1*100/qtyType1);
        }

        if(qtyType2 > 0) {
            area2 = (rightType2*100/qtyType2);
        }

        if(qtyType3 > 0) {
            area3 = (rightType3*100/qtyType3);
        }

        if(qtyType4 > 0) {
            area4 = (rightType4*100/qtyType4);
        }

        if(qtyType5 > 0) {
            area5 = (rightType5*100/qtyType5);
        }

        if(qtyType6 > 0) {
            area6 = (rightType6*100/qtyType6);
        }

        return true;
    }
}
