/*
 * Realm-stored pair of an API key and a secret key, which Gson maps from the JSON keys apikey and
 * secret_key.
 */
package com.pelreto.extempore.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

@SuppressWarnings("PMD")
public class ApiCredentials extends RealmObject {

    @SerializedName("apikey")
    @Expose
    private String apikey;
    @SerializedName("secret_key")
    @Expose
    private String secretKey;

}
