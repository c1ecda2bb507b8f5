/*
 * Stand-in for the native media library's video renderer (used by ValsaRoRender), which can't be had:
 * a plain stand-in whose members draw nothing.
 */
package com.sohu.player;

public class SohuGLRender {

	private static class SingletonContainer {
		private static SohuGLRender instance = new SohuGLRender();
	}

	public static SohuGLRender getInstance() {
		return SingletonContainer.instance;
	}

	public void setOverallRenderMatrix(float[] matrix) {
	}

	public void setRenderMode(int pixFormat, int width, int height, boolean isOverall, boolean isHardwareSurface) {
	}

	public void render(int surfaceWidth, int surfaceHeight, byte[] pixels, Sohu360Surface surface) {
	}

	public void release() {
	}
}
