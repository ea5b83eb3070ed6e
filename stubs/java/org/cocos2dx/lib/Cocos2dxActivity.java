package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Stand-in for cocos2d-x's Cocos2dxActivity, whose engine can't be had here: an Activity that keeps
 * itself as the engine's context, shows the engine's text field and the view its onCreateView()
 * returns, and gives that field the input type setIMEInputTypeImp asks for.
 */
public abstract class Cocos2dxActivity extends Activity {

    private static Context sContext;
    private EditText mEditText;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout frame = new FrameLayout(this);
        mEditText = new EditText(this);
        frame.addView(mEditText);
        // The view gets no renderer here, whereas cocos2d-x's activity gives its surface view a
        // Cocos2dxRenderer that drives the game.
        frame.addView(onCreateView());
        setContentView(frame);
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    public void setIMEInputTypeImp(int inputType) {
        mEditText.setInputType(inputType);
    }
}
