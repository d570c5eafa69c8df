/*
 * Realm entity for one exam, filled from the server's JSON and stored with _id as its primary key.
 * Before saving, MainActivity.sync() copies the four device-only fields from any stored copy onto
 * the incoming object, because the save overwrites all fields.
 */
package com.pelritec.simuladoenem.model.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * One exam, as /tests gives it. The day flags and day scores are kept on this device only.
 */
@RealmClass
public class Prova extends RealmObject {
    /**
     * Primary key: copyToRealmOrUpdate replaces the stored row with the same _id instead of adding
     * a second one.
     */
    @PrimaryKey
    private String _id;
    private int year;
    private String name;
    private String desc;
    /**
     * These four start at false and 0 on a freshly parsed exam. Only the stored copy holds the
     * values kept on this device.
     */
    private boolean day1Flag;
    private boolean day2Flag;
    private int day1;
    private int day2;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isDay1Flag() {
        return day1Flag;
    }

    public void setDay1Flag(boolean day1Flag) {
        this.day1Flag = day1Flag;
    }

    public boolean isDay2Flag() {
        return day2Flag;
    }

    public void setDay2Flag(boolean day2Flag) {
        this.day2Flag = day2Flag;
    }

    public int getDay1() {
        return day1;
    }

    public void setDay1(int day1) {
        this.day1 = day1;
    }

    public int getDay2() {
        return day2;
    }

    public void setDay2(int day2) {
        this.day2 = day2;
    }
}
