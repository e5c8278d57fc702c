package com.pelreto.extempore.video.trim.listener;

import com.pelreto.extempore.video.trim.view.RangeSeekBarView;

/**
 * Reports the thumbs of a RangeSeekBarView. Thumb 0 is the range start and thumb 1 the range end;
 * values run from 0 to 100 (percent of the bar).
 */
public interface RangeChangeListener {

    void onRangeUpdated(RangeSeekBarView view, int thumbIndex, float thumbValue);

    void onRangeTouchDown(RangeSeekBarView view, int thumbIndex, float thumbValue);

    void onRangeTouchMove(RangeSeekBarView view, int thumbIndex, float thumbValue);

    void onRangeTouchUp(RangeSeekBarView view, int thumbIndex, float thumbValue);
}
