/*
 * Builds a three-state screen for subclasses: loading, content or message. onCreateView creates a
 * frame with the content container, which holds the inflated layout under a centred message, and a
 * centred progress bar on top. The container and the progress bar are never shown together.
 * setContentShown switches between them. setContentEmpty and setContentError show the container
 * with the message in place of the content. Call setContentView and the other setters only after
 * onCreateView, because they use views made there.
 */
package com.lg.common.fragment.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A screen that loads its content: it shows a progress spinner until setContentShown(true), then
 * the content, or the empty or error message set in its place.
 */
public abstract class ProgressFragment extends BaseFragment {

    /**
     * Stays null until onCreateView runs. Calling setContentShown earlier throws a
     * NullPointerException.
     */
    private View mProgressView;
    private FrameLayout mContentContainer;
    private View mContentView;
    private TextView mMessageView;
    /**
     * Tracks whether the real content, not the message, is what shows. Read it through
     * getContentIsShow.
     */
    private boolean mContentShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mContentContainer = new FrameLayout(getActivity());
        mMessageView = new TextView(getActivity());
        mMessageView.setGravity(Gravity.CENTER);
        // Starts hidden, so the first state shows only the content, once content is shown.
        mMessageView.setVisibility(View.GONE);
        mContentContainer.addView(mMessageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressView = new ProgressBar(getActivity());
        root.addView(mContentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mProgressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mView = root;
        // Opens in the loading state: progress visible, container hidden.
        setContentShown(false);
        return root;
    }

    public void setContentView(int layoutResId) {
        // A second call replaces the earlier layout rather than adding to it.
        if (mContentView != null) {
            mContentContainer.removeView(mContentView);
        }
        // Inflated with the container as parent so the layout's own layout params apply, but not
        // attached yet. addView attaches it next.
        mContentView = LayoutInflater.from(getActivity()).inflate(layoutResId, mContentContainer, false);
        // Index 0 puts the layout under the message view, so the message, when visible, draws on
        // top of it.
        mContentContainer.addView(mContentView, 0);
    }

    public View getContentView() {
        return mContentView;
    }

    /** Shows the content, which takes the place of a message, or the progress. */
    public void setContentShown(boolean shown) {
        mContentShown = shown;
        mProgressView.setVisibility(shown ? View.GONE : View.VISIBLE);
        // Hiding only hides the container as a whole, so the message or content state set inside
        // it comes back on the next show.
        mContentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            // Showing always clears a message, so calling setContentShown(true) after
            // setContentEmpty(true) brings the content back.
            mMessageView.setVisibility(View.GONE);
            if (mContentView != null) {
                mContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean getContentIsShow() {
        return mContentShown;
    }

    public void setContentEmpty(boolean isEmpty) {
        // Shows a fixed empty-data message; setContentEmpty(false) brings the content back.
        showMessage(isEmpty, "暂无数据");
    }

    public void setContentError(boolean isError, String message) {
        showMessage(isError, message);
    }

    /**
     * Shows the message in place of the content, or the content again; either then shows in place
     * of the progress. While the message shows, the content counts as not shown.
     */
    private void showMessage(boolean show, String message) {
        // This also sets mContentShown to true, which the last line of this method then overrides.
        setContentShown(true);
        mMessageView.setText(message);
        mMessageView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mContentView != null) {
            mContentView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        // With a message showing, getContentIsShow returns false, even though the progress bar is
        // hidden.
        mContentShown = !show;
    }
}
