// Stand-in for Realm's io.realm.RealmConfiguration (Realm's native library runs on Android
// processors only). Only the Builder calls the app makes: new Builder(),
// deleteRealmIfMigrationNeeded(), build().
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        /** The in-memory stand-in keeps no schema on disk, so there is never a migration. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
