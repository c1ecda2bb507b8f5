package com.qf56.qfvr.sdk.input;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.qf56.qfvr.sdk.Interface.VRSurfaceListener;

/**
 * 视频流纹理：在GL线程上（VideoRenderer.initScene）建一个OES纹理及其SurfaceTexture和Surface，
 * 把Surface交给监听者作为解码输出；f()每帧取最新的视频帧。
 */
public class VideoFrameTexture extends org.rajawali3d.d.d.d {

	private final SurfaceTexture surfaceTexture;

	public VideoFrameTexture(String name, VRSurfaceListener listener) {
		super(name);
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		surfaceTexture = new SurfaceTexture(textures[0]);
		if (listener != null) {
			listener.setSurface(new Surface(surfaceTexture));
		}
	}

	/**
	 * 更新为最新的视频帧，需在GL线程上调用
	 */
	public void f() {
		surfaceTexture.updateTexImage();
	}
}
