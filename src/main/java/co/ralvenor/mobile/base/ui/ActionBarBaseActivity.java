/*
 * Places every content layout in a vertical LinearLayout beneath a Toolbar built in code, so
 * screen layouts do not declare a toolbar themselves. setContentView(int) builds that root and
 * hands it to the View overload, which binds the views. It then makes the toolbar the action bar,
 * using getScreenTitle and the two has-up and has-menu hooks.
 */
package co.ralvenor.mobile.base.ui;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.ralvenor.mobile.R;

/**
 * A screen with a toolbar above its content: the title comes from getScreenTitle, the up arrow
 * shows when isUpHavingActivity says so and takes the user back.
 */
public class ActionBarBaseActivity extends BaseActivity {

    protected Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(this);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mToolbar.setTitleTextColor(Color.WHITE);
        TypedValue actionBarSize = new TypedValue();
        // Uses the theme's actionBarSize in pixels when the theme defines it, and falls back to
        // wrap content otherwise.
        int toolbarHeight = getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true)
                ? TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics())
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        root.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));
        // The root is passed so the layout's own layout params are read, but the content is not
        // attached yet, because it is added with weighted params below.
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        // A height of zero with weight 1 gives the content all the space the toolbar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getScreenTitle());
            // The home button also shows for drawer screens. Here it goes back only when
            // isUpHavingActivity is true; for every other screen the press is handed to the
            // superclass.
            actionBar.setDisplayHomeAsUpEnabled(isUpHavingActivity() || isMenuHavingActivity());
        }
    }

    protected String getScreenTitle() {
        return getString(R.string.app_name);
    }

    protected boolean isUpHavingActivity() {
        return false;
    }

    /**
     * A screen with a navigation drawer: its home button opens the drawer instead of going up.
     */
    protected boolean isMenuHavingActivity() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves exactly like the back button rather than navigating to a parent screen.
        if (item.getItemId() == android.R.id.home && isUpHavingActivity()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
