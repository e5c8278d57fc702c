/*
 * Parcelable, Gson-mapped description of one processing job. It holds the FFmpeg argument lists
 * indexed by command, paths of files to delete, a style label per command index, the total
 * duration in milliseconds, the script and the original video path. The services receive it in the
 * "Commands" intent extra, and VideoProcessingReceiver keeps instances in its queue. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, or values shift into the
 * wrong fields.
 */
package com.pelreto.extempore.video.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelreto.extempore.script.model.Script;

import java.util.ArrayList;

public class ProcessingCommands implements Parcelable {
    @SerializedName("command")
    @Expose
    private ArrayList<String[]> command;
    @SerializedName("deletePath")
    @Expose
    private ArrayList<String> deletePath;
    @SerializedName("styles")
    @Expose
    private ArrayList<String> styles = new ArrayList<>();

    @SerializedName("totalDur")
    @Expose
    private long totalDur = 0;

    @SerializedName("scriptData")
    @Expose
    private Script scriptData;
    @SerializedName("originalPath")
    @Expose
    private String originalPath;

    public ArrayList<String[]> getCommand() {
        return command;
    }

    public void setTotalDur(long totalDur) {
        this.totalDur = totalDur;
    }

    public void setScriptData(Script scriptData) {
        this.scriptData = scriptData;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setCommand(ArrayList<String[]> command) {
        this.command = command;
    }

    public ArrayList<String> getDeletePath() {
        return deletePath;
    }

    public void setDeletePath(ArrayList<String> deletePath) {
        this.deletePath = deletePath;
    }


    public String getOriginalPath() {
        return originalPath;
    }

    public void setStyles(ArrayList<String> styles) {
        this.styles = styles;
    }

    public Script getScriptData() {
        return scriptData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each String[] as a typed value, which the constructor reads back with
        // readList.
        dest.writeList(this.command);
        dest.writeStringList(this.deletePath);
        dest.writeStringList(this.styles);
        dest.writeLong(this.totalDur);
        dest.writeParcelable(this.scriptData, flags);
        dest.writeString(this.originalPath);
    }

    public ArrayList<String> getStyles() {
        return styles;
    }

    public long getTotalDur() {
        return totalDur;
    }

    public ProcessingCommands() {
    }

    protected ProcessingCommands(Parcel in) {
        this.command = new ArrayList<String[]>();
        // String[] is a built-in array type, so its class loader is the boot loader, and no app
        // loader is needed to rebuild it.
        in.readList(this.command, String[].class.getClassLoader());
        // createStringArrayList returns null when writeStringList was given null, so a null
        // deletePath or styles survives the round trip.
        this.deletePath = in.createStringArrayList();
        this.styles = in.createStringArrayList();
        this.totalDur = in.readLong();
        this.scriptData = in.readParcelable(Script.class.getClassLoader());
        this.originalPath = in.readString();
    }

    /**
     * Android finds the creator through this static field when unparcelling; the logic lives in
     * ProcessingCommandsCreator.
     */
    public static final Parcelable.Creator<ProcessingCommands> CREATOR = new ProcessingCommandsCreator();

    @Override
    public String toString() {
        return "CommandModel{" +
                "command=" + command +
                ", deletePath=" + deletePath +
                ", styles=" + styles +
                ", totalDur=" + totalDur +
                ", scriptData=" + scriptData +
                ", originalPath='" + originalPath + '\'' +
                '}';
    }
}
