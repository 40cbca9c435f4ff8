// Stands in for NCalendar's com.necer.enumeration.DateChangeBehavior (com.necer.ncalendar, not served): why the
// calendar reported a change.
package com.necer.enumeration;

public enum DateChangeBehavior {
    /** A date of the shown month was tapped. */
    CLICK,
    /** A date of the previous or next month was tapped, so the page moved to it. */
    CLICK_PAGE,
    /** The page was swiped to another month. */
    PAGE,
    /** The code moved the calendar (jumpDate, toToday). */
    API
}
