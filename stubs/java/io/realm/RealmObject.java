/*
 * Stand-in for Realm's RealmObject: the base of the stored entities. The two fields are the ones
 * the generated proxies set; the store only uses realm.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected transient Realm realm;
    protected transient Row row;

    public boolean isValid() {
        return realm != null;
    }
}
