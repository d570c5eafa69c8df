/*
 * Runs one shuffled practice test over a set of Realm Question objects and scores it. The
 * constructor copies the query results into a list, clears every stored answer inside a
 * transaction and shuffles the list. A caller then moves a cursor with getNext and getPrevious,
 * reads the current question or its HTML explanation, and records choices with answer. finishTest
 * sorts each question into one of six areas by its number, writes a Result record and publishes
 * totals and percentages in static fields shared by all instances. The cursor starts before the
 * first question, so getNext must run before getQuestion, answer or getComment.
 */
package com.pelritec.simuladoenem.model.entity;

import android.content.Context;
import android.util.Log;

import com.pelritec.simuladoenem.AppInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class RandomQuestionManager{

    /**
     * Static totals that each finishTest call overwrites and that are read without an instance;
     * qtyQuestions equals the list size, since every question falls into exactly one area.
     */
    public static int qtyQuestions;
    public static int qtyRightQuestions;
    public static int qtyWrongQuestions;
    /**
     * Whole-number percent right per area, e.g. 7 right of 45 gives 700 / 45 = 15; an area with no
     * questions skips the division and keeps the value from an earlier finishTest.
     */
    public static int area1;
    public static int area2;
    public static int area3;
    public static int area4;
    public static int area5;
    public static int area6;

    private long timeInSeconds;
    private Realm realm;
    /**
     * Cursor into the shuffled list; it is -1 until the first getNext.
     */
    private int index;
    private int testSize;
    private Context context;
    /**
     * Own copy of the query results, so the shuffle reorders this list and not the RealmResults.
     */
    private ArrayList<Question> questions;
    private RealmResults<Question> result;

    public long getTimeInSeconds() {
        return timeInSeconds;
    }

    public void setTimeInSeconds(long timeInSeconds) {
        this.timeInSeconds = timeInSeconds;
    }

    public RandomQuestionManager() {
    }


    public RandomQuestionManager(RealmResults<Question> result, Realm realm, Context context){
        this.index = -1;
        this.result = result;
        this.realm = realm;
        this.context = context;

        testSize = result.size();

        questions = new ArrayList<>();

        for(Question q : this.result){
            questions.add(q);
        }

        // Answers are reset to 0, the value finishTest treats as unanswered, inside a write
        // transaction because Realm objects are changed only within one; the reset is persisted.
        realm.beginTransaction();
            for(Question q :questions){
                q.setAnswer(0);
            }
        realm.commitTransaction();

        // Debug-only logs of the first three question numbers before and after the shuffle; they
        // read entries 0 to 2.
        if(AppInfo.DEBUG) Log.i("LIST", questions.get(0).getNumber()+" / "+questions.get(1).getNumber()+" / "+questions.get(2).getNumber());

        // Seeding from nanoTime gives a different order on each run.
        long seed = System.nanoTime();

        Collections.shuffle(questions, new Random(seed));

        if(AppInfo.DEBUG) Log.i("NEWLIST", questions.get(0).getNumber()+" / "+questions.get(1).getNumber()+" / "+questions.get(2).getNumber());
    }


    public int getTestSize() {
        return testSize;
    }

    public int getIndex(){
        return index;
    }

    /**
     * Stores the chosen alternative on the current question and returns whether it equals the
     * answer key; finishTest later reads the stored value.
     */
    public boolean answer(int answer) {

        //SALVAR NO BANCO A RESPOSTA QUE FOI DADA PELO USUÁRIO
        questions.get(index).setAnswer(answer);

        if(questions.get(index).getAlternative() == answer){
            return true;
        }
        return false;
    }

    /**
     * Advances the cursor but stops at the last question, so extra calls leave it there.
     */
    public void getNext(){
        if((index+1) < questions.size()) {
            index++;
        }

    }

    /**
     * Never goes below 0, so once past -1 the cursor cannot return to it.
     */
    public void getPrevious(){
        if(index > 0) {
            index--;
        }
    }

    public Question getQuestion() {
        return questions.get(index);
    }


    /**
     * Builds an HTML page for the current question's explanation: a bold heading with the key
     * letter, then the comment text with its image markers expanded. Keys 1 to 5 map to A to E;
     * any other value gives an empty letter.
     */
    public String getComment(){

        String alternativeChar = "";

        int alternative = getQuestion().getAlternative();

        if(alternative == 1){
            alternativeChar = "A";
        }
        if(alternative == 2){
            alternativeChar = "B";
        }
        if(alternative == 3){
            alternativeChar = "C";
        }
        if(alternative == 4){
            alternativeChar = "D";
        }
        if(alternative == 5){
            alternativeChar = "E";
        }

        String comment = questions.get(index).getComment();

        //CAB
        String cab = "<html><head><meta charset='utf-8'>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1'>" +
                "</head><body style='text-align:justify;margin:0;padding:12px'>";

        String alt = "<span style='font-weight:bold'>Alternativa "+alternativeChar+"</span><hr>";

        // Markers wrap an image source, e.g. "@1fig.png@2" becomes "<img src='fig.png'
        // width='100%'>".
        String strFind = "@1";
        String strReplace = "<img src='";

        String strFind2 = "@2";
        String strReplace2 = "' width='100%'>";


        String trim = comment.replace(strFind, strReplace);
        String trim2 = trim.replace(strFind2, strReplace2);

        comment = trim2;

        //ENCERRAR
        String end = "<br></body></html>";

        return cab+alt+comment+end;
    }

    /**
     * Counts, per area, the questions, the right answers (stored answer equals the key) and the
     * wrong ones (answer above 0 and different). It then persists the counts in a Result and fills
     * the static fields. Returns true on every path.
     */
    public boolean finishTest(){

        int qtyType1 = 0;
        int qtyType2 = 0;
        int qtyType3 = 0;
        int qtyType4 = 0;
        int qtyType5 = 0;
        int qtyType6 = 0;

        int rightType1 = 0;
        int rightType2 = 0;
        int rightType3 = 0;
        int rightType4 = 0;
        int rightType5 = 0;
        int rightType6 = 0;

        int wrongType1 = 0;
        int wrongType2 = 0;
        int wrongType3 = 0;
        int wrongType4 = 0;
        int wrongType5 = 0;
        int wrongType6 = 0;

        // Numbers 91 to 95 count as area 4 while this is true and as area 5 otherwise; as set here
        // they go to area 4.
        boolean flagEnglish = true;

        for(Question q : questions ){

            int aux = q.getNumber();

            //área 1 - linguagem
            if(aux <= 45){

                qtyType1++;

                if(q.getAnswer() == q.getAlternative()){
                    rightType1++;
                }else if(q.getAnswer() > 0){
                    wrongType1++;
                }

                //área 2 - humanas
            }else if(aux > 45  && aux <= 90){

                qtyType2++;

                if(q.getAnswer() == q.getAlternative()){
                    rightType2++;
                }else if(q.getAnswer() > 0){
                    wrongType2++;
                }

            }else if(aux > 90 && aux <= 95 && flagEnglish){

                qtyType4++;

                if(q.getAnswer() == q.getAlternative()){
                    rightType4++;
                }else if(q.getAnswer() > 0){
                    wrongType4++;
                }

            }else if(aux > 90 && aux <= 95 && !flagEnglish){

                qtyType5++;

                if(q.getAnswer() == q.getAlternative()){
                    rightType5++;
                }else if(q.getAnswer() > 0){
                    wrongType5++;
                }

                //área 3 - natureza
            }else if(aux > 95 && aux <= 135){

                qtyType3++;

                if(q.getAnswer() == q.getAlternative()){
                    rightType3++;
                }else if(q.getAnswer() > 0){
                    wrongType3++;
                }

                //área 6 - matemática
            }else{

                qtyType6++;

                if(q.getAnswer() == q.getAlternative()){
                    rightType6++;
                }else if(q.getAnswer() > 0){
                    wrongType6++;
                }
            }
        }

        //INITIALIZE REALM
        Realm realm = Realm.getInstance(context);
        // The write goes through a Realm instance opened from the context and closed after the
        // commit, not the one passed to the constructor.
        realm.beginTransaction();

        // The record marks all six areas as included. It stores the test size as the total, the
        // time narrowed to int, and an id made of "ID" plus the current time in milliseconds.
        final Result result = realm.createObject(Result.class);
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

        result.setTimeInSeconds((int) timeInSeconds);

        result.set_id("ID"+System.currentTimeMillis());

        realm.commitTransaction();
        realm.close();

        Log.i("AREA1", "QTD: "+qtyType1+" / CERTAS: "+rightType1+" / ERRADAS: "+wrongType1);
        Log.i("AREA2", "QTD: "+qtyType2+" / CERTAS: "+rightType2+" / ERRADAS: "+wrongType2);
        Log.i("AREA3", "QTD: "+qtyType3+" / CERTAS: "+rightType3+" / ERRADAS: "+wrongType3);
        Log.i("AREA4", "QTD: "+qtyType4+" / CERTAS: "+rightType4+" / ERRADAS: "+wrongType4);
        Log.i("AREA5", "QTD: "+qtyType5+" / CERTAS: "+rightType5+" / ERRADAS: "+wrongType5);
        Log.i("AREA6", "QTD: "+qtyType6+" / CERTAS: "+rightType6+" / ERRADAS: "+wrongType6);

        qtyQuestions = (qtyType1+qtyType2+qtyType3+qtyType4+qtyType5+qtyType6);
        qtyRightQuestions = (rightType1+rightType2+rightType3+rightType4+rightType5+rightType6);
        qtyWrongQuestions = (wrongType1+wrongType2+wrongType3+wrongType4+wrongType5+wrongType6);

        if(qtyType1 > 0) {
            area1 = ((rightType1 * 100) / qtyType1);
        }
        if(qtyType2 > 0) {
            area2 = ((rightType2 * 100) / qtyType2);
        }
        if(qtyType3 > 0) {
            area3 = ((rightType3 * 100) / qtyType3);
        }
        if(qtyType4 > 0) {
            area4 = ((rightType4 * 100) / qtyType4);
        }
        if(qtyType5 > 0) {
            area5 = ((rightType5 * 100) / qtyType5);
        }
        if(qtyType6 > 0) {
            area6 = ((rightType6 * 100) / qtyType6);
        }

        return true;
    }

}
