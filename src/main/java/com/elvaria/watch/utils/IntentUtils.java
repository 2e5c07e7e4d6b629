package com.elvaria.watch.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

public class IntentUtils {

    /**
     * Checks the package context to see if an intent can be performed.
     *
     * @param pm the PackageManager context for an entity
     * @param intent an intent to perform
     * @return true if intent resolves activity and false if not
     */
    public static boolean isIntentAvailable(PackageManager pm, Intent intent) {
        // A null manager or intent gives false instead of throwing; resolveActivity returns null
        // when no installed activity can handle the intent.
        return pm != null && intent != null && intent.resolveActivity(pm) != null;
    }

    /**
     * Delivers a simple share intent for external or internal use
     * @param titleText the title text to display if the content is an email
     * @param contentText the share text
     * @return a share intent with the values inserted
     */
    public static Intent getShareIntent(String titleText, String contentText) {
        // Only the subject and text are set, so the receiving app picks the recipients.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, titleText);
        intent.putExtra(Intent.EXTRA_TEXT, contentText);
        intent.setType("text/plain");
        return intent;
    }
}
