package com.elvaria.watch.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Spinner;
import android.widget.ListView;
import android.view.ViewGroup;

import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.start.AppStart;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    private ActivityController<MainActivity> controller;

    private MainActivity start() throws Exception {
        FeedServer.start();
        Activity splash = AppStart.launch();
        AppStart.runRequestedSyncs();
        Intent next = AppStart.passTime(splash, Duration.ofMillis(3200));
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        AppStart.passTime(controller.get(), Duration.ofSeconds(2));
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void probe() throws Exception {
        MainActivity main = start();
        WatchApplication app = (WatchApplication) main.getApplication();
        System.out.println("SPORT " + (app.getAppState().getCurrentSport() == null ? null : app.getAppState().getCurrentSport().getSportCode()));
        System.out.println("TEXT " + AppStart.textOnScreen(main));
        Spinner sp = (Spinner) main.findViewById(R.id.sports_spinner);
        System.out.println("SPINNER " + sp + " count=" + (sp == null ? -1 : sp.getCount()) + " sel=" + (sp == null ? -1 : sp.getSelectedItemPosition()) + " enabled=" + (sp==null?false:sp.isEnabled()));
        ViewGroup ads = (ViewGroup) main.findViewById(R.id.ad_view_container);
        System.out.println("ADS children=" + ads.getChildCount() + " vis=" + ads.getVisibility());
        System.out.println("SPONSOR vis=" + main.findViewById(R.id.sponsor_item).getVisibility());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag != null && (item.tag.contains("GA") || (item.msg != null && item.msg.contains("Featured")))) {
                System.out.println("LOG " + item.tag + ": " + item.msg);
            }
        }
    }
}
