/*
 * Runs the app under Robolectric as its host: start launches the manifest's launcher activity,
 * then repeatedly runs pending syncs, advances time, prints and saves the current screen, and
 * builds whatever activity the app started next, stopping when none was started. The public
 * helpers launch, runRequestedSyncs, passTime and textOnScreen are shared with the other tests,
 * which call them in that order. Work the app posts to the main looper runs only when these
 * helpers idle it, so time passing and sync delivery are under the caller's control.
 */
package com.elvaria.watch.start;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.android.application.service.SLAbstractSyncService;
import com.elvaria.stubs.FeedServer;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The start. Robolectric is the app's host here: this class starts the feeds server stand-in, launches
 * the launcher activity that the manifest names, and does the host's part that Robolectric lacks — it
 * runs the config sync that the app requests (as Android's SyncManager would), lets time pass, and starts
 * each activity that the app starts. It prints each activity reached with the text on its screen and saves
 * a picture of each screen under target/screens/.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    /**
     * Resolved against the working directory and created on the first save.
     */
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        FeedServer.start();
        Activity activity = launch();
        int screen = 0;
        // The loop ends once an activity's four seconds pass without it starting another.
        while (activity != null) {
            runRequestedSyncs();
            Intent next = passTime(activity, Duration.ofSeconds(4));
            // Shown after passTime so the capture has the data that arrived; screen numbers start
            // at 1 and prefix the file names.
            show(activity, ++screen);
            // The started intent must be explicit, because activityClass reads its component.
            activity = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
    }

    /** Prepares the host and launches the manifest's launcher activity. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the network permissions under the shadow application so the app's network use is
        // allowed.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // Dry run keeps GoogleAnalytics from sending hits.
        GoogleAnalytics.getInstance(app).setDryRun(true);
        // The intent the manifest's MAIN/LAUNCHER activity answers for this package.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
    }

    /**
     * Android's SyncManager: runs the sync adapter of the manifest for each account and authority that
     * a sync was requested for, once per request.
     */
    public static void runRequestedSyncs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        // Sync adapters are services that answer the android.content.SyncAdapter action;
        // restricting to this package finds only the app's own.
        Intent syncIntent = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        List<ResolveInfo> services = packageManager.queryIntentServices(syncIntent, 0);
        // Every account is paired with every content provider authority that this package
        // declares.
        ProviderInfo[] providers = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (Account account : AccountManager.get(app).getAccounts()) {
            for (ProviderInfo provider : providers) {
                // getStatus returns null for a pair that never had a sync requested, and such
                // pairs are skipped.
                ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, provider.authority);
                // Consumes the request count: two requests for one account and authority run every
                // adapter twice and leave the count at zero, so a second call does nothing until
                // the app requests again.
                for (; status != null && status.syncRequests > 0; status.syncRequests--) {
                    for (ResolveInfo service : services) {
                        // A fresh service is created for each run from the class the manifest
                        // names; it must be an SLAbstractSyncService for the cast below.
                        Service syncService = Robolectric.buildService(
                                Class.forName(service.serviceInfo.name).asSubclass(Service.class), syncIntent).create().get();
                        // A client for the authority is acquired for each adapter run and released
                        // right after it.
                        ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
                        ((SLAbstractSyncService) syncService).getSyncAdapter()
                                .onPerformSync(account, new Bundle(), provider.authority, client, new SyncResult());
                        client.release();
                    }
                }
            }
        }
        // Idles the main looper so callbacks the sync posted run before this returns.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Lets the given time pass in small steps, so that the network answers arrive; returns the next
     * activity the app started, if any.
     */
    public static Intent passTime(Activity activity, Duration time) throws InterruptedException {
        // Advances in 100 ms looper steps, rounding up: 2900 ms is 29 steps and 250 ms would be 3.
        // The 20 ms real sleep per step gives other threads, such as network answers, time to post
        // back before the next idle.
        for (Duration passed = Duration.ZERO; passed.compareTo(time) < 0; passed = passed.plusMillis(100)) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Takes the oldest started intent not yet read, or null when the activity started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text that the activity's window shows, one view a line. */
    public static List<String> textOnScreen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectText(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectText(View view, List<String> texts) {
        // Hidden subtrees are skipped: isShown is false when the view or any ancestor is not
        // visible or the view is not attached.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add nothing; buttons count because they extend TextView, and order is
        // depth first, parent before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        System.out.println("Reached " + activity.getClass().getName());
        for (String text : textOnScreen(activity)) {
            // Newlines are flattened so each text stays on one output line.
            System.out.println("  | " + text.replace('\n', ' '));
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the class's qualifiers set to a
        // 360x640 dp xxhdpi screen, and NATIVE graphics mode makes the drawing real.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen saved to " + file);
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Works only for explicit intents, which carry a component class name.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
