/* Stand-in for Realm's RealmMigrationNeededException, thrown by the generated proxies. */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String path, String message) {
        super(message + " (" + path + ")");
    }
}
