/*
 * Realm-stored group of four ApiCredentials, each mapped from its own JSON key, one per service.
 * It declares no constructor, getters or setters, so all four start as null.
 */
package com.pelreto.extempore.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

@SuppressWarnings("PMD")
public class VideoServices extends RealmObject{

    @SerializedName("youtube")
    @Expose
    private ApiCredentials youtube;
    @SerializedName("vimeo")
    @Expose
    private ApiCredentials vimeo;
    @SerializedName("everlesson")
    @Expose
    private ApiCredentials everlesson;
    @SerializedName("aws")
    @Expose
    private ApiCredentials aws;

}
