/*
 * Realm-stored wrapper around one Plan, read from the JSON key plan. The constructor puts in a
 * default Plan, so getPlan returns non-null unless a setter or a JSON null replaces it.
 */
package com.pelreto.extempore.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Subscription extends RealmObject {

    @SerializedName("plan")
    @Expose
    private Plan plan;

    public Subscription() {
        setPlan(new Plan());
    }
    /**
     *
     * @return
     *     The plan
     */
    public Plan getPlan() {
        return plan;
    }

    /**
     *
     * @param plan
     *     The plan
     */
    public void setPlan(Plan plan) {
        this.plan = plan;
    }

}
