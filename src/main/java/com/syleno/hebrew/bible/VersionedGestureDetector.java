/*
 * Converts two-finger touch events into fixed zoom step factors, keeping the gesture mode and
 * starting finger distance in static fields shared by every caller, so a second-finger down must
 * come before any move can yield a factor.
 */
package com.syleno.hebrew.bible;

import android.view.MotionEvent;

public class VersionedGestureDetector{

    static final int NONE = 0;
    static final int ZOOM = 1;
    static int mode        = NONE;
    static double oldDist  = 1f;

    static double spacing(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    public static double ZoomEvent (MotionEvent event){
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_UP:

            mode = NONE;
            break;

        case MotionEvent.ACTION_POINTER_DOWN:

            oldDist = spacing(event);

            // Spacing of 10 or less does not start a zoom, which keeps the later division away
            // from a near-zero divisor.
            if (oldDist > 10f) {
                mode = ZOOM;
            }
        break;

        case MotionEvent.ACTION_MOVE:

            if (mode == ZOOM) {
                double newDist = spacing(event);
                if (newDist > 10f) {
                    double scale = newDist/oldDist;
                    // Fingers moving from 100 to 150 apart give a scale of 1.5, which becomes the
                    // step 1.1, while an unchanged 1.0 is returned as it is.
                    if(scale > 1.0) {
                        return 1.1f;
                    } else if(scale < 1.0) {
                        return 0.95f;
                    }
                    return scale;
                }
            }
            break;
        }
        // A result of 0 means this event gives no zoom step.
        return 0.0f;
    }
	
	private static int mDiv = 1;
	private int mMult;
	
	public VersionedGestureDetector(MotionEvent event) {
	}
	
	public int doStuff(int valueFromMinSdkFile) {
		return valueFromMinSdkFile * mMult / mDiv;
	}
	
	
}
