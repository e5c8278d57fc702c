package com.pelreto.extempore.video.trim.listener;

/**
 * Receives the playback position while the trimmer plays. Position and duration are in
 * milliseconds; scale is the position in percent of the duration.
 */
public interface PositionChangeListener {

    void onPositionChanged(int currentPosition, int duration, float scale);
}
