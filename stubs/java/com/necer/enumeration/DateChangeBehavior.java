/*
 * Stand-in for NCalendar 5.x's com.necer.enumeration.DateChangeBehavior (not served by any Maven
 * registry): why the chosen date changed.
 */
package com.necer.enumeration;

public enum DateChangeBehavior {
    /** The calendar showed its first date. */
    INITIALIZE,
    /** A day was tapped. */
    CLICK,
    /** The calendar turned to the previous or next week or month. */
    PAGE,
    /** The date was changed by a call from the app. */
    API
}
