/*
 * Runs one sitting of a test over Realm-stored questions: it copies the query result into a list,
 * resets each question's answer, and moves a cursor through them as answers are recorded.
 * getComment builds an HTML page explaining the correct alternative of the current question.
 * finishTest tallies right and wrong answers per question type into static counters, saves them to
 * a Result row and a Prova day score, and posts an averaged score once both days are flagged. The
 * cursor starts before the first question, so getNext must run before any per-question call.
 */
package com.pelritec.simuladoenem.model.entity;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.AppInfo;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.TestActivity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class TestManager {
    private ArrayList<Question> questions;
    /**
     * Position in questions. It is -1 after construction, so getQuestion, isAnswered and answer
     * fail until getNext has moved it to 0.
     */
    private int index;
    /**
     * Captured once from the query size and later saved as the Result's total question count.
     */
    private int testSize;
    private Context context;
    /**
     * Kept alongside the copied list, but every read in this class goes through questions.
     */
    private RealmResults<Question> result;
    private Realm realm;
    /**
     * Set by the caller and narrowed to int when saved in finishTest.
     */
    private long timeInSeconds;

    /**
     * Static tallies are shared by every TestManager instance; finishTest zeroes the qty, right
     * and wrong counters before recounting.
     */
    public static int qtyType1 = 0;
    public static int qtyType2 = 0;
    public static int qtyType3 = 0;
    public static int qtyType4 = 0;
    public static int qtyType5 = 0;
    public static int qtyType6 = 0;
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
    /**
     * Truncated percentage correct per type. Only the three-argument constructor resets these, and
     * finishTest overwrites one only when its type has questions.
     */
    public static int area1 = 0;
    public static int area2 = 0;
    public static int area3 = 0;
    public static int area4 = 0;
    public static int area5 = 0;
    public static int area6 = 0;
    /**
     * Sums of the six per-type counters, recomputed by finishTest.
     */
    public static int qtyQuestions = 0;
    public static int qtyRightQuestions = 0;
    public static int qtyWrongQuestions = 0;

    public long getTimeInSeconds() {
        return timeInSeconds;
    }

    public void setTimeInSeconds(long timeInSeconds) {
        this.timeInSeconds = timeInSeconds;
    }

    public TestManager() {

    }

    /**
     * Copies the live results into an ArrayList so questions can be reached by position. It then
     * clears every answer in one write transaction and stamps each question with the day from
     * TestActivity.
     */
    public TestManager(RealmResults<Question> result, Realm realm, Context context) {
        area1 = 0;
        area2 = 0;
        area3 = 0;
        area4 = 0;
        area5 = 0;
        area6 = 0;

        index = -1;
        this.result = result;
        this.realm = realm;
        this.context = context;
        testSize = result.size();
        questions = new ArrayList();

        for (Question question : this.result) {
            questions.add(question);
        }

        realm.beginTransaction();
        for (Question question : questions) {
            // An answer of 0 means unanswered; isAnswered and the wrong-answer tallies depend on
            // this.
            question.setAnswer(0);
            question.setDay(TestActivity.day);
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
        Log.i("HUE", "" + questions.get(index).getAnswer());
        // Any stored answer above 0 counts as answered.
        return questions.get(index).getAnswer() > 0;
    }

    /**
     * Stores the chosen alternative on the current question and reports whether it matches the
     * correct one.
     */
    public boolean answer(int answer) {

        questions.get(index).setAnswer(answer);

        return questions.get(index).getAlternative() == answer;
    }

    public void getNext() {
        // Stops at the last question without any signal. With 3 questions, repeated calls give
        // index 0, 1, 2, then it stays at 2.
        if (index + 1 < questions.size())
            index++;
    }

    public void getPrevious() {
        // Stops at 0, so the cursor never returns to -1.
        if (index > 0)
            index--;
    }

    public Question getQuestion() {
        return questions.get(index);
    }

    public String getComment() {
        String alternativeChar = "";
        // Alternatives 1 to 5 map to the letters A to E; any other value leaves the letter empty.
        int alternative = getQuestion().getAlternative();

        if (alternative == 1)
            alternativeChar = "A";
        if (alternative == 2)
            alternativeChar = "B";
        if (alternative == 3)
            alternativeChar = "C";
        if (alternative == 4)
            alternativeChar = "D";
        if (alternative == 5)
            alternativeChar = "E";

        String comment = questions.get(index).getComment();

        // Wraps the stored comment in a complete HTML page that begins with the correct
        // alternative's letter as a bold heading.
        comment = "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'></head><body style='text-align:justify;margin:0;padding:12px'><span style='font-weight:bold'>Alternativa " + alternativeChar + "</span><hr>" + comment;

        // Expands image markers. For example, "@1pic.png@2" becomes <img src='pic.png'
        // width='100%'>.
        comment = comment.replace("@1", "<img src='");
        comment = comment.replace("@2", "' width='100%'>");

        comment += "<br></body></html>";

        return comment;

    }

    /**
     * Always returns true. The year and day used to find the Prova row come from the question at
     * the current cursor.
     */
    public boolean finishTest() {
        // Questions 91-95 count towards the foreign language chosen for day 2
        boolean flagEnglish = TestActivity.flagEnglish;

        qtyType1 = 0;
        qtyType2 = 0;
        qtyType3 = 0;
        qtyType4 = 0;
        qtyType5 = 0;
        qtyType6 = 0;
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

        for (Question question : questions) {
            int aux = question.getNumber();

            // Questions are bucketed by number: up to 45 go to type 1, 46 to 90 to type 2, 91 to
            // 95 to type 5 (type 6 while flagEnglish is false), 96 to 135 to type 3, and
            // everything else to type 4.
            if (aux <= 45) {
                qtyType1++;

                // Right means the stored answer equals the correct alternative. Wrong needs an
                // answer above 0, so unanswered questions count in qty but in neither right nor
                // wrong.
                if (question.getAnswer() == question.getAlternative()) {
                    rightType1++;
                } else {
                    if (question.getAnswer() > 0)
                        wrongType1++;
                }
            } else if (aux > 45 && aux <= 90) {
                qtyType2++;

                if (question.getAnswer() == question.getAlternative()) {
                    rightType2++;
                } else {
                    if (question.getAnswer() > 0)
                        wrongType2++;
                }
            } else if (aux > 90 && aux <= 95 && flagEnglish) {
                qtyType5++;

                if (question.getAnswer() == question.getAlternative()) {
                    rightType5++;
                } else {
                    if (question.getAnswer() > 0)
                        wrongType5++;
                }
            } else if (aux > 90 && aux <= 95 && !flagEnglish) {
                qtyType6++;

                if (question.getAnswer() == question.getAlternative()) {
                    rightType6++;
                } else {
                    if (question.getAnswer() > 0)
                        wrongType6++;
                }
            } else if (aux > 95 && aux <= 135) {
                qtyType3++;

                if (question.getAnswer() == question.getAlternative()) {
                    rightType3++;
                } else {
                    if (question.getAnswer() > 0)
                        wrongType3++;
                }
            } else {
                qtyType4++;

                if (question.getAnswer() == question.getAlternative()) {
                    rightType4++;
                } else {
                    if (question.getAnswer() > 0)
                        wrongType4++;
                }
            }
        }


        if (AppInfo.DEBUG) {
            Log.i("AREA1", "QTD: " + qtyType1 + " / CERTAS: " + rightType1 + " / ERRADAS: " + wrongType1);
            Log.i("AREA2", "QTD: " + qtyType2 + " / CERTAS: " + rightType2 + " / ERRADAS: " + wrongType2);
            Log.i("AREA3", "QTD: " + qtyType3 + " / CERTAS: " + rightType3 + " / ERRADAS: " + wrongType3);
            Log.i("AREA4", "QTD: " + qtyType4 + " / CERTAS: " + rightType4 + " / ERRADAS: " + wrongType4);
            Log.i("AREA5", "QTD: " + qtyType5 + " / CERTAS: " + rightType5 + " / ERRADAS: " + wrongType5);
            Log.i("AREA6", "QTD: " + qtyType6 + " / CERTAS: " + rightType6 + " / ERRADAS: " + wrongType6);
        }

        // These totals cover every question in the list, because each one falls into exactly one
        // bucket.
        qtyQuestions = qtyType1 + qtyType2 + qtyType3 + qtyType4 + qtyType5 + qtyType6;
        qtyRightQuestions = rightType1 + rightType2 + rightType3 + rightType4 + rightType5 + rightType6;
        qtyWrongQuestions = wrongType1 + wrongType2 + wrongType3 + wrongType4 + wrongType5 + wrongType6;

        // Integer percentage, truncated. For example, 7 right out of 45 gives 700 / 45 = 15.
        if (qtyType1 > 0)
            area1 = (rightType1 * 100) / qtyType1;
        if (qtyType2 > 0)
            area2 = (rightType2 * 100) / qtyType2;
        if (qtyType3 > 0)
            area3 = (rightType3 * 100) / qtyType3;
        if (qtyType4 > 0)
            area4 = (rightType4 * 100) / qtyType4;
        if (qtyType5 > 0)
            area5 = (rightType5 * 100) / qtyType5;
        if (qtyType6 > 0)
            area6 = (rightType6 * 100) / qtyType6;

        // Obter e alterar valores do banco de dados

        Realm realm = Realm.getInstance(context);
        // All database changes below run in one transaction, committed near the end of this
        // method.
        realm.beginTransaction();

        // Reuses the Result already stored for this testId. Otherwise it creates one with the
        // right counters zeroed.
        Result result = realm.where(Result.class).equalTo("testId", TestActivity.testId).findFirst();

        if (result == null) {
            result = realm.createObject(Result.class);
            result.setRightType1(0);
            result.setRightType2(0);
            result.setRightType3(0);
            result.setRightType4(0);
            result.setRightType5(0);
            result.setRightType6(0);
        }


        // Only types that had questions overwrite their stored fields, so a reused Result keeps
        // earlier values for the other types.
        if (qtyType1 > 0)
            result.setQtyType1(qtyType1);
        if (qtyType2 > 0)
            result.setQtyType2(qtyType2);
        if (qtyType3 > 0)
            result.setQtyType3(qtyType3);
        if (qtyType4 > 0)
            result.setQtyType4(qtyType4);
        if (qtyType5 > 0)
            result.setQtyType5(qtyType5);
        if (qtyType6 > 0)
            result.setQtyType6(qtyType6);


        if (qtyType1 > 0)
            result.setRightType1(rightType1);
        if (qtyType2 > 0)
            result.setRightType2(rightType2);
        if (qtyType3 > 0)
            result.setRightType3(rightType3);
        if (qtyType4 > 0)
            result.setRightType4(rightType4);
        if (qtyType5 > 0)
            result.setRightType5(rightType5);
        if (qtyType6 > 0)
            result.setRightType6(rightType6);

        if (qtyType1 > 0)
            result.setWrongType1(wrongType1);
        if (qtyType2 > 0)
            result.setWrongType2(wrongType2);
        if (qtyType3 > 0)
            result.setWrongType3(wrongType3);
        if (qtyType4 > 0)
            result.setWrongType4(wrongType4);
        if (qtyType5 > 0)
            result.setWrongType5(wrongType5);
        if (qtyType6 > 0)
            result.setWrongType6(wrongType6);

        if (qtyType1 > 0)
            result.setPercentage1(area1);
        if (qtyType2 > 0)
            result.setPercentage2(area2);
        if (qtyType3 > 0)
            result.setPercentage3(area3);
        if (qtyType4 > 0)
            result.setPercentage4(area4);
        if (qtyType5 > 0)
            result.setPercentage5(area5);
        if (qtyType6 > 0)
            result.setPercentage6(area6);

        // The _id is regenerated from the current time on every finish, even when an existing
        // Result is reused.
        result.setTotalQuestions(testSize);
        result.setTestId(TestActivity.testId);
        result.setTimeInSeconds((int) timeInSeconds);
        result.set_id("ID" + System.currentTimeMillis());

        final Prova prova = realm.where(Prova.class).equalTo("year", getQuestion().getYear()).findFirst();

        // The day whose score is set comes from the current question, not from TestActivity.day.
        if (getQuestion().getDay() == 1) {
            prova.setDay1Flag(true);

            // Day score as a truncated percentage of all counted questions. For example, 60 of 90
            // gives 66.
            if (qtyQuestions > 0)
                prova.setDay1((qtyRightQuestions * 100) / qtyQuestions);
        } else {
            prova.setDay2Flag(true);

            if (qtyQuestions > 0)
                prova.setDay2((qtyRightQuestions * 100) / qtyQuestions);
        }

        Log.i("whats really the day", "" + getQuestion().getDay());
        Log.i("day1", "" + prova.getDay1());
        Log.i("day2", "" + prova.getDay2());

        // Sends a result only once both day flags are set. The score is the integer mean of the
        // two day percentages; for example, 66 and 71 give 68.
        if (prova.isDay1Flag() && prova.isDay2Flag()) {
            JsonObject data = new JsonObject();
            data.addProperty("testId", prova.get_id());
            data.addProperty("score", (prova.getDay1() + prova.getDay2()) / 2);

            // Uses the static access token from MainActivity and the API held by the application
            // of the running TestActivity.
            Call<JsonObject> call = ((Nota10Application) TestActivity.that.getApplication())
                    .getApi().registerResult(MainActivity.access_token, data);

            // The request is queued asynchronously, so finishTest returns before any reply
            // arrives. The outcome is only logged and never changes the stored data.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Response<JsonObject> response) {
                    if (response.code() == 200)
                        Log.i("SUCCESS", response.message() + " / " + response.code());
                    else
                        Log.d("ERROR", response.message() + " / " + response.code());
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d("ERROR", "Coundn't save test results...");
                }
            });
        }else
            Log.i("RESULT", "NÃO ENTROU");

        // Commits the transaction opened above, then closes the local Realm instance, which
        // shadows the field of the same name.
        realm.commitTransaction();
        realm.close();


        return true;
    }
}
