// Stand-in for the screen-adaptation library (not served): the marker interface of an activity
// that keeps its own sizes.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
