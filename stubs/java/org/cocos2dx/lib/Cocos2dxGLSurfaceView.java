package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for cocos2d-x's Cocos2dxGLSurfaceView, whose engine can't be had here: a plain
 * GLSurfaceView with no renderer (setEGLConfigChooser is GLSurfaceView's own).
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        // Only GLSurfaceView's constructor runs here, whereas cocos2d-x's constructor also asks
        // for OpenGL ES 2 and makes the view focusable for touch.
        super(context);
    }
}
