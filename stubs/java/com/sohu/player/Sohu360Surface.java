/*
 * Stand-in for the native media library's decoder output surface (used by ValsaRoRender), which can't be
 * had: a plain stand-in that creates no surface.
 */
package com.sohu.player;

import android.view.Surface;

public class Sohu360Surface {

	public void createSurface() {
	}

	public void resize(int width, int height) {
	}

	public Surface getSurface() {
		return null;
	}
}
