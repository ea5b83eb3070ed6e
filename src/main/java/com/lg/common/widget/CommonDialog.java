/*
 * Shows a non-cancelable two-button dialog with a description line, whose layout and view IDs are
 * looked up by resource name at runtime. onCreate inflates the layout and binds both buttons and
 * the text view, so the text and listener setters must be called only after the dialog has been
 * created, for example after show(); before that their fields are still null. Each button either
 * runs the caller's listener or, when given null, dismisses the dialog.
 */
package com.lg.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lg.common.libary.util.ResUtils;

/**
 * @ClassName: CommonDialog
 */
public class CommonDialog extends Dialog{

    Context mContext;
    Button mBtnLeft;
    Button mBtnRight;
    TextView mTvDesc;

    public CommonDialog(Context context) {
        super(context);
        mContext = context;
        // The back key and outside touches cannot cancel it; it closes through a button listener
        // or an explicit dismiss.
        this.setCancelable(false);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are resolved by name through ResUtils, so the layout and view IDs must exist
        // under exactly these names.
        setContentView(ResUtils.getLayoutResIDByName(getContext(), "lg_common_dialog"));

        mBtnLeft = (Button) findViewById(ResUtils.getIdResIDByName(getContext(),"lgc_btnLeft"));
        mBtnRight = (Button) findViewById(ResUtils.getIdResIDByName(getContext(),"lgc_btnRight"));
        mTvDesc = (TextView) findViewById(ResUtils.getIdResIDByName(getContext(),"lgc_tvDesc"));
    }

    public void setOnLeftClickListener(String leftText,View.OnClickListener listener){
        mBtnLeft.setText(leftText);
        // A null listener falls back to dismissing the dialog, so the button always has an action.
        if(listener == null){
            mBtnLeft.setOnClickListener(new OnDismissClickListener());
        }else{
            mBtnLeft.setOnClickListener(listener);
        }
    }

    public void removerLeftBtn(){
        // The null check lets this run before onCreate without failing; in that case no view is
        // hidden.
        if(mBtnLeft != null){
            mBtnLeft.setVisibility(View.GONE);
        }
    }

    public void setOnRightListener(String rightText,View.OnClickListener listener){
        mBtnRight.setText(rightText);
        if(listener == null){
            mBtnRight.setOnClickListener(new OnDismissClickListener());
        }else{
            mBtnRight.setOnClickListener(listener);
        }
    }

    public void setDesc(String desc){
        mTvDesc.setText(desc);
    }

    public class OnDismissClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            dismiss();
        }

    }
}
