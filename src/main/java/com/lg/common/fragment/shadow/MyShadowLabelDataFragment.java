/*
 * Shows the current shadow assistant's own labels in one grid and lets the user switch to a second
 * grid of all labels, pick up to three and submit them. On start it loads the owned labels with
 * obtainShadowTag. After that the button's text is the mode flag: in label mode a click calls
 * obtainAllLabel, which swaps the grids and sets the text to "提交"; in submit mode a click joins
 * the chosen IDs and calls stickLabel, which on success switches back and reloads. mSelecteds maps
 * grid position to label ID, and both the item click listener and StickAdapter read it. Title
 * changes go out on ManagedEventBus as true for the picker and false on return.
 */
package com.lg.common.fragment.shadow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lg.common.bean.BaseBean;
import com.lg.common.bean.ShadowAssistant;
import com.lg.common.bean.ShadowBind;
import com.lg.common.bean.ShadowGetLableListResult;
import com.lg.common.bean.ShadowLableListResult;
import com.lg.common.callback.CommonEventBus;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.callback.OnShadowGetLabelListCallBack;
import com.lg.common.callback.OnShadowLabelListCallBack;
import com.lg.common.fragment.base.ProgressFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.event.ManagedEventBus;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影子个人标签管理
 */
public class MyShadowLabelDataFragment extends ProgressFragment {

	/**
	 * 标签单品列表
	 */
	public  List<ShadowLableListResult.ShadowLable> mLables;
	
	/**
	 * 选中的标签ID
	 */
	public Map<Integer,Long> mSelecteds=new HashMap<Integer,Long>();
	/**
	 * 标签码Adapter
	 */
	private  SimpleAdapter mSimpleAdapter;
	/**
	 * Created once in refreshStickData and reused afterwards; it reads mLables and mSelecteds live
	 * instead of holding its own copy.
	 */
	private  StickAdapter mStickAdapter;
	
	/**
	 * 影子个人信息
	 */
    private ShadowAssistant mShadowAssistant;
	
    /**
     * 当前用户标签显示
     */
	private GridView mGridView;
	/**
	 * 贴标签
	 */
	private GridView mStickGridView;
	/**
	 * 贴标签/提交按钮
	 */
	private Button mBtnStickLabel;
	/**
	 * 当显示的是全部标签的时候，提示标签颜色是标签默认颜色
	 */
	private TextView mTvLabelHint;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 
		super.onActivityCreated(savedInstanceState);
		// The content view has to be set before the view lookups below, because they search inside
		// it.
		setContentView(ResUtils.getLayoutResIDByName(this.getApplicationContext(), "lg_common_fragment_shadow_label_data"));
		 
		mGridView=(GridView)getContentView().findViewById(ResUtils.getIdResIDByName(this.getApplicationContext(), "lgc_gridview"));
		mStickGridView=(GridView)getContentView().findViewById(ResUtils.getIdResIDByName(this.getApplicationContext(), "lgc_stick_gridview"));
		mBtnStickLabel=(Button)getContentView().findViewById(ResUtils.getIdResIDByName(this.getApplicationContext(), "lgc_btnStickLabel"));
		mTvLabelHint=(TextView)getContentView().findViewById(ResUtils.getIdResIDByName(this.getApplicationContext(), "lgc_labelHint"));
		
		// A transparent selector means a tap on an owned-label cell draws no highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	 
		//获取当前用户
        ShadowBind shadowBind= UserManager.getInstance().getUserInfo().getShadowBind();
        // The user info and its shadow binding are used here without checks, and this assistant's
        // ID is used both to fetch and to submit labels.
        mShadowAssistant=shadowBind.getShadowAssistant();
        
        //获取当前用户所拥有的标签
        obtainShadowTag(mShadowAssistant.getId());
		
        mBtnStickLabel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    //贴标签按钮
				if(mBtnStickLabel.getText().toString().equals("提交")){
					//提交操作
					if(mSelecteds.size()!=0){
						// Builds a comma-separated ID list, e.g. {0→12, 5→40} gives "12,40," and
						// the substring below cuts it to "12,40"; order follows HashMap iteration,
						// not tap order.
						String lableIds="";
						for(Map.Entry<Integer,Long> item:mSelecteds.entrySet()){
							lableIds+=item.getValue()+",";
						}
						// Safe to cut one character because this branch runs only with at least
						// one entry.
						lableIds=lableIds.substring(0,lableIds.length()-1);
						stickLabel(lableIds);
					}else{
						showToast("至少选择一个标签");
					}
				}else{
					//获取全部标签
					obtainAllLabel();
					//显示标签颜色提示
					mTvLabelHint.setVisibility(View.VISIBLE);
					//发送通知给菜单按钮改变标题栏文字
					ManagedEventBus.getInstance().post(new CommonEventBus.EventBusRefreshTitleCallback(true));
				}
			}
        	
        });
        
        //贴标签选择事件
        mStickGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
			   // Taps toggle: a position already in mSelecteds is removed, otherwise it is added
			   // if there is room.
			   boolean contain=false;
			   for(Map.Entry<Integer, Long> item:mSelecteds.entrySet()){
				   if(position==item.getKey()){
					   contain=true;   
				   }
			   }
			   if(contain==false){
					   // Caps the selection at three; a fourth new tap only shows a toast, while a
					   // tap on an already chosen label still removes it.
					   if(mSelecteds.size()==3){
						   showToast("最多选择3个标签");
						   return;
					   }
					   if(mLables!=null){
					      ShadowLableListResult.ShadowLable shadowLable=mLables.get(position);
					      // Keyed by grid position so that StickAdapter can test each row with
					      // containsKey.
					      mSelecteds.put(position, shadowLable.getId());
					   }
			   }else{
				  mSelecteds.remove(position);  
			   }
			   if(mStickAdapter!=null){
				   // Redraws so that each row re-reads mSelecteds and updates its highlight.
				   mStickAdapter.notifyDataSetChanged();
			   }
			}
        	
        });
	}
	/**
	 * 提交标签
	 * @param lableIds
	 */
	public  void stickLabel(String lableIds){
		// The loading overlay stays up until onFinish stops it, on success or failure.
		showGlobalLoading();
		LgCommonHttpApi.requestLabelingToShadow(mShadowAssistant.getId(), lableIds, new OnBaseCallBack(){

			@Override
			public void onSuccess(BaseBean baseBean) {
				super.onSuccess(baseBean);
				// A bean whose result flag is false goes to onFail so the server message is
				// toasted; a null bean only ends the request.
				if(baseBean!=null&&baseBean.isResult()){
					showToast("贴标签成功");
					//刷新自己的标签列表
					mGridView.setVisibility(View.VISIBLE);
					mStickGridView.setVisibility(View.GONE);
					// Setting the text back to "贴标签" returns the button to label mode, so the next
					// click fetches all labels again.
					mBtnStickLabel.setText("贴标签");
					//隐藏标签codeHint
					mTvLabelHint.setVisibility(View.GONE);
					//刷新标签列表
					obtainShadowTag(mShadowAssistant.getId()); 
					//发送通知给菜单按钮改变标题栏文字
					ManagedEventBus.getInstance().post(new CommonEventBus.EventBusRefreshTitleCallback(false));
				}else if(baseBean!=null){
					onFail(baseBean.getCode(), baseBean.getMessage());
				}
			}

			@Override
			public void onFail(int statusCode, String msg) {
				super.onFail(statusCode, msg);
				showToast(msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				stopGlobalLoading();
			}
			
		});
	}
	
	/**
	 * 获取影子标签码
	 * @param shadowAssistantId
	 */
	public void obtainShadowTag(long shadowAssistantId){
		 // Hides the content while loading; onFinish shows it again.
		 setContentShown(false);
		 LgCommonHttpApi.requestFindShadowLabel(shadowAssistantId, new OnShadowGetLabelListCallBack(){

			@Override
			public void onSuccess(
					ShadowGetLableListResult shadowGetLabelListResult) {
				// Each callback returns early when checkIsFinsih() is true, so no views are
				// touched then.
				if(checkIsFinsih()){
					return;
				}
				// A null or empty result shows the empty state and leaves the previous grid as it
				// was.
				if(shadowGetLabelListResult==null||shadowGetLabelListResult.getData()==null||shadowGetLabelListResult.getData().size()==0){
					setContentEmpty(true);
					return;
				}
				refreshData(shadowGetLabelListResult.getData());
			}

			@Override
			public void onFail(int statusCode, String msg) {
				 super.onFail(statusCode, msg);
				 if(checkIsFinsih()){
					return;
				 }
				 setContentError(true, msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(checkIsFinsih()){
					return;
				}
				setContentShown(true);
			}
			 
		 });
	}
	
	/**
	 * 获取全部标签
	 */
	public void obtainAllLabel(){
		 setContentShown(false);
		 // The content hidden above is shown again by refreshStickData when a non-empty list
		 // arrives.
		 LgCommonHttpApi.requestFindShadowLabel(new OnShadowLabelListCallBack(){

			@Override
			public void onSuccess(ShadowLableListResult shadowLableListResult) {
				if(checkIsFinsih()){
					return;
				}
				if(shadowLableListResult==null||shadowLableListResult.getData()==null||shadowLableListResult.getData().size()==0){
					setContentEmpty(true);
					return;
				}
				//显示标签贴适配器，隐藏私人标签显示列表
				mGridView.setVisibility(View.GONE);
				mStickGridView.setVisibility(View.VISIBLE);
				mBtnStickLabel.setText("提交");
				// mLables is replaced before the refresh so that StickAdapter reads the new list.
				mLables=shadowLableListResult.getData();
				refreshStickData(mLables);
			}

			@Override
			public void onFail(int statusCode, String msg) {
				 super.onFail(statusCode, msg);
				 if(checkIsFinsih()){
					return;
				 }
				 setContentError(true, msg); 
			}

			@Override
			public void onFinish() {
				super.onFinish();
				 
			}
			 
		 });
	}
	
	/**
	 * 更新个人标签
	 * @param datas
	 */
	public void refreshData(List<ShadowGetLableListResult.ShadowGetLable> datas){
		// An empty list returns at once and keeps the current adapter and grid.
		if(datas==null||datas.size()==0){
			return;
		}
	
		Map<String,String> map=null;
		ShadowGetLableListResult.ShadowGetLable shadowLable=null;
		List<Map<String,String>> maps=new ArrayList<Map<String,String>>();
		for(int i=0;i<datas.size();i++){
			shadowLable=datas.get(i);
			map=new HashMap<String,String>();
			//标签码 + 标签计数
			map.put("name", String.valueOf(shadowLable.getLabelCode())+" "+shadowLable.getLabelCount());
			maps.add(map);
		}
		// Each call builds a new SimpleAdapter that binds the "name" key to the lgc_btnLabel view
		// of lg_common_label_item.
		mSimpleAdapter=new SimpleAdapter(getApplicationContext(),maps,ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_label_item"),
				new String[]{"name"},new int[]{ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnLabel")});
		mGridView.setAdapter(mSimpleAdapter);
		if(datas==null||datas.size()==0){
			 setContentError(true, "无标签");
			 return;
		}
		if(!this.getContentIsShow()){
			 setContentShown(true);
		}
		mSimpleAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新贴标签列表
	 * @param datas
	 */
	public void refreshStickData(List<ShadowLableListResult.ShadowLable> datas){
		if(datas==null||datas.size()==0){
				return;
		}
		 // Old selections are cleared because their positions point into the previous list.
		 mSelecteds.clear();
	   
		 if(mStickAdapter==null){
			 mStickAdapter= new StickAdapter();
		 }
		 
		// The adapter is attached only once; later calls just notify it.
		if(mStickGridView.getAdapter()==null){
			mStickGridView.setAdapter( mStickAdapter);
		}
		if(datas==null||datas.size()==0){
			setContentError(true, "无标签");
			return;
	    }
		if(!this.getContentIsShow()){
			 setContentShown(true);
		}
		 mStickAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows mirror mLables, and each row ID is its position, matching the keys of mSelecteds.
	 */
	public class StickAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mLables==null?0:mLables.size();
		}

		@Override
		public Object getItem(int position) {
			return mLables.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHodler viewHodler=null;
			// Inflates a row only when no recycled view exists and keeps its holder in the tag, so
			// reused rows skip the view lookup.
			if(convertView==null){
				convertView=LayoutInflater.from(MyShadowLabelDataFragment.this.getApplicationContext()).inflate(ResUtils.getLayoutResIDByName(MyShadowLabelDataFragment.this.getApplicationContext(), "lg_common_label_item"), null);
				viewHodler=new ViewHodler(convertView);
				convertView.setTag(viewHodler);
			}else{
				viewHodler=(ViewHodler)convertView.getTag();
			}
			viewHodler.setData(mLables.get(position),position);
			return convertView;
		}
		
		public class ViewHodler{
			public TextView mTextView;
			public ViewHodler(View itemView){
				mTextView=(TextView)itemView.findViewById(ResUtils.getIdResIDByName(MyShadowLabelDataFragment.this.getApplicationContext(), "lgc_btnLabel"));
			}
			
			/**
			 * Selected positions get the selected state, the selected background and white text;
			 * the others get the default background and dark text.
			 */
			public void setData(ShadowLableListResult.ShadowLable shadowLable,int position){
				mTextView.setText(shadowLable.getLabelCode());
				if(mSelecteds.containsKey(position)){
					mTextView.setSelected(true);
					mTextView.setBackgroundResource(ResUtils.getDrawableResIDByName(MyShadowLabelDataFragment.this.getApplicationContext(), "lg_common_label_selected"));
				    mTextView.setTextColor(Color.parseColor("#FFFFFF"));
				}else{
					mTextView.setBackgroundResource(ResUtils.getDrawableResIDByName(MyShadowLabelDataFragment.this.getApplicationContext(), "lg_common_label_default"));
					mTextView.setTextColor(Color.parseColor("#3A3A3A"));
				}
			}
		}
		
	}
	
}
