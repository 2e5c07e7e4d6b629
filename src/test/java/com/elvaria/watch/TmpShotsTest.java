package com.elvaria.watch;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.elvaria.android.application.state.event.NavigationBus;
import com.elvaria.android.application.state.event.SectionSelectedEvent;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.activity.*;
import com.elvaria.watch.sync.WatchSyncAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TmpShotsTest {
    Application app = RuntimeEnvironment.getApplication();
    void settle() { for (int i = 0; i < 40; i++) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); try { Thread.sleep(15);} catch (Exception e) {} } }
    void shot(Activity a, String name) throws Exception {
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/resources/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void shots() throws Exception {
        FeedServer.start();
        GoogleAnalytics.getInstance(app).setDryRun(true);
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        String auth = app.getString(R.string.sync_authority);
        new WatchSyncAdapter(app, true).onPerformSync(new Account(app.getString(R.string.sync_account_name), app.getString(R.string.sync_account_type)), new Bundle(), auth, null, new SyncResult());
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get(); settle(); shot(m, "main_featured");
        for (Section s : ((WatchApplication) app).getAppState().getAppConfig().getSections()) {
            if (s.getId().matches("schedule|news|videos|shows")) { NavigationBus.getInstance().post(new SectionSelectedEvent(s)); settle(); shot(m, "main_" + s.getId()); }
        }
        Activity g = Robolectric.buildActivity(GameCenterActivity.class, GameCenterActivity.getDefaultIntent(app, "ev-bb-1216", "HeadToHeadEvent", "m-baskbl")).setup().get(); settle(); shot(g, "gc_h2h");
        g = Robolectric.buildActivity(GameCenterActivity.class, GameCenterActivity.getDefaultIntent(app, "ev-sh-1217", "EpisodeMediaEvent", "m-baskbl")).setup().get(); settle(); shot(g, "gc_media");
        Activity n = Robolectric.buildActivity(NewsDetailActivity.class, NewsDetailActivity.getDefaultIntent(app, "art-1001")).setup().get(); settle(); shot(n, "news");
        Activity sh = Robolectric.buildActivity(ShowDetailsActivity.class, ShowDetailsActivity.getDefaultIntent(app, "nsw")).setup().get(); settle(); shot(sh, "show");
        Activity st = Robolectric.buildActivity(SettingsActivity.class).setup().get(); settle(); shot(st, "settings");
        Intent al = new Intent(app, AlertsSettingsActivity.class).setAction(app.getString(R.string.app_alerts_action));
        Activity a = Robolectric.buildActivity(AlertsSettingsActivity.class, al).setup().get(); settle(); shot(a, "alerts");
    }
}
