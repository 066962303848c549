/*
 * Wraps an ad view with two flags that only move from false to true: shown and visibility
 * fulfilled. AdController.handleClick refuses clicks until the visibility flag is set.
 */
package com.ads.core;

import android.view.View;

@SuppressWarnings("UnusedDeclaration")
public class ViewTracker {
    View view;

    private boolean shown = false;
    private boolean visibilityFulfilled = false;

    ViewTracker(final View view) {
        this.view = view;
        this.shown = false;
        this.visibilityFulfilled = false;
    }

    public void setShown() {
        this.shown = true;
    }

    public boolean isShown() {
        return this.shown;
    }

    public void setVisibilityFulfilled() {
        this.visibilityFulfilled = true;
    }

    public boolean isVisibilityFulfilled() {
        return this.visibilityFulfilled;
    }

    public View getView() {
        return this.view;
    }

}
