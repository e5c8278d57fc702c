/*
 * Wraps the array of stories under the JSON key "script"; the list is null when that key is
 * absent.
 */
package com.pelreto.extempore.script.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScriptList {

    @Expose
    @SerializedName("script")
    private ArrayList<Script> scripts;

    public ArrayList<Script> getScripts() {
        return scripts;
    }
}
