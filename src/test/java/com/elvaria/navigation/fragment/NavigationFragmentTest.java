/*
 * Seeds the config content provider with a minimal app config and an empty sports list, then
 * starts MainActivity. The test checks that the section flagged isSelectedFirst is the one shown.
 * Because the flagged section is second in the list, a pass shows that the flag beats list order.
 * The provider rows must be inserted before the activity is built, since the activity reads them
 * on start.
 */
package com.elvaria.navigation.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elvaria.android.application.provider.SLConfigContract;
import com.elvaria.watch.R;
import com.elvaria.watch.activity.MainActivity;
import com.elvaria.watch.fragment.ShowGridFragment;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen starts on the section the config marks as selected first: the drawer's navigation
 * selects it and the main screen shows that section's content.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationFragmentTest {

    @Test
    public void selectsTheSectionMarkedToBeSelectedFirst() {
        // Dry-run mode keeps the analytics library from sending hits during the test.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The authority comes from the same string resource the app uses, so the URIs below reach
        // the app's provider.
        SLConfigContract contract = new SLConfigContract(RuntimeEnvironment.getApplication().getString(R.string.sync_authority));
        ContentValues config = new ContentValues();
        config.put(SLConfigContract.COLUMN_DATA,
                "{\"feeds\":[{\"sectionId\":\"shows\",\"url\":\"http://localhost:18080/shows.json\"}],"
                + "\"sections\":[{\"id\":\"featured\",\"title\":\"Featured\"},"
                + "{\"id\":\"shows\",\"title\":\"Shows\",\"isSelectedFirst\":true},"
                + "{\"id\":\"news\",\"title\":\"News\"}]}");
        resolver.insert(contract.getAppConfigContentUri(), config);
        ContentValues sports = new ContentValues();
        sports.put(SLConfigContract.COLUMN_DATA, "{\"sports\":[],\"schools\":[]}");
        // Empty sports and schools arrays give the screen a valid list that holds nothing.
        resolver.insert(contract.getSportsListContentUri(), sports);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Idling runs the fragment transactions and navigation work posted during start-up before
        // the asserts look at them.
        shadowOf(getMainLooper()).idle();

        // Featured is listed first. Finding ShowGridFragment under the content tag proves the
        // flagged section was chosen.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("content_fragment") instanceof ShowGridFragment);
        assertEquals("Shows", main.getSupportActionBar().getTitle().toString());
        // The lifecycle is driven to destroy so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }
}
