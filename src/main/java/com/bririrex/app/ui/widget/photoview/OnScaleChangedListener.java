package com.bririrex.app.ui.widget.photoview;

/**
 * Told each time a {@link PhotoView} is zoomed.
 */
public interface OnScaleChangedListener {

    /**
     * @param scaleFactor the factor of this step (above 1 zooms in)
     * @param focusX      x of the zoom centre in view pixels
     * @param focusY      y of the zoom centre in view pixels
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
