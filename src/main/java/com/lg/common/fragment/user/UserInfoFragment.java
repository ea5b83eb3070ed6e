/*
 * Shows the signed-in user's profile as editable fields, scores how complete it is, and sends
 * edits to the server. setInitUserInfo fills the fields from the user stored in UserManager and
 * sets the first progress value, and leaving any editable field posts a message whose handler
 * recomputes that progress. Sex, birthday and the two city fields are filled through a popup, a
 * date picker and a province dialog instead of by typing. Submitting from the form button or the
 * header button builds a new UserInfo from the non-empty fields; only a result flagged true copies
 * the fields into the stored user, saves it and closes the activity.
 */
package com.lg.common.fragment.user;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lg.common.bean.BaseBean;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.OnBaseCallBack;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.manager.UserManager;
import com.lg.common.setting.KeyConstants;
import com.lg.common.widget.ClearableEditText;
import com.lg.common.widget.ProvinceDialog;

import java.util.Calendar;

public class UserInfoFragment extends BaseFragment {

	/**
	 * Loaded once in setInitUserInfo. commitUserInfo reads its uId, so it must be non-null before
	 * a submit, and after a successful update it is overwritten with the field texts and saved.
	 */
	public UserInfoResult.UserInfo mUserInfo;

	/**
	 * Message code posted on focus loss, which the handler maps to a progress refresh.
	 */
	public final int HANDLER_ADD_PERCENT = 0;

	public TextView mTvUserName;
	public TextView mTvPercent;
	public ClearableEditText mEdNickName;
	public ClearableEditText mEdSex;
	public TextView mTvAge;
	public ClearableEditText mEdIndustry;
	public ClearableEditText mEdSchool;
	public TextView mEdNowcity;
	public ClearableEditText mEdInterest;
	public TextView mEdHomecity;
	public ClearableEditText mEdReferrer;

	public ProgressBar mProgressBar;
	public Button mBtnCommit;

	/**
	 * Dispatches by view id. Only the views given this listener in initUI reach it, and a tap on
	 * any other id does nothing.
	 */
	public View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == mEdSex.getId()) {
				showPopupWindow();
			} else if (v.getId() == mBtnCommit.getId()) {
				commitUserInfo();
			} else if(v.getId() == mTvAge.getId()){
				showDatePickDilog(mTvAge);
			}else if(v.getId() == mEdNowcity.getId()){
				showProvinceDialog(mEdNowcity);
			}else if(v.getId() == mEdHomecity.getId()){
				showProvinceDialog(mEdHomecity);
			}
		}
	};
	
	/**
	 * Registered on the nine editable fields but not on the user name. Losing focus posts a
	 * message, so the refresh runs on a later pass of the handler's message loop rather than
	 * inside the focus callback.
	 */
	public View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				mHandler.sendEmptyMessage(HANDLER_ADD_PERCENT);
			}
		}
	};
	
	/**
	 * Opens a new province dialog on each call. The chosen province and city are joined with no
	 * separator, so province A and city B show as AB.
	 */
	public void showProvinceDialog(final TextView textView){
		ProvinceDialog provinceDialog = new ProvinceDialog(getActivity(), ResUtils.getStyleIDByName(getApplicationContext(), "LG_Common_CommonDialog"));
		provinceDialog.show();
		provinceDialog.setOnConfirmClickListene(new ProvinceDialog.OnRegionCallback() {
			@Override
			public void onRegionResult(String province, String city) {
				textView.setText(province+city);
			}
		});
	}
	
	/**
	 * The picker opens on today's date. The picker's zero-based month is shifted by one and padded
	 * to two digits, but the day is not padded: monthOfYear 0 and dayOfMonth 5 produce year-01-5.
	 */
	public void showDatePickDilog(final TextView inputTextView){
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String month = (monthOfYear+1)+"";
				if (monthOfYear+1<10) {
					month = "0" + (monthOfYear+1);
				}
				inputTextView.setText(year + "-" + month + "-" + dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds the
	 * fragment. refreshProgressBarPercent touches views, so that thread must be the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_ADD_PERCENT:
				refreshProgressBarPercent();
				break;
			}
		}
	};
	
	/**
	 * Recomputes from scratch each time. The bar is reset, then each of the ten fields with
	 * non-empty text adds 11, and this includes the read-only user name. Nine filled fields give
	 * 99, which is raised to 100. The label is rewritten on every pass, so the last pass sets what
	 * is shown.
	 */
	public void refreshProgressBarPercent(){
		mProgressBar.setProgress(0);
		String[] userInfos = {mTvUserName.getText().toString(),
							  mEdNickName.getText().toString(),
							  mEdSex.getText().toString(),
							  mTvAge.getText().toString(),
							  mEdIndustry.getText().toString(),
							  mEdSchool.getText().toString(),
							  mEdNowcity.getText().toString(),
							  mEdInterest.getText().toString(),
							  mEdHomecity.getText().toString(),
							  mEdReferrer.getText().toString()
		};
		
		for (String user : userInfos) {
			if (user != null && !user.equals("")) {
				mProgressBar.incrementProgressBy(11);
			}
			// The check runs after every increment and only an exact 99 is raised, so eight filled
			// fields stay at 88.
			if (mProgressBar.getProgress() == 99) {
				mProgressBar.setProgress(100);
			}
			mTvPercent.setText("完成度"+mProgressBar.getProgress()+"%,完善资料送积分哦~");
		}
	}
	
	/**
	 * Inflates a fresh focusable popup on each tap. Either button writes its label into the sex
	 * field and dismisses the popup.
	 */
	public void showPopupWindow(){
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewPopWindow = inflater.inflate(ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_popupwindow"), null);
		
		final PopupWindow popupWindow = new PopupWindow(viewPopWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		Button btnMan = (Button) viewPopWindow.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnMan"));
		Button btnWoman = (Button) viewPopWindow.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnWoman"));
		
		//获取输入框的位置
		int[] location = new int[2];
		mEdSex.getLocationOnScreen(location);
		
		int x = location[0];
		int y = location[1];
		// With NO_GRAVITY, x and y are absolute screen offsets, so the popup's top-left corner
		// sits on the sex field's top-left corner.
		popupWindow.showAtLocation(mEdSex,Gravity.NO_GRAVITY, x, y);
		
		btnMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field holds the shown label, not the stored code; commitUserInfo converts it
				// back.
				mEdSex.setText("男");
				popupWindow.dismiss();
			}
		});
		
		btnWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdSex.setText("女");
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public String getHeaderTitle() {
		return "我的信息";
	}

	@Override
	protected int getContainerView() {
		return ResUtils.getLayoutResIDByName(getApplicationContext(),
				"lg_common_fragment_userinfo");
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		initUI(view);
	}

	/**
	 * Every view must be found before setInitUserInfo writes into them and before the listeners
	 * are attached.
	 */
	public void initUI(View view) {
		mTvUserName = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvUsername"));
		mTvPercent = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvPercent"));
		mEdNickName = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_edNickName"));
		mEdSex = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_edSex"));
		mTvAge = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvAge"));
		mEdIndustry = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_edIndustry"));
		mEdSchool = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_edSchool"));
		mEdNowcity = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_edNowcity"));
		mEdInterest = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_edInterest"));
		mEdHomecity = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_edHomecity"));
		mEdReferrer = (ClearableEditText) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_edReferrer"));
		mProgressBar = (ProgressBar) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_progressbar"));
		mBtnCommit = (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_btnCommit"));
		
		setInitUserInfo();//初始化User信息
		
		mEdNickName.setOnFocusChangeListener(mFocusChangeListener);
		mEdSex.setOnFocusChangeListener(mFocusChangeListener);
		mTvAge.setOnFocusChangeListener(mFocusChangeListener);
		mEdIndustry.setOnFocusChangeListener(mFocusChangeListener);
		mEdSchool.setOnFocusChangeListener(mFocusChangeListener);
		mEdNowcity.setOnFocusChangeListener(mFocusChangeListener);
		mEdInterest.setOnFocusChangeListener(mFocusChangeListener);
		mEdHomecity.setOnFocusChangeListener(mFocusChangeListener);
		mEdReferrer.setOnFocusChangeListener(mFocusChangeListener);
		
		mTvAge.setOnClickListener(mListener);
		mBtnCommit.setOnClickListener(mListener);
		// TYPE_NULL keeps the keyboard from opening, so sex can only be set through the popup that
		// the tap opens.
		mEdSex.setInputType(InputType.TYPE_NULL);
		mEdSex.setOnClickListener(mListener);
		mEdNowcity.setOnClickListener(mListener);
		mEdHomecity.setOnClickListener(mListener);
		
		// A second entry point to the same submit, placed in the header.
		mHeader.setRightBtn(-1, "提交", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commitUserInfo();
			}
		});
	}

	/**
	 * Each field is written only when the stored user exists and that value is non-null, so a
	 * missing value keeps the layout's own text. The progress is computed after all fields are
	 * filled.
	 */
	public void setInitUserInfo(){
		mUserInfo = UserManager.getInstance().getUserInfo();//得到该用户信息
		if (mUserInfo != null && mUserInfo.getUsername() != null) {
			mTvUserName.setText(mUserInfo.getUsername());
		}
		if (mUserInfo != null && mUserInfo.getNickName() != null) {
			mEdNickName.setText(mUserInfo.getNickName());
		}
		if (mUserInfo != null && mUserInfo.getSex() != null) {
			// A stored "1" (KeyConstants.FEMALE) is shown as 女 and any other non-null value as 男.
			// On commit the shown text is sent back as its code.
			mEdSex.setText(mUserInfo.getSex().equals("1") ? "女" : "男");
		}
		if (mUserInfo != null && mUserInfo.getBirthday() != null) {
			mTvAge.setText(mUserInfo.getBirthday());
		}
		if (mUserInfo != null && mUserInfo.getIndustry() != null) {
			mEdIndustry.setText(mUserInfo.getIndustry());
		}
		if (mUserInfo != null && mUserInfo.getSchool() != null) {
			mEdSchool.setText(mUserInfo.getSchool());
		}
		if (mUserInfo != null && mUserInfo.getNowcity() != null) {
			mEdNowcity.setText(mUserInfo.getNowcity());
		}
		if (mUserInfo != null && mUserInfo.getHomecity() != null) {
			mEdHomecity.setText(mUserInfo.getHomecity());
		}
		if (mUserInfo != null && mUserInfo.getInterest() != null) {
			mEdInterest.setText(mUserInfo.getInterest());
		}
		if (mUserInfo != null && mUserInfo.getReferrer() != null) {
			mEdReferrer.setText(mUserInfo.getReferrer());
		}
		
		refreshProgressBarPercent();
	}
	
	/**
	 * Requires mUserInfo to be set, because its uId is read first. The request object gets only
	 * non-empty fields, so a cleared field is left unset rather than sent as empty. The shown sex
	 * label is turned back into a code: 女 maps to KeyConstants.FEMALE and anything else to
	 * KeyConstants.MALE.
	 */
	public void commitUserInfo(){
		UserInfoResult.UserInfo userInfo = new UserInfoResult.UserInfo();
		userInfo.setuId(mUserInfo.getuId());
		if (mTvUserName.getText().toString()!= null && !mTvUserName.getText().toString().equals("")) {
			userInfo.setUsername(mTvUserName.getText().toString());
		}
		if (mEdNickName.getText().toString()!= null && !mEdNickName.getText().toString().equals("")) {
			userInfo.setNickName(mEdNickName.getText().toString());
		}
		if (mEdSex.getText().toString()!= null && !mEdSex.getText().toString().equals("")) {
			userInfo.setSex(String.valueOf(mEdSex.getText().toString().equals("女") ? KeyConstants.FEMALE : KeyConstants.MALE));
		}
		
		if (mTvAge.getText().toString()!= null && !mTvAge.getText().toString().equals("")) {
			userInfo.setBirthday(mTvAge.getText().toString());
		}
		
		if (mEdIndustry.getText().toString()!= null && !mEdIndustry.getText().toString().equals("")) {
			userInfo.setIndustry(mEdIndustry.getText().toString());
		}
		
		if (mEdSchool.getText().toString()!= null && !mEdSchool.getText().toString().equals("")) {
			userInfo.setSchool(mEdSchool.getText().toString());
		}
		
		if (mEdNowcity.getText().toString()!= null && !mEdNowcity.getText().toString().equals("")) {
			userInfo.setNowcity(mEdNowcity.getText().toString());
		}
		
		if (mEdHomecity.getText().toString()!= null && !mEdHomecity.getText().toString().equals("")) {
			userInfo.setHomecity(mEdHomecity.getText().toString());
		}
		
		if (mEdInterest.getText().toString()!= null && !mEdInterest.getText().toString().equals("")) {
			userInfo.setInterest(mEdInterest.getText().toString());
		}

		if (mEdReferrer.getText().toString()!= null && !mEdReferrer.getText().toString().equals("")) {
			userInfo.setReferrer(mEdReferrer.getText().toString());
		}
		
		// Loading is shown before the request and hidden in onFinish.
		showGlobalLoading();
		LgCommonHttpApi.requestUpdateInfo(userInfo, new OnBaseCallBack() {
			@Override
			public void onSuccess(BaseBean baseBean) {
				super.onSuccess(baseBean);
				// A null body or a false result does nothing here: no toast appears, the stored
				// user stays as it was, and the screen stays open.
				if (baseBean != null) {
					if (baseBean.isResult()) {
						showToast("更新成功");

						//本地更新用户信息
						mUserInfo.setUsername(mTvUserName.getText().toString());
						// Unlike the request, the local copy takes every field's text, empty ones
						// included. Sex takes the code built for the request rather than the shown
						// label.
						mUserInfo.setNickName(mEdNickName.getText().toString());
						mUserInfo.setSex(userInfo.getSex());
						mUserInfo.setBirthday(mTvAge.getText().toString());
						mUserInfo.setIndustry(mEdIndustry.getText().toString());
						mUserInfo.setSchool(mEdSchool.getText().toString());
						mUserInfo.setNowcity(mEdNowcity.getText().toString());
						mUserInfo.setHomecity(mEdHomecity.getText().toString());
						mUserInfo.setInterest(mEdInterest.getText().toString());
						mUserInfo.setReferrer(mEdReferrer.getText().toString());
						
						// The updated user is persisted before the activity is closed.
						UserManager.getInstance().saveUserInfo(getApplicationContext(), mUserInfo);
						finishActivity();
					}
				}
			}
			
			@Override
			public void onFail(int statusCode, String msg) {
				super.onFail(statusCode, msg);
				// Shows the message passed to onFail unchanged.
				showToast(msg);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				stopGlobalLoading();
			}
		});
	}
}
