/*
 * Shows a list of apps fetched from the server, split into an installed section and a
 * not-installed section, and drives downloads for the not-installed ones through the shared
 * DownloadModel. The fetched result is cached in mAppInformationResult, and disposeAppData
 * rebuilds both sections from it. Each not-installed row is stored in mProgressViews under its
 * download address. The fragment registers as a DownloadModel listener in onActivityCreated and
 * unregisters in onDestroy. In between, every download callback goes through updateUI to
 * DownloadStatusViewDispose, which finds the row by URL and swaps its button label or progress
 * display.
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
import com.lg.common.fragment.base.ProgressFragment;
import com.lg.common.http.LgCommonHttpApi;
import com.lg.common.libary.LGCommonUtils;
import com.lg.common.libary.download.DownloadModel;
import com.lg.common.libary.download.DownloadTask;
import com.lg.common.libary.download.bean.DownloadBean;
import com.lg.common.libary.util.NetWorkUtils;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.util.Utils;
import com.lg.common.widget.CircleProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 所有精品应用列表界面
 */
public class AppInformationFragment extends ProgressFragment implements DownloadModel.Listener {
    /**
     * mLLDownloadApp holds the rows of installed apps and mLLNotDownloadApp the rows of apps not
     * yet installed; both are cleared and refilled by disposeAppData.
     */
    private LinearLayout mLLDownloadApp, mLLNotDownloadApp;
    /**
     * Both partition lists are cleared at the start of each disposeAppData call, so they only
     * reflect the last list passed in.
     */
    private List<AppInformationResult.AppInformation> mInstallApps = new ArrayList<AppInformationResult.AppInformation>();
    private List<AppInformationResult.AppInformation> mNotInstallApps = new ArrayList<AppInformationResult.AppInformation>();
    /**
     * Public and kept after a successful fetch; if it is already set when onActivityCreated runs,
     * the network request is skipped and the cached data is laid out directly.
     */
    public AppInformationResult mAppInformationResult;
    public static final String TAG = "Download";
    /**
     * Maps a download address to its row view, for not-installed apps only; installed rows are
     * never added, so download callbacks cannot change them.
     */
    Map<String, View> mProgressViews = new HashMap<>();
    /**
     * Built lazily by getAppLogoImageOptions and shared by every logo in both sections.
     */
    DisplayImageOptions mAPPImageOptions;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Layout, view ids and other resources are looked up by name at runtime through ResUtils.
        setContentView(ResUtils.getLayoutResIDByName(getApplicationContext(),
                "lg_common_appinformation"));
        mLLDownloadApp = (LinearLayout) getContentView().findViewById(
                ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_llDownloadApp"));
        mLLNotDownloadApp = (LinearLayout) getContentView().findViewById(
                ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_llNoDownloadApp"));
        // Cached path: lay out the saved data and show content at once; otherwise fetch, which
        // shows the progress state until the callback decides.
        if (mAppInformationResult != null) {
            disposeAppData(mAppInformationResult.getData());
            setContentShown(true);
        } else {
            obtainALLAppInformation();
        }
        // From here until onDestroy, each DownloadModel event for any download reaches this
        // fragment's listener methods.
        DownloadModel.getInstance(getApplicationContext()).addDownloadListener(
                this);
    }

    /**
     * 获取所有应用程序信息
     */
    public void obtainALLAppInformation() {
        // Hides the content behind the loading state; only onSuccess with data or onFail replaces
        // it.
        setContentShown(false);
        LgCommonHttpApi.requestLGApps(new OnAppInformationCallback() {
            @Override
            public void onSuccess(AppInformationResult appInformationResult) {
                // A null result, a null list and an empty list are all sent to onFail with code -1
                // and the message "no data", so the error view shows instead of an empty screen,
                // and nothing is cached.
                if (appInformationResult != null
                        && appInformationResult.getData() != null
                        && appInformationResult.getData().size() != 0) {
                    mAppInformationResult = appInformationResult;
                    disposeAppData(appInformationResult.getData());
                    setContentShown(true);
                } else {
                    onFail(-1, "没有数据");
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                super.onFail(statusCode, msg);
                // The error view shows the message given to onFail, which is the server's or the
                // "no data" fallback.
                setContentError(true, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * For each app it checks the install state by package name, writes it onto the app object with
     * setInstall, and puts it in one of the two lists. Both containers are then emptied and filled
     * with one inflated row per app. For example, with three apps of which one is installed, two
     * download rows go into mLLNotDownloadApp and one open row into mLLDownloadApp.
     */
    public void disposeAppData(List<AppInformationResult.AppInformation> appInformations) {
        AppInformationResult.AppInformation appInformation;
        View updateView, downloadView;
        // The install/not-installed lists are rebuilt from these apps on each call.
        mInstallApps.clear();
        mNotInstallApps.clear();
        for (int i = 0; i < appInformations.size(); i++) {
            appInformation = appInformations.get(i);
            boolean isInstall = LGCommonUtils.checkIsInstallSoftware(
                    getApplicationContext(), appInformation.getPkgName());
            appInformation.setInstall(isInstall);
            if (isInstall) {
                mInstallApps.add(appInformation);
            } else {
                mNotInstallApps.add(appInformation);
            }
        }
        // Old rows are removed first so a second call, such as a refetch, does not append
        // duplicates.
        mLLNotDownloadApp.removeAllViews();
        mLLDownloadApp.removeAllViews();
        for (int i = 0; i < mNotInstallApps.size(); i++) {
            downloadView = LayoutInflater.from(getApplicationContext()).inflate(ResUtils.getLayoutResIDByName(getApplicationContext(),
                            "lg_common_appinformation_nodownload"),
                    null);
            // A final per-row copy so each click listener captures its own app and not the loop
            // variable.
            final AppInformationResult.AppInformation appInfo = mNotInstallApps.get(i);
            // initView registers this row in mProgressViews and applies any download state the
            // model already has for its address.
            initView(downloadView, appInfo, null);
            mLLNotDownloadApp.addView(downloadView);
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(appInfo);
                }
            });
        }
        // Installed rows get no download controls and no mProgressViews entry; their button only
        // launches the app.
        for (int i = 0; i < mInstallApps.size(); i++) {
            final AppInformationResult.AppInformation appInfo = mInstallApps.get(i);
            updateView = LayoutInflater.from(getApplicationContext()).inflate(ResUtils.getLayoutResIDByName(getApplicationContext(),
                            "lg_common_appinformation_download"),
                    null);
            TextView tvAppName = (TextView) updateView
                    .findViewById(ResUtils.getIdResIDByName(
                            getApplicationContext(), "lgc_tvAppName"));
            ImageView imgAppLogo = (ImageView) updateView
                    .findViewById(ResUtils.getIdResIDByName(
                            getApplicationContext(), "lgc_imgAppLogo")); // 应用图标
            TextView tvDownload = (TextView) updateView
                    .findViewById(ResUtils.getIdResIDByName(
                            getApplicationContext(), "lgc_tvDownload")); // 操作
            tvAppName.setText(appInfo.getAppName());
            // The logo size comes from a dimension resource converted to pixels and is passed as
            // both width and height to createPriUrl.
            int w_h = getResources().getDimensionPixelSize(ResUtils
                    .getDimenByName(getApplicationContext(),
                            "lg_common_dimen_twenty"));
            ImageLoader.getInstance().displayImage(
                    Utils.createPriUrl(appInfo.getAppPicture(), w_h, w_h),
                    imgAppLogo, getAppLogoImageOptions());
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity or is no longer installed; the click then does nothing.
                    PackageManager pm = getActivity().getPackageManager();
                    Intent it = pm.getLaunchIntentForPackage(appInfo
                            .getPkgName());
                    if (it != null) {
                        getActivity().startActivity(it);
                    }
                }
            });
            mLLDownloadApp.addView(updateView);
            // Tapping anywhere on the row opens the detail screen, while the button inside has its
            // own listener above.
            updateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(appInfo);
                }
            });
        }
    }

    /**
     * 填充数据
     *
     * @param view
     * @param appInformation
     */
    public void initView(View view,
                         final AppInformationResult.AppInformation appInformation,
                         Map<String, DownloadTask> downloadTaskDataMap) {
        // Fills one not-installed row: name, logo, and a button whose label tracks the download
        // state. The row is stored by download address so later callbacks can find it. The button
        // either hands a finished download to the bean's excute or starts a new download task.
        TextView tvAppName = (TextView) view
                .findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_tvAppName"));
        ImageView imgAppLogo = (ImageView) view
                .findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_imgAppLogo")); // 应用图标
        TextView tvDownload = (TextView) view
                .findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_tvDownload")); // 操作
        final CircleProgressBar progressBar = (CircleProgressBar) view
                .findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_Progressbar"));
        final TextView tvProgress = (TextView) view
                .findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_tvProgress"));
        view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rlDownloadView"));
        tvAppName.setText(appInformation.getAppName());
        // The download address is the key. If two apps share an address, only the row registered
        // last receives updates.
        mProgressViews.put(appInformation.getDownloadAddress(), view); //下载地址为key
        // A row rebuilt while a download is already known to the model shows that state at once
        // instead of the layout's default label; updateUI ignores a null bean.
        DownloadBean downloadBean = DownloadModel.getInstance(getApplicationContext()).getDownloadBean(appInformation.
                getDownloadAddress());
        updateUI(downloadBean);
        int w_h = getResources().getDimensionPixelSize(ResUtils.getDimenByName(getApplicationContext(),
                "lg_common_dimen_twenty"));
        ImageLoader.getInstance().displayImage(
                Utils.createPriUrl(appInformation.getAppPicture(), w_h, w_h),
                imgAppLogo, getAppLogoImageOptions());
        tvDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The bean is looked up again at click time because the download may have been
                // added after this row was built.
                DownloadBean downloadBean = DownloadModel.getInstance(getApplicationContext()).getDownloadBean(appInformation.
                        getDownloadAddress());
                // Status 200 or 222, labelled "Install" and "Open" in DownloadStatusViewDispose,
                // is passed to the bean's excute with the activity; any other status, or no bean
                // at all, starts a new download task.
                if (downloadBean != null && (downloadBean.getStatus() == 200 || downloadBean.getStatus() == 222)) {
                    downloadBean.excute(getActivity());
                } else {
                    // On a non-Wi-Fi connection the user must confirm in a dialog; "Cancel" closes
                    // it without starting anything.
                    if (!NetWorkUtils.isWifiConnected(getApplicationContext())) {
                        // 当前网络是2G/3G/4G情况下，提示用户是否继续下载
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("当前网络是2G/3G/4G情况下,是否继续下载当前应用?")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("下载", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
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

    /**
     * 点击条目跳转到详情界面
     *
     * @param appInformation
     */
    public void toDetail(AppInformationResult.AppInformation appInformation) {

        // The app object goes into the bundle as a Serializable under the key "appinfomation",
        // spelled exactly so.
        Bundle bundle = new Bundle();
        bundle.putSerializable("appinfomation", appInformation);
        CommonFragmentActivity.startCommonActivity(getActivity(),
                AppInformantionDetailFragment.class, true, bundle);

    }


    /**
     * 添加下载任务
     *
     * @param appInformation
     * @param progressBar
     * @param tvProgress
     */
    public void addDownloadTask(final AppInformationResult.AppInformation appInformation, final ProgressBar progressBar, final TextView tvProgress) {
        // A fresh bean is built from the app's fields. Its URL is the same download address used
        // as the mProgressViews key, so the model's callbacks for it update this row.
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setDownloadurl(appInformation.getDownloadAddress());
        downloadBean.setName(appInformation.getAppName());
        downloadBean.setDownloadId(appInformation.getId());
        downloadBean.setPackageName(appInformation.getPkgName());
        DownloadModel.getInstance(getApplicationContext()).start(downloadBean);
    }


    //获取图像图片显示loaderOption
    public DisplayImageOptions getAppLogoImageOptions() {
        // Built only on the first call and reused on every later call for this fragment instance.
        if (mAPPImageOptions == null) {
            mAPPImageOptions = new DisplayImageOptions.Builder()
                    // 设置加载中、图片Uri为空时显示的图片
                    .showImageOnLoading(
                            ResUtils.getDrawableResIDByName(
                                    getApplicationContext(),
                                    "lg_common_small_default_logo"))
                    .showImageForEmptyUri(
                            ResUtils.getDrawableResIDByName(
                                    getApplicationContext(),
                                    "lg_common_small_default_logo"))
                    .showImageOnFail(
                            ResUtils.getDrawableResIDByName(
                                    getApplicationContext(),
                                    "lg_common_small_default_logo"))
                            // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .displayer(new FadeInBitmapDisplayer(500))
                            // 设置成原始图像和新图像切换时渐变的过度时间
                    .displayer(new RoundedBitmapDisplayer(15))
                            // 设置成圆角图片, 数越大越圆
                    .build();
        }
        return mAPPImageOptions;
    }

    /**
     * 根据downloadBean更新UI
     *
     * @param downloadBean
     */
    public void updateUI(DownloadBean downloadBean) {
        // A null bean means the model has no download for that address, and the row keeps its
        // layout's default label.
        if (downloadBean != null) {
            DownloadStatusViewDispose(downloadBean);
        }
    }

    /**
     * 处理下载各种状态的变化
     *
     * @param downloadBean
     */
    public void DownloadStatusViewDispose(DownloadBean downloadBean) {
        if (downloadBean != null) {
            // A row is found only for URLs registered by initView; for any other URL the status is
            // still read and stored, but no view changes.
            View view = mProgressViews.get(downloadBean.getDownloadurl());
            // The status is read fresh from the model by URL and written into the bean, so the
            // label follows the model's state rather than any earlier value the bean carried.
            int status = DownloadModel.getInstance(getApplicationContext()).getState(downloadBean.getDownloadurl());
            downloadBean.setStatus(status);
            if (view != null) {
                TextView tvDownload = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_tvDownload"));
                CircleProgressBar progressBar = (CircleProgressBar) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_Progressbar"));
                TextView tvProgress = (TextView) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),
                        "lgc_tvProgress"));
                View rlDownloadView = view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_rlDownloadView"));
                // Every status except 192 hides the progress block and shows the button again, so
                // a download that leaves 192 gets its button back.
                if (status != 192) {
                    rlDownloadView.setVisibility(View.GONE);
                    tvDownload.setVisibility(View.VISIBLE);
                }
                // Status 192 shows the percent text and the circular bar. The button reads
                // "Download" for -1, "Continue download" for 193, "Preparing..." for 190,
                // "Install" with an icon on its right for 200, and "Open" for 222. Any other value
                // leaves the previous text.
                switch (status) {
                    case -1:
                        tvDownload.setText("下载");
                        break;
                    case 192:
                        rlDownloadView.setVisibility(View.VISIBLE);
                        tvDownload.setVisibility(View.GONE);
                        tvProgress.setText(downloadBean.getPercent());
                        progressBar.setProgress(downloadBean.getProgress());
                        break;
                    case 193:
                        tvDownload.setText("继续下载");
                        break;
                    case 190:
                        tvDownload.setText("准备中...");
                        break;
                    case 200:
                        tvDownload.setText("安装");
                        tvDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResUtils.getDrawableResIDByName(getApplicationContext(),
                                "lg_common_ic_colorful"), 0);
                        break;
                    case 222:
                        tvDownload.setText("打开");
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, the model no longer calls back into this fragment; clearing the map
        // drops its references to the row views.
        DownloadModel.getInstance(getApplicationContext()).removeDownloadListener(this);
        if (mProgressViews != null) {
            mProgressViews.clear();
        }
    }

    @Override
    public void onStart(DownloadBean downloadBean) {
        // Each listener callback below calls getName on the bean before updateUI, so it expects a
        // non-null bean from the model.
        Log.d(TAG, "onStart:" + downloadBean.getName());
        updateUI(downloadBean);
    }

    @Override
    public void onUpdate(DownloadBean downloadBean) {
        Log.d(TAG, "onUpdate:" + downloadBean.getName() + " progress:"
                + downloadBean.getPercent());
        // Progress ticks refresh the percent text and bar through the same path as the other
        // status changes.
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
    public void onInstalled(String pkg) {
        Log.d(TAG, "onInstalled:" + pkg);

        // Every bean whose package name matches the installed package is handled; beans with a
        // null package name are skipped.
        List<DownloadBean> downloadBeans = DownloadModel.getInstance(getApplicationContext()).getDownloadBeans();
        DownloadBean downloadBean;
        for (int i = 0; i < downloadBeans.size(); i++) {
            downloadBean = downloadBeans.get(i);
            if (downloadBean.getPackageName() != null && downloadBean.getPackageName().equals(pkg)) {//当前的应用
                // The bean is marked 222, the "Open" state, before its row is refreshed.
                downloadBean.setStatus(222);
                updateUI(downloadBean);
            }
        }
    }

    @Override
    public void onUninstalled(String pkg) {

    }

    @Override
    public String getDownloadUrl() {
        return null;
    }
}
