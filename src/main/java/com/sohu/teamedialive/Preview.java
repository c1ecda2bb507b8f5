/*
 * Renders camera preview frames with OpenGL ES 2.0 onto a quad covering the viewport. The
 * constructor fills direct float buffers with corner positions and texture coordinates, then
 * builds the external-texture program and sets the MVP matrix to identity, so it must run on a
 * thread with a current GL context. draw() samples an external OES texture using the caller's
 * texture transform and the matrix from setMatrix, while adjustImageRotation and setMirrorMode
 * overwrite the texture coordinates in place. A second path, built from setPreviewSize,
 * updateNV21Buffer, initBuffers and onDraw, uploads RGB or three-plane YUV data into 2D textures,
 * chosen by the static isRenderYuvBuffer flag.
 */
package com.sohu.teamedialive;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Environment;

import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Queue;

public class Preview {

	private static final String TAG = "TeaMediaPreview";

	private static final boolean DEBUG = false;

	/** Size of a float in bytes. */
	private static final int FLOAT_SZ = Float.SIZE / 8;

	/** Number of coordinates per vertex in {@link #mVertexBuffer}. */
	private static final int COORDS_PER_VERTEX = 2;

	/** Size of each vertex in bytes. */
	private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;

	/**
	 * Four quad corners with two coordinates each, so VERTEX_SZ is 8 floats and every vertex or
	 * texture buffer built from it takes 8 * 4 = 32 bytes.
	 */
	private static final int VERTEX_NUM = 4;

	private static final int VERTEX_SZ = VERTEX_NUM * COORDS_PER_VERTEX;

	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTextureBuffer;

	private int mProgramId;

	private int mTextureHandle;

	private int mVertexHandle;

	private int currentRotation;

	/**
	 * Vertex shader for draw(): positions pass through uMVPMatrix and texture coordinates through
	 * uTexMatrix, so the caller's texture transform is applied on the GPU.
	 */
	private final static String vertexTex =

	"uniform mat4 uMVPMatrix;\n" +
			"uniform mat4 uTexMatrix;\n" +
			"attribute highp vec4 aPosition;\n" +
			"attribute highp vec4 aTextureCoord;\n" +
			"varying highp vec2 vTextureCoord;\n" +
			"\n" +
			"void main() {\n" +
			"\tgl_Position = uMVPMatrix * aPosition;\n" +
			"\tvTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
			"}\n";

	/**
	 * Samples through samplerExternalOES, so the texture bound in draw() has to be an external OES
	 * texture rather than a plain 2D one.
	 */
	private final static String fragTex =
	"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"uniform samplerExternalOES sTexture;\n" +
			"varying highp vec2 vTextureCoord;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
			"}";

	/**
	 * Ids start at -1 and setPreviewSize hands the current value back to the OpenGlUtils loaders
	 * together with the new pixel buffer.
	 */
	private int mTextureId = -1;
	private int mTextureYId = -1;
	private int mTextureUId = -1;
	private int mTextureVId = -1;
	private int mExternalTextureId = -1;

	private Context mContext;

	private int mPreviewWidth, mPreviewHeight;

	private long mStartTime;

	private int mOutputWidth = 480;

	private int mOutputHeight = 640;

	int muMVPMatrixLoc, muTexMatrixLoc;

	/**
	 * Static, so the value is shared by every Preview instance; mIsMirrorMode decides which
	 * 270-degree coordinate set adjustImageRotation writes.
	 */
	private static boolean mIsShowBeautyFace = true;

	private static boolean mIsMirrorMode = false;

	/**
	 * Picks between one RGBA texture and three Y/U/V textures in setPreviewSize, onDraw and
	 * initBuffers, each reading it at call time.
	 */
	public static boolean isRenderYuvBuffer = false;

	/**
	 * onDraw issues its draw call only while this is true; otherwise it just binds textures and
	 * toggles attribute arrays.
	 */
	public static boolean willDraw = false;

	/**
	 * Column-major 4x4 uploaded as uMVPMatrix on every draw(); identity from the constructor until
	 * setMatrix replaces it.
	 */
	private final float[] mMvpMatrix = new float[16];

	int maPositionHandle;

	int maTexCoorHandle;
	// used to handle shader

	private String mVertexShader = "attribute vec4 position;\n" +
			"attribute vec2 inputTexture;\n" +
			"varying vec2 textureCoordinate;" +
			"void main(){\n" +
			"gl_Position = position;\n" +
			"textureCoordinate = inputTexture;\n" +
			"}\n";

	private String mFragmentShader;

	/**
	 * U and V are centred by subtracting 0.5, then the mat3, written column by column, maps the
	 * YUV vector to RGB.
	 */
	private String yuvFragmentShader = "uniform sampler2D SamplerY;\n"
			+ "uniform sampler2D SamplerU;\n"
			+ "uniform sampler2D SamplerV;\n"
			+ "varying lowp vec2 textureCoordinate;\n"
			+ "void main(void) {\n"
			+ "mediump vec3 yuv;\n"
			+ "lowp vec3 rgb;\n"
			+ "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n"
			+ "yuv.y = texture2D(SamplerU, textureCoordinate).r - 0.5;\n"
			+ "yuv.z = texture2D(SamplerV, textureCoordinate).r - 0.5;\n"
			+ "rgb = mat3(1,       1,          1,\n"

			+ "0,       -0.39465,   2.03211,\n"
			+ "1.13983, -0.58060,   0) * yuv;\n"
			+ "gl_FragColor = vec4(rgb, 1);\n"
			+ "}\n";

	/**
	 * Blends the base texture and the mask at equal weight, 0.5 each.
	 */
	private String rgbFragmentShader = "precision mediump float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputTexture;\n"
			+ "uniform sampler2D inputTextureMask;\n"

			+ "void main() {\n"
			+ "vec4 base = texture2D(inputTexture, textureCoordinate);\n"
			+ "vec4 mask = texture2D(inputTextureMask, textureCoordinate);\n"
			+ "gl_FragColor = base*0.5 + mask*0.5;\n" + "}\n";
	// used to handle texture

	private final float[] mTexturePoints270 = new float[] { 1.0f, 0.0f, 1.0f,
			1.0f, 0.0f, 0.0f, 0.0f, 1.0f };

	/**
	 * Same corners as mTexturePoints270 with each t replaced by 1 - t.
	 */
	private final float[] mTexturePoints270Mirror = new float[] { 1.0f, 1.0f,
			1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f };

	private final float[] mTexturePoints90 = new float[] { 1.0f, 1.0f, 0.0f,
			1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, };
	/**
	 * Six 2D vertices forming two triangles over clip space; onDraw draws 12 / 2 = 6 of them.
	 */
	private final float[] mVertexPoints = new float[] { -1.0f, -1.0f, -1.0f,
			1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f };

	protected Bitmap mPreviewBitmap;

	/**
	 * CPU-side pixel buffers sized in setPreviewSize: RGBA takes width * height * 4 bytes, Y takes
	 * width * height, and U and V a quarter of that each.
	 */
	protected ByteBuffer mGLRgbBuffer;

	protected ByteBuffer mGLYBuffer;

	protected ByteBuffer mGLUBuffer;

	protected ByteBuffer mGLVBuffer;

	private final String LOGPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/facebeauty.log";

	FileOutputStream mOutStream = null;

	/**
	 * Buffers are filled before the shader is built; nothing here reads mProgramId until draw().
	 */
	public Preview(int previewWidth, int previewHeight) {

		resetVertexData();

		resetTextureData(previewWidth, previewHeight);

		initShader();

		Matrix.setIdentityM(mMvpMatrix, 0);

	}

	public void resetVertexData() {
		// Direct buffer in native byte order, as glVertexAttribPointer needs to read client
		// memory.
		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTEX_SZ * FLOAT_SZ);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		// Corners in strip order top-right, top-left, bottom-right, bottom-left, matching the
		// 4-vertex GL_TRIANGLE_STRIP in draw().
		mVertexBuffer.put(new float[] { 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f,
				-1.0f, -1.0f, });
		// Rewinds so GL reads from the first float instead of the end left by put().
		mVertexBuffer.position(0);

	}

	public void resetTextureData(int cameraPreviewWidth, int cameraPreviewHeight) {
		mPreviewWidth = cameraPreviewWidth;
		mPreviewHeight = cameraPreviewHeight;

		float tempX1 = 0.f;
		float tempX2 = 1.f;

		// A zero width or height keeps the full 0..1 range and avoids dividing by zero.
		if (mPreviewWidth != 0 && mPreviewHeight != 0) {
			// Trims equal margins on both sides so the sampled band is as wide as the frame is
			// tall; for 640x480, (640 - 480) / 1280 = 0.125, so s runs 0.125..0.875, which is 480
			// of 640 columns.
			tempX1 = (mPreviewWidth - mPreviewHeight)
					/ (float) (2 * mPreviewWidth);
			tempX2 = 1.f - tempX1;
		}

		// Corners with x = 1 get s = tempX1 and those with x = -1 get s = tempX2, while t follows
		// y.
		float[] TEXCOORD = { tempX1, 1.0f, tempX1, 0.0f, tempX2, 1.0f, tempX2,
				0.0f };
		ByteBuffer cbb = ByteBuffer.allocateDirect(VERTEX_SZ * FLOAT_SZ);
		cbb.order(ByteOrder.nativeOrder());
		mTextureBuffer = cbb.asFloatBuffer();
		mTextureBuffer.put(TEXCOORD);
		mTextureBuffer.position(0);
	}

	/**
	 * Locations are looked up once here so draw() can reuse them each frame.
	 */
	public void initShader() {

		mProgramId = ShaderUtil.createProgram(vertexTex, fragTex);
		maPositionHandle = GLES20.glGetAttribLocation(mProgramId, "aPosition");
		maTexCoorHandle = GLES20
				.glGetAttribLocation(mProgramId, "aTextureCoord");
		muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramId, "uMVPMatrix");
		muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramId, "uTexMatrix");

	}

	/**
	 * Uses the program and attribute handles set in initBuffers; in YUV mode the three planes go
	 * on texture units 0, 1 and 2.
	 */
	public void onDraw() {

		GLES20.glUseProgram(mProgramId);
		GLES20.glVertexAttribPointer(mTextureHandle, COORDS_PER_VERTEX,
				GLES20.GL_FLOAT, false, VERTEX_STRIDE, mTextureBuffer);
		GLES20.glVertexAttribPointer(mVertexHandle, COORDS_PER_VERTEX,
				GLES20.GL_FLOAT, false, VERTEX_STRIDE, mVertexBuffer);
		GLES20.glEnableVertexAttribArray(mTextureHandle);
		GLES20.glEnableVertexAttribArray(mVertexHandle);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		if (!isRenderYuvBuffer) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
			GLES20.glUniform1i(
					GLES20.glGetUniformLocation(mProgramId, "inputTexture"), 0);
		} else {

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYId);
			GLES20.glUniform1i(
					GLES20.glGetUniformLocation(mProgramId, "SamplerY"), 0);

			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUId);
			GLES20.glUniform1i(
					GLES20.glGetUniformLocation(mProgramId, "SamplerU"), 1);

			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureVId);
			GLES20.glUniform1i(
					GLES20.glGetUniformLocation(mProgramId, "SamplerV"), 2);
		}

		if (willDraw)
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,
					mVertexPoints.length / 2);
		// Disabling the arrays keeps this program's attribute state from leaking into other GL
		// drawing.
		GLES20.glDisableVertexAttribArray(mVertexHandle);
		GLES20.glDisableVertexAttribArray(mTextureHandle);

	}

	/**
	 * When tex_matrix is null, uTexMatrix keeps whatever value this program last received.
	 */
	public void draw(int tex_id, float[] tex_matrix) {

		GLES20.glUseProgram(mProgramId);

		if (tex_matrix != null) {
			GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, tex_matrix, 0);
		}
		GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mMvpMatrix, 0);
		// A stride of 8 bytes is two floats of 4 bytes, one (x, y) or (s, t) pair.
		GLES20.glVertexAttribPointer(maPositionHandle, 2, GLES20.GL_FLOAT,
				false, 8, mVertexBuffer);
		GLES20.glVertexAttribPointer(maTexCoorHandle, 2, GLES20.GL_FLOAT,
				false, 8, mTextureBuffer);
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		GLES20.glEnableVertexAttribArray(maTexCoorHandle);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// GL_TEXTURE_EXTERNAL_OES is the target the samplerExternalOES in fragTex samples from.
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex_id);
		// 4 vertices cover the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// Unbinding the texture and program leaves GL state neutral for other renderers on the
		// same context.
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
		GLES20.glUseProgram(0);
	}

	/**
	 * Overwrites the eight texture coordinates in place from position 0, which resetTextureData
	 * and the end of this method both leave; any angle other than 90 or 270 only rewinds the
	 * buffer.
	 */
	public void adjustImageRotation(int rotationDegrees) {

		switch (rotationDegrees) {
		case 270:
			currentRotation = 270;
			if (!mIsMirrorMode)
				mTextureBuffer.put(mTexturePoints270);
			else
				mTextureBuffer.put(mTexturePoints270Mirror);
			break;
		case 90:
			currentRotation = 90;
			// A fixed margin, so s runs 0.21875..0.78125, a centred band 0.5625 wide; on a
			// 1280-wide frame that is 720 columns.
			float tempX1 = 0.21875f;
			float tempX2 = 1.f - tempX1;

			float[] TEXCOORD = { tempX1, 1.0f, tempX1, 0.0f, tempX2, 1.0f,
					tempX2, 0.0f };

			ByteBuffer cbb = ByteBuffer.allocateDirect(VERTEX_SZ * FLOAT_SZ);
			cbb.order(ByteOrder.nativeOrder());
			mTextureBuffer.put(TEXCOORD);
			break;
		default:

			break;
		}

		mTextureBuffer.position(0);
	}

	/**
	 * Builds the second program; the fragment shader follows isRenderYuvBuffer as it is at this
	 * call.
	 */
	private void initBuffers() {
		ByteBuffer bb2 = ByteBuffer.allocateDirect(VERTEX_SZ * FLOAT_SZ);
		bb2.order(ByteOrder.nativeOrder());
		mTextureBuffer = bb2.asFloatBuffer();

		ByteBuffer bb = ByteBuffer.allocateDirect(mVertexPoints.length * 4);
		bb.order(ByteOrder.nativeOrder());

		mVertexBuffer = bb.asFloatBuffer();
		mVertexBuffer.put(mVertexPoints);
		mVertexBuffer.position(0);

		if (!isRenderYuvBuffer)
			mFragmentShader = rgbFragmentShader;
		else
			mFragmentShader = yuvFragmentShader;

		mProgramId = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
		mTextureHandle = GLES20.glGetAttribLocation(mProgramId, "inputTexture");
		mVertexHandle = GLES20.glGetAttribLocation(mProgramId, "position");

		initTexelOffsets();
	}

	protected void initTexelOffsets() {
		getHorizontalTexelOffsetRatio();
		mWidthOffsetHandle = GLES20.glGetUniformLocation(mProgramId,
				"textureWidthOffset");
		mHeightOffsetHandle = GLES20.glGetUniformLocation(mProgramId,
				"textureHeightOffset");
	}

	private int mWidthOffsetHandle;

	private int mHeightOffsetHandle;

	public float getVerticalTexelOffsetRatio() {
		return 1.0f;
	}

	public float getHorizontalTexelOffsetRatio() {
		return 1.0f;
	}

	/**
	 * Holding the queue's monitor while draining keeps other code synchronizing on the same queue
	 * from adding tasks mid-drain; each task runs on the calling thread.
	 */
	private void runAll(Queue<Runnable> queue) {
		synchronized (queue) {
			while (!queue.isEmpty()) {
				queue.poll().run();
			}
		}
	}

	/**
	 * Splits a planar frame: Y is width * height bytes, then U and V a quarter each; for 640x480
	 * that is Y 307200 bytes at 0, U 76800 at 307200, V 76800 at 384000. Planes are allocated only
	 * on first use, and bb must be array-backed or array() throws.
	 */
	public void updateNV21Buffer(ByteBuffer bb, int imageWidth, int imageHeight) {
		if (mGLYBuffer == null)
			mGLYBuffer = ByteBuffer.allocate(imageWidth * imageHeight);
		if (mGLUBuffer == null)
			mGLUBuffer = ByteBuffer.allocate(imageWidth * imageHeight / 4);
		if (mGLVBuffer == null)
			mGLVBuffer = ByteBuffer.allocate(imageWidth * imageHeight / 4);
		System.arraycopy(bb.array(), 0, mGLYBuffer.array(), 0, imageWidth
				* imageHeight);
		System.arraycopy(bb.array(), imageWidth * imageHeight, mGLUBuffer
				.array(), 0, imageWidth * imageHeight / 4);
		System.arraycopy(bb.array(), imageWidth * imageHeight * 5 / 4,
				mGLVBuffer.array(), 0, imageWidth * imageHeight / 4);

		TeaMediaCamera.getInstance().requestRender();
	}

	/**
	 * Reallocates only when no RGB buffer exists yet or the size changed; in YUV mode mGLRgbBuffer
	 * stays null, so every call reallocates and reloads the planes. Chroma textures are half width
	 * and half height.
	 */
	public void setPreviewSize(int width, int height) {
		if (mGLRgbBuffer == null || mPreviewWidth != width
				|| mPreviewHeight != height) {
			mPreviewWidth = width;
			mPreviewHeight = height;
			if (!isRenderYuvBuffer) {
				mGLRgbBuffer = ByteBuffer.allocate(width * height * 4);
				mTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, width,
						height, mTextureId);
			} else {

				mGLYBuffer = ByteBuffer.allocate(width * height);
				mGLUBuffer = ByteBuffer.allocate(width * height / 4);
				mGLVBuffer = ByteBuffer.allocate(width * height / 4);
				mTextureYId = OpenGlUtils.loadYUVTexture(mGLYBuffer, width,
						height, mTextureYId);
				mTextureUId = OpenGlUtils.loadYUVTexture(mGLUBuffer,
						width / 2, height / 2, mTextureUId);
				mTextureVId = OpenGlUtils.loadYUVTexture(mGLVBuffer,
						width / 2, height / 2, mTextureVId);
			}

		}

	}

	public int getTextureId() {
		return mTextureId;
	}

	public int getTextureYId() {
		return mTextureYId;
	}

	public int getTextureUId() {
		return mTextureUId;
	}

	public int getTextureVId() {
		return mTextureVId;
	}

	public int getExternalTextureId() {
		return mExternalTextureId;
	}

	public int getProgramId() {
		return mProgramId;
	}

	public void onDestroy() {

	}

	/**
	 * The old bitmap is recycled before replacement so its pixel memory is released at once.
	 */
	private void initPreviewBitmapIfNeed(int width, int height) {
		if (mPreviewBitmap == null || mPreviewBitmap.getWidth() != width
				|| mPreviewBitmap.getHeight() != height) {
			if (mPreviewBitmap != null) {
				mPreviewBitmap.recycle();
			}
			mPreviewBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
		}

	}

	/**
	 * Flips a static flag, so every instance sees the change.
	 */
	public void changePreview() {
		mIsShowBeautyFace = !mIsShowBeautyFace;
	}

	public static void setIsShowBeautyFace(boolean op) {
		mIsShowBeautyFace = op;
	}

	public static void setIsMirrorMode(boolean op) {
		mIsMirrorMode = op;
	}

	/**
	 * Reapplies currentRotation so the 270-degree coordinates switch at once; when no rotation was
	 * set yet it stays 0 and nothing is rewritten.
	 */
	public void setMirrorMode(boolean op) {
		mIsMirrorMode = op;
		adjustImageRotation(currentRotation);
	}

	/**
	 * Needs 16 floats starting at offset, so offset 16 requires length >= 32; a shorter or null
	 * array resets to identity.
	 */
	public void setMatrix(float[] matrix, int offset) {
		if (matrix != null && matrix.length >= 16 + offset) {
			System.arraycopy(matrix, offset, mMvpMatrix, 0, 16);
		} else {
			Matrix.setIdentityM(mMvpMatrix, 0);
		}
	}

}
