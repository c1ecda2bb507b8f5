/* Stand-in for the plug-in host framework's PendingIntent helper (com.sohu.android.plugin.app), which can't be had:
 * it hands on to android.app.PendingIntent. */
package com.sohu.android.plugin.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PluginPendingIntent {

    /**
     * PendingIntent.getService; FLAG_IMMUTABLE is added when neither FLAG_MUTABLE nor FLAG_IMMUTABLE
     * is given, since API 31 demands one of them.
     */
    public static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
        if ((flags & (PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_IMMUTABLE)) == 0) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
