/*
 * Draws camera frames with OpenGL ES 2.0. `init` wires a new `CameraV2Renderer` to this view, the
 * camera and the preview flag, then switches to on-demand redraws, so a frame is drawn only after
 * `requestRender` or a surface change.
 */
package com.brivanex.camera2.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.brivanex.camera2.util.CameraV2;
import com.brivanex.camera2.util.render.CameraV2Renderer;

public class CameraV2GLSurfaceView extends GLSurfaceView {

    public CameraV2GLSurfaceView(Context context) {
        super(context);
    }

    public void init(CameraV2 cameraV2, boolean isPreview, Context context) {
        setEGLContextClientVersion(2); // 选择OpenGL ES 2.0
        // Set the Renderer for drawing on the GLSurfaceView
        CameraV2Renderer renderer = new CameraV2Renderer();
        renderer.init(this, cameraV2, isPreview, context);
        // `setEGLContextClientVersion` has to run before this, and `setRenderMode` after it.
        // `GLSurfaceView` accepts `setRenderer` only once, so `init` must not be called twice on
        // one view.
        setRenderer(renderer);
        //RENDERMODE_WHEN_DIRTY表示被动渲染，只有在绘制数据发生改变或调用了requestRender时才会去通知刷新
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * This flag is static, so one value is shared by every instance of this view and by any class
     * that reads it.
     */
    public static boolean shouldTakePic = false;
}
