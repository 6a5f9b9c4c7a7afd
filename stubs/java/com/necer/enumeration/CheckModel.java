/*
 * Stand-in for NCalendar 5.x's com.necer.enumeration.CheckModel (not served by any Maven registry):
 * how days are checked. SINGLE_DEFAULT_CHECKED keeps exactly one checked day, today at first.
 */
package com.necer.enumeration;

public enum CheckModel {
    SINGLE_DEFAULT_CHECKED, SINGLE_DEFAULT_UNCHECKED
}
