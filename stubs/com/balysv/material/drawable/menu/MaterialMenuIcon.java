// Stand-in for material-menu's MaterialMenuIcon (not served): puts a MaterialMenuDrawable on the
// activity's action bar as its home indicator and keeps its state across restarts.
package com.balysv.material.drawable.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

public class MaterialMenuIcon {
    private static final String STATE_KEY = "material_menu_icon_state";
    private final MaterialMenuDrawable drawable;

    public MaterialMenuIcon(Activity activity, int color) {
        int size = (int) (24 * activity.getResources().getDisplayMetrics().density);
        drawable = new MaterialMenuDrawable(color, size);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    /**
     * Sets the state at once, whereas the library animates the change.
     */
    public void animatePressedState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void animateTouch() {
        drawable.invalidateSelf();
    }

    public void syncState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(STATE_KEY) != null) {
            drawable.setIconState(MaterialMenuDrawable.IconState.valueOf(savedInstanceState.getString(STATE_KEY)));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_KEY, drawable.getIconState().name());
    }
}
