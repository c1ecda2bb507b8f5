package com.qf56.qfvr.sdk.input;

/**
 * Chooses how the renderers turn the view: sensor only, touch drag only, or both combined.
 */
public enum ControlMode {
	/**     体感器模式 */
	GYROSCOPE,
    /** 触摸模式*/
	TOUCH,
	/**混合模式，令人炫目的x模式*/
	MIX
}
