/*
 * Shows the user's shadow assistant bind state and lets them pick, view, change or cancel a change
 * of assistant. When the user is logged in, initViews fetches the bind record. The result becomes
 * a status code, and disposeISBindShadowStatus draws the name, picture and button label from it,
 * then stores it in the static ShadowBind.CURRNET_STATUS, which the button's click handler reads
 * to decide where to go. A pending change runs a per-second countdown that writes its remaining
 * time back to the shared user info and, when it ends, switches the screen to the change state.
 * The fragment registers on the event bus in onCreate and unregisters in onDestroy: a bind event
 * triggers a new fetch, and a change event starts a countdown.
 */
package com.lg.common.fragment.shadow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.adapter.ExpandableListAdapter;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.bean.ShadowBindInfoResult;
import com.lg.common.bean.ShadowBindResult;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnFindBindInfoCallBack;
import com.lg.common.callback.OnFreezeShadowCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.util.Utils;
import com.lg.common.widget.CommonDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ShadowOnlineFragment extends BaseFragment {

    /**
     * Formats a millisecond count as a time of day; onTick subtracts mRawOffset first so the
     * default zone's offset cancels out and the digits read as an elapsed duration.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    public int mRawOffset = TimeZone.getDefault().getRawOffset();
    public ExpandableListView mExpandableListView;
    public Button mBtnChoseShadow;
    public TextView mTvName;
    public TextView mTvEName;
    public ImageView mImgShadowLogo;
    public View mLinMyShadow;
    public View mProgressBar1;
    public TextView mTvExpiredTime;
    public CountDownTimer mCountDownTimer;

    private ShadowBind mShadowBind;
    DisplayImageOptions mBigImageOptions;


    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_shadow_online");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ManagedEventBus.getInstance().register(this);
    }

    @Override
    protected void initViews(View rootView) {
        mExpandableListView = (ExpandableListView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_elExpandableListView"));
        // Passing null removes the default expand/collapse arrow from the groups.
        mExpandableListView.setGroupIndicator(null);

        // the first group dials the service hotline
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean flag = false;
                if (groupPosition == 0) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:5550100"));
                    getActivity().startActivity(intent);
                    flag = true;
                }
                // Returning true for group 0 consumes the click so that group does not expand;
                // other groups keep the default expand behaviour.
                return flag;
            }
        });
        mExpandableListView.setAdapter(new ExpandableListAdapter(getActivity()));

        mBtnChoseShadow = (Button) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnChoseShadow"));
        mTvName = (TextView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvName"));
        mTvEName = (TextView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvEName"));
        mImgShadowLogo = (ImageView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_imgShadowLogo"));
        mLinMyShadow = rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_linMyShadow"));
        mProgressBar1 = rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_progressBar1"));
        mTvExpiredTime = (TextView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvExpiredTime"));

        mBtnChoseShadow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Routing depends on the static status left by the last disposeISBindShadowStatus
                // call, so the label and the destination stay in step only after a status has been
                // drawn.
                if (ShadowBind.CURRNET_STATUS == ShadowBind.STATUS_CHANGEING) {
                    cancelFreezeBind();

                } else if (ShadowBind.CURRNET_STATUS == ShadowBind.STATUS_BIND) {
                    CommonFragmentActivity.startCommonActivity(getActivity(), MyShadowFragment.class, true, null);

                } else {//修改或者选择反馈层推入新界面
                    CommonFragmentActivity.startCommonActivity(getActivity(), ShadowChoseFragment.class, true, null);
                }
            }
        });

        // Without a login no fetch runs, so the views keep their layout defaults and the static
        // status is left unchanged.
        if (UserManager.getInstance().isLogin())
            requestIsBindShadow();
    }


    public void requestIsBindShadow() {
        // The card stays hidden behind the progress view until onFinish swaps them back, whether
        // the request succeeds or fails.
        mLinMyShadow.setVisibility(View.GONE);
        mProgressBar1.setVisibility(View.VISIBLE);
        LgCommonHttpApi.requestFindShadowBind(UserManager.getInstance().getUserId(), new OnFindBindInfoCallBack() {
            @Override
            public void onSuccess(ShadowBindInfoResult shadowBindInfoResult) {
                // A missing payload returns before any state or view changes, but onFinish still
                // shows the card with whatever it held before.
                if (shadowBindInfoResult == null || shadowBindInfoResult.getData() == null) return;
                ShadowBind shadowBind = shadowBindInfoResult.getData().getShadowBind();
                // Stores the fetched bind, null included, on the shared user info so countdown and
                // dialog callbacks read the same object; this assumes getUserInfo() is non-null.
                UserManager.getInstance().getUserInfo().setShadowBind(shadowBind);
                int showType = ShadowBind.STATUS_BIND;
                if (shadowBind == null) {//没有影子默认没有绑定
                    showType = ShadowBind.STATUS_FRIST;
                }

                // a positive value is the remaining time of a pending change request
                Long currentSum = shadowBindInfoResult.getData().getCurrentDateTime();
                // The time value overrides the bound/unbound choice: positive means a change is
                // pending, negative means a change is allowed, and null or zero keeps the earlier
                // choice. Example: a bind plus 90 starts a 90-second countdown and shows the
                // change-pending state.
                if (currentSum != null && currentSum > 0) {
                    startCountDown(shadowBindInfoResult.getData().getCurrentDateTime());
                    showType = ShadowBind.STATUS_CHANGEING;
                }

                if (currentSum != null && currentSum < 0) {
                    showType = ShadowBind.STATUS_CHANGE;
                }
                mShadowBind = shadowBind;
                disposeISBindShadowStatus(showType, shadowBind);
                // Posted only after the user info and the view are updated, so listeners see the
                // new bind.
                ManagedEventBus.getInstance().post(new CommonEventBus.EventBusRefreshShadowCallback());
            }

            @Override
            public void onFail(int statusCode, String msg) {
                super.onFail(statusCode, msg);
                showToast(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLinMyShadow.setVisibility(View.VISIBLE);
                mProgressBar1.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 完成某件事更新显示
     */
    public void onEventMainThread(CommonEventBus.EventBusOnChangeShadowCallBack shadowChangeSuccess) {
        Log.d("Common", "EventBusOnChangeShadowCallBack,onEventMainThread callabck , cb is null:" + (shadowChangeSuccess == null));
        if (shadowChangeSuccess != null) {
            startCountDown(shadowChangeSuccess.getExpiredTime());
            disposeISBindShadowStatus(ShadowBind.STATUS_CHANGEING
                    , UserManager.getInstance().getUserInfo().getShadowBind());
        }
    }

    public void onEventMainThread(CommonEventBus.EventBusOnBindShadowCallback bindShadowCallback) {
        Log.d("Common", "EventBusOnChangeShadowCallBack,onEventMainThread callabck , cb is null:" + (bindShadowCallback == null));
        requestIsBindShadow();
    }

    public void startCountDown(long delaiTime) {//delaiTime单位为秒
        mTvExpiredTime.setVisibility(View.VISIBLE);
        // CountDownTimer works in milliseconds, so a value of 90 becomes 90000 ms with ticks every
        // 1000 ms.
        delaiTime = delaiTime * 1000;//转毫秒
        // Only one countdown runs: a new one replaces the one before.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(delaiTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Hours are computed separately because HH wraps at 24, and substring(2) drops the
                // formatter's own hour, keeping ":mm:ss". Example: 3725000 ms gives "01" +
                // ":02:05", so "01:02:05"; 90000000 ms gives "25:00:00".
                String time = String.format("%02d", millisUntilFinished / 3600000) + formatter.format(millisUntilFinished - mRawOffset).substring(2);
                mTvExpiredTime.setText("申请更换剩余" + ":" + time);
                UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.getShadowBind() != null)
                    userInfo.getShadowBind().setSurplusTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mTvExpiredTime.setVisibility(View.GONE);
                // An expired request moves the screen to the state where a new change may be
                // requested.
                disposeISBindShadowStatus(ShadowBind.STATUS_CHANGE, UserManager.getInstance().getUserInfo().getShadowBind());
            }
        };
        mCountDownTimer.start();
    }

    // showType: 1 bound, 10 not bound, 11 may change, 12 change request pending
    public void disposeISBindShadowStatus(int showType, ShadowBind shadowBind) {
        // The assistant is also written to the user info whenever a bind exists, even if that
        // assistant is null.
        ShadowAssistant shadowAssistant = null;
        if (shadowBind != null) {
            shadowAssistant = shadowBind.getShadowAssistant();
            UserManager.getInstance().getUserInfo().setShadowAssistant(shadowAssistant);
        }

        if (showType == ShadowBind.STATUS_FRIST) {
            // For an unbound user only the name fields are cleared; the logo keeps whatever image
            // it last showed.
            mTvName.setText("");
            mTvEName.setText("");
            mBtnChoseShadow.setText("挑选影子助手");
        } else {
            if (showType == ShadowBind.STATUS_CHANGE) {
                mBtnChoseShadow.setText("更换影子助手");
            } else if (showType == ShadowBind.STATUS_CHANGEING) {
                mBtnChoseShadow.setText("取消更换");
            } else {
                mBtnChoseShadow.setText("查看我的影子助手");
                // Bound state clears the countdown text, but it does not hide the expiry view.
                mTvExpiredTime.setText("");
            }
            if (shadowAssistant != null) {
                mTvName.setText(shadowAssistant.getNickname());
                mTvEName.setText(shadowAssistant.getShadowName());
                // Requests a square image at the pixel size of the named dimension so the server
                // scales the picture to fit the logo view.
                int w_h = getResources().getDimensionPixelSize( ResUtils.getDimenByName(getApplicationContext(),"lg_common_dimen_eighty_seven"));
                ImageLoader.getInstance().displayImage(Utils.createPriUrl(shadowAssistant.getPicture(), w_h, w_h), mImgShadowLogo, getBigImageOptions());
            }
        }
        // Written last, after the view is updated, so the next button click routes by the state
        // now on screen.
        ShadowBind.CURRNET_STATUS = showType;

    }

    public void cancelFreezeBind() {

        //dialog
        final CommonDialog commonDialog = new CommonDialog(getActivity(), ResUtils.getStyleIDByName(getActivity(),"LG_Common_CommonDialog"));
        // The dialog is shown before its text and buttons are set, so it briefly opens without
        // them.
        commonDialog.show();
        commonDialog.setDesc("是否取消更换影子助手?取消后您可正常享受影子助手服务");
        commonDialog.setOnRightListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGlobalLoading();
                // Runs only on confirm; the request is meant to withdraw the pending change
                // request.
                LgCommonHttpApi.requestUnFreezeBind(UserManager.getInstance().getUserId(), new OnFreezeShadowCallBack() {
                    @Override
                    public void onSuccess(ShadowBindResult shadowBindInfoResult) {
                        if (shadowBindInfoResult != null) {
                            if (shadowBindInfoResult.isResult()) {//取消成功则刷新界面，这个接口用来取消申请
                                // Stops the countdown so its onFinish cannot later switch the
                                // screen to the change state.
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                }
                                ShadowBind shadowBind = shadowBindInfoResult.getShadowBind();
                                UserManager.getInstance().getUserInfo().setShadowBind(shadowBind);
                                // The returned bind replaces the stored one, and the screen goes
                                // straight to the bound state without fetching again.
                                disposeISBindShadowStatus(ShadowBind.STATUS_BIND, shadowBind);
                            } else {
                                // A false result goes to onFail with the server's code and
                                // message; a null result does nothing, and onFinish still stops
                                // the loading view.
                                onFail(shadowBindInfoResult.getCode(), shadowBindInfoResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        super.onFail(statusCode, msg);
                    }

                    @Override
                    public void onFinish() {
                    super.onFinish();
                    stopGlobalLoading();
                    }
                });
                // Dismissed as soon as the request starts, not when it finishes; the global
                // loading view covers the wait.
                commonDialog.dismiss();
            }
        });
        commonDialog.setOnLeftClickListener("取消", null);
    }

    /**
     * Get DisplayImageOptions
     */
    public DisplayImageOptions getBigImageOptions() {
        // Built on first use and reused after that; the default logo is shown while loading, for
        // an empty URL and on failure, and images are cached in memory and on disk.
        if (mBigImageOptions == null)
            mBigImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResUtils.getDrawableResIDByName(getApplicationContext(),"lg_common_logo_default"))
                    .showImageForEmptyUri(ResUtils.getDrawableResIDByName(getApplicationContext(),"lg_common_logo_default"))
                    .showImageOnFail(ResUtils.getDrawableResIDByName(getApplicationContext(),"lg_common_logo_default"))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .displayer(new RoundedBitmapDisplayer(180)).build();
        return mBigImageOptions;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus events from reaching a destroyed fragment.
        ManagedEventBus.getInstance().unregister(this);
        if (mCountDownTimer != null) {
            // Cancelling stops further ticks and keeps onFinish from touching views after destroy.
            mCountDownTimer.cancel();
        }
    }
}
