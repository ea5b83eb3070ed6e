/*
 * A detail screen for one app whose record arrives in the fragment arguments. It shows the app's
 * name, description, icon and a blurred background image, plus one action button whose label
 * follows the app's download or install state. The fragment registers with the shared
 * DownloadModel as a listener, and each callback funnels into updateUI. That call re-reads the
 * state from the model and relabels the button only for this app's download URL. Tapping the
 * button launches the installed app, runs an already finished download, or starts a new download,
 * asking first when not on Wi-Fi.
 */
package com.lg.common.fragment.colorful;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lg.common.bean.AppInformationResult;
import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.LGCommonUtils;
import com.lg.common.libary.display.BlurBitmapDisplay;
import com.lg.common.libary.download.DownloadModel;
import com.lg.common.libary.download.bean.DownloadBean;
import com.lg.common.libary.util.NetWorkUtils;
import com.lg.common.libary.util.ResUtils;
import com.lg.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Listens for download events from the shared DownloadModel so the button label stays current
 * while this screen is open.
 */
public class AppInformantionDetailFragment extends BaseFragment implements DownloadModel.Listener{

    private ImageView mAppLogo;
    private TextView mTvName;
    private TextView mTvEName;
    public ImageView mImgLogoBg;
    private TextView mTvDownload;
    private TextView mDesc;
    /**
     * Set once in onActivityCreated; it stays null if the arguments lack the record, and then the
     * button gets no click handler.
     */
    public AppInformationResult.AppInformation mAppInformation;

    @Override
    protected int getContainerView() {
        // The layout is looked up by resource name at runtime, so a renamed layout file fails here
        // rather than at compile time.
        return  ResUtils.getLayoutResIDByName(getApplicationContext(), "lg_common_fragment_appinformation_detail");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Every view id is also resolved by name; a name missing from the layout leaves the field
        // null.
        this.mAppLogo = (ImageView)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgAppLogo"));
        this.mTvName = (TextView)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvName"));
        this.mTvEName = (TextView)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvEName"));
        this.mImgLogoBg = (ImageView)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_imgLogoBg"));
        this.mTvDownload = (TextView)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_tvDownload"));
        this.mDesc = (TextView)view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(), "lgc_desc"));
    }

    @Override
    public String getHeaderTitle() {
        return "详情";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with removal in onDestroy; without that removal the
        // singleton model would keep calling back into a destroyed fragment.
        DownloadModel.getInstance(getApplicationContext()).addDownloadListener(this);
        // getArguments() must be non-null and hold the record under this exact key, otherwise this
        // call throws or yields null.
        mAppInformation = (AppInformationResult.AppInformation) getArguments().getSerializable("appinfomation");
        if (mAppInformation != null){
            mTvName.setText(mAppInformation.getAppName());
            mDesc.setText(mAppInformation.getAppDetailInfo());
            // The same pixel size is used as both width and height of the requested icon, giving a
            // square image.
            int w_h = getResources().getDimensionPixelSize(ResUtils.getDimenByName(getApplicationContext(), "lg_common_dimen_x80"));
            ImageLoader.getInstance().displayImage(Utils.createPriUrl(mAppInformation.getAppPicture(),w_h, w_h)+".png", mAppLogo, getUserLogoImageOptions());
            ImageLoader.getInstance().displayImage(mAppInformation.getAppBackGroudPicture(),mImgLogoBg,getLogoBgImageOptions());
            DownloadBean downloadBean = DownloadModel.getInstance(getApplicationContext()).getDownloadBean(mAppInformation.getDownloadAddress());
            // updateUI sets a label from the model's current state first, so the installed check
            // below can overwrite it with the open label.
            updateUI(downloadBean);

            boolean isInstall = LGCommonUtils.checkIsInstallSoftware(getApplicationContext(),mAppInformation.getPkgName());
            if (isInstall){
                mTvDownload.setText("打开");
            }
            // The handler reads mAppInformation at click time, so it needs that field to still
            // hold this app's record.
            mTvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Install state is checked again on each tap because the app may have been
                    // installed or removed since the screen was built.
                    boolean isInstall = LGCommonUtils.checkIsInstallSoftware(getApplicationContext(),mAppInformation.getPkgName());
                    if (isInstall){
                        PackageManager packageManager = getActivity().getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage(mAppInformation.getPkgName());
                        // The launch intent can be null when the package has no launchable
                        // activity; the tap then does nothing.
                        if (intent != null) {
                            getActivity().startActivity(intent);
                        }
                    }else{
                        DownloadBean downloadBean = DownloadModel.getInstance(getApplicationContext()).getDownloadBean(mAppInformation.getDownloadAddress());
                        // 200: downloaded, 222: installed
                        if (downloadBean != null && (downloadBean.getStatus() == 200 || downloadBean.getStatus() == 222)){
                            // A bean with a finished or installed status is handed back to its own
                            // excute method instead of being downloaded again.
                            downloadBean.excute(getActivity());
                        }else if (!NetWorkUtils.isWifiConnected(getApplicationContext())){
                            // Off Wi-Fi, the download starts only after the user confirms;
                            // cancelling just closes the dialog.
                            new AlertDialog.Builder(getActivity()).
                                    setTitle("提示").
                                    setMessage("当前网络是2G/3G/4G情况下,是否继续下载当前应用?").
                                    setNegativeButton("取消", null).
                                    setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            addDownloadTask(mAppInformation);
                                        }
                                    }).
                                    create().show();
                        }else{
                            addDownloadTask(mAppInformation);
                        }
                    }
                }
            });
        }
    }


    /**
     * Builds a fresh bean from the record's URL, name, id and package, then has the model start
     * it. The URL is the key that DownloadStatusViewDispose later matches against.
     */
    public void addDownloadTask(AppInformationResult.AppInformation appInformation){
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setDownloadurl(appInformation.getDownloadAddress());
        downloadBean.setName(appInformation.getAppName());
        downloadBean.setDownloadId(appInformation.getId());
        downloadBean.setPackageName(appInformation.getPkgName());
        DownloadModel.getInstance(getApplicationContext()).start(downloadBean);
    }

    /**
     * Built lazily on first use and reused for every icon load on this fragment instance.
     */
    DisplayImageOptions mBigImageOptions;
    public DisplayImageOptions getUserLogoImageOptions() {
        if (mBigImageOptions == null) {
            mBigImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_small_default_logo")).showImageForEmptyUri(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_small_default_logo"))
                    .showImageOnFail(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_small_default_logo")).cacheInMemory(true)
                    .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(500)).build();
        }
        return mBigImageOptions;
    }

    DisplayImageOptions mLogoBgOptions;
    /**
     * Options for the background image, with the shadow drawable used while loading, for an empty
     * URI and on failure.
     */
    public DisplayImageOptions getLogoBgImageOptions() {
        if (mLogoBgOptions == null) {
            mLogoBgOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_shadow_detail_bg")).showImageForEmptyUri(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_shadow_detail_bg"))
                    .showImageOnFail(ResUtils.getDrawableResIDByName(getApplicationContext(), "lg_common_shadow_detail_bg")).cacheInMemory(true)
                    .cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(500)).displayer(new BlurBitmapDisplay(15.0F))
                    .build();
        }
        return mLogoBgOptions;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadModel.getInstance(getApplicationContext()).removeDownloadListener(this);
    }

    /**
     * Asks the model for the bean's current state and stores it on the bean before the URL filter.
     * Beans for other apps therefore get their status refreshed even though the button is left
     * alone.
     */
    public void DownloadStatusViewDispose(DownloadBean bean){
        if (bean == null) return;
        int statusCode = DownloadModel.getInstance(getApplicationContext()).getState(bean.getDownloadurl());
        bean.setStatus(statusCode);
        // Only events whose download URL equals this app's address change the label; the views and
        // record must also already exist.
        if (mTvDownload == null || mAppInformation == null || !bean.getDownloadurl().equals(mAppInformation.getDownloadAddress())) return;
        // Codes not listed here leave the label as it was. For example, 192 shows the bean's
        // percent text, and 193 shows the continue-download label.
        switch (statusCode){
            case 190:
                mTvDownload.setText("准备中...");
                break;
            case -1:
                mTvDownload.setText("下载");
                break;
            case 192:
                mTvDownload.setText(bean.getPercent());
                break;
            case 193:
                mTvDownload.setText("继续下载");
                break;
            case 200:
                mTvDownload.setText("安装");
                break;
            case 222:
                mTvDownload.setText("打开");
                break;
        }
    }

    public void updateUI(DownloadBean entity) {
        // Null beans are ignored, so callbacks and the initial lookup can pass a missing bean
        // without extra checks.
        if (entity == null)
            return;
        DownloadStatusViewDispose(entity);
    }

    @Override
    public void onStart(DownloadBean bean) {
        Log.d("Common", "onStart:" + bean.getName());
        updateUI(bean);
    }

    @Override
    public void onUpdate(DownloadBean bean) {
        Log.d("Common", "onUpdate:" + bean.getName() + " progress:" + bean.getPercent());
        updateUI(bean);
    }

    @Override
    public void onStop(DownloadBean bean) {
        Log.d("Common", "onStop:" + bean.getName());
        updateUI(bean);
    }

    @Override
    public void onAdd(DownloadBean bean) {
        Log.d("Common", "onAdd:" + bean.getName());
        updateUI(bean);
    }

    @Override
    public void onPending(DownloadBean bean) {
        Log.d("Common", "onPending:" + bean.getName());
        updateUI(bean);
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public void onInstalled(String pkgName) {
        Log.d("Common", "onInstalled:" + pkgName);
        // Scans every bean the model holds and marks those with this package as installed. The
        // later updateUI call replaces that status with whatever getState reports for the bean's
        // URL.
        List<DownloadBean> list = DownloadModel.getInstance(getApplicationContext()).getDownloadBeans();
        for (int i=0;i<list.size();i++){
            DownloadBean bean = list.get(i);
            if (bean.getPackageName() != null && bean.getPackageName().equals(pkgName)){
                bean.setStatus(222);
                updateUI(bean);
            }
        }
    }

    @Override
    public void onUninstalled(String pkgName) {

    }

}
