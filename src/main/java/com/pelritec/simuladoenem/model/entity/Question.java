/*
 * Realm entity for one exam question, keyed by _id. The server-given content has getters only.
 * Three fields have setters for the app to change: the chosen answer, the day and the favourite
 * mark.
 */
package com.pelritec.simuladoenem.model.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * One exam question. question and options are HTML; alternative is the right one, 1 to 5; answer
 * is the one chosen, 0 while unanswered.
 */
@RealmClass
public class Question extends RealmObject {
    @PrimaryKey
    private String _id;
    private int number;
    private int year;
    private String type;
    private String question;
    private String options;
    /**
     * Compared with answer to judge a reply. Example: alternative 3 with answer 3 is right, with
     * answer 2 it is wrong, and answer 0 means no reply yet.
     */
    private int alternative;
    private String comment;
    private int answer;
    private int day;
    private boolean favorite;

    public String get_id() {
        return _id;
    }

    public int getNumber() {
        return number;
    }

    public int getYear() {
        return year;
    }

    public String getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getOptions() {
        return options;
    }

    public int getAlternative() {
        return alternative;
    }

    public String getComment() {
        return comment;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
