/*
 * Singleton that links native frame painting to GL drawing. repaint sizes a frame buffer to the
 * incoming format and dimensions, then asks the callback for a render. The GL callbacks
 * onSurfaceCreated, resize and onNativeDrawFrame set up the surface and, on each frame, fill the
 * buffer through native paint with handle before passing it to SohuGLRender. In hardware surface
 * mode no buffer is used and drawing comes from Sohu360Surface. Methods that change buffers or
 * sizes synchronize on the instance.
 */
package com.sohu.player;

import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ValsaRoRender {
	/**
	 * Passed unchanged to native paint on each software frame.
	 */
	public int handle;
	private RenderCallback cb = null;
	//是否开启全景
	private boolean isOverall = false;
	private boolean isHardwareSurface;
	//数据格式
	private int pixFormat = PicFormat.TEA_PIX_FORMAT_INVALID.value();
	//渲染数据
	private ByteBuffer byteBuffer = null;
	/**
	 * Used instead of byteBuffer when the direct buffer has no accessible array. After each
	 * reallocation exactly one of the two is non-null.
	 */
	private byte[] nativeBuffer = null;
	//数据的 宽 高
	private int pixWidth = 0;
	private int pixHeight = 0;
	//窗口的 宽 高
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	//渲染状态
	private boolean enableRender = false;
	//渲染
	private SohuGLRender glRender = null;
	//surface
	private Sohu360Surface glSurface = null;
	
	private static class SingletonContainer{  
        private static ValsaRoRender instance = new ValsaRoRender();
    }
	
	/**
	 * Below API 15 glSurface stays null, and getSurface returns null.
	 */
	private ValsaRoRender(){
		//get glrender instance
		glRender = SohuGLRender.getInstance();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			glSurface = new Sohu360Surface();
		}
	}
	
	public static ValsaRoRender getInstance(){
		return SingletonContainer.instance;
	};
	
	void setRenderCallback(RenderCallback callback){
		cb = callback;
	}
	
	/**
	 * 360全景模式开关
	 * @param enable 开
	 */
	public void set360Model(boolean enable) {
		isOverall = enable;
	}
	
	public void setAngleXYZ(float[] matrix) {
		synchronized (this) {
			glRender.setOverallRenderMatrix(matrix);
		}
	}
	
    /**
     * Below API 15 the flag is left unchanged and false is returned.
     */
    public boolean enableHardwareSurface(boolean enable) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
    		isHardwareSurface = enable;
    		return true;
        } else {
        	return false;
        }
    }
    
    public boolean isHardwareSurface() {
    	return this.isHardwareSurface;
    }
    
    public Surface getSurface() {
    	if (glSurface == null) return null;
    	
    	synchronized (this) {
    		DLog.v("GLSurface", "setSurface1");
    		return glSurface.getSurface();
		}
    }
	
	/**
	 * 关闭后将停止渲染视频数据
	 */
	void enableRender(boolean enable){
		synchronized (this) {
			this.enableRender = enable;
		}
	}
	
	/**
	 * pixFormat, handle and the mode flags survive the reset, but the zeroed sizes force the next
	 * repaint to reallocate. Because cb is cleared, repaint requests no render until
	 * setRenderCallback is called again.
	 */
	void reset() {
		synchronized (this) {
			enableRender = false;
			surfaceWidth = 0;
			surfaceHeight = 0;
			pixWidth = 0;
			pixHeight = 0;
			//数据
			nativeBuffer = null;
			byteBuffer = null;
			cb = null;
		}
	}
	
	boolean isEnableRender(){
		return enableRender;
	}
	
	//更新视频数据显示
	void repaint(final int type, final int width, final int height){
		synchronized (this) {
			DLog.v("GLSurface",	"repaint");
			// Reallocates only when the format or a dimension changes. YUV420P at 1280×720 takes
			// 1280*720*3/2 = 1,382,400 bytes, while other formats take 4 bytes per pixel, or
			// 3,686,400 bytes.
			if ((pixFormat != type) || (width != pixWidth) || (height != pixHeight)) {
				pixWidth = width;
				pixHeight = height;
				pixFormat = type;
				//根据不同类型分配不同的数据缓存
				if (type == PicFormat.TEA_PIX_FORMAT_DEFAULT.value() || type == PicFormat.TEA_PIX_FORMAT_YUV420P.value()) {
					byteBuffer = ByteBuffer.allocateDirect((pixWidth * pixHeight * 3) / 2);
				} else {
					byteBuffer = ByteBuffer.allocateDirect(pixWidth * pixHeight * 4);
				}
				// A direct buffer without a backing array throws UnsupportedOperationException
				// here. A heap array of the same capacity then replaces it, because the draw path
				// needs a byte[].
				try {
					byteBuffer.array();
				} catch (UnsupportedOperationException exception) {
					exception.printStackTrace();
					DLog.v("GLSurface",	"allocat buff at fuck");
					nativeBuffer = new byte[byteBuffer.capacity()];
					byteBuffer = null;
				}
			}
			// A render is requested on every call, even when the size is unchanged.
			if (null != cb) { cb.requestRender();};
		}
	}
	
	/**
	 * 创建opengl窗口
	 * @param gl
	 * @param mEglConfig
	 */
	void onSurfaceCreated(GL10 gl, EGLConfig mEglConfig) {
		synchronized (this) {
			DLog.v("GLSurface",	"createSurface");
			//Release resources
			glRender.release();
			//surface create
			if (glSurface != null)
				glSurface.createSurface();
		}
	}
	
	/**
	 * 窗口大小变化
	 * @param width
	 * @param height
	 */
	void resize(final int width, final int height) {
		synchronized (this) {
			surfaceWidth = width;
			surfaceHeight = height;
			GLES20.glViewport(0, 0, width, height);
			//surface resize
			if (glSurface != null)
				glSurface.resize(width, height);
		}
	}
	
	/**
	 * 做渲染
	 */
	void onNativeDrawFrame(){
		synchronized (this) {
			//判断渲染状态 数据指针引用
			DLog.w("glrender", "surfaceWidth = "+surfaceWidth+", surfaceHeight = "+surfaceHeight);
			// Nothing is drawn while disabled, and the software path also needs a buffer, so no
			// frame is drawn before the first repaint.
			if (enableRender){
				if(isHardwareSurface){
					// The hardware path passes format 0, the surface size and no data, and always
					// draws from glSurface.
					glRender.setRenderMode(0, surfaceWidth, surfaceHeight, isOverall, isHardwareSurface);
					glRender.render(surfaceWidth, surfaceHeight, null, isHardwareSurface? glSurface: null);
				}else{
					if (byteBuffer != null || nativeBuffer != null) {
						glRender.setRenderMode(pixFormat, pixWidth, pixHeight, isOverall, isHardwareSurface);
						byte[] pBuffer = null;
						if (byteBuffer != null) {
							pBuffer = byteBuffer.array();
							// Only the byte[] overload of paint is called, and its result is
							// ignored.
							paint(handle, surfaceWidth, surfaceHeight, pBuffer);
						}else{
							paint(handle, surfaceWidth, surfaceHeight, nativeBuffer);
							pBuffer = nativeBuffer;
						}
						glRender.render(surfaceWidth, surfaceHeight, pBuffer, isHardwareSurface? glSurface: null);
					}
				}
			}
		}
	}
	
	//video data draw
	static native boolean paint(int handle, int width, int height, ByteBuffer buffer);
	static native boolean paint(int handle, int width, int height, byte[] buffer);
	
	//回调
	public static interface RenderCallback{
		public void requestRender();
	}
	
	enum PicFormat {
		TEA_PIX_FORMAT_INVALID(-1),
		TEA_PIX_FORMAT_DEFAULT(0),
		TEA_PIX_FORMAT_YUV420P(1),
		TEA_PIX_FORMAT_RGBA8888(2),
		TEA_PIX_FORMAT_BGRA8888(3);

		private int value = 0;

		PicFormat(int value) {
			this.value = value;
		}

		/**
		 * Unknown codes map to INVALID. This overload sits beside the enum's built-in
		 * valueOf(String).
		 */
		public static PicFormat valueOf(int value) {
			switch (value) {
			case 0:
				return TEA_PIX_FORMAT_DEFAULT;
			case 1:
				return TEA_PIX_FORMAT_YUV420P;
			case 2:
				return TEA_PIX_FORMAT_RGBA8888;
			case 3:
				return TEA_PIX_FORMAT_BGRA8888;
			default:
				return TEA_PIX_FORMAT_INVALID;
			}
		}

		public int value() {
			return this.value;
		}
		
	}
}
