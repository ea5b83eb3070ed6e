/*
 * Loads the labels of one assistant and shows each as a cell in a grid. onActivityCreated takes
 * the assistant from the "shadow" argument and passes its id to obtainShadowTag. That request
 * hides the content while it loads. A failure or a missing or empty label list shows an error
 * view; otherwise refreshData builds a SimpleAdapter over the labels. Each callback leaves the
 * views alone once checkIsFinsih() returns true.
 */
package com.lg.common.fragment.shadow;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowGetLableListResult;
import com.lg.common.callback.OnShadowGetLabelListCallBack;
import com.lg.common.fragment.base.ProgressFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShadowTagFragment extends ProgressFragment{

    private GridView mGridView;
    private SimpleAdapter mSimpleAdapter;
    private ShadowAssistant mShadowAssistant;

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        setContentView(ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_shadow_tag"));
        mGridView = (GridView) getContentView().findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_gridview"));
        // The arguments must carry a ShadowAssistant under "shadow"; if they don't, the getId call
        // on the next line throws a NullPointerException.
        mShadowAssistant =(ShadowAssistant) getArguments().getSerializable("shadow");
        obtainShadowTag(mShadowAssistant.getId());
    }

    public void obtainShadowTag(long shadowAssistantId) {
        // Content is hidden first so the loading state shows until a callback reveals the grid or
        // the error.
        setContentShown(false);
        //获取标签
        LgCommonHttpApi.requestFindShadowLabel(
                Long.valueOf(shadowAssistantId),
                new OnShadowGetLabelListCallBack() {
                    @Override
                    public void onSuccess(ShadowGetLableListResult shadowGetLableListResult) {
                        if(!checkIsFinsih()){
                            if (shadowGetLableListResult == null ||
                                    shadowGetLableListResult.getData() == null || shadowGetLableListResult.getData().size() == 0) {
                                setContentError(true, "没有标签");
                            } else {
                                refreshData(shadowGetLableListResult.getData());
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        super.onFail(code, error);
                        if(!checkIsFinsih()){
                            setContentError(true, error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(!checkIsFinsih()){
                            // onFinish also marks the content as shown, after the success or
                            // failure handling above has run.
                            setContentShown(true);
                        }
                    }
                });
    }

    /**
     * Builds the adapter only on the first call. Each label becomes a map whose "name" entry is
     * the label code, a space and the count, e.g. code "A" with count 3 gives "A 3", and that text
     * is bound to lgc_btnLabel in lg_common_tag_item. Later calls reuse the existing adapter and
     * only notify it of a change.
     */
    public void refreshData(List<ShadowGetLableListResult.ShadowGetLable> data){
        if(data == null || data.size() == 0){
            return;
        }
        if(mSimpleAdapter == null){
            List<Map<String, String>> values = new ArrayList<Map<String, String>>();
            for (int i = 0; i < data.size(); i++) {
                ShadowGetLableListResult.ShadowGetLable shadowGetLable = data.get(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", shadowGetLable.getLabelCode()+" "+shadowGetLable.getLabelCount());
                values.add(map);
            }
            mSimpleAdapter = new SimpleAdapter(getApplicationContext(), values,
                    ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_tag_item"), new String[] { "name" },
                    new int[] { ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnLabel") });
        }
        // Attaches the adapter to the grid only once, so later refreshes do not reset the grid.
        if(mGridView.getAdapter() == null){
            mGridView.setAdapter(mSimpleAdapter);
        }
        if(data == null || data.size() == 0){
            setContentError(true,"无标签");
            return;
        }
        if(!getContentIsShow()){
            setContentShown(true);
        }
        mSimpleAdapter.notifyDataSetChanged();
    }

}
