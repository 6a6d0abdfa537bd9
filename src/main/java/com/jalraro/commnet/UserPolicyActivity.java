/*
 * Displays the user policy string resource in the shared one-TextView layout, with its own action
 * bar title and the menu icon set to an arrow.
 */
package com.jalraro.commnet;

import android.os.Bundle;
import android.widget.TextView;

import com.balysv.material.drawable.menu.MaterialMenuDrawable;

/**
 * Shows the user policy text, with a back arrow that BaseActivity handles.
 */
public class UserPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar() is called right after super.onCreate, so the action bar must already
        // exist by then or this line throws.
        getActionBar().setTitle(R.string.title_activity_user_policy);
        setContentView(R.layout.fragment_text);
        materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);
        ((TextView) findViewById(R.id.tvText)).setText(R.string.user_policy_text);
    }
}
