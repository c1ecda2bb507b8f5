/* Stand-in for the plug-in host framework's toast (com.sohu.android.plugin.widget), which can't be had:
 * it hands on to android.widget.Toast. */
package com.sohu.android.plugin.widget;

import android.content.Context;
import android.widget.Toast;

public class PluginToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
