/*
 * Shows a two-wheel province and city picker and reports the chosen pair through OnRegionCallback
 * when the commit button is pressed. onCreate binds the wheels, registers the dialog as change
 * listener on both and calls initData, which asks SelectCityManager for a province list and a
 * province-to-cities map; its callback stores both and fills the province wheel. Turning the
 * province wheel reloads the city wheel and resets the city to its first entry, while turning the
 * city wheel updates the current city name. setOnConfirmClickListene uses mBtnCommit, so it must
 * be called after onCreate.
 */
package com.lg.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lg.common.callback.OnRegionCallBack;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.SelectCityManager;
import com.lg.common.widget.wheel.OnWheelChangedListener;
import com.lg.common.widget.wheel.WheelView;
import com.lg.common.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ProvinceDialog
 */
public class ProvinceDialog extends Dialog implements OnWheelChangedListener {

    Context mContext;
    private WheelView mProvinceWheelView;
    private WheelView mCityWheelView;
    private Button mBtnCommit;
    private List<String> mProvinces;
    private Map<String, List<String>> mCityList;
    protected String mCurrentCityName;
    protected String mCurrentProviceName;

    public ProvinceDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ProvinceDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutResIDByName(getContext(),
                "lg_common_user_province_dialog"));

        mBtnCommit = (Button) findViewById(ResUtils.getIdResIDByName(getContext(), "lgc_btnCommit"));
        mProvinceWheelView = (WheelView) findViewById(ResUtils.getIdResIDByName(getContext(),
                "lgc_wheel_province"));
        mCityWheelView = (WheelView) findViewById(ResUtils.getIdResIDByName(getContext(),
                "lgc_wheel_city"));
        mProvinceWheelView.addChangingListener(this);
        mCityWheelView.addChangingListener(this);

        mProvinceWheelView.setVisibleItems(7);
        mCityWheelView.setVisibleItems(7);
        initData();
    }

    public void initData() {

        // mProvinces and mCityList are set only inside this callback, so updateCities and
        // onChanged depend on it having run.
        SelectCityManager.getInstance().initCityDatas(getContext(), new OnRegionCallBack() {

            @Override
            public void onRegion(final List<String> provinces, final Map<String, List<String>> citys) {
                mProvinces = provinces;
                mCityList = citys;
                mProvinceWheelView.setViewAdapter(new ArrayWheelAdapter<String>(
                        getContext(), provinces.toArray(new String[provinces.size()])));
                updateCities();
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Both wheels share this listener, so the wheel reference decides which one turned.
        if (wheel == mProvinceWheelView) {
            updateCities();
        } else if (wheel == mCityWheelView) {
            mProvinceWheelView.getCurrentItem();
            // The city is read under the province name kept by updateCities, with newValue as the
            // index into that province's list.
            mCurrentCityName = mCityList.get(mCurrentProviceName).get(newValue);
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mProvinceWheelView.getCurrentItem();
        mCurrentProviceName = mProvinces.get(pCurrent);
        List<String> cities = mCityList.get(mCurrentProviceName);
        // A province missing from the map gets an empty list, giving an empty city wheel and an
        // empty city name instead of a null.
        if (cities == null) {
            cities = new ArrayList<String>();
        }
        mCurrentCityName = cities.size() != 0 ? cities.get(0) : "";
        mCityWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), cities
                .toArray(new String[cities.size()])));
        // Resetting to item 0 keeps the wheel in step with the city name chosen above.
        mCityWheelView.setCurrentItem(0);
    }

    public void setOnConfirmClickListene(final OnRegionCallback cb) {
        mBtnCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null callback still lets the button close the dialog.
                if (cb != null) {
                    // Reports the names captured at the last wheel change, not fresh reads from
                    // the wheels.
                    cb.onRegionResult(mCurrentProviceName, mCurrentCityName);
                }
                ProvinceDialog.this.dismiss();
            }
        });
    }

    public interface OnRegionCallback {
        void onRegionResult(String province, String city);
    }
}
