/*
 * Builds the bar's three text views in code with addText, each centred vertically and pinned by
 * one RelativeLayout rule. The back view walks the context chain up to an Activity and finishes
 * it. The right view stays hidden until setRightBtn fills it. mBg remembers the starting
 * background so setHeaderBg can remove it and later restore it.
 */
package com.lg.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back control on the left that finishes the host activity, a centred title and an
 * optional right button.
 */
public class Header extends RelativeLayout {

    private final TextView mTitle;
    private final TextView mRight;
    private final Drawable mBg;

    public Header(Context context) {
        this(context, null);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        // A background given in XML is kept. Otherwise a fixed dark colour is used, and either way
        // it is stored for setHeaderBg to restore.
        mBg = getBackground() != null ? getBackground() : new ColorDrawable(0xFF2B2B2B);
        setBackground(mBg);
        TextView back = addText(ALIGN_PARENT_LEFT, 16);
        back.setText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                // Wrappers such as themed contexts hide the activity, so base contexts are
                // unwrapped until an Activity or a non-wrapper is found.
                while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                // If no Activity is found, the tap does nothing.
                if (c instanceof Activity) {
                    ((Activity) c).finish();
                }
            }
        });
        mTitle = addText(CENTER_IN_PARENT, 18);
        mTitle.setSingleLine();
        mRight = addText(ALIGN_PARENT_RIGHT, 16);
        mRight.setVisibility(GONE);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /**
     * Every text gets white colour, the given size in sp, and 12dp padding that enlarges its touch
     * area.
     */
    private TextView addText(int rule, float size) {
        TextView t = new TextView(getContext());
        t.setTextColor(Color.WHITE);
        t.setTextSize(size);
        t.setGravity(Gravity.CENTER);
        t.setPadding(dp(12), dp(12), dp(12), dp(12));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(t, lp);
        return t;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** true makes the bar transparent (for screens with their own backdrop), false restores it. */
    public void setHeaderBg(boolean transparent) {
        setBackground(transparent ? null : mBg);
    }

    /** Shows the right button with the icon, or with the text when iconRes is -1. */
    public void setRightBtn(int iconRes, String text, OnClickListener listener) {
        // With an icon, the text is cleared and the icon goes on the left of the view; with -1,
        // the drawable id 0 removes any icon.
        mRight.setText(iconRes == -1 ? text : "");
        mRight.setCompoundDrawablesWithIntrinsicBounds(iconRes == -1 ? 0 : iconRes, 0, 0, 0);
        mRight.setOnClickListener(listener);
        mRight.setVisibility(VISIBLE);
    }
}
