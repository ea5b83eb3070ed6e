package org.cocos2dx.lib;

/**
 * Stand-in for cocos2d-x's Cocos2dxHelper, whose engine can't be had here: only the listener type
 * that AppActivity names.
 */
public class Cocos2dxHelper {

    /**
     * Declares nothing here, whereas cocos2d-x's listener declares showDialog and runOnGLThread
     * for the engine to call.
     */
    public interface Cocos2dxHelperListener {
    }
}
