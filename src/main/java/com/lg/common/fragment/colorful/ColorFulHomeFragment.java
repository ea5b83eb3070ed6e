/*
 * Shows the signed-in user's nickname and avatar above a list of apps, split into apps already
 * installed on the device and apps that are not. The app list comes from a network request, or
 * from mAppInformationResult if it was set before initViews runs. Rows for apps that are not
 * installed are registered in mProgressViews under their download address. DownloadModel listener
 * callbacks then look up each row there and redraw it to match its current download state. The
 * listener is registered in initViews and removed in onDestroy, which also empties the row map.
 */
package com.lg.common.fragment.colorful;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lg.common.activity.CommonFragmentActivity;
import com.lg.common.bean.AppInformationResult;
import com.lg.common.callback.OnAppInformationCallback;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.LGCommonUtils;
import com.lg.common.libary.display.BlurBitmapDisplay;
import com.lg.common.libary.download.DownloadModel;
import com.lg.common.libary.download.DownloadTask;
import com.lg.common.libary.download.bean.DownloadBean;
import com.lg.common.libary.util.NetWorkUtils;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.util.Utils;
import com.lg.common.widget.CircleProgressBar;
import com.lg.common.widget.CommonDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every DownloadModel.Listener callback below that receives a bean sends it to updateUI. Any state
 * change reported by the download model therefore redraws only the row whose download address
 * matches.
 */
public class ColorFulHomeFragment extends BaseFragment implements DownloadModel.Listener {
    public static final String TAG = "Download";

    /**
     * When this is non-null before initViews runs, the list is built from it and no request is
     * made; a successful request also stores its result here.
     */
    public AppInformationResult mAppInformationResult;

    private ImageView mUserLogo;
    private TextView mTvNickName;
    private TextView mTvEName;
    public ImageView mImgLogoBg;
    private LinearLayout mLLDownloadApp;
    private LinearLayout mLLNotDownloadApp;

    private View mLLShadowView;
    private View mShadowView;
    public View mSlAppInfo; //PS:如果网络错误就隐藏该布局
    public View mLLCYView;
    public View mProgress;

    /**
     * Both lists are cleared and refilled on each disposeAppData call, so they always reflect the
     * last list that was processed.
     */
    private List<AppInformationResult.AppInformation> mInstallApps = new ArrayList<AppInformationResult.AppInformation>();
    private List<AppInformationResult.AppInformation> mNotInstallApps = new ArrayList<AppInformationResult.AppInformation>();
    /**
     * Built lazily on first use by getAppLogoImageOptions and then reused for every app icon.
     */
    DisplayImageOptions mAPPImageOptions;

    @Override
    protected int getContainerView() {
        // Layouts, ids, dimensions and drawables are all resolved by name through ResUtils at
        // runtime rather than through generated R constants.
        return ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_colorful");
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mUserLogo = (ImageView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgUserLogo"));
        mTvNickName = (TextView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvNickName"));
        mTvEName = (TextView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvEName"));
        mImgLogoBg = (ImageView) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgLogoBg"));
        mLLShadowView = (View) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_llShadowView"));
        mShadowView = rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_shadow"));
        mSlAppInfo = rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "slAppInfo"));
        mLLCYView = rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_llCYView"));
        mProgress = rootView.findViewById(android.R.id.progress);

        mLLDownloadApp = (LinearLayout) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_llDownloadApp"));
        mLLNotDownloadApp = (LinearLayout) rootView.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_llNoDownloadApp"));

        // With cached data the list is shown at once and the spinner hidden; otherwise
        // obtainALLAppInformation shows the spinner and fills the list when the request returns.
        if (mAppInformationResult != null) {
            disposeAppData(mAppInformationResult.getData());
            mSlAppInfo.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
        } else {
            obtainALLAppInformation();
        }

        // Registered on every initViews call and removed only in onDestroy.
        DownloadModel.getInstance(getApplicationContext()).addDownloadListener(this);


        //PS:从Activity传递过来的值
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so the fragment must be created with a
        // Bundle; a missing key just yields a null nickname or picture URL.
        String nickName = bundle.getString("nickName");
        String picUrl = bundle.getString("picUrl");

        mTvNickName.setText(nickName);

        // The pixel size of the dimension is passed as both width and height to createPriUrl, and
        // ".png" is appended to the URL that function returns.
        int w_h = getResources().getDimensionPixelSize(ResUtils.getDimenByName(getApplicationContext(), "lg_common_dimen_x80"));
        ImageLoader.getInstance().displayImage(Utils.createPriUrl(picUrl, w_h, w_h) + ".png", mUserLogo, getUserLogoImageOptions());
        // The background uses the raw picture URL with the blur options, so the same image appears
        // blurred behind the avatar.
        ImageLoader.getInstance().displayImage(picUrl, mImgLogoBg, getLogoBgImageOptions());

        // The click only opens a dialog announcing the feature is not available yet, with a single
        // acknowledge button that dismisses it.
        mLLCYView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog commonDialog = new CommonDialog(getActivity(), ResUtils.getStyleIDByName(getActivity(), "LG_Common_CommonDialog"));
                commonDialog.show();
                commonDialog.setDesc("该功能尚未开通,敬请期待");
                commonDialog.setOnRightListener("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });

                // The left button is removed after show(), leaving the right button as the only
                // way to close the dialog.
                commonDialog.removerLeftBtn();
            }
        });


    }

    //PS:获取所有APP信息
    public void obtainALLAppInformation() {
        // Both outcomes of the request hide the spinner again: success in onSuccess, and no data
        // or failure in onFail.
        mProgress.setVisibility(View.VISIBLE);
        //PS:网络请求数据
        LgCommonHttpApi.requestLGApps(new OnAppInformationCallback() {
            @Override
            public void onSuccess(AppInformationResult appInformationResult) {
                // A null result, null data or an empty list is treated as a failure with status
                // -1, so the app section is hidden instead of showing an empty list.
                if (appInformationResult == null || appInformationResult.getData() == null || appInformationResult.getData().size() == 0) {
                    onFail(-1, "没有数据");
                } else {
                    mAppInformationResult = appInformationResult;
                    disposeAppData(appInformationResult.getData());
                    mSlAppInfo.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                // Hides the whole app section, which matches the note on mSlAppInfo about network
                // errors.
                super.onFail(statusCode, msg);
                mSlAppInfo.setVisibility(View.GONE);
                mProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    //PS:按是否已安装分组显示
    public void disposeAppData(List<AppInformationResult.AppInformation> appInformations) {
        // Clearing first keeps repeated calls from duplicating entries.
        mInstallApps.clear();
        mNotInstallApps.clear();
        for (int i = 0; i < appInformations.size(); i++) {
            AppInformationResult.AppInformation appInformation = appInformations.get(i);
            // The install check runs per package name, and the result is also written back onto
            // the item, so objects shared with the cached result carry the flag too.
            boolean isInstall = LGCommonUtils.checkIsInstallSoftware(this.getApplicationContext(), appInformation.getPkgName());
            appInformation.setInstall(isInstall);
            if (isInstall)
                mInstallApps.add(appInformation);
            else mNotInstallApps.add(appInformation);
        }

        // Old rows are removed before new ones are inflated, so a refresh replaces the list
        // instead of appending to it.
        mLLNotDownloadApp.removeAllViews();
        mLLDownloadApp.removeAllViews();

        for (int i = 0; i < mNotInstallApps.size(); i++) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_appinformation_nodownload"), null);
            final AppInformationResult.AppInformation appInfo = mNotInstallApps.get(i);
            // Passes null for the task map; initView never reads that parameter and takes download
            // state from DownloadModel instead.
            initView(view, appInfo, null);
            mLLNotDownloadApp.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(appInfo);
                }
            });
        }
        // Installed rows are not put into mProgressViews, so download callbacks never touch them;
        // their button launches the app instead.
        for (int i = 0; i < mInstallApps.size(); i++) {
            final AppInformationResult.AppInformation app = mInstallApps.get(i);
            View view = LayoutInflater.from(getApplicationContext()).inflate(ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_appinformation_download"), null);
            TextView tvAppName = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvAppName"));
            ImageView imgAppLogo = (ImageView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgAppLogo"));
            final TextView tvDownload = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvDownload"));
            tvAppName.setText(app.getAppName());
            int w_h = getResources().getDimensionPixelSize(ResUtils.getDimenByName(getApplicationContext(), "lg_common_dimen_twenty"));
            ImageLoader.getInstance().displayImage(Utils.createPriUrl(app.getAppPicture(), w_h, w_h), imgAppLogo, getAppLogoImageOptions());
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity, and in that case the click does nothing.
                    PackageManager pm = getActivity().getPackageManager();
                    Intent mainIntent = pm.getLaunchIntentForPackage(app.getPkgName());
                    if (mainIntent != null) {
                        getActivity().startActivity(mainIntent);
                    }
                }
            });
            // The open button is hidden for this app's own package, since launching it would only
            // reopen the current app.
            String currentPkgName = getApplicationContext().getPackageName();
            if (app.getPkgName().equals(currentPkgName)) {
                tvDownload.setVisibility(View.GONE);
            }
            mLLDownloadApp.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(app);
                }
            });
        }
    }

    /**
     * Fills in a row for an app that is not installed, registers the row for download updates,
     * draws its current download state, and sets up the download button.
     */
    public void initView(View view, final AppInformationResult.AppInformation appInformation, Map<String, DownloadTask> allDownloadTasks) {
        TextView tvAppName = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvAppName"));
        ImageView imgAppLogo = (ImageView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgAppLogo"));
        final TextView tvDownload = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvDownload"));
        final CircleProgressBar progressBar = (CircleProgressBar) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_Progressbar"));
        final TextView tvProgress = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvProgress"));
        view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rlDownloadView"));

        tvAppName.setText(appInformation.getAppName());

        // The map is keyed by download address, so if two apps share an address the later row
        // replaces the earlier one and only that row receives updates.
        mProgressViews.put(appInformation.getDownloadAddress(), view);

        DownloadBean downloadBean = DownloadModel.getInstance(getApplicationContext())
                .getDownloadBean(appInformation
                        .getDownloadAddress());
        // If no bean exists for this address yet, updateUI does nothing and the row keeps its
        // layout defaults.
        updateUI(downloadBean);

        int w_h = getResources().getDimensionPixelSize(ResUtils.getDimenByName(getApplicationContext(), "lg_common_dimen_twenty"));
        ImageLoader.getInstance().displayImage(Utils.createPriUrl(appInformation.getAppPicture(), w_h, w_h), imgAppLogo, getAppLogoImageOptions());
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadBean downloadBean = DownloadModel.getInstance(getApplicationContext()).getDownloadBean(appInformation.getDownloadAddress());

                // For statuses 200 and 222 the existing bean's excute is called instead of
                // starting a new download. Any other status, or no bean at all, goes on to add a
                // download task.
                if (downloadBean != null && (downloadBean.getStatus() == 200 || downloadBean.getStatus() == 222)) {
                    downloadBean.excute(getActivity());
                } else {
                    // Off Wi-Fi the user must confirm the download; choosing cancel passes a null
                    // listener, so nothing happens.
                    boolean isWifi = NetWorkUtils.isWifiConnected(getApplicationContext());
                    if (!isWifi) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示").setMessage("当前网络是2G/3G/4G情况下,是否继续下载当前应用?").setNegativeButton("取消", null).setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addDownloadTask(appInformation, progressBar, tvProgress);
                            }
                        }).create().show();
                    } else {
                        addDownloadTask(appInformation, progressBar, tvProgress);
                    }

                }
            }
        });

    }


    //PS:跳转到详情
    public void toDetail(AppInformationResult.AppInformation app) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfomation", app);
        CommonFragmentActivity.startCommonActivity(getActivity(), AppInformantionDetailFragment.class, true, bundle);
    }

    //PS:点击下载添加下载任务
    public void addDownloadTask(AppInformationResult.AppInformation appInformation, ProgressBar progressBar, TextView tvProgress) {
        // A fresh bean is built from the app's address, name, id and package name. The package
        // name is what onInstalled later matches against.
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setDownloadurl(appInformation.getDownloadAddress());
        downloadBean.setName(appInformation.getAppName());
        downloadBean.setDownloadId(appInformation.getId());
        downloadBean.setPackageName(appInformation.getPkgName());
        // Progress for this task then arrives through the listener callbacks, which redraw the row
        // found in mProgressViews.
        DownloadModel.getInstance(getApplicationContext()).start(downloadBean);
    }

    @Override
    public String getHeaderTitle() {
        // Title shown in the header for this screen.
        return "炫彩圈";
    }

    DisplayImageOptions mBigImageOptions;

    /**
     * The same placeholder is used for loading, an empty URI and a failed load, so a row never
     * shows an empty icon.
     */
    public DisplayImageOptions getAppLogoImageOptions() {
        if (mAPPImageOptions == null) {
            mAPPImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_small_default_logo"))
                    .showImageForEmptyUri(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_small_default_logo"))
                    .showImageOnFail(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_small_default_logo"))
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .displayer(new RoundedBitmapDisplayer(15))
                    .build();
        }
        return mAPPImageOptions;
    }

    /**
     * Maps a download address to its row view. Written by initView, read by
     * DownloadStatusViewDispose, and emptied in onDestroy.
     */
    Map<String, View> mProgressViews = new HashMap<String, View>();

    public void updateUI(final DownloadBean downloadBean) {
        // A null bean is ignored, which covers apps that were never queued for download.
        if (downloadBean != null) {
            DownloadStatusViewDispose(downloadBean);
        }
    }

    public void DownloadStatusViewDispose(DownloadBean downloadBean) {
        if (downloadBean == null) {
            return;
        }
        // The status is read again from DownloadModel and stored on the bean before the row check,
        // so the bean is updated even when it has no row on this screen.
        View view = mProgressViews.get(downloadBean.getDownloadurl());
        int status = DownloadModel.getInstance(getApplicationContext()).getState(downloadBean.getDownloadurl());
        downloadBean.setStatus(status);
        if (view == null) {
            return;
        }
        TextView tvDownload = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvDownload"));
        final CircleProgressBar progressBar = (CircleProgressBar) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_Progressbar"));
        final TextView tvProgress = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvProgress"));
        final View rlDownloadView = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rlDownloadView"));

        // Any status other than 192 shows the text button and hides the progress layout; case 192
        // below does the opposite.
        if (status != 192) {
            rlDownloadView.setVisibility(View.GONE);
            tvDownload.setVisibility(View.VISIBLE);
        }


        // Example: status 193 shows the "continue download" label and status 192 shows the
        // circular progress and percent text. A status not listed here keeps whatever label the
        // button already had.
        switch (status) {
            case -1:
                tvDownload.setText("下载");
                break;
            case 200:
                tvDownload.setText("安装");
                // Only status 200 adds the icon to the right of the button text.
                tvDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_ic_colorful"), 0);
                break;
            case 222:
                tvDownload.setText("打开");
                break;
            case 193:
                tvDownload.setText("继续下载");
                break;
            case 192:
                rlDownloadView.setVisibility(View.VISIBLE);
                tvDownload.setVisibility(View.GONE);
                tvProgress.setText(downloadBean.getPercent());
                progressBar.setProgress(downloadBean.getProgress());
                break;
            case 190:
                tvDownload.setText("准备中...");
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initViews; clearing the map drops the row views so
        // later callbacks find no row.
        DownloadModel.getInstance(getApplicationContext()).removeDownloadListener(this);
        if (mProgressViews != null) {
            mProgressViews.clear();
        }
    }


    @Override
    public void onStart(DownloadBean downloadBean) {
        Log.d(TAG, "onStart:" + downloadBean.getName());
        updateUI(downloadBean);
    }

    @Override
    public void onUpdate(DownloadBean downloadBean) {
        Log.d(TAG, "onUpdate:" + downloadBean.getName() + " progress:" + downloadBean.getPercent());
        updateUI(downloadBean);
    }

    @Override
    public void onStop(DownloadBean downloadBean) {
        Log.d(TAG, "onStop:" + downloadBean.getName());
        updateUI(downloadBean);
    }

    @Override
    public void onAdd(DownloadBean downloadBean) {
        Log.d(TAG, "onAdd:" + downloadBean.getName());
        updateUI(downloadBean);
    }

    @Override
    public void onPending(DownloadBean downloadBean) {
        Log.d(TAG, "onPending:" + downloadBean.getName());
        updateUI(downloadBean);
    }

    @Override
    public String getDownloadUrl() {
        // Returns null rather than a specific URL.
        return null;
    }

    @Override
    public void onInstalled(String packageName) {
        Log.d(TAG, "onInstalled:" + packageName);
        // Scans every bean known to DownloadModel, so each bean with the installed package name
        // has its row refreshed, not only the first.
        List<DownloadBean> downloadBeans = DownloadModel.getInstance(getApplicationContext()).getDownloadBeans();
        for (int i = 0; i < downloadBeans.size(); i++) {
            DownloadBean downloadBean = downloadBeans.get(i);
            // Beans without a package name are skipped so equals is never called on null.
            if (downloadBean.getPackageName() != null && downloadBean.getPackageName().equals(packageName)) {
                downloadBean.setStatus(222);
                updateUI(downloadBean);
            }
        }
    }

    @Override
    public void onUninstalled(String packageName) {

    }


    /**
     * Same pattern as the app icon options, with a different placeholder, for the user avatar.
     */
    public DisplayImageOptions getUserLogoImageOptions() {
        if (mBigImageOptions == null) {
            mBigImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_colorfull_default_logo"))
                    .showImageForEmptyUri(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_colorfull_default_logo"))
                    .showImageOnFail(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_colorfull_default_logo"))
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .displayer(new RoundedBitmapDisplayer(15))
                    .build();
        }
        return mBigImageOptions;
    }

    DisplayImageOptions mLogoBgOptions;

    /**
     * The blur displayer is applied to the avatar image drawn as the header background; the shadow
     * drawable is the placeholder while loading or on failure.
     */
    public DisplayImageOptions getLogoBgImageOptions() {
        if (mLogoBgOptions == null) {
            mLogoBgOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_shadow_detail_bg"))
                    .showImageForEmptyUri(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_shadow_detail_bg"))
                    .showImageOnFail(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_shadow_detail_bg"))
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .displayer(new BlurBitmapDisplay(15.0F))
                    .build();
        }
        return mLogoBgOptions;
    }


}
