package com.qf56.qfvr.sdk.input;

/** A low pass filter to smooth head orientation updates. */
public class SmoothingFilter {

	protected float floatFactor = 0.15f;

	protected float doubleFactor = 0.8f;

	private SmoothingFilter() {

	}

	private static class SingletonHolder {
		private static final SmoothingFilter INSTANCE = new SmoothingFilter();
	}

	public static final SmoothingFilter getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Moves 80% of the way toward current; for example, last 10 and current 20 give 18.
	 */
	public double lerp(double last, double current) {
		return last + doubleFactor * (current - last);
	}

	/**
	 * Smooths the latest head orientation update.
	 *
	 * @param last
	 *            The head orientation matrix that was smoothed previously.
	 * @param current
	 *            A new matrix that should be immediately incorporated into the
	 *            smoothed value.
	 * @return The smoothed orientation matrix.
	 */
	public float[] smooth(float[] last, float[] current) {

		// Move each element from "last" towards "current" by floatFactor, writing into "current".
		for (int i = 0; i < last.length; i++) {
			// Overwrites current in place, so current must be at least as long as last; last 0 and
			// current 10 give 1.5.
			current[i] = last[i] + floatFactor * (current[i] - last[i]);
		}
		return current;
	}
}
