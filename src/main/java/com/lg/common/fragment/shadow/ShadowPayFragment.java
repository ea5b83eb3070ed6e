/*
 * Shows the user's bound assistant, lets the user pick one cost package and one payment method,
 * and sends a rebind request for renewal. onActivityCreated binds the views and reads the
 * assistant from the current user's ShadowBind. It then fetches the packages for that assistant's
 * service time, and each returned package becomes a tappable row in mLinCost. Taps on package rows
 * and on the two payment rows set mSelectedCostId and mSelectedPayType, which both start at -1.
 * The pay button does nothing but show a toast while either is still -1; a successful rebind opens
 * ShadowPayBaoFuFragment and closes this screen.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.BindResult;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.bean.ShadowCostResult;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.OnBindShadowCallBack;
import com.lg.common.callback.OnCostcallBack;
import com.lg.common.fragment.base.ProgressFragment;
import com.lg.common.fragment.common.AgreementFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.util.Utils;
import com.lg.common.widget.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新绑定 选择服务和支付方式
 */
public class ShadowPayFragment extends ProgressFragment {

    public ShadowAssistant mShadowAssistant;

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        setContentView(ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_shadow_pay"));
        mLinCost = (LinearLayout) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_llCost"));
        mTvNickName = (TextView) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvNickName"));
        mTvServiceDay = (TextView) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvServiceDay"));
        mTvServiceTime = (TextView) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvServiceTime"));
        mLinAccountPay =  getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_llAccountPay"));
        mLinllTposPay =  getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_llTposPay"));
        mBtnPay = (Button) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnPay"));
        mTvPrice = (TextView) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_tvPrice"));
        mTvAgreement = (TextView) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_agreement"));
        mHeader = (Header) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_header"));
        if (mHeader != null) {
            mHeader.setTitle(getHeaderTitle());
        }
        mLinAccountPay.setOnClickListener(mOnClickListener);
        mLinllTposPay.setOnClickListener(mOnClickListener);
        // mShadowAssistant must be assigned here, before reqeustCost and setData, because both of
        // them read it.
        ShadowBind bind = UserManager.getInstance().getUserInfo().getShadowBind();
        mShadowAssistant = bind.getShadowAssistant();
        // The cost rows arrive later through the request callback, while setData fills in the
        // assistant's text right away.
        reqeustCost();
        setData();
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Payment method is checked before package, so when nothing is chosen the user
                // sees only the payment toast.
                if(mSelectedPayType == -1){
                    showToast("请选择支付方式");
                    return;
                }

                if(mSelectedCostId == -1){
                    showToast("请选择套餐");
                    return;
                }
                reBindShadow();
            }
        });
        mTvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementFragment.startAgreementFragment(getActivity(), AgreementFragment.AGREEMEN_TYPE_SHADOW);
            }
        });
    }


    /**
     * Sends the user id, the assistant id, the app name and the chosen cost id. The global loading
     * shown here is cleared in onFinish. A null result, or one whose isResult() is false, goes
     * through onFail, so both cases end in a toast: "data error" for null, otherwise the server's
     * message.
     */
    public void reBindShadow() {
        showGlobalLoading();
        UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        LgCommonHttpApi.requestBindShadow(userInfo.getuId(), mShadowAssistant.getId(),
                Utils.getApplicationName(getApplicationContext()),
                mSelectedCostId,
                new OnBindShadowCallBack() {
                    @Override
                    public void onSuccess(BindResult bindResult) {
                        if(bindResult == null){
                            onFail(-1, "data error");
                        }else{
                            if(bindResult.isResult()){
                                // On success the next step opens in a new common activity and
                                // finishActivity closes this one, so going back does not return to
                                // the package choice.
                                CommonFragmentActivity.startCommonActivity(
                                        getActivity(), ShadowPayBaoFuFragment.class, true, null);
                                finishActivity();
                            }else{
                                onFail(bindResult.getCode(), bindResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        super.onFail(code, error);
                        showToast(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        stopGlobalLoading();
                    }
                });
    }

    /**
     * Fills the name, service day and service time labels straight from mShadowAssistant.
     */
    public void setData(){
        mTvNickName.setText(mShadowAssistant.getNickname());
        mTvServiceDay.setText(mShadowAssistant.getServiceDay());
        mTvServiceTime.setText(mShadowAssistant.getServiceTime());
    }

    public LinearLayout mLinCost;
    public TextView mTvNickName;
    public TextView mTvServiceDay;
    public TextView mTvServiceTime;
    public View mLinAccountPay;
    public View mLinllTposPay;
    public Button mBtnPay;
    public TextView mTvPrice;
    public TextView mTvAgreement;

    /**
     * Requests the packages that match the assistant's service time. A null or empty list is
     * handled like a failure and turns the content area into an error view with that message;
     * otherwise the content is shown and one row is built per package.
     */
    public void reqeustCost() {
        LgCommonHttpApi.requestCostByServiceTime(
                mShadowAssistant.getServiceTime(),
                new OnCostcallBack() {
                    @Override
                    public void onSuccess(List<ShadowCostResult.ShadowCost> data) {
                        if(data == null || data.size() == 0){
                            onFail(-1, "获取数据异常");
                        }else{
                            setContentShown(true);
                            addCostViews(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        super.onFail(code, error);
                        setContentError(true, error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * -1 means nothing is chosen yet. mSelectedCostId holds a package's cost id, and
     * mSelectedPayType holds the view id of the tapped payment row.
     */
    private int mSelectedCostId = -1;
    private int mSelectedPayType = -1;

    /**
     * Shared by both payment rows. Both rows are cleared first and then the tapped one is toggled,
     * so it always ends up selected, and tapping it again keeps it selected. mSelectedPayType
     * becomes the view id of the tapped row, e.g. the id of lgc_llAccountPay.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            mLinAccountPay.setSelected(false);
            mLinllTposPay.setSelected(false);
            mSelectedPayType = paramView.getId();
            paramView.setSelected(!paramView.isSelected());
        }
    };

    //存储所有CostItem
    public List<View> views =new ArrayList<>();

    /**
     * Inflates one lg_common_cost_item per package, fills in its type and price, and adds it both
     * to views and to mLinCost.
     */
    public void addCostViews(List<ShadowCostResult.ShadowCost> datas) {
        for (int i  = 0 ; i < datas.size() ; i++){
            View v = LayoutInflater.from(getApplicationContext()).inflate(ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_cost_item"), null);
            TextView tvCostType = (TextView) v.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lg_tvCostType"));
            TextView tvPrice = (TextView) v.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lg_tvPrice"));
            final ShadowCostResult.ShadowCost shadowCost = datas.get(i);
            tvCostType.setText(shadowCost.getCostType());
            // Appending an empty string turns the cost into text before it is set on the price
            // label.
            tvPrice.setText(shadowCost.getCost() + "");
            views.add(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every row in views before toggling makes the choice single-select.
                    // With rows A and B, tapping B after A leaves only B selected, shows B's cost
                    // in mTvPrice and stores B's cost id in mSelectedCostId.
                    for(int j = 0 ; j < views.size() ; j++){
                        views.get(j).setSelected(false);
                    }
                    v.setSelected(!v.isSelected());
                    mTvPrice.setText(shadowCost.getCost()+"");
                    mSelectedCostId = shadowCost.getCostId();
                }
            });
            mLinCost.addView(v);
        }
    }

    @Override
    public String getHeaderTitle() {
        return "续费";
    }
}
