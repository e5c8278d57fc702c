// Stand-in for Realm's io.realm.RealmObject (Realm's native library runs on Android processors
// only). The app's model classes extend it; none of its members are called.
package io.realm;

public abstract class RealmObject {
}
