/* Stand-in for Realm's marker interface of generated proxies. */
package io.realm.internal;

public interface RealmObjectProxy {
}
