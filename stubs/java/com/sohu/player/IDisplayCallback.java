/*
 * Stand-in for the display surface callback of the maker's native media library's Java face (see
 * SohuMediaPlayer), which can't be had. The names are spelled as the caller spells them.
 */
package com.sohu.player;

import android.view.SurfaceHolder;

public interface IDisplayCallback {
	void surfaceDestoryed(SurfaceHolder holder);

	void surfaceCreated(SurfaceHolder holder);

	void surfaceChanged(SurfaceHolder holder, int format, int width, int height);
}
