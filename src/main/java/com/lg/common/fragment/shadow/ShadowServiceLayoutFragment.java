/*
 * Shows the service contact options as an expandable list with no group indicator. Tapping the
 * first group opens the phone dialer instead of expanding the group.
 */
package com.lg.common.fragment.shadow;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import com.lg.common.adapter.ExpandableListAdapter;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.util.ResUtils;

public class ShadowServiceLayoutFragment extends BaseFragment {

    public ExpandableListView mExpandableListView;

    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_service_layout");
    }

    @Override
    protected void initViews(View rootView) {
        mExpandableListView = (ExpandableListView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_elListView1"));
        mExpandableListView.setAdapter(new ExpandableListAdapter(getActivity()));
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                boolean handled = false;
                switch (groupPosition) {
                    case TYPE_MOBILE:
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:5550100");
                        intent.setData(data);
                        getActivity().startActivity(intent);
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }


    /**
     * Group positions that onGroupClick compares against; the switch treats position 0 as the
     * phone group.
     */
    public final int TYPE_COUNT = 2;
    public final int TYPE_MOBILE = 0;
    public final int TYPE_QQ = 1;
    public final int TYPE_WX = 2;
}
