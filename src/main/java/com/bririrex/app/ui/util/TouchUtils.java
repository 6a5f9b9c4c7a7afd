/*
 * Geometry tests on touch events: the distance between the first two pointers, whether a touch
 * lands inside a view (its screen bounds, those bounds grown by a margin, their left half, a
 * parent-coordinate point, or a box around its centre), and whether a down-to-up move is longer
 * than a threshold or lies within an angle of horizontal or vertical. The methods keep no state
 * and do not call each other, except that the left-half test starts with the full-bounds test.
 */
package com.bririrex.app.ui.util;

import android.view.MotionEvent;
import android.view.View;

public class TouchUtils {
    /**
     * Returns the Euclidean distance between pointer 0 and pointer 1, so the event must carry at
     * least two pointers. For example, pointers at (0,0) and (30,40) give 50.
     */
    public static float mutilTouchSpace(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Compares the raw screen position with getLocationOnScreen, and both edges count as inside. A
     * view at (100,200) sized 50x40 accepts raw x from 100 to 150 and y from 200 to 240.
     */
    public static boolean isTouchOnView(View v, MotionEvent event) {
        if (v == null || event == null) {
            return false;
        }
        boolean isInside = false;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int vWidth = v.getWidth();
        int vHeight = v.getHeight();
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        if (eventX < location[0] || eventX > location[0] + vWidth) {
            isInside = false;
        } else if (eventY < location[1] || eventY > location[1] + vHeight) {
            isInside = false;
        } else {
            isInside = true;
        }
        return isInside;
    }

    /**
     * Grows the screen rectangle by width on the left and right and by height on the top and
     * bottom. The same 50x40 view at (100,200), with width 10 and height 10, accepts x from 90 to
     * 160 and y from 190 to 250.
     */
    public static boolean isTouchOnViewAround(View v, MotionEvent event, int width, int height) {
        if (v == null || event == null) {
            return false;
        }
        boolean isInside = false;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        location[0] -= width;
        location[1] -= height;
        int vWidth = v.getWidth() + width * 2;
        int vHeight = v.getHeight() + height * 2;
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        if (eventX < location[0] || eventX > location[0] + vWidth) {
            isInside = false;
        } else if (eventY < location[1] || eventY > location[1] + vHeight) {
            isInside = false;
        } else {
            isInside = true;
        }
        return isInside;
    }

    /**
     * View.getX/getY give the position in the parent including translation, so eventX and eventY
     * must be parent coordinates, not raw screen ones. Edges are inclusive.
     */
    public static boolean isTouchOnView(View v, int eventX, int eventY) {
        if (v == null) {
            return false;
        }
        int viewX = (int) v.getX();
        int viewY = (int) v.getY();
        boolean ret = false;
        if (eventX < viewX || (viewX + v.getWidth()) < eventX) {
            ret = false;
        } else if (eventY < viewY || (viewY + v.getHeight()) < eventY) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    public static boolean isTouchOnViewLeft(View v, MotionEvent event) {
        boolean bent = false;

        // Runs the full-bounds test first, so a null argument or a touch outside the view returns
        // false before the half check.
        bent = isTouchOnView(v, event);
        if (!bent) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int vWidth = v.getWidth();
        float eventX = event.getRawX();
        // The touch must be strictly left of the midpoint, and vWidth / 2 is integer division. A
        // 51-pixel view at x 100 accepts raw x below 125.
        if (eventX < location[0] + vWidth / 2) {
            bent = true;
        } else {
            bent = false;
        }
        return bent;
    }

    /**
     * Measures the straight-line distance between the two events' view-relative positions. A
     * distance exactly equal to OFFSET returns false.
     */
    public boolean isGreaterDistance(MotionEvent downEvent, MotionEvent upEvent, float OFFSET) {
        float x = upEvent.getX() - downEvent.getX();
        float y = upEvent.getY() - downEvent.getY();
        double distance = Math.sqrt(x * x + y * y);
        if (distance > OFFSET) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否水平滑动 (依据角度)
     */
    public static boolean isHorizental(MotionEvent downEvent, MotionEvent upEvent, int hAngle) {
        if (downEvent == null || upEvent == null) {
            return false;
        }
        // Horizontal means deltaY is strictly below deltaX times tan(hAngle). With hAngle 30 and
        // deltaX 100 the limit is about 57.7, so deltaY 50 passes and 60 fails. A zero deltaX lets
        // nothing pass.
        double tan = Math.tan(Math.toRadians(hAngle));
        float deltaX = Math.abs(upEvent.getX() - downEvent.getX());
        float deltaY = Math.abs(upEvent.getY() - downEvent.getY());
        double maxDeltaY = deltaX * tan;

        if (Math.abs(deltaY) < Math.abs(maxDeltaY)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否垂直滑动 (依据角度)
     */
    public static boolean isVertical(MotionEvent downEvent, MotionEvent upEvent, int vAngle) {
        if (downEvent == null || upEvent == null) {
            return false;
        }

        float deltaX = Math.abs(upEvent.getX() - downEvent.getX());
        float deltaY = Math.abs(upEvent.getY() - downEvent.getY());
        // Mirrors isHorizental: deltaX must stay strictly below deltaY times tan(vAngle). With
        // vAngle 30 and deltaY 100, deltaX up to about 57.7 passes. A zero deltaY makes the limit
        // 0, so nothing passes.
        float maxDeltaX = Math.abs(deltaY * (float) Math.tan(Math.toRadians(vAngle)));

        if (Math.abs(deltaX) < Math.abs(maxDeltaX)) {
            return true;
        }
        return false;
    }

    /**
     * Uses getX/getY, which are local to the view the event was dispatched to. The box is centred
     * on the view and reaches rect_width and rect_height past the centre on each side, with
     * exclusive edges. A 200x100 view with 20 and 10 accepts x from 81 to 119 and y from 41 to 59.
     */
    public static boolean isTouchOnViewCenterRect(View v, MotionEvent event, int rect_width,
            int rect_height) {
        int[] xr = {(int) event.getX(), (int) event.getY()};
        int r_left = v.getWidth() / 2 - rect_width;
        int r_right = v.getWidth() / 2 + rect_width;
        int r_top = v.getHeight() / 2 - rect_height;
        int r_down = v.getHeight() / 2 + rect_height;
        if ((xr[0] > r_left) && (xr[0] < r_right) && (xr[1] > r_top) && (xr[1] < r_down)) {
            return true;
        } else {
            return false;
        }
    }

}
