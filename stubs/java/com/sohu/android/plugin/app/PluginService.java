/* Stand-in for the plug-in host framework's service base class (com.sohu.android.plugin.app), which can't be had:
 * the plug-in's services are plain android.app.Service subclasses here. */
package com.sohu.android.plugin.app;

import android.app.Service;

public abstract class PluginService extends Service {
}
