/*
 * Stand-in for com.smardec.mousegestures.MouseGestures of the Smardec Mouse Gestures library
 * (not served by Maven Central). A small working replacement with only the members dalneNix's
 * STouchProcessor uses: mouse events are fed in by the caller, a movement of at least the grid
 * size in one direction adds U, D, L or R to the gesture (a repeat of the last direction is not
 * added again), and completeProcessing hands the gesture to the listeners.
 */
package com.smardec.mousegestures;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Recognizes mouse gestures as strings of the movements U, D, L and R.
 */
public class MouseGestures
{
    private List<MouseGesturesListener> fListeners = new ArrayList<MouseGesturesListener>();

    private int fGridSize = 30;

    private StringBuilder fGesture = new StringBuilder();

    // Point from which the next movement is measured; null before the first event of a gesture
    private int[] fStartPoint = null;

    public MouseGestures()
    {
    }

    public void addMouseGesturesListener(MouseGesturesListener listener)
    {
        fListeners.add(listener);
    }

    /**
     * @param gridSize the distance in pixels a movement must cover to be recognized
     */
    public void setGridSize(int gridSize)
    {
        fGridSize = gridSize;
    }

    /**
     * Adds the point of a mouse event (screen coordinates) to the gesture in progress.
     */
    public void processMouseEvent(MouseEvent mouseEvent)
    {
        int x = mouseEvent.getXOnScreen();
        int y = mouseEvent.getYOnScreen();

        if (fStartPoint == null)
        {
            fStartPoint = new int[] { x, y };
            return;
        }

        int dx = x - fStartPoint[0];
        int dy = y - fStartPoint[1];
        if (Math.abs(dx) < fGridSize && Math.abs(dy) < fGridSize)
        {
            return;
        }

        String movement;
        if (Math.abs(dx) > Math.abs(dy))
        {
            movement = dx > 0 ? "R" : "L";
        }
        else
        {
            movement = dy > 0 ? "D" : "U";
        }
        fStartPoint = new int[] { x, y };

        if (fGesture.length() > 0 && fGesture.substring(fGesture.length() - 1).equals(movement))
        {
            return;
        }
        fGesture.append(movement);

        for (MouseGesturesListener listener : fListeners)
        {
            listener.gestureMovementRecognized(fGesture.toString());
        }
    }

    /**
     * Ends the gesture in progress and hands it, if any movement was recognized, to the listeners.
     */
    public void completeProcessing()
    {
        String gesture = fGesture.toString();
        fGesture.setLength(0);
        fStartPoint = null;

        if (gesture.length() == 0)
        {
            return;
        }
        for (MouseGesturesListener listener : fListeners)
        {
            listener.processGesture(gesture);
        }
    }
}
