/*
 * Shows a non-cancelable list dialog for choosing one or several options, keeping each row's
 * checked state in a position-to-Boolean map. setData fills the option array and sets every
 * position to false; the item click handler then updates the map and the adapter redraws each
 * row's selection icon from it. Row 0 is exclusive: choosing it clears every other choice, and
 * choosing any other row unchecks it. setOnAffirmListener, which needs onCreate to have run, wires
 * the commit button to join the checked labels with commas, pass them to the callback, write them
 * into a given TextView and dismiss.
 */
package com.lg.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lg.common.libary.util.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CommonScreeingDialog
 * @Description: TODO(筛选框实现)
 */
public class CommonScreeingDialog extends Dialog {

    /**
     * Keys are row positions 0 to n-1 and setData puts all of them, which lets the click handler
     * and row binding unbox get(position) directly and lets size() serve as the row count.
     */
    private Map<Integer, Boolean> mIsSelected = new HashMap<Integer, Boolean>();
    // 判断是否是单选
    public boolean mIsRadio;
    private String[] mDatas;
    private Button mBtnCommit;
    private ListView mListView;

    /**
     * Rebuilt from empty on every commit click.
     */
    private String mSelectContent = "";
    private TextView mTextView;

    public CommonScreeingDialog(Context context) {
        super(context);
        this.setCancelable(false);
    }

    public CommonScreeingDialog(Context context, int theme) {
        super(context, theme);
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutResIDByName(getContext(), "lg_common_screeing_dialog"));

        mBtnCommit = (Button) findViewById(ResUtils.getIdResIDByName(getContext(), "lgc_btnCommit"));
        mListView = (ListView) findViewById(ResUtils.getIdResIDByName(getContext(), "lgc_listView"));

        final DataAdapter dataAdapter = new DataAdapter();
        mListView.setAdapter(dataAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                boolean isCancelAll = false;
                // Row 0 takes the reset path below; any other row first forces row 0 to unchecked.
                if (position == 0) {
                    isCancelAll = true;
                }else {
                    mIsSelected.put(0, false);
                }
                // In radio mode, or for row 0, every key is cleared and then only the clicked row
                // is set; with 4 options, clicking row 2 gives 0 false, 1 false, 2 true, 3 false.
                if (mIsRadio || isCancelAll) {
                    // 重置，确保最多只有一项被选中
                    for (int i = 0; i < mIsSelected.size(); i++) {
                        mIsSelected.put(i, false);
                    }
                    mIsSelected.put(position, true);
                } else {
                    // Multi-select toggles the clicked row; row 0 was already set false above, so
                    // it never stays checked beside other rows.
                    mIsSelected.put(position, !mIsSelected.get(position));
                }
                // Redraws the visible rows so each ViewHolder re-reads its state from the map.
                dataAdapter.notifyDataSetChanged();
            }
        });

    }

    public interface OnScreeingCallBack {
        void onResult(String result);
    }

    public void setOnAffirmListener(TextView textView, final OnScreeingCallBack cb) {
        this.mTextView = textView;
        // With a null callback the commit button only dismisses; the TextView is stored but not
        // written.
        if (cb == null) {
            mBtnCommit.setOnClickListener(new OnDismissClickListener());
        } else {
            mBtnCommit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cb != null) {
                        mSelectContent = "";
                        // HashMap iteration order is unspecified, so the joined labels are not
                        // promised to follow list order.
                        for (Map.Entry<Integer, Boolean> entry : mIsSelected.entrySet()) {
                            if (entry.getValue()) {
                                String Value = mDatas[entry.getKey().intValue()];
                                mSelectContent = mSelectContent + Value + ",";
                            }
                        }
                        // With no checked row the result is the fixed text 全部; otherwise the
                        // trailing comma is cut, so rows 1 and 3 of {"A","B","C","D"} give "B,D".
                        if (mSelectContent.equals("")) {
                            mSelectContent = "全部";
                        } else {
                            mSelectContent = mSelectContent.substring(0, mSelectContent.length() - 1);
                        }
                        // The callback gets the text first, then the TextView shows the same text
                        // and the dialog closes.
                        cb.onResult(mSelectContent);
                        mTextView.setText(mSelectContent);
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Replaces the options and mode and rebuilds the map so it holds exactly one unchecked key per
     * option.
     */
    public void setData(String[] data, boolean isRadio) {
        this.mDatas = data;
        this.mIsRadio = isRadio;
        mIsSelected.clear();
        for (int i = 0; i < data.length; i++) {
            mIsSelected.put(i, false);
        }
    }

    public class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.length;
        }

        @Override
        public Object getItem(int position) {
            return mDatas[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from position, not id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates the item layout and caches its views in a ViewHolder tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        ResUtils.getLayoutResIDByName(getContext(), "lg_common_screeing_item"), null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setData(mDatas[position], position);
            return convertView;
        }

        /**
         * @ClassName: ViewHolder
         * @Description: TODO(配置ViewHolder)
         */
        public class ViewHolder {
            public TextView mTvContent;
            public ImageView mImgSelected;

            public ViewHolder(View view) {
                mTvContent = (TextView) view
                        .findViewById(ResUtils.getIdResIDByName(getContext(), "lgc_tvContent"));
                mImgSelected = (ImageView) view.findViewById(ResUtils.getIdResIDByName(getContext(),
                        "lgc_imgSelected"));
            }

            public void setData(String content, final int position) {
                mTvContent.setText(content);
                // Only the icon's selected state marks a checked row, so any visible change
                // depends on the item layout reacting to that state.
                if (mIsSelected.get(position)) {
                    mImgSelected.setSelected(true);
                } else {
                    mImgSelected.setSelected(false);
                }
            }

        }


    }

    /**
     * Created on the thread that constructs the dialog and declares no message handling of its
     * own.
     */
    public Handler mHandler = new Handler(){
    };

    /**
     * Set on the commit button when setOnAffirmListener gets a null callback.
     */
    public class OnDismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }


}
