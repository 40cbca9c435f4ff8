// Stands in for NCalendar's com.necer.enumeration.CheckModel (com.necer.ncalendar, not served): how dates get checked.
package com.necer.enumeration;

public enum CheckModel {
    /** One date at most; none is checked until the user picks one or the code jumps to one. */
    SINGLE_DEFAULT_UNCHECKED
}
