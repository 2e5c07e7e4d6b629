/*
 * Checks the first start of the splash with an empty config provider. It requests one sync on
 * create and does not move on when its display time ends. Once the config row and the sports list
 * row are inserted through the same content URIs the sync adapter writes, and the main looper has
 * idled, it starts the main screen and finishes.
 */
package com.elvaria.watch.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Intent;

import com.elvaria.android.application.provider.SLConfigContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;

/**
 * The first start: without a config the splash asks for a config sync and waits; the config the
 * sync stores in the provider is taken into memory and the splash goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void requestsASyncWithoutConfigAndGoesOnOnceTheProviderHoldsOne() {
        // setup() runs create, start and resume; the sync request has been made by the time it
        // returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String authority = splash.getContentAuthority();
        Account account = new Account(splash.getAccountName(), splash.getAccountType());
        // syncRequests counts requests for this exact account and authority pair in Robolectric's
        // content resolver.
        assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests);

        // The splash time is over, but there is nothing to show yet
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // What the sync adapter stores: the config, then the sports list
        SLConfigContract contract = new SLConfigContract(authority);
        ContentValues config = new ContentValues();
        // Minimal config JSON: one feed and one section sharing the id featured.
        config.put(SLConfigContract.COLUMN_DATA,
                "{\"feeds\":[{\"sectionId\":\"featured\",\"url\":\"http://localhost:18080/featured.json\"}],"
                + "\"sections\":[{\"id\":\"featured\",\"title\":\"Featured\"}]}");
        splash.getContentResolver().insert(contract.getAppConfigContentUri(), config);
        ContentValues sports = new ContentValues();
        // An empty sports and schools list is enough for the splash to go on.
        sports.put(SLConfigContract.COLUMN_DATA, "{\"sports\":[],\"schools\":[]}");
        splash.getContentResolver().insert(contract.getSportsListContentUri(), sports);
        // Runs the work the inserts posted to the main looper before the started activity is read.
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows finish() was called as the splash handed over.
        assertTrue(splash.isFinishing());
    }
}
