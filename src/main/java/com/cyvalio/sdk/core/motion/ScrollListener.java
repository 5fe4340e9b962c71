package com.cyvalio.sdk.core.motion;

/**
 * Told each step of an EdgeSnapper snap, with the offset before and after the step, and once when
 * the snap ends.
 */
public interface ScrollListener {
    void onScrollChanged(int oldX, int oldY, int newX, int newY);

    void onScrollFinished();
}
