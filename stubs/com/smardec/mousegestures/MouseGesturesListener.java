/*
 * Stand-in for com.smardec.mousegestures.MouseGesturesListener of the Smardec Mouse Gestures
 * library (not served by Maven Central). Only the members dalneNix's STouchProcessor uses.
 */
package com.smardec.mousegestures;

/**
 * Receives the gestures recognized by {@link MouseGestures}.
 */
public interface MouseGesturesListener
{
    /**
     * Called when a movement is added to the gesture in progress.
     *
     * @param currentGesture the gesture so far, e.g. "UR"
     */
    void gestureMovementRecognized(String currentGesture);

    /**
     * Called when a gesture is complete.
     *
     * @param gesture the movements of the gesture: U (up), D (down), L (left), R (right)
     */
    void processGesture(String gesture);
}
