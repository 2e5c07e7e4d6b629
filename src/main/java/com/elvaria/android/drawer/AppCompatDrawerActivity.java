package com.elvaria.android.drawer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvaria.android.application.SLActivity;

/**
 * Base activity for screens with a side drawer. The shell layout is fixed, and subclasses supply
 * the content and drawer layouts through abstract resource ids. It is an SLActivity, so a drawer
 * screen has the app config too (SLDrawerActivity builds on it).
 */
public abstract class AppCompatDrawerActivity extends SLActivity {

    private DrawerLayout mDrawerLayout;
    private FrameLayout mContentFrame;
    private FrameLayout mDrawerFrame;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    // Internal Controls
    private boolean mShouldChangeTitleOnClose = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the findViewById calls below, because the toolbar, both frames and
        // the drawer layout all come from this shell layout.
        setContentView(R.layout.activity_support_drawer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
        }

        mContentFrame = (FrameLayout) findViewById(R.id.frame_content);
        mDrawerFrame = (FrameLayout) findViewById(R.id.frame_drawer);

        // The drawer width is set manually through the frame's layout params
        ViewGroup.LayoutParams params = mDrawerFrame.getLayoutParams();
        // The value from getDrawerWidth is in pixels and overrides whatever width the shell layout
        // declares for the drawer frame.
        params.width = getDrawerWidth();
        mDrawerFrame.setLayoutParams(params);




        // Capture the activity title before any drawer event, so that closing the drawer can
        // restore it.
        mTitle = getTitle();
        mDrawerTitle = getString(getDrawerTitleResId());
        mDrawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer);
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getDrawerOpenStringResId(), getDrawerCloseStringResId()) {
            @Override
            public void onDrawerClosed(View view) {
                // When this is false, the drawer title set on open stays on the bar after close
                // until something calls setTitle.
                if(mShouldChangeTitleOnClose){
                    setTitle(mTitle);
                }
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                handleOnDrawerClosed();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if(getSupportActionBar()!=null) {
                    // This sets the bar directly instead of calling setTitle, so mTitle keeps the
                    // content title to restore on close.
                    getSupportActionBar().setTitle(mDrawerTitle);
                }
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                handleOnDrawerOpened();
            }
        };
        // Without this listener, neither the title swap nor the open and close hooks would run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The subclass layouts are inflated last, after the frames and toggle exist, so
        // getContentView and getDrawerView are called during onCreate.
        initContentFrame();
        initDrawerFrame();
    }


    // The home button toggles the drawer instead of navigating up
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // A home tap is always consumed here. Every other item is left to super.
        if (item.getItemId() == android.R.id.home) {
            // yes? It is handled
            if (getIsDrawerOpen()) {
                closeDrawer();
            }
            else {
                openDrawer();
            }
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    private void initContentFrame(){
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(getContentView(), mContentFrame);
    }

    private void initDrawerFrame(){
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(getDrawerView(), mDrawerFrame);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeping mTitle current makes the drawer close restore the latest title rather than the
        // one captured in onCreate.
        mTitle = title;
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(title);
        }
    }




    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }



    // Layout resource ids inflated into the content frame and the drawer frame
    protected abstract int getContentView();
    protected abstract int getDrawerView();


    // Hooks for subclasses that need to act when the drawer
    // is opened or closed.
    protected void handleOnDrawerOpened(){}
    protected void handleOnDrawerClosed(){}

    // Retrieves the drawer icon defaulting to a hamburger
    protected int getDrawerIconResId(){
        return R.drawable.ic_drawer;
    }

    // Titles for the drawer when opened or closed
    protected abstract int getDrawerOpenStringResId();
    protected abstract int getDrawerCloseStringResId();
    protected abstract int getDrawerTitleResId();

    protected void closeDrawer(){
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    protected void openDrawer(){
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    protected boolean getIsDrawerOpen(){
        // Returns false if called before onCreate has found the drawer layout.
        return mDrawerLayout != null ? mDrawerLayout.isDrawerOpen(Gravity.LEFT) : false;
    }

    // Returns the desired width of the drawer
    protected int getDrawerWidth(){
        // getDimension returns pixels as a float, and the cast truncates it, so 240.75 becomes
        // 240.
        return (int) getResources().getDimension(R.dimen.width_drawer);
    }


    // Sets our boolean to control title change on
    // close.  Default is true;
    protected void setShouldChangeTitleOnClose(boolean toSet){
        mShouldChangeTitleOnClose = toSet;
    }




}
