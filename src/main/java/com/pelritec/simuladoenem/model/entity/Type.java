package com.pelritec.simuladoenem.model.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * A subject type: its name, a "#RRGGBB" colour and a "data:image/png;base64," icon.
 */
@RealmClass
public class Type extends RealmObject {
    @PrimaryKey
    private String _id;
    private String name;
    private String color;
    private String base64;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getBase64() {
        return base64;
    }
}
