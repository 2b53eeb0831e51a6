// Stand-in for the ZLoading library (no registry serves it): the members the app calls.
package com.zyao89.view.zloading;

/** The kind of loading animation. */
public enum Z_TYPE {
    SINGLE_CIRCLE
}
