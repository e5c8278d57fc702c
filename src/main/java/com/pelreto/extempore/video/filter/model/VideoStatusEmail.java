/*
 * Gson request body holding a single "status" string, which ProcessingService fills in and posts
 * when a batch ends.
 */
package com.pelreto.extempore.video.filter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoStatusEmail {

    @SerializedName("status")
    @Expose
    public String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
