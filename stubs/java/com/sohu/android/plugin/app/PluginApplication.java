/* Stand-in for the plug-in host framework's application base class (com.sohu.android.plugin.app), which can't be had:
 * the plug-in's Application is a plain android.app.Application here. */
package com.sohu.android.plugin.app;

import android.app.Application;

public class PluginApplication extends Application {
}
