/*
 * Bridges the Cocos2d-x game to Android for image picking, photo capture, uploads, update checks,
 * payment, location and the account SDK. Static entry points record an upload mode and request
 * fields, then start a picker or camera intent. onActivityResult resolves the chosen image to a
 * file path and posts it to mHandler, which runs toUploadFile and later the completion branch. The
 * static mUploadType and the instance fields mUserID, mTypeId, mFileName and photoUri carry state
 * from request to result, so only one pick or upload can be in flight at a time. Results go back
 * to the game through the static native methods.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.widget.Toast;

import com.lg.common.LGCommon;
import com.lg.common.bean.UserInfoResult;
import com.lg.common.callback.OnCommonLoginCallBack;
import com.lg.common.callback.OnLogoutBack;
import com.lg.common.libary.LGCommonAgent;
import com.lg.common.libary.LGHttp;
import com.lg.common.libary.http.RequestParams;
import com.lg.common.manager.UserManager;
import com.lg.common.setting.KeyConstants;
import com.spring.sky.image.upload.network.UploadUtil;
import com.umeng.social.CCUMSocialController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements
		UploadUtil.OnUploadProcessListener {
	/**
	 * 从相册选择图片
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 1;
	/**
	 * 用相机拍照选择图片
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 2;
	/**
	 * Handler message codes (TO_UPLOAD_FILE, UPLOAD_COMPLETE, MSG_CHECK_UPDATE, PAY_RESULT,
	 * UPDATE_HEAD) are matched only in mHandler, so they share no namespace with the activity
	 * request codes above even where values coincide.
	 */
	static final int MSG_CHECK_UPDATE = 102;
	public static final int PAY_RESULT = 103;

	private static final String TAG = "AppActivity";
	protected static final int TO_UPLOAD_FILE = 1; // 表示开始上传文件
	private static final int UPDATE_HEAD = 3;

	private static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must run first so the GL view from onCreateView exists before the SDKs
		// attach.
		super.onCreate(savedInstanceState);
		// as MainActivity does: puts LGCommon on the event bus, so a login reaches doLogin's callback
		LGCommon.getInstance().init(this, KeyConstants.APPID_CHUANDA);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the init in onCreate so LGCommon is released together with the activity.
		LGCommon.getInstance().onDestory();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The config asks for RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		// The share SDK is set up here, once the activity exists; onActivityResult later forwards
		// every result to it.
		CCUMSocialController.initSocialSDK(this, "com.umeng.social.share");

		return glSurfaceView;
	}

	/**
	 * Casts the shared context, so it only works while the running Cocos2dxActivity is the one
	 * registered as context.
	 */
	public static void setIMEInputType(int inputType) {
		((Cocos2dxActivity) (AppActivity.getContext()))
		.setIMEInputTypeImp(inputType);
	}

	/**
	 * Set by CheckUpdate and returned by GetUpdateUrl, so the game can read the download address
	 * after the check.
	 */
	private static String _down_url = "";

	/**
	 * Sign and real-photo uploads go to requestURL, clothes to clothesURL, certification photos to
	 * renzhenURL and head photos to updateHeadURL.
	 */
	private static String requestURL = "http://app.outfit-service.example/dp/app/reqApp/result/reqStarUploadSign";
	private static String clothesURL = "http://app.outfit-service.example/dp/app/reqApp/result/userUploadDress";
	private static String renzhenURL = "http://app.outfit-service.example/dp/app/reqApp/result/applyTalentUploadPhoto.do";
	private static String updateHeadURL = "http://common.account-service.example/api/customer/uploadPhoto";

	// 用户选择模式
	private static String UPLOAD_SIGN = "uploadStarSign";
	private static String UPLOAD_FRAME = "uploadStarFrame";
	private static String UPLOAD_HEAD = "uploadStarHeadPhoto";
	private static String UPLOAD_REAL_PHOTO = "uploadStarHeadzhenrenxiu";

	/**
	 * These four and the four above are the only values mUploadType takes besides its initial
	 * empty string.
	 */
	private static String SELECT_IMG = "SELECT_IMG";
	private static String UPLOAD_CLOTHES = "UPLOAD_CLOTHES";
	private static String UPLOAD_IMG = "UPLOAD_IMG";
	private static String UPLOAD_RENZHEN = "UPLOAD_RENZHEN";

	/**
	 * toUploadFile and mHandler compare this by reference, so it must always be assigned from one
	 * of the mode fields above, never from an equal string built elsewhere.
	 */
	private static String mUploadType = "";

	/**
	 * Holds the MediaStore row that the camera writes to, or the picker's result URI, between
	 * starting the intent and doPhoto reading it.
	 */
	private Uri photoUri;

	private static final int UPLOAD_COMPLETE = 2;

	/**
	 * Per-request values copied in by the static entry points and read back in toUploadFile and in
	 * the completion branch of mHandler.
	 */
	public int mUserID = 0;
	public int mTypeId = 0;
	public String mFileName = "";

	/**
	 * 上传sign
	 *
	 * @param userID
	 */
	public static void uploadSign(int userID) {
		((AppActivity) AppActivity.getContext()).mUserID = userID;
		// The sign mode makes toUploadFile shrink the picked image and post it to requestURL with
		// type set to this mode's string.
		mUploadType = UPLOAD_SIGN;

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		((Activity) Cocos2dxActivity.getContext()).startActivityForResult(
				intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * 拍照上传sign
	 *
	 * @param userID
	 */
	public static void takePhoto(int userID) {
		((AppActivity) AppActivity.getContext()).mUserID = userID;
		// Same mode as uploadSign, but the image comes from the camera through the instance
		// takePhoto.
		mUploadType = UPLOAD_SIGN;
		((AppActivity) Cocos2dxActivity.getContext()).takePhoto();
	}

	/**
	 * 选择图片
	 */
	public static void liuCarema() {
		// SELECT_IMG only resizes the image locally and hands the path to onSelectImgComplete;
		// nothing is uploaded.
		mUploadType = SELECT_IMG;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		((Activity) Cocos2dxActivity.getContext()).startActivityForResult(
				intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * 拍照
	 */
	public static void paiZhao() {
		// Camera version of liuCarema; the resized file again goes only to onSelectImgComplete.
		mUploadType = SELECT_IMG;
		((AppActivity) Cocos2dxActivity.getContext()).takePhoto();
	}

	/**
	 * 上传衣服
	 *
	 * @param userId
	 * @param typeId
	 * @param filePath
	 */
	public static void uploadClothes(int userId, int typeId, String filePath) {
		// The mode is set before the message is posted so toUploadFile takes the clothes branch,
		// which uploads mFileName as it is, without resizing.
		mUploadType = UPLOAD_CLOTHES;
		((AppActivity) AppActivity.getContext()).mUserID = userId;
		((AppActivity) AppActivity.getContext()).mTypeId = typeId;
		((AppActivity) AppActivity.getContext()).mFileName = filePath;
		// An empty path still overwrites the three fields but posts nothing, so no completion
		// callback follows.
		if (!"".equals(filePath)) {
			Message msg = new Message();
			msg.what = TO_UPLOAD_FILE;
			msg.obj = filePath;
			((AppActivity) AppActivity.getContext()).mHandler.sendMessage(msg);
		}
	}

	/**
	 * 上传图片
	 */
	public static void uploadImg() {
		// UPLOAD_IMG, like SELECT_IMG, ends in a native callback with the resized local path
		// rather than a server upload.
		mUploadType = UPLOAD_IMG;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		((Activity) Cocos2dxActivity.getContext()).startActivityForResult(
				intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * 上传认证照片
	 *
	 * @param userId
	 * @param typeId
	 */
	public static void uploadRenZhen(int userId, int typeId) {
		// Certification photos are resized and posted to renzhenURL with userId and typeId;
		// completion reports the resized path kept in mFileName.
		mUploadType = UPLOAD_RENZHEN;
		((AppActivity) AppActivity.getContext()).mUserID = userId;
		((AppActivity) AppActivity.getContext()).mTypeId = typeId;

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		((Activity) Cocos2dxActivity.getContext()).startActivityForResult(
				intent, REQUEST_CODE_PICK_IMAGE);
	}

	/***
	 * 选择真人秀照片
	 *
	 * @param userID
	 */
	public static void uploadRealPhoto(int userID) {
		((AppActivity) AppActivity.getContext()).mUserID = userID;
		// Uploaded like a sign to requestURL, with type set to this mode's string; completion
		// calls onUploadRealPhotoComplete with mFileName.
		mUploadType = UPLOAD_REAL_PHOTO;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		((Activity) Cocos2dxActivity.getContext()).startActivityForResult(
				intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * Returns true only when the compressed PNG was written; a failed compress or an I/O error
	 * yields false and toUploadFile then skips the upload.
	 */
	private Boolean saveSmallImage(String fileName, String targetPath,
			String newFileName) {
		// The EXIF rotation is applied before scaling, so width and height below are those of the
		// upright image.
		int degree = FileUtil.readPictureDegree(fileName);
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		Bitmap newbitmap = FileUtil.rotaingImageView(degree, bitmap);
		if (newbitmap != null)
			bitmap = newbitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		double scale;
		// The longer side is scaled to 720 and the shorter keeps the ratio: 1440x1080 gives scale
		// 2.0 and 720x540, while 360x480 gives scale 0.667 and 540x720, so small images are
		// enlarged.
		if (w > h) {
			scale = (double) w / (double) 720;
		} else {
			scale = (double) h / (double) 720;
		}
		int neww = (int) ((double) w / scale);
		int newy = (int) ((double) h / scale);
		Bitmap savebitmap = Bitmap.createScaledBitmap(bitmap, neww, newy, false);
		File file = new File(targetPath);
		// mkdirs creates the whole directory chain on first use; an existing directory is left as
		// it is.
		if (!file.exists()) {
			file.mkdirs();
		}

		// A file with the same name in the target folder is overwritten, so two sources that share
		// a base name replace each other.
		File file1 = new File(targetPath + "/" + newFileName);
		try {
			FileOutputStream out = new FileOutputStream(file1);
			if (savebitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) {
				out.flush();
				out.close();
				return true;
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {// 先检查SD卡的状态

		// The camera writes to external media, so without mounted storage only a toast is shown
		// and no result arrives.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 拍照完后在onActivityResult中处理

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 用于保存调用相机拍照后所生成的文件
			ContentValues values = new ContentValues();
			// Inserting an empty row reserves a content URI for the camera to write to; doPhoto
			// later reads this same photoUri, because the camera result carries no data URI.
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(AppActivity.this, "内存卡不存在", Toast.LENGTH_LONG)
			.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Cancelled or failed pickers skip the upload, but the result is still passed to the share
		// SDK and the base class below.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_PICK_IMAGE
					|| requestCode == SELECT_PIC_BY_TACK_PHOTO) {
				String picPath = doPhoto(requestCode, data);

				Log.d(TAG, picPath);

				// doPhoto returns the empty-string literal on every failure, so this check stops
				// those cases from posting an upload.
				if (picPath != "") {
					Message msg = new Message();
					msg.what = TO_UPLOAD_FILE;
					msg.obj = picPath;
					AppActivity.this.mHandler.sendMessage(msg);
				}
			}
		}

		// Forwarded for every request code so the share SDK can finish its own activities' flows.
		CCUMSocialController.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String doPhoto(int requestCode, Intent data) {
		String picPath = "";
		// Only the gallery result replaces photoUri; for the camera the URI reserved in takePhoto
		// is used as it is.
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (data == null) {
				Toast.makeText(AppActivity.this, "选择图片文件出错",
						Toast.LENGTH_LONG).show();
				return "";
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(AppActivity.this, "选择图片文件出错",
						Toast.LENGTH_LONG).show();
				return "";
			}
		}

		String[] projection = { MediaStore.Images.Media.DATA };
		// First attempt: read the DATA column directly; later lookups run only while the path is
		// still null or empty.
		Cursor cursor = managedQuery(photoUri, projection, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			picPath = cursor.getString(columnIndex);
		}

		Log.i(TAG, "imagePath = " + picPath);
		if (picPath == "" || picPath == null) {
			picPath = AppActivity.getRealFilePath(this, photoUri);
		}
		if (picPath == "" || picPath == null) {
			picPath = getPathAfterOf4_2(this, photoUri);
		}
		if (picPath == null || picPath == "")
		{
			picPath = FileUtil.getPath(this, photoUri);
		}
		// Only paths ending in .png or .jpg in either letter case pass; any other extension, or no
		// path at all, shows a toast and returns the empty string.
		if (picPath != null && picPath != "") {
			if (picPath != null) {
				if (!(picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
					Toast.makeText(AppActivity.this, "选择图片文件不正确",
							Toast.LENGTH_LONG).show();
					picPath = "";
				}
			} else {
				picPath = "";
			}

		} else {
			Toast.makeText(AppActivity.this, "选择图片文件失败", Toast.LENGTH_LONG)
			.show();
			picPath = "";
		}
		return picPath;
	}

	/**
	 * 根据图片的uri地址，得到图片绝对路径
	 *
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		// A scheme-less or file URI gives its path directly; a content URI is looked up in its
		// DATA column, and other schemes give null.
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA },
					null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// A provider without a DATA column gives index -1, leaving the result null for
					// the next fallback.
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * A null cursor or an empty result both return null, so the caller falls through to the next
	 * lookup.
	 */
	public static String getPathAfterOf4_2(Context context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);
		String res = null;
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	@SuppressWarnings("deprecation")
	public static String getPath(final Context context, final Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(context, uri, projection, null,
				null, null);
		// loadInBackground runs the query on the calling thread and returns its cursor.
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * 上传服务器具体操作方法
	 *
	 * @param picPath
	 */
	private void toUploadFile(String picPath) {
		// The clothes upload sends mFileName untouched; every other mode first writes a 720-pixel
		// PNG copy and works on that copy.
		if (mUploadType == UPLOAD_CLOTHES) {
			String fileKey = "fileUp";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", mUserID + "");
			params.put("typeId", mTypeId + "");

			uploadUtil.uploadFile(mFileName, fileKey, clothesURL, params);
		} else {
			String sdcardPath = Environment.getExternalStorageDirectory()
					.getPath();
			String picName = "";
			String[] arr = picPath.split("/");
			// The base name is everything before the first dot: a source file named a.b.jpg
			// becomes a.png in the dapei folder on external storage.
			picName = arr[arr.length - 1].split("\\.")[0];

			String newFilePath = sdcardPath + "/dapei";
			picName = picName + ".png";
			if (saveSmallImage(picPath, newFilePath, picName)) {
				newFilePath = newFilePath + "/" + picName;

				if (mUploadType == SELECT_IMG) {
					onSelectImgComplete(newFilePath);
				} else if (mUploadType == UPLOAD_IMG) {
					onUploadImgComplete(newFilePath);
				} else {
					// Keeping the resized path lets the completion branch of mHandler report it to
					// the game.
					mFileName = newFilePath;
					if (mUploadType == UPLOAD_RENZHEN) {
						String fileKey = "fileUp";
						UploadUtil uploadUtil = UploadUtil.getInstance();
						uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", mUserID + "");
						params.put("typeId", mTypeId + "");

						uploadUtil.uploadFile(newFilePath, fileKey, renzhenURL,
								params);
					} else {
						String fileKey = "fileUp";
						UploadUtil uploadUtil = UploadUtil.getInstance();
						uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", mUserID + "");
						// Sign and real-photo uploads share requestURL and are told apart only by
						// this type value, which is the mode's string.
						params.put("type", mUploadType);

						uploadUtil.uploadFile(newFilePath, fileKey, requestURL,
								params);
					}
				}
			} else {
				Log.d(TAG, "缩小图片失败");
			}
		}
	}

	/**
	 * 选择图片完成
	 *
	 * @param filePath
	 */
	public static native void onSelectImgComplete(String filePath);

	/**
	 * 上传衣服完成
	 *
	 * @param filePath
	 */
	public static native void onUploadClothesComplete(String filePath);

	/**
	 * 上传图片完成
	 *
	 * @param filePath
	 */
	public static native void onUploadImgComplete(String filePath);

	/**
	 * 上传认证照片完成
	 *
	 * @param filePath
	 */
	public static native void onUploadRenZhenComplete(String filePath);

	/**
	 * Created while the activity is built, so messages are handled on the main thread, where the
	 * native callbacks and toasts run.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile((String) msg.obj);
				break;
			case UPLOAD_COMPLETE:
				// Any response code other than 200 shows a failure toast and skips every
				// completion callback.
				if (msg.arg1 != 200) {
					Toast.makeText(AppActivity.this, "上传失败", Toast.LENGTH_LONG).show();
					break;
				}
				if (mUploadType == UPLOAD_SIGN) {
					String res = (String) msg.obj;
					try {
						JSONObject json = new JSONObject(res);
						// The value under retCode is passed to the game as the sign URL; a
						// response without that key only logs the exception and sends no callback.
						String url = json.getString("retCode");
						onUploadSignComplete(url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (mUploadType == UPLOAD_CLOTHES) {
					// The clothes callback always gets an empty string, not a path.
					onUploadClothesComplete("");
				}

				if (mUploadType == UPLOAD_RENZHEN) {
					onUploadRenZhenComplete(mFileName);
				}

				if (mUploadType == UPLOAD_REAL_PHOTO) {
					onUploadRealPhotoComplete(mFileName);
				}

				break;
			case MSG_CHECK_UPDATE: {
				JSONObject jobj = (JSONObject) msg.obj;
				try {
					// CheckUpdate always stores version under this key, so a missing key only
					// occurs if the JSON put failed there.
					String strVersion = jobj.getString("version");
					OnMsgCheckUpdate(strVersion);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case PAY_RESULT: {
				int res = msg.arg1;
				payResult(res);
			}
			break;
			case UPDATE_HEAD: {
				String filePath = (String) msg.obj;
				UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();
				// The uid comes from the stored user info, so a user must be logged in before
				// doUpdateHead is called.
				int uid = (int) userInfo.getuId();
				Log.d(TAG, "---doUpdateHead URL------------:" + updateHeadURL);
				Log.d(TAG, "---doUpdateHead uId------------:" + uid);
				Log.d(TAG, "---doUpdateHead filePath------------:" + filePath);
				RequestParams params = new RequestParams();

				params.put("uId", uid);
				try {
					// If the file is missing the exception is only logged and the post still goes
					// out with just uId.
					params.put("file", new File(filePath), "image/png");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The null callback means the outcome of this post never reaches the game.
				LGHttp.getInstance().doPost(getContext(), updateHeadURL, params,
						null);
			}
			break;
			default:
				break;
			}
		}
	};

	/**
	 * 上传到服务器上Sign图片返回
	 *
	 * @param url
	 */
	public static native void onUploadSignComplete(String url);

	/**
	 * 上传到服务器上真人秀照片
	 *
	 * @param url
	 */
	public static native void onUploadRealPhotoComplete(String url);

	/**
	 * Reposts the result to mHandler so the completion branch, and with it the native callbacks,
	 * run on the handler's thread.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		Log.d(TAG, "onUploadDone:" + message);
		Message msg = new Message();
		msg.what = UPLOAD_COMPLETE;
		msg.arg1 = responseCode;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	/**
	 * Progress is ignored, so the game sees only the final result.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
		Log.d(TAG, "initUpload:" + fileSize);
	}

	public void OnPlayerClickUpdate() {
		nativeClickUpdate();
	}

	public void OnPlayerCancelUpdate() {
		nativeCancelUpdate();
	}

	public static native void NativeNoUpdate();

	/**
	 * Empty until CheckUpdate has run once.
	 */
	public static String GetUpdateUrl() {
		return _down_url;
	}

	/**
	 * The version is wrapped in JSON and handled later on mHandler, which calls OnMsgCheckUpdate.
	 */
	public static void CheckUpdate(String version, String updateurl) {
		_down_url = updateurl;

		Message msg = new Message();
		msg.what = MSG_CHECK_UPDATE;
		JSONObject jo;
		try {
			jo = new JSONObject();

			if (jo != null) {
				jo.put("version", version);
				msg.obj = jo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((AppActivity) AppActivity.getContext()).mHandler.sendMessage(msg);
	}

	int _nLocalVer = 0;

	/**
	 * The server version must be a decimal integer string; with a local versionCode of 5, a server
	 * value of 6 starts VersionUpdate while 5 or lower calls NativeNoUpdate.
	 */
	public void OnMsgCheckUpdate(String version) {
		PackageInfo pkgInfo;
		try {
			pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			_nLocalVer = pkgInfo.versionCode;
			int nSvrVer = Integer.parseInt(version);
			if (_nLocalVer < nSvrVer) {
				// 有新版本 开始更新
				VersionUpdate.init(this, "dapei");
				VersionUpdate.getInstance().check(this);
			} else {
				// 没有新版本 更新检测结束
				NativeNoUpdate();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取经纬度
	 */
	public static void getMapXY() {
		// Only the last known network fix is read, without asking for a new one; when there is
		// none, onGetMapComplete is never called.
		LocationManager locationManager;
		Location location;

		locationManager = (LocationManager) ((AppActivity) AppActivity
				.getContext()).getSystemService(Context.LOCATION_SERVICE);
		// 查找到服务信息
		location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (location != null) {
			Log.i(TAG, "经度：" + location.getLongitude());
			Log.i(TAG, "纬度：" + location.getLatitude());

			// Longitude is sent as x and latitude as y, both narrowed to float.
			onGetMapComplete((float) location.getLongitude(),
					(float) location.getLatitude());
		}

	}

	/**
	 * 获取经纬度结果
	 *
	 * @param x
	 * @param y
	 */
	public static native void onGetMapComplete(float x, float y);

	/**
	 * 联系我们
	 */
	public static void JumpToChat() {
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&jid=YOUR_JID&prechatinfoexist=1&subject=%E6%9D%A5%E7%A9%BF%E6%90%AD%E8%BF%87APP"));
		((AppActivity) AppActivity.getContext()).startActivity(intent);
	}

	/**
	 * 打开网页
	 *
	 * @param url
	 */
	public static void openUrl(String url) {
		// Any URI string is accepted; there is no check that an activity can handle it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		((AppActivity) AppActivity.getContext()).startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The orientation is read but nothing acts on it, so the change is handled entirely by the
		// base class.
		int orientation = newConfig.orientation;
	}

	/**
	 * 请求支付
	 *
	 * @param url
	 */
	public static void pay(String url) {
		// PayView is expected to leave its result in Config.payResult; onResume picks it up once
		// this activity is back in front.
		Config.payUrl = url;
		Activity activity = (AppActivity) AppActivity.getContext();
		Intent searchCRM = new Intent(activity, PayView.class);

		activity.startActivity(searchCRM);
	}

	@Override
	protected void onResume() {
		super.onResume();

		LGCommonAgent.onResume(this);

		// Resetting to -1 before posting means each payment result is reported once, not on every
		// later resume.
		int code = Config.payResult;
		Config.payResult = -1;

		if (code != -1) {
			Message msg = new Message();
			msg.what = PAY_RESULT;
			msg.arg1 = code;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		LGCommonAgent.onPause(this);
	}

	/**
	 * 支付结果
	 *
	 * @param result
	 */
	public static native void payResult(int result);

	/**
	 * 是否设置支付密码 0－－未设置，1－－已设置
	 */
	public static int getPayPwdFlag() {
		// No stored user counts as 0, the same as no payment password.
		UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if (userInfo != null && userInfo.isSetPayPwd()) {
			return 1;
		} else {
			return 0;
		}
	}

	public static native void onLoginOk(int uId, int isSetPayPwd,
			String nickName, String sex, String Birthday, String qq,
			String mobile, String weixin, String sinaWeibo, String userMoney,
			String photo, String previewPhoto, String name);

	/**
	 * 登录
	 */
	public static void doLogin() {
		// The result only reaches the game on success with a non-null bundle; cancel does nothing.
		Log.d(TAG, "---start do Login ");
		Activity mActivity = (Activity) AppActivity.getContext();
		LGCommon.getInstance().doLogin(mActivity,
				new OnCommonLoginCallBack() {
					@Override
					public void onSuccess(Bundle bundle) {
						Log.d(TAG, "do Login success");
						if (bundle != null) {
							UserInfoResult.UserInfo userInfo = (UserInfoResult.UserInfo) bundle
									.getSerializable("user");
							int uId = (int) userInfo.getuId();
							String nickName = userInfo.getNickName();
							String sex = userInfo.getSex();

							// Birthday is always sent as "0" and previewPhoto repeats photo,
							// because the user info supplies no separate values for them.
							String Birthday = "0";
							String qq = userInfo.getQq();
							String mobile = userInfo.getMobile();
							String weixin = userInfo.getWeixin();
							String sinaWeibo = userInfo.getSinaWeibo();
							String userMoney = String.valueOf(userInfo
									.getCustomerMoney());
							String photo = userInfo.getPhoto();
							String previewPhoto = photo;
							String name = userInfo.customerName;

							int isSetPayPwd = 0;
							if (userInfo.isSetPayPwd()) {
								isSetPayPwd = 1;
							}

							Log.d(TAG, "---end do Login nickName:" + nickName);
							Log.d(TAG, "---end do Login sex:" + sex);
							Log.d(TAG, "---end do Login Birthday:" + Birthday);
							Log.d(TAG, "---end do Login qq:" + qq);
							Log.d(TAG, "---end do Login mobile:" + mobile);
							Log.d(TAG, "---end do Login weixin:" + weixin);
							Log.d(TAG, "---end do Login sinaWeibo:" + sinaWeibo);
							Log.d(TAG,"---end do Login userMoney:"+ userMoney + ",getCustomerMoney():"+ userInfo.getCustomerMoney()
											+ ",userInfo.customerMoney："+ userInfo.customerMoney);
							Log.d(TAG, "---end do Login photo:" + photo);
							Log.d(TAG, "---end do Login previewPhoto:"+ previewPhoto);
							Log.d(TAG, "---end do Login name:" + name);

							onLoginOk(uId, isSetPayPwd, nickName, sex,
									Birthday, qq, mobile, weixin, sinaWeibo,
									userMoney, photo, previewPhoto, name);
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 炫彩圈
	 */
	public static void doXuanCaiQuan() {
		Log.d(TAG, "---start doXuanCaiQuan ");
		String nickName = "";
		String url = "";
		// A guest opens the same screen with an empty nickname and photo URL.
		if (UserManager.getInstance().isLogin()) {
			nickName = UserManager.getInstance().getUserInfo().getNickName();
			url = UserManager.getInstance().getUserInfo().getPhoto();
		}

		Activity mActivity = (Activity) AppActivity.getContext();
		LGCommon.getInstance().obtianColorFulInstance(mActivity, false,
				nickName, url);
	}

	/**
	 * 打开Shadow界面
	 */
	public static void doShadowInstance() {
		// Opens the account SDK's screen and reports nothing back to the game.
		Log.d(TAG, "---start doShadowInstance ");
		Activity mActivity = (Activity) AppActivity.getContext();
		LGCommon.getInstance().obtianShadowInstance(mActivity, false);
	}

	/**
	 * 设置支付密码
	 */
	public static void doSetPayPwdInstance() {
		Log.d(TAG, "---start doSetPayPwdInstance ");
		Activity mActivity = (Activity) AppActivity.getContext();
		LGCommon.getInstance().obtianSetPayPwdInstance(mActivity, false);
	}

	/**
	 * 修改登录密码
	 */
	public static void doModifyLoginPwd() {
		Log.d(TAG, "---start doModifyLoginPwd ");
		Activity mActivity = (Activity) AppActivity.getContext();
		LGCommon.getInstance().obtianModifyPwdInstance(mActivity, false);
	}

	/**
	 * 退出登录
	 */
	public static void doLogout() {
		Log.d(TAG, "---start doLogout ");
		Activity mActivity = (Activity) AppActivity.getContext();
		// Only a log line marks success and failures are ignored, so the game is not told the
		// outcome.
		LGCommon.getInstance().doLogout(mActivity, new OnLogoutBack() {

			@Override
			public void onSuccess() {
				Log.d(TAG, "---start doLogout OK------------");
			}

			@Override
			public void onFail(String reason) {
			}
		});
	}

	/**
	 * 上传头像文件
	 *
	 * @param mContext
	 * @param filePath
	 */
	public static void requestUploadHeadPic(Context mContext, String filePath)
	{
		// Sends the same uId and PNG file request as the UPDATE_HEAD branch of mHandler, but
		// directly on the calling thread, with the caller's context.
		UserInfoResult.UserInfo userInfo = UserManager.getInstance().getUserInfo();
		int uid = (int)userInfo.getuId();

		RequestParams params = new RequestParams();
		params.put("uId", uid);
		try {
			params.put("file", new File(filePath), "image/png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		LGHttp.getInstance().doPost(
				mContext,
				updateHeadURL, params, null);
	}

	/**
	 * 更换用户头像
	 *
	 * @param filePath
	 */
	public static void doUpdateHead(String filePath) {
		// An empty path posts nothing; otherwise the upload runs in the UPDATE_HEAD branch of
		// mHandler.
		if (!"".equals(filePath)) {
			Message msg = new Message();
			msg.what = UPDATE_HEAD;
			msg.obj = filePath;
			((AppActivity) AppActivity.getContext()).mHandler
			.sendMessage(msg);
		}
	}

	/**
	 * Called by OnPlayerClickUpdate and OnPlayerCancelUpdate to tell the game the player's choice
	 * on the update prompt.
	 */
	public static native void nativeClickUpdate();
	public static native void nativeCancelUpdate();
}
