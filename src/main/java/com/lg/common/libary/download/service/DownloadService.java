/*
 * Runs a DownloadManager and keeps each task's state in DownloadDataManager's two maps, one keyed
 * by URL and one by id, and in a database table. It reports that state to remote clients
 * registered through an AIDL binder. Callbacks from the manager and package added or removed
 * broadcasts only post messages to mHandler, so every client broadcast, and the database updates
 * and deletes, run on that handler's thread in arrival order. There, update() copies a
 * DownloadInfo's fields onto the shared DownloadBean found by id before it is stored or sent.
 * Clients drive the service through startTask, stopTask and deleteTask, which first look up the
 * stored bean by URL.
 */
package com.lg.common.libary.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.lg.common.libary.db.DataBase;
import com.lg.common.libary.download.DownloadDataManager;
import com.lg.common.libary.download.DownloadInfo;
import com.lg.common.libary.download.DownloadListener;
import com.lg.common.libary.download.DownloadManager;
import com.lg.common.libary.download.bean.DownloadBean;
import com.lg.common.libary.log.Log;

import java.io.File;

public class DownloadService extends Service implements DownloadListener {
    public static final String TAG = "downloadService";

    /**
     * Created in onCreate, so every binder method that reaches it assumes onCreate has already
     * run.
     */
    private DownloadManager mDownloadManager;

    /**
     * Holds the remote clients; each beginBroadcast must be paired with finishBroadcast, and all
     * broadcasts here run one after another on mHandler's thread, so they never overlap.
     */
    private RemoteCallbackList<IDownloadCallback> mCallbacks = new RemoteCallbackList<IDownloadCallback>();
    
    private boolean mIsDestory;
    
    // 安装
    private static final int INSTALLED = 8;
    
    //卸载
    private static final int UNINSTALLED = 7;
    
    // 从服务开始
    private static final int ON_START = 4;
    
    // 从服务更新
    private static final int ON_UPDATE = 5;
    
    // 从服务停止
    private static final int ON_STOP = 6;
    
    // 从服务开始
    private static final int ON_EXCUTE = 3;
    
    // 进入等待队列
    private static final int ON_PENDING = 2;
    
    // 添加任务
    private static final int ON_ADD = 1;
    /**
     * Passed to the DownloadManager constructor; a client can replace the value later through
     * setDownloadCount without changing this constant.
     */
    public static final int MAX_TASK = 3;
    /**
     * Computed once when the class loads; it becomes mHint of every DownloadInfo built here, and
     * startTask creates the directory if it is missing.
     */
    private static final String PATH = Environment.getExternalStorageDirectory()
            + "/lg/downloads/";

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = new DownloadManager(this, MAX_TASK);
        // The service is its own listener, so the manager's onStart, onUpdate, onStop and onExcute
        // calls come back to the methods below.
        mDownloadManager.setDownloadLinstener(this);
        // Package changes reach the clients through installed and uninstalled.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter with no data scheme would not
        // match them, so this line is needed for the receiver to fire at all.
        filter.addDataScheme("package");
        registerReceiver(mPackageReceiver, filter);
    }

    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For a URI such as package:com.example.app, the scheme-specific part is just the
            // package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            // The filter admits only the added and removed actions, so anything that is not ADDED
            // is treated as a removal.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                installed(packageName);
            } else {
                uninstalled(packageName);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy() {
      // Messages still queued in mHandler can run after this method; once kill() has run, their
      // broadcasts reach no clients.
      mIsDestory = true;
      unregisterReceiver(mPackageReceiver);
      super.onDestroy();
    	mCallbacks.kill();
    	mDownloadManager.stop();
    }

    /**
     * Each listener callback only posts the info to mHandler, so the bean update, database write
     * and broadcast run later, in the order the callbacks arrived.
     */
    @Override
    public void onExcute(DownloadInfo info) {
    	Log.i(TAG, "onExcute()");
        Message msg = mHandler.obtainMessage(ON_EXCUTE, info);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onStart(DownloadInfo info) {
    	Log.i(TAG, "onStart()");
        Message msg = mHandler.obtainMessage(ON_START, info);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUpdate(DownloadInfo info) {
    	Log.i(TAG, "onUpdate()");
        Message msg = mHandler.obtainMessage(ON_UPDATE, info);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onStop(DownloadInfo info) {
    	Log.i(TAG, "onStop()");
        Message msg = mHandler.obtainMessage(ON_STOP, info);
        mHandler.sendMessage(msg);
    }
    
    /**
     * Called from startTask while it already holds this object's lock; the client broadcast
     * happens later on the handler.
     */
    private synchronized void onAdd(DownloadBean downloadBean) {
    	Log.i(TAG, "onAdd()");
        Message msg = mHandler.obtainMessage(ON_ADD, downloadBean);
        mHandler.sendMessage(msg);
    }
    
    protected synchronized void onPending(DownloadBean downloadBean) {
    	Log.i(TAG, "onPending()");
        Message msg = mHandler.obtainMessage(ON_PENDING, downloadBean);
        mHandler.sendMessage(msg);
    }
    
	/**
	 * Counts beans in the URL map whose status is 192, reading every value, so the cost grows with
	 * the number of known tasks.
	 */
	public int getRunSize(){
    	int size = 0;
    	for (DownloadBean downloadBean : DownloadDataManager.getInstance(this).getDownloadMaps().values()) {
    		if (downloadBean.getStatus() == 192) {
    			size ++;
    		}
    	}
    	return size;
    }
    
    /**
     * 190 is the status startTask gives a task before handing it to the manager, so a newly queued
     * task counts here until the manager reports another status.
     */
    public int getPendingSize(){
    	int size = 0;
    	for (DownloadBean downloadBean : DownloadDataManager.getInstance(this).getDownloadMaps().values()) {
    		if (downloadBean.getStatus() == 190) {
    			size ++;
    		}
    	}
    	return size;
    }

    // 服务类的方法和属性，通过这个Binder当做和当前 Activity通信的桥梁
    private IDownloadService.Stub mBinder = new IDownloadService.Stub() {

        @Override
        public void registerCallback(IDownloadCallback cb) throws RemoteException {
            Log.i(TAG, "registerCallback()");
            mCallbacks.register(cb);
        }

        @Override
        public void unregisterCallback(IDownloadCallback cb) throws RemoteException {
            Log.i(TAG, "unregisterCallback()");
            mCallbacks.unregister(cb);
        }

        // Binder calls arrive on binder threads; forwarding to the synchronized service methods
        // makes start, stop and delete run one at a time.
        @Override
        public void stopTask(DownloadBean bean) throws RemoteException {
        	Log.i(TAG, "stopTask()");
            DownloadService.this.stopTask(bean);
        }

        // Stops the whole manager, unlike stopTask, which stops a single id found through the URL
        // map.
        @Override
        public void stop() throws RemoteException {
            Log.i(TAG, "stop()");
            mDownloadManager.stop();
        }

        @Override
        public int startTask(DownloadBean downloadBean) throws RemoteException {
        	Log.i(TAG, "startTask()");
            return DownloadService.this.startTask(downloadBean);
        }

        @Override
        public void setDownloadCount(int count) throws RemoteException {
            Log.i(TAG, "setDownloadCount()");
            mDownloadManager.setCount(count);
        }

        @Override
        public void deleteTask(DownloadBean downloadBean, boolean isDelete) throws RemoteException {
            Log.i(TAG, "deleteTask()");
            DownloadService.this.deleteTask(downloadBean, isDelete);
        }

        // Asks only the manager, not DownloadDataManager's maps, so a task that is stored but not
        // held by the manager gives false.
        @Override
        public boolean containsTask(long id) throws RemoteException {
            Log.i(TAG, "containsTask()");
            return mDownloadManager.contains(id);
        }

		// Lets a client inject a package event that takes the same handler path as the package
		// receiver.
		@Override
		public void installed(String pakageName) throws RemoteException {
			DownloadService.this.installed(pakageName);
		}

		@Override
		public void uninstalled(String pakageName)
				throws RemoteException {
			DownloadService.this.uninstalled(pakageName);
		}

    };
    
    /** 异步操作类，处理来自 DownloadService 类内的消息及业务 **/
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
	            case INSTALLED: {
	                // beginBroadcast returns the client count and the loop walks it downward; a
	                // RemoteException from one client is swallowed so the rest still get the call
	                // and finishBroadcast is always reached.
	                int i = mCallbacks.beginBroadcast();
	                while (i > 0) {
	                    i--;
	                    try {
	                        mCallbacks.getBroadcastItem(i).onInstalled((String)message.obj);
	                    } catch (RemoteException e) {
	                    }
	                }
	                mCallbacks.finishBroadcast();
	                break;
	            }
            
	            case UNINSTALLED: {
	                int i = mCallbacks.beginBroadcast();
	                while (i > 0) {
	                    i--;
	                    try {
	                        mCallbacks.getBroadcastItem(i).onUninstalled((String)message.obj);
	                    } catch (RemoteException e) {
	                    }
	                }
	                mCallbacks.finishBroadcast();
	                break;
	            }
                case ON_START: {
               	 	// update() returns null when the id is no longer in the id map, for example
               	 	// after a delete removed it; then nothing is written or broadcast.
               	 	DownloadBean downloadBean = update((DownloadInfo)message.obj);
                    if (downloadBean != null) {
                    	 Log.i(TAG, "onStart download!!! downloadBean:" + downloadBean.toString());
                    	 DataBase.getInstance(getApplicationContext()).getTableDownload().update(downloadBean);
                         int i = mCallbacks.beginBroadcast();
                         while (i > 0) {
                             i--;
                             try {
                                 mCallbacks.getBroadcastItem(i).onStart(downloadBean);
                             } catch (RemoteException e) {
                             }
                         }
                         mCallbacks.finishBroadcast();
                     }
                     break;
                }
                
                case ON_UPDATE: {
                	// Unlike start, stop and execute, progress updates are not written to the
                	// database, so the stored current length can lag behind until the next write.
                	DownloadBean downloadBean = update((DownloadInfo)message.obj);
                    if (downloadBean != null) {
                        Log.i(TAG, "onUpdate download info!!! downloadBean:" + downloadBean.toString() + " progress:" + downloadBean.getPercent());
                        int i = mCallbacks.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacks.getBroadcastItem(i).onUpdate(downloadBean);
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacks.finishBroadcast();
                    }
                    break;
                }

                // 198 marks a deleted task: the manager ends a task it deletes with it, and
                // deleteTask sets it for a task the manager no longer holds. That case drops the
                // DB row and both in-memory maps, but the local downloadBean is still broadcast to
                // clients below, so they can remove it too.
                case ON_STOP: {
                	DownloadBean downloadBean = update((DownloadInfo)message.obj);
                    if (downloadBean != null) {
                        Log.i(TAG, "onStop download!!! downloadBean:" + downloadBean.toString());
                        // Branches on the status that update() has just copied onto the bean.
                        switch (((DownloadInfo)message.obj).mStatus) {
                            case 198:
                            	DataBase.getInstance(getApplicationContext()).getTableDownload().delete(downloadBean);
                        		DownloadDataManager.getInstance(DownloadService.this).getDownloadMaps().remove(downloadBean.getDownloadurl());
                        		DownloadDataManager.getInstance(DownloadService.this).getDownloadIdMaps().remove(downloadBean.getDownloadId());
                                break;
                            // 200 gets a completion toast and the final state is saved;
                            // getCompleteSize counts this same status.
                            case 200:
                            	Toast.makeText(DownloadService.this, downloadBean.getName()+" 下载完成", Toast.LENGTH_SHORT).show();
                            	DataBase.getInstance(getApplicationContext()).getTableDownload().update(downloadBean);
                            	break;
                            // Any other status is persisted first and only then picks a toast; 190
                            // and 193 are saved silently.
                            default:
                            	 DataBase.getInstance(getApplicationContext()).getTableDownload().update(downloadBean);
                            	 switch (((DownloadInfo)message.obj).mStatus) {
                                 case 190:
                                 case 193:
                            	 	break; 
                                 case 194:
                                 case 489:
                                	 Toast.makeText(DownloadService.this, "下载失败,请检查网络状态", Toast.LENGTH_SHORT).show();
                                	 break;
                                 case 195:
                                	 Toast.makeText(DownloadService.this, "下载失败,请检查网络状态", Toast.LENGTH_SHORT).show();
                                	 break; 
                                 case 404:
                                 	 Toast.makeText(DownloadService.this, "下载文件不存在", Toast.LENGTH_SHORT).show();
                                 	 break;
                                 case 498:
                                 case 499:
                                 	Toast.makeText(DownloadService.this, "下载失败,请检查SD卡容量或者重新装载", Toast.LENGTH_SHORT).show();
                                 	break;
                            	 // Any status not listed above, including ones this code never
                            	 // sets, falls through to the timeout toast.
                            	 default:
                            		 Toast.makeText(DownloadService.this, "网络连接超时,请稍候再试", Toast.LENGTH_SHORT).show();
                            	 }
                            	break;
                        }
                        // Clients get onStop for every status, including 198, where the bean is
                        // gone from the maps and the table but still sent.
                        int i = mCallbacks.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacks.getBroadcastItem(i).onStop(downloadBean);
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacks.finishBroadcast();
                    }
                    break;
                }

                // Stores the bean and sends clients the same onStart call as ON_START, so clients
                // cannot tell the two apart.
                case ON_EXCUTE: {
                	DownloadBean downloadBean = update((DownloadInfo)message.obj);
                    if (downloadBean != null) {
                    	DataBase.getInstance(getApplicationContext()).getTableDownload().update(downloadBean);
                        int i = mCallbacks.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacks.getBroadcastItem(i).onStart(downloadBean);
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacks.finishBroadcast();
                    }
                    break;
                }

                // Pending and add messages carry the DownloadBean from startTask rather than a
                // DownloadInfo, so they skip update() and send the bean as is.
                case ON_PENDING: {
                    DownloadBean downloadBean = (DownloadBean)message.obj;
                	int i = mCallbacks.beginBroadcast();
                    while (i > 0) {
                        i--;
                        try {
                            mCallbacks.getBroadcastItem(i).onPending(downloadBean);
                        } catch (RemoteException e) {
                        }
                    }
                    mCallbacks.finishBroadcast();
                    break;
                }

                case ON_ADD: {
                    DownloadBean downloadBean = (DownloadBean)message.obj;
                	int i = mCallbacks.beginBroadcast();
                    while (i > 0) {
                        i--;
                        try {
                            mCallbacks.getBroadcastItem(i).onAdd(downloadBean);
                        } catch (RemoteException e) {
                        }
                    }
                    mCallbacks.finishBroadcast();
                    break;
                }

            }

        }
    };

    /**
     * Returns 0 when the task is handed to the manager, 2 when the manager already holds its id,
     * and 1 when the download directory is missing and mkdirs fails; the task has already been
     * started by then. A new URL is reset, inserted into the table and both maps, and announced
     * through onAdd before the manager check.
     */
    private synchronized int startTask(DownloadBean downloadBean) {
        File file = new File(PATH);
        DownloadBean bean = DownloadDataManager.getInstance(this).getDownloadMaps().get(downloadBean.getDownloadurl());
        int result = 0;
        if (bean == null) {
            bean = downloadBean;
            downloadBean.setDownloadId(downloadBean.getDownloadId());
            downloadBean.setCurrentLength(0L);
            downloadBean.setFileName(null);
            downloadBean.setMimeType(null);
            downloadBean.setLastModify(System.currentTimeMillis());
            DataBase.getInstance(getApplicationContext()).getTableDownload().insert(downloadBean);
            DownloadDataManager.getInstance(this).getDownloadMaps().put(downloadBean.getDownloadurl(), downloadBean);
            DownloadDataManager.getInstance(this).getDownloadIdMaps().put(downloadBean.getDownloadId(), downloadBean);
            onAdd(downloadBean);
        }
        // For a URL already stored, bean is the stored object rather than the argument, so its
        // saved file name, length and current length go into the DownloadInfo.
        if(mDownloadManager.contains(bean.getDownloadId())) {
            result = 2; // 该任务已存在
        } else {
            // Status 190 is set only in memory here; the table is updated later, when the manager
            // reports back.
            bean.setStatus(190);
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.mId = bean.getDownloadId();
            downloadInfo.mUri = bean.getDownloadurl();
            downloadInfo.mHint = PATH;
            downloadInfo.mFileName = bean.getFileName();
            downloadInfo.mTotalBytes = bean.getLength();
            downloadInfo.mCurrentBytes = bean.getCurrentLength();
            downloadInfo.mDestination = 4;
            downloadInfo.mMimeType = bean.getMimeType();
            mDownloadManager.start(downloadInfo);
            // onPending is posted after start(), so on the handler it follows any onAdd posted
            // earlier in this call.
            onPending(bean);
            boolean success = true;
            if (!file.exists()) {
            	success = file.mkdirs();
            }
            if(!success)
            	result = 1;
        }
        return result;
    }
    
    /**
     * An unknown URL does nothing; for a known one the resulting status reaches clients through
     * the manager's onStop callback.
     */
    private synchronized void stopTask(DownloadBean downloadBean) {
    	DownloadBean bean = DownloadDataManager.getInstance(this).getDownloadMaps().get(downloadBean.getDownloadurl());
        if (bean != null) {
        	mDownloadManager.stop(bean.getDownloadId());
        }
    }
    
	/**
	 * If the manager holds the task, it is deleted there and ended through the stop path;
	 * otherwise a 198 stop is built by hand so the handler still drops the row and both map
	 * entries.
	 */
	private synchronized void deleteTask(DownloadBean downloadBean,
			boolean isDelete) {
		DownloadBean bean = DownloadDataManager.getInstance(this).getDownloadMaps().get(downloadBean.getDownloadurl());
        if (bean != null) {
            if(mDownloadManager.contains(bean.getDownloadId())) {
            	mDownloadManager.delete(bean.getDownloadId());
            } else {
                // The file on disk is removed only when the caller asks for it and the stored bean
                // has a non-empty file name.
                if (isDelete && !TextUtils.isEmpty(bean.getFileName())) {
                	File file = new File(bean.getFileName());
                	file.delete();
                }
                DownloadInfo downloadInfo = new DownloadInfo();
                // These fields come from the caller's bean, not the stored one; update() looks up
                // mId in the id map, so if the caller's id differs from the stored bean's, the
                // handler finds nothing and skips the 198 cleanup.
                downloadInfo.mId = downloadBean.getDownloadId();
                downloadInfo.mUri = downloadBean.getDownloadurl();
                downloadInfo.mHint = PATH;
                downloadInfo.mFileName = downloadBean.getFileName();
                downloadInfo.mTotalBytes = downloadBean.getLength();
                downloadInfo.mCurrentBytes = downloadBean.getCurrentLength();
                downloadInfo.mDestination = 4;
                downloadInfo.mMimeType = downloadBean.getMimeType();
                // 198: deleted, handled in the stop message
                downloadInfo.mStatus = 198;
                onStop(downloadInfo);
            }
        }
	}
	
	public void clearComplete(){
	}
	
	/**
	 * Changes the shared bean in place and returns that same object. If info.mId is, say, 7 and no
	 * bean has id 7, it returns null and the handler case does nothing.
	 */
	private DownloadBean update(DownloadInfo info) {
		DownloadBean downloadBean = DownloadDataManager.getInstance(this).getDownloadIdMaps().get(info.mId);
		if (downloadBean != null) {
			downloadBean.setStatus(info.mStatus);
			downloadBean.setCurrentLength(info.mCurrentBytes);
			downloadBean.setLength(info.mTotalBytes);
			downloadBean.setFileName(info.mFileName);
			downloadBean.setMimeType(info.mMimeType);
		}
		return downloadBean;
	}

	/**
	 * The receiver calls this on the main thread and the binder on a binder thread; either way the
	 * broadcast is posted to the handler.
	 */
	public synchronized void uninstalled(String pakageName) {
		Message message = mHandler.obtainMessage(UNINSTALLED, pakageName);
		mHandler.sendMessage(message);
	}

	public synchronized void installed(String pakageName) {
		Message message = mHandler.obtainMessage(INSTALLED, pakageName);
		mHandler.sendMessage(message);
	}
	
	/**
	 * Counts beans in the URL map with status 200, the status whose stop message shows the
	 * completion toast.
	 */
	public int getCompleteSize() {
		int size = 0;
		for (DownloadBean downloadBean : DownloadDataManager.getInstance(this)
				.getDownloadMaps().values()) {
			if (downloadBean.getStatus() == 200) {
				size++;
			}
		}
		return size;
	}
}
