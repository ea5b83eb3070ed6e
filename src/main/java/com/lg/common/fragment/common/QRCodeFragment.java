/*
 * Shows a QR code screen whose save button copies a drawable, looked up by name, into the system
 * image gallery. Saving first writes a PNG into a folder on external storage and inserts that file
 * into MediaStore. It then broadcasts a media-scan intent for the returned URI and deletes the
 * temporary file. The outcome is reported with a toast.
 */
package com.lg.common.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.lg.common.fragment.base.BaseFragment;
import com.lg.common.libary.util.ResUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRCodeFragment extends BaseFragment {
    public Button mBtnSava;
    /**
     * getResBitmap passes this name and resource type to getIdentifier, so together they must name
     * a drawable in the app's package.
     */
    public   String QRCODE_FILENAME="lg_common_wx_tm_big";
    public   String DEFTYPE="drawable";
    /**
     * Name of the temporary PNG and of the external-storage folder it is written into before the
     * MediaStore insert.
     */
    public   String SAVA_LOCAL_IMG_FILENAME="lgc_qrcode.png";
    public   String SAVA_LOCAL_FILENAME="lgc_qrcode";



    @Override
    protected int getContainerView() {
        return ResUtils.getLayoutResIDByName(getApplicationContext(),"lg_common_fragment_qrcode");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mBtnSava= (Button) view.findViewById(ResUtils.getIdResIDByName(getApplicationContext(),"lgc_btnSava"));
        mBtnSava.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == mBtnSava.getId()) {
                    saveImageToGallery(getActivity(),getResBitmap());
                }
            }
        });
    }

    public void saveImageToGallery(Context context, Bitmap bmp) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File appDir = new File(Environment.getExternalStorageDirectory(),SAVA_LOCAL_FILENAME);
            if (!appDir.exists()) {
                // mkdir creates only this one folder level and its result is not checked. If it
                // fails, opening the output stream throws FileNotFoundException, which is reported
                // as a failed save.
                appDir.mkdir();
            }
            String fileName = SAVA_LOCAL_IMG_FILENAME;
            File file = new File(appDir, fileName);
            // Any earlier copy is deleted first. If that delete fails, the exists check below
            // skips the write and nothing is toasted.
            if (file.exists ()) {
                file .delete ();
            }
            if(!file.exists ()) {

                 try{
                     FileOutputStream fos = new FileOutputStream(file);
                     // The quality value 100 has no effect for PNG, which is lossless.
                     bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                     fos.flush();
                     fos.close();
                     // insertImage copies the file into the media store and returns the new
                     // content URI as a string, or null on failure. The temporary file is deleted
                     // afterwards either way.
                     String path=MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                     if (path != null) {
                         context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                 Uri.parse(path)));
                         showToast("保存成功:"+file.getAbsolutePath());
                     } else {
                         showToast("保存失败");
                     }
                     file.delete();
                 } catch (FileNotFoundException e) {
                     e.printStackTrace();
                     showToast("保存失败");
                 } catch (IOException e) {
                     e.printStackTrace();
                     showToast("保存失败");
                 }
             }

        } else {
            showToast("请检查SD卡是否存在");
        }
    }
    public Bitmap getResBitmap(){
        ApplicationInfo appInfo = getActivity().getApplicationInfo();
        // getIdentifier returns 0 when the package has no drawable of that name.
        int resID = getResources().getIdentifier( QRCODE_FILENAME,DEFTYPE, appInfo.packageName);
        return BitmapFactory.decodeResource( getResources(), resID);
    }


    @Override
    public String getHeaderTitle() {
        return "微信公众号";
    }
}
