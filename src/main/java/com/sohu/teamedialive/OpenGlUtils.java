package com.sohu.teamedialive;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class OpenGlUtils {
	private static final int NO_TEXTURE = -1;

	/**
	 * Uploads an RGBA image. With usedTexId NO_TEXTURE a new texture is created; otherwise the
	 * given texture is updated in place and its id returned.
	 */
	public static int loadTexture(ByteBuffer data, int width, int height, int usedTexId) {
		return loadTexture(data, width, height, usedTexId, GLES20.GL_RGBA);
	}

	/**
	 * Same as loadTexture for one YUV plane, one byte a pixel (GL_LUMINANCE).
	 */
	public static int loadYUVTexture(ByteBuffer data, int width, int height, int usedTexId) {
		return loadTexture(data, width, height, usedTexId, GLES20.GL_LUMINANCE);
	}

	private static int loadTexture(ByteBuffer data, int width, int height, int usedTexId, int format) {
		// Rows of a plane are not padded to 4 bytes
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		if (usedTexId == NO_TEXTURE) {
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
					GLES20.GL_UNSIGNED_BYTE, data);
			return textures[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
		GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format,
				GLES20.GL_UNSIGNED_BYTE, data);
		return usedTexId;
	}
}
