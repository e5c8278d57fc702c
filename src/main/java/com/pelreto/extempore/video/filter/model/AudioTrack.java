/*
 * Plain mutable holder pairing a text label with an enabled flag; new instances start with an
 * empty label and the flag off, so neither getter returns null unless a setter is given null.
 */
package com.pelreto.extempore.video.filter.model;

public class AudioTrack {

    private String label = "";
    private Boolean enabled = false;

    public String getLabel() {
        return label;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
