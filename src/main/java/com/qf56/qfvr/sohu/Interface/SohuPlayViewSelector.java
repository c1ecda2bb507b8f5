/*
 * Builds the view that will show the video for a chosen player type, registers the caller's
 * surface callback on it, adds it to the given container and returns it. SOHU_TYPE and any other
 * non-VR type get a plain SurfaceView, with the callback added to its holder. VR_TYPE gets a
 * VRVideoSurfaceView, with the callback set through setCallback. Both public overloads delegate to
 * the private method with VRSingle360Mode, and the shorter one also fixes the type to VR_TYPE.
 */
package com.qf56.qfvr.sohu.Interface;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.qf56.qfvr.sdk.Interface.PlayerType;
import com.qf56.qfvr.sdk.utils.LogManager;
import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.qf56.qfvr.sdk.widget.VRVideoSurfaceView;

public class SohuPlayViewSelector {
    /**
     * A null playerType throws NullPointerException at the switch, before any view is created or
     * added.
     */
    private static View createPlayView(Context context, PlayerType playerType,
                                       FrameLayout container, SurfaceHolder.Callback displayListener, VRPlayerMode vrMode) {
        // Views are built on the application context, so they are not tied to the lifetime of an
        // Activity passed in as context.
        Context mContext = context.getApplicationContext();

        View view = null;

        switch (playerType) {
        case SOHU_TYPE:
            {
                LogManager.i("SohuPlayViewSelector SOHU_TYPE");
                view = new SurfaceView(mContext);

                ((SurfaceView) view).getHolder().addCallback(displayListener);

                // The view is appended to the container's existing children and is also returned,
                // so the caller can pass it on to SohuPlayerSelector as the play view.
                container.addView(view);
            }
            break;
        case VR_TYPE:
            {
                LogManager.i("SohuPlayViewSelector VR_TYPE");
                VRVideoSurfaceView mVRSurfaceView = new VRVideoSurfaceView(
                        mContext);
                mVRSurfaceView.setCallback(displayListener);
                container.addView(mVRSurfaceView);

                view = mVRSurfaceView;
            }
            break;
        default:
            {
                LogManager.i("SohuPlayViewSelector SYSTEM_TYPE");
                view = new SurfaceView(mContext);
                ((SurfaceView) view).getHolder().addCallback(displayListener);
                container.addView(view);
            }
            break;
        }
        return view;
    }

    /**
     * 创建播放显示控件
     * @param context
     * @param playerType
     * @param container
     * @param displayListener
     * @return
     */
    public static View createPlayView(Context context, PlayerType playerType,
                                      FrameLayout container, SurfaceHolder.Callback displayListener) {
        View view;

        // The VR mode passed here is fixed, so callers of this overload cannot pick another mode.
        view = createPlayView(context, playerType, container, displayListener,
                VRPlayerMode.VRSingle360Mode);

        return view;
    }

    /**
     * 创建播放显示控件，默认为VR类型
     * @param context
     * @param container
     * @param displayListener
     * @return
     */
    public static View createPlayView(Context context, FrameLayout container,
                                      SurfaceHolder.Callback displayListener) {
        View view;

        // This overload is the VR_TYPE case of the method above.
        view = createPlayView(context, PlayerType.VR_TYPE, container, displayListener,
                VRPlayerMode.VRSingle360Mode);

        return view;
    }
}
