/*
 * Plain holder for the user JSON; MainActivity keeps it as a JSON string in preferences and reads
 * facebookId for the avatar.
 */
package com.pelritec.simuladoenem.model.entity;

import io.realm.RealmObject;

/**
 * The signed-in user, as /user/me gives it.
 */
public class User extends RealmObject {
    private String _id;
    private String firstName;
    private String lastName;
    private String facebookId;

    public String get_id() {
        return _id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFacebookId() {
        return facebookId;
    }
}
