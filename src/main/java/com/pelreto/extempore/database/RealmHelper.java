package com.pelreto.extempore.database;

import io.realm.Realm;

public class RealmHelper {

    public static void clearDatabase() {
        Realm realm = Realm.getDefaultInstance();
        realm.A();

        realm.z();

        // Closes the instance obtained above, balancing getDefaultInstance.
        realm.close();
    }
}
