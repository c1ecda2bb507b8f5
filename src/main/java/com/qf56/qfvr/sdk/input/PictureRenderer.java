/*
 * Shows a still picture on a sphere or a flat object and points the view from head tracking, touch
 * drags, or both, as chosen by ControlMode. Each sensor matrix enters applyHeadView, is low-pass
 * filtered through SmoothingFilter and then handled by the current mode, while onTouchDrag only
 * adds to running totals that applyHeadView turns into angles. initScene must run before
 * setPicture can texture anything; until then setPicture just keeps the bitmap.
 * setSensorActive(false) clears the orientation and touch totals, and setSensorActive(true) hands
 * the tracked orientation over to the sphere through applyMode.
 */
package com.qf56.qfvr.sdk.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.rajawali3d.d.b_2;
import org.rajawali3d.d.c_2;
import org.rajawali3d.d.d.h;

import com.qf56.qfvr.sdk.rajawali.CardboardHeadTrackRenderer;

public class PictureRenderer extends CardboardHeadTrackRenderer {

	/**
	 * Previous smoothed 4x4 matrix. It starts as 16 zeros, so the first smoothed result is only
	 * 15% of the sensor matrix and reaches it over later frames.
	 */
	protected float[] matrix;

	/**
	 * Unwrapped angles from the previous frame, stored before the modulo so lerp never jumps
	 * across a wrap.
	 */
	protected double lastYaw;

	protected double lastPitch;

	private org.rajawali3d.g.d sphere;

	private double yaw = 0;

	private double pitch = 0;

	/**
	 * Drag distance per radian: a 500 px drag gives 500 * 180 / (π * 500) ≈ 57.3 degrees.
	 */
	private final int viewSize = 500;

	private org.rajawali3d.g.c flatScreen;

	private final String textureName = "sohuPicture";

	/**
	 * Raw drag totals with no bound; cleared by setSensorActive(false) and by the TOUCH and MIX
	 * branches of applyMode.
	 */
	private float touchX;

	private float touchY;

	private Bitmap bitmap;

	private org.rajawali3d.e.b matrix4;

	private org.rajawali3d.e.d rotation;

	private ControlMode mode;

	public PictureRenderer(Context context) {
		super(context.getApplicationContext());
		matrix4 = new org.rajawali3d.e.b();
		rotation = new org.rajawali3d.e.d();
		mode = ControlMode.GYROSCOPE;
	}

	/**
	 * The old bitmap is recycled only when a different instance replaces it, so passing the
	 * current bitmap again, as initScene does, keeps it usable.
	 */
	private void replaceBitmap(Bitmap bitmap) {
		if (this.bitmap != null) {
			if (bitmap != this.bitmap) {
				this.bitmap.recycle();
			}
		}
		this.bitmap = bitmap;
	}

	private void resetOrientation() {
		org.rajawali3d.e.d dd = new org.rajawali3d.e.d();
		m().b(dd);
		if (sphere != null) {
			sphere.b(dd);
		}
	}

	@Override
	protected void render(double ellapsedRealtime) {
		super.render(ellapsedRealtime);
	}

	public void onTouchDrag(float dx, float dy) {
		touchX += dx;
		touchY += dy;
	}

	public void setPictureResource(int resId) {
		setPicture(BitmapFactory.decodeResource(i_2.getResources(), resId));
	}

	/**
	 * After initScene, each call builds a new material, puts it on both the sphere and flatScreen,
	 * then calls setSensorActive(false) so every new picture starts from the default view.
	 */
	public void setPicture(Bitmap bitmap) {
		if (this.sphere == null) {
			replaceBitmap(bitmap);
		} else {
			b_2 material = new b_2();
			material.a(0.0f);
			h texture = new h(textureName, bitmap);
			try {
				material.a(texture);
			} catch (org.rajawali3d.d.d.d.b e) {
				e.printStackTrace();
			}
			sphere.a(material);
			flatScreen.a(material);
			replaceBitmap(bitmap);
			setSensorActive(false);
		}
	}

	/**
	 * Acts only on a real change. The rotation is reset so the old mode's rotation is not carried
	 * over, but the touch totals are kept.
	 */
	public void setMode(ControlMode mode) {
		if (this.mode != mode) {
			resetOrientation();
			this.mode = mode;
		}
	}

	/**
	 * Called whenever there is a new sensor rotation update in the form of a 4x4
	 * rotation matrix.
	 *
	 * @param headView
	 *            The new rotation matrix.
	 *
	 */
	@Override
	public void applyHeadView(float[] headView) {
		if (matrix == null) {
			matrix = new float[16];
		}
		// smooth writes the filtered values into headView itself and returns it, so the clone
		// gives matrix its own copy for the next frame.
		float[] newSmooth = SmoothingFilter.getInstance().smooth(matrix, headView);
		matrix = newSmooth.clone();

		switch (mode) {
		case GYROSCOPE:
			super.applyHeadView(newSmooth);
			break;
		case TOUCH:

			// 将触摸位移换算为角度
			yaw = touchX * 180f / (Math.PI * viewSize);
			pitch = touchY * 180f / (Math.PI * viewSize);
			// lerp moves 80% of the way each frame. Starting from lastYaw 0 with a 57.3 degree
			// target, yaw becomes 45.8, then about 55.0.
			yaw = SmoothingFilter.getInstance().lerp(lastYaw, yaw);
			pitch = SmoothingFilter.getInstance().lerp(lastPitch, pitch);
			lastYaw = yaw;
			lastPitch = pitch;

			// Java's % keeps the sign, so 400 becomes 40 and -400 becomes -40.
			yaw = yaw % 360;
			pitch = pitch % 360;

			matrix4.b(org.rajawali3d.e.a.a.a_2.Y, yaw);
			matrix4.a(org.rajawali3d.e.a.a.a_2.X, pitch);
			rotation.a(matrix4);
			// The same rotation goes either to applyDirectRotation or to m().b, depending on
			// isDirectRender.
			if (isDirectRender()) {
				applyDirectRotation(rotation);
			} else {
				m().b(rotation);
			}

			break;
		case MIX:

			// 将触摸位移换算为角度
			yaw = touchX * 180f / (Math.PI * viewSize);
			pitch = touchY * 180f / (Math.PI * viewSize);
			yaw = SmoothingFilter.getInstance().lerp(lastYaw, yaw);
			pitch = SmoothingFilter.getInstance().lerp(lastPitch, pitch);
			lastYaw = yaw;
			lastPitch = pitch;

			yaw = yaw % 360;
			pitch = pitch % 360;

			// In MIX the smoothed sensor matrix, not the touch angles, sets the base rotation.
			matrix4.a(newSmooth);
			rotation.a(matrix4);
			if (isDirectRender()) {
				applyDirectRotation(rotation);
			} else {
				m().b(rotation);
			}

			// 在传感器朝向之上叠加触摸产生的偏航和俯仰
			org.rajawali3d.e.a.a q = m().a(new org.rajawali3d.e.d()).b();
			// The pitch axis comes from the current m() orientation with its c component negated.
			// Yaw turns the sphere about the fixed (0, 1, 0) axis.
			q.c = -q.c;

			org.rajawali3d.e.a.a qz = new org.rajawali3d.e.a.a(0.0, 1.0, 0.0);
			sphere.a(qz, yaw, false);
			sphere.a(q, -pitch, true);

			break;
		default:
			break;
		}
	}

	@Override
	public void resumeTracking() {
		super.resumeTracking();
	}

	public void setSensorActive(boolean isResumed) {
		if (isResumed) {
			applyMode();
		} else {
			resetOrientation();
			pitch = 0;
			yaw = 0;
			touchX = 0;
			touchY = 0;
		}
	}

	@Override
	public void pauseTracking() {
		super.pauseTracking();
	}

	@Override
	public void onDestroy() {
		// Every release step is null-checked because initScene may never have run.
		C = false;
		if (sphere != null) {
			c_2.a().d(sphere.k());
		}
		if (flatScreen != null) {
			c_2.a().d(flatScreen.k());
		}
		if (sphere != null) {
			b(0).b(sphere);
		}
		if (flatScreen != null) {
			b(0).b(flatScreen);
		}
		super.onDestroy();
	}

	@Override
	public void initScene() {
		sphere = new org.rajawali3d.g.d(50.0f, 64, 32);
		sphere.e(-1.0);

		flatScreen = new org.rajawali3d.g.c();
		flatScreen.c(true);
		flatScreen.f(-1.0);

		// A 32x32 placeholder is made when no usable bitmap exists, so setPicture always gets a
		// bitmap to texture.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		}
		// sphere and flatScreen exist at this point, so setPicture builds the material instead of
		// only storing the bitmap.
		setPicture(bitmap);

		k().a(sphere);
		m().a(org.rajawali3d.e.a.a.g);
		m().i(75.0);
		super.initScene();
	}

	/**
	 * Swaps which of the two objects is attached through b(0). Both share the one material from
	 * setPicture.
	 */
	public void switchToFlat() {
		b(0).b(sphere);
		b(0).a(flatScreen);
	}

	public void switchToSphere() {
		b(0).b(flatScreen);
		b(0).a(sphere);
	}

	public ControlMode getMode() {
		return mode;
	}

	/**
	 * Turns tracking back on without a jump. The GYROSCOPE and MIX branches move the tracked
	 * orientation onto the sphere, and the TOUCH branch only zeroes the tracked orientation and
	 * the touch totals.
	 */
	private void applyMode() {

		switch (mode) {

		case GYROSCOPE: {
			// 将CardboardHeadTrackRenderer中的角度同步过来
			org.rajawali3d.e.d orientation = new org.rajawali3d.e.d();
			m().a(orientation);
			// 转换欧拉角的轴向和符号
			orientation.a(-Math.toDegrees(orientation.c(false)), Math.toDegrees(orientation.b(false)),
					-Math.toDegrees(orientation.a(false)));

			// 将CardboardHeadTrackRenderer的方向置为归零位置
			m().b(new org.rajawali3d.e.d());

			if (sphere != null) {
				sphere.b(orientation);
			}
			break;
		}
		case TOUCH:
			m().b(new org.rajawali3d.e.d());
			pitch = 0;
			yaw = 0;
			touchX = 0;
			touchY = 0;

			break;
		case MIX: {
			// 将CardboardHeadTrackRenderer中的角度同步过来
			org.rajawali3d.e.d orientation = new org.rajawali3d.e.d();
			m().a(orientation);
			// 转换欧拉角的轴向和符号
			orientation.a(-Math.toDegrees(orientation.c(false)), Math.toDegrees(orientation.b(false)),
					-Math.toDegrees(orientation.a(false)));

			// 将CardboardHeadTrackRenderer的方向置为归零位置
			m().b(new org.rajawali3d.e.d());

			pitch = 0;
			yaw = 0;
			touchX = 0;
			touchY = 0;

			if (sphere != null) {
				sphere.b(orientation);
			}
			break;
		}
		default:
			break;
		}
	}
}
