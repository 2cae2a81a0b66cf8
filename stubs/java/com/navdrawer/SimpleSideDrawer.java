/*
 * Stand-in for the SimpleSideDrawer library (com.navdrawer), which no package registry serves.
 * It adds the behind layout to the activity's own content, hidden, so that the activity's findViewById
 * finds the drawer's views; toggleRightDrawer shows or hides it.
 */
package com.navdrawer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SimpleSideDrawer {
    private final Activity activity;
    private View behind;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    public View setRightBehindContentView(int layout) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        behind = activity.getLayoutInflater().inflate(layout, content, false);
        behind.setVisibility(View.GONE);
        content.addView(behind);
        return behind;
    }

    public void toggleRightDrawer() {
        behind.setVisibility(behind.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
