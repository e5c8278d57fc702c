/*
 * Empties every table of the default Realm in one transaction, then closes that instance.
 */
package com.pelreto.extempore.database;

import io.realm.Realm;

public class RealmHelper {

    public static void clearDatabase() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        realm.deleteAll();
        realm.commitTransaction();

        realm.close();
    }
}
