/*
 * A mutable record for one video take, built and updated in memory rather than parsed or
 * parcelled. VideoAdapter reads it to choose a row state: processing first, then a non-null file
 * name for a finished video, and otherwise an empty new-take slot.
 */
package com.pelreto.extempore.script.model;

import android.graphics.Bitmap;

public class VideoFile {

    /**
     * Null means no recorded file yet, which the list shows as a new-take slot unless processing
     * is set.
     */
    private String fileName;
    private String filePath;
    private String duration;
    private String date;
    /**
     * Title, label and status start as empty strings rather than null, so they can be shown or
     * joined to other text before being set.
     */
    private String title = "";
    private String label = "";
    private String status = "";
    private Bitmap imageThumb;
    /**
     * The processing row's progress bar shows this value; it starts at zero and is passed on
     * unchanged.
     */
    private int progress = 0;
    /**
     * Checked before the file name, so a take that has a file name still shows as processing while
     * this is true.
     */
    private boolean processing = false;

    public String getDate() {
        return date;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setImageThumb(Bitmap imageThumb) {
        this.imageThumb = imageThumb;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Bitmap getImageThumb() {
        return imageThumb;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getProgress() {
        return progress;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLabel() {
        return label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isProcessing() {
        return processing;
    }

    @Override
    public String toString() {
        return "VideoFile{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", imageThumb=" + imageThumb +
                ", duration='" + duration + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
