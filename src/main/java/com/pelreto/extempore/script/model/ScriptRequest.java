/*
 * The request body for script calls, mapping id, title and description to their JSON keys. The
 * delete flow sets only the id, so title and description stay null.
 */
package com.pelreto.extempore.script.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScriptRequest {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("scriptTitle")
    private String scriptTitle;

    @Expose
    @SerializedName("scriptDescription")
    private String scriptDescription;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setScriptDescription(String scriptDescription) {
        this.scriptDescription = scriptDescription;
    }

    public void setScriptTitle(String scriptTitle) {
        this.scriptTitle = scriptTitle;
    }
}
