/*
 * Main screen for the user's shadow assistant: a grid of actions, the bind's expiry date and a
 * renew button. initViews fills the expiry text from UserManager's cached ShadowBind, builds the
 * grid once and registers with ManagedEventBus so a refresh event can redraw the expiry date. Grid
 * taps are dispatched by position to other fragments, the phone dialer, or a confirm dialog that
 * freezes the current bind. A successful freeze posts EventBusOnChangeShadowCallBack with the
 * server's current time and closes the activity. The event bus registration made in initViews is
 * undone in onDestroy.
 */
package com.lg.common.fragment.shadow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.ExpiredTimeResult;
import com.lg.common.bean.ShadowBind;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnExpiredTimeCallBack;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.log.Log;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.widget.CommonDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyShadowFragment extends ShadowBaseFragment
{
    /**
     * The array index of each label is the grid position that onItemClick's switch handles, so
     * reordering labels means reordering the cases. The last entry "..." has no case, so tapping
     * it does nothing.
     */
    public String mDatas[] = new String[]
    { "影子详情", "影子标签", "影子评论", "影子电话",
            "影子QQ", "影子微信", "投诉影子", "更换影子", "..." };

    public GridView mGridView;
    public TextView mTvExpiredTime;

    public Button mBtnRenew;
    private SimpleAdapter mSimpleAdapter;
    /**
     * Replaced on each setTime call; the dial case reads the assistant's mobile number from
     * whichever bind setTime stored last.
     */
    private ShadowBind mShadowBind;

    @Override
    protected int getContainerView()
    {
        return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_myshadow");
    }

    @Override
    protected void initViews(View view)
    {
        super.initViews(view);

        mGridView = (GridView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_gridview"));
        mTvExpiredTime = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvExpiredTime"));
        mBtnRenew = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnRenew"));

        // setTime runs before refreshData, and registration with the event bus happens last, after
        // the views and the grid are ready.
        setTime();

        refreshData();

        mBtnRenew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Renewal is delegated to ShadowPayFragment in a new common activity.
                CommonFragmentActivity.startCommonActivity(getActivity(), ShadowPayFragment.class, true, null);
            }
        });
        ManagedEventBus.getInstance().register(this);
    }

    /**
     * Handles the refresh event from ManagedEventBus; only the expiry text is redrawn, and the
     * grid is left alone.
     */
    public void onEventMainThread(CommonEventBus.EventBusRefreshShadowCallback cb)
    {
        Log.d("Common", "EventBusOnBindShadowCallback,onEventMainThread callabck , cb is null:" + (cb == null));
        if (cb != null)
        {
            setTime();
        }
    }

    public void setTime()
    {
        // The bind is read again from UserManager each time, so after a refresh event the screen
        // shows the newest cached bind rather than a copy kept from creation.
        mShadowBind = UserManager.getInstance().getUserInfo().getShadowBind();//最新ShadowBind对象
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            // parse reads only the leading yyyy-MM-dd part and ignores trailing text, so a value
            // that also carries a time of day is shown as the date alone. An unparseable value is
            // caught below and leaves the text unchanged.
            Date date = simpleDateFormat.parse(mShadowBind.getExpiredTime());
            mTvExpiredTime.setText("影子过期时间 " + simpleDateFormat.format(date));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                switch (position)
                {
                    case 0:
                        CommonFragmentActivity.startCommonActivity(getActivity(), MyShadowDetailInfoFragment.class, true, null);
                        break;

                    case 1:
                        CommonFragmentActivity.startCommonActivity(getActivity(), MyShadowLabelFragment.class, true, null);
                        break;
                    case 2:
                        CommonFragmentActivity.startCommonActivity(getActivity(), MyShadowCommentFragment.class, true, null);
                        break;
                    // Position 3 builds the dial intent from the assistant's mobile number.
                    case 3:
                        // A bind with no assistant assigned yet has no number to dial.
                        if (mShadowBind.getShadowAssistant() == null) {
                            break;
                        }
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to start the call.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mShadowBind.getShadowAssistant().getShadowMobile()));
                        getActivity().startActivity(intent);
                        break;
                    case 4:
                        CommonFragmentActivity.startCommonActivity(getActivity(), MyShadowQQFragment.class, true, null);
                        break;
                    case 5:
                        CommonFragmentActivity.startCommonActivity(getActivity(), MyShadowWXFragment.class, true, null);
                        break;
                    case 6:
                        CommonFragmentActivity.startCommonActivity(getActivity(), MyShadowComplaintFragment.class, true, null);
                        break;
                    // Changing the assistant is not done directly; it goes through the confirm
                    // dialog first.
                    case 7:
                        showChangeShadowDialog();
                        break;
                }
            }
        });
    }

    public void showChangeShadowDialog()
    {
        // The dialog is shown first and then filled with its text and buttons.
        final CommonDialog commonDialog = new CommonDialog(getActivity(), ResUtils.getStyleIDByName(getActivity(), "LG_Common_CommonDialog"));
        commonDialog.show();
        commonDialog.setDesc("您是否确定更换助手?如若更换,自现在起48小时内,您将不能享受影子助手的服务!");
        commonDialog.setOnRightListener("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The freeze request starts before the dialog is dismissed.
                ChangeShadow();
                commonDialog.dismiss();
            }
        });
        commonDialog.setOnLeftClickListener("取消", null);
    }

    public void ChangeShadow()
    {
        showGlobalLoading();
        // Freezes the current bind for the user id from UserManager; the loading indicator shown
        // above is cleared in onFinish.
        LgCommonHttpApi.requestFreezeBind(UserManager.getInstance().getUserId(), new OnExpiredTimeCallBack() {
            @Override
            public void onSuccess(ExpiredTimeResult expiredTimeResult)
            {
                // A missing body or missing data is sent to onFail with -1 and "data error"; a
                // false result forwards the server's code and message. Both paths end in the same
                // toast in onFail.
                if (expiredTimeResult != null && expiredTimeResult.getData() != null)
                {
                    if (expiredTimeResult.isResult())
                    {
                        // The server's current time from the reply travels in the event to its
                        // receivers, and then this screen closes.
                        ManagedEventBus.getInstance().post(new CommonEventBus.EventBusOnChangeShadowCallBack(expiredTimeResult.getData().getCurrentDateTime()));
                        finishActivity();
                    }
                    else
                    {
                        onFail(expiredTimeResult.getCode(), expiredTimeResult.getMessage());
                    }
                }
                else
                {
                    onFail(-1, "data error");
                }
            }

            @Override
            public void onFail(int statusCode, String msg)
            {
                super.onFail(statusCode, msg);
                showToast(msg);
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                stopGlobalLoading();
            }
        });

    }

    public void refreshData()
    {

        // The adapter is built only once, so repeated refreshData calls reuse the same item maps
        // instead of rebuilding them.
        if (mSimpleAdapter == null)
        {
            ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();

            for (int i = 0; i < mDatas.length; i++)
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", mDatas[i]);
                datas.add(map);
            }

            // Each row is a map with one "name" key, bound to the lgc_tvContent view in the item
            // layout.
            mSimpleAdapter = new SimpleAdapter(getApplicationContext(), datas, ResUtils.getLayoutResIDByName(getApplicationContext(),
                    "lg_common_myshadow_item"), new String[]
            { "name" }, new int[]
            { ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvContent") });
        }
        // The adapter is attached only when the grid has none, so a later call does not reset the
        // grid.
        if (mGridView.getAdapter() == null)
        {
            mGridView.setAdapter(mSimpleAdapter);
        }
    }

    @Override
    public String getHeaderTitle()
    {
        return "我的影子助手";
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering here matches the register call in initViews, so this fragment stops
        // getting refresh events once it is destroyed.
        ManagedEventBus.getInstance().unregister(this);
    }

}
