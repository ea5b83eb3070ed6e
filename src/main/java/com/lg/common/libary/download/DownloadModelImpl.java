/*
 * Implements the download model on the client side: it binds to DownloadService and forwards
 * start, stop, delete and stop-all requests to its IDownloadService interface, each on a new
 * thread. Requests bind on demand: the worker thread calls bindService, which starts and binds the
 * service, then polls until onServiceConnected has registered the callback stub and set mService.
 * The service reports events back through that stub, which passes each one to the registered
 * listeners under the SYNC lock. Each request pushes back a 20-minute timer on a main-thread
 * handler. When the timer fires, the service is stopped only if no download has status 192;
 * otherwise the timer is set again. Queries such as getState and getRunSize read
 * DownloadDataManager's map directly and never touch the service.
 */
package com.lg.common.libary.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.lg.common.libary.download.bean.DownloadBean;
import com.lg.common.libary.download.service.DownloadService;
import com.lg.common.libary.download.service.IDownloadCallback;
import com.lg.common.libary.download.service.IDownloadService;
import com.lg.common.libary.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载业务类实现
 */
public class DownloadModelImpl extends DownloadModel {

	public static final String TAG = "DownloadModelImpl";

	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, counted from the latest request or the latest stop attempt
	 * that found running downloads.
	 */
	private static final long STOP_SERVICE_DELAY = 20 * 60 * 1000;

	/**
	 * Guards mDownloadListeners, because callback methods arrive on binder threads while listeners
	 * are added and removed from other threads.
	 */
	private Object SYNC = new Object();
	public Context mContext;
	/**
	 * Created on the first addDownloadListener, so null means no listener was ever added.
	 */
	private List<Listener> mDownloadListeners;
	private Handler mHandler;
	private Runnable mStopServiceRunnable;
	private boolean mIsBindSuccess = false;// 绑定服务是否成功
	/**
	 * Volatile because the main thread writes it, from the connection and from stopService, while
	 * worker threads poll it in bindService.
	 */
	private volatile IDownloadService mService;
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			IDownloadService downloadService = IDownloadService.Stub.asInterface(service);
			try {
				// Registered before mService is set, so a thread waiting in bindService resumes
				// only after events can reach the listeners; a RemoteException here is ignored and
				// the service is still published.
				downloadService.registerCallback(mDownloadCallback);
			} catch (RemoteException e) {
			}
			mService = downloadService;
			Log.i("downloadService", "bind service success!");
			mIsBindSuccess = true;
		}
	};

	/**
	 * Per-download events reach a listener when its getDownloadUrl is null, meaning it wants every
	 * download, or when it equals the bean's download URL; install and uninstall events reach
	 * every listener.
	 */
	private IDownloadCallback mDownloadCallback = new IDownloadCallback.Stub() {

		@Override
		public void onUpdate(DownloadBean downloadBean) throws RemoteException {
			synchronized (SYNC) {
				if (mDownloadListeners != null) {
					for (Listener listener : mDownloadListeners) {
						// Example: a listener for URL A gets onUpdate for A but not for B, while
						// one with a null URL gets both.
						if (listener.getDownloadUrl() == null || listener.getDownloadUrl().equals(downloadBean.getDownloadurl())) {
							listener.onUpdate(downloadBean);
						}
					}
				}
			}
		}

		@Override
		public void onUninstalled(String packageName) throws RemoteException {
			synchronized (SYNC) {
				if (mDownloadListeners != null) {
					for (Listener listener : mDownloadListeners) {
						listener.onUninstalled(packageName);
					}
				}
			}
		}

		@Override
		public void onStop(DownloadBean downloadBean) throws RemoteException {
			synchronized (SYNC) {
				if (mDownloadListeners != null) {
					for (Listener listener : mDownloadListeners) {
						if (listener.getDownloadUrl() == null || listener.getDownloadUrl().equals(downloadBean.getDownloadurl())) {
							listener.onStop(downloadBean);
						}
					}
				}
			}
		}

		@Override
		public void onStart(DownloadBean downloadBean) throws RemoteException {
			synchronized (SYNC) {
				if (mDownloadListeners != null) {
					for (Listener listener : mDownloadListeners) {
						if (listener.getDownloadUrl() == null || listener.getDownloadUrl().equals(downloadBean.getDownloadurl())) {
							listener.onStart(downloadBean);
						}
					}
				}
			}
		}

		@Override
		public void onInstalled(String packageName) throws RemoteException {
			synchronized (SYNC) {
				if (mDownloadListeners != null) {
					for (Listener listener : mDownloadListeners) {
						listener.onInstalled(packageName);
					}
				}
			}
		}

		@Override
		public void onAdd(DownloadBean downloadBean) throws RemoteException {
			synchronized (SYNC) {
				if (mDownloadListeners != null) {
					for (Listener listener : mDownloadListeners) {
						if (listener.getDownloadUrl() == null || listener.getDownloadUrl().equals(downloadBean.getDownloadurl())) {
							listener.onAdd(downloadBean);
						}
					}
				}
			}
		}
		
		@Override
		public void onPending(DownloadBean downloadBean) throws RemoteException {
			synchronized (SYNC) {
				if (mDownloadListeners != null) {
					for (Listener listener : mDownloadListeners) {
						if (listener.getDownloadUrl() == null || listener.getDownloadUrl().equals(downloadBean.getDownloadurl())) {
							listener.onPending(downloadBean);
						}
					}
				}
			}
		}
	};

	public DownloadModelImpl(Context context) {
		mContext = context.getApplicationContext();
		// Built on the main looper, so stopService and its rescheduling always run on the main
		// thread.
		mHandler = new Handler(mContext.getMainLooper());
		mStopServiceRunnable = new Runnable() {
			@Override
			public void run() {
				stopService();
			}
		};
	}

	@Override
	public void bindService() {
		// Drops any earlier binding first; unbindService swallows the exception thrown when
		// nothing is bound.
		unbindService();
		Log.i(TAG, "----------- start Service -------------");
		Intent intent = new Intent(mContext, DownloadService.class);
		// Starting the service as well as binding keeps it alive after unbinding, until
		// stopService stops it explicitly.
		mContext.startService(intent);

		intent = new Intent(mContext, DownloadService.class);
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		// 等待服务连接成功
		while (mService == null) {
			// Blocks the caller, checking every 200 ms until onServiceConnected sets mService.
			// That callback is delivered on the main thread, so this must run on a worker thread
			// such as those from newThread. An interrupt ends the wait even if mService is still
			// null.
			Log.i(TAG, "waiting bindService...");
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				break;
			}
		}
		Log.i(TAG, "bindService Success...");
	}

	@Override
	public int start(final DownloadBean downloadBean) {
		// Runs on a new thread because bindService may block; the method returns -1 at once, and
		// the service's result code only chooses the toast.
		newThread(new Runnable() {
			@Override
			public void run() {
				if (mService == null) {
					bindService();
				}
				try {
					final int code = mService.startTask(downloadBean);
					// A Toast needs a Looper thread: shown on the main thread, through a handler of its
					// own, since each request clears mHandler's queue.
					new Handler(mContext.getMainLooper()).post(new Runnable() { @Override public void run() {
					switch (code) {
					case 2:
						Toast.makeText(mContext, "已在下载中", Toast.LENGTH_LONG).show();
						break;
					case 1:
						Toast.makeText(mContext, "SD卡已卸载或不存在", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
					} });
				} catch (Exception e) {
				}
			}
		});
		return -1;
	}

	/**
	 * Every service request passes through here, so each one restarts the idle timer.
	 */
	public void newThread(Runnable runnable) {
		Log.d(TAG, "----------- new thread -------------");
		Thread t = new Thread(runnable);
		t.start();

		// 延迟停止服务
		mHandler.removeCallbacksAndMessages(null);
		// Clears every pending message on mHandler, not just the stop runnable, so the service
		// stops only after 20 minutes with no new request.
		mHandler.postDelayed(mStopServiceRunnable, STOP_SERVICE_DELAY);
		Log.d(TAG, "-------------- post stopService runnable -------------");
	}

	@Override
	public int getRunSize() {
		int size = 0;
		Map<String, DownloadBean> maps = DownloadDataManager.getInstance(mContext).getDownloadMaps();
		Iterator<DownloadBean> it = maps.values().iterator();
		while (it.hasNext()) {
			DownloadBean bean = it.next();
			// Counts only status 192; stopService uses this count to decide whether it may stop
			// the service.
			if (bean.getStatus() == 192) {
				size++;
			}
		}
		return size;
	}

	@Override
	public int getPauseSize() {
		int size = 0;
		Map<String, DownloadBean> maps = DownloadDataManager.getInstance(mContext).getDownloadMaps();
		Iterator<DownloadBean> it = maps.values().iterator();
		while (it.hasNext()) {
			DownloadBean bean = it.next();
			int status = bean.getStatus();
			// Counts any status below 948 except 200, 192 and 190; for example 193 counts, while
			// 190 and 948 do not.
			if (status != 200 && status != 192 && status != 190 && status < 948) {
				size++;
			}
		}
		return size;
	}

	@Override
	public void stop(final DownloadBean downloadBean) {
		newThread(new Runnable() {
			@Override
			public void run() {
				if (mService == null) {
					bindService();
				}
				try {
					mService.stopTask(downloadBean);
				} catch (RemoteException e) {
				}
			}
		});
	}

	@Override
	public int getState(String url) {
		// Stays -1 when no bean is stored under this url.
		int state = -1;
		Map<String, DownloadBean> maps = DownloadDataManager.getInstance(mContext).getDownloadMaps();
		DownloadBean bean = maps.get(url);
		if (bean != null) {
			state = bean.getStatus();
		}
		return state;
	}

	@Override
	public DownloadBean getDownloadBean(String url) {
		Map<String, DownloadBean> maps = DownloadDataManager.getInstance(mContext).getDownloadMaps();
		return maps.get(url);
	}

	@Override
	public List<DownloadBean> getDownloadBeans() {
		Map<String, DownloadBean> maps = DownloadDataManager.getInstance(mContext).getDownloadMaps();
		// Copies the values into a new list, so changing the returned list does not alter the
		// stored map.
		return new ArrayList<DownloadBean>(maps.values());
	}

	@Override
	public void delete(final DownloadBean downloadBean, final boolean isdeleteFile) {
		newThread(new Runnable() {
			@Override
			public void run() {
				if (mService == null) {
					bindService();
				}
				try {
					mService.deleteTask(downloadBean, isdeleteFile);
				} catch (RemoteException e) {
				}
			}
		});
	}

	@Override
	public void stop() {
		newThread(new Runnable() {
			@Override
			public void run() {
				if (mService == null) {
					bindService();
				}
				try {
					mService.stop();
				} catch (RemoteException e) {
				}
			}
		});
	}

	@Override
	public void addDownloadListener(Listener listener) {
		// A listener added twice is stored twice and gets each event twice.
		synchronized (SYNC) {
			if (mDownloadListeners == null) {
				mDownloadListeners = new ArrayList<Listener>();
			}
			mDownloadListeners.add(listener);
		}
	}

	@Override
	public synchronized void removeDownloadListener(Listener listener) {
		synchronized (SYNC) {
			if (mDownloadListeners != null) {
				// List.remove drops only the first match, so a listener added twice stays
				// registered once.
				mDownloadListeners.remove(listener);
			}
		}
	}

	@Override
	public void unbindService() {
		try {
			if (mConnection != null) {
				// Unbinding a connection that is not bound throws; the exception is caught below,
				// for example on the first bindService call.
				mContext.unbindService(mConnection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopService() {
		int runSzie = getRunSize();
		Log.d(TAG, "stopService() runSzie :" + runSzie);
		// For example, with one bean at status 192 the stop is put off another 20 minutes and
		// checked again.
		if (runSzie == 0) {
			unbindService();
			Intent i = new Intent(mContext, DownloadService.class);
			mContext.stopService(i);
			// Cleared here because unbinding does not call onServiceDisconnected; the next request
			// then rebinds through bindService.
			mService = null;
			mIsBindSuccess = false;
			Log.d(TAG, "stop service!!");
		} else {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(mStopServiceRunnable, STOP_SERVICE_DELAY);
		}

	}

	@Override
	public void installed(String packageName) {
		// Forwarded only when the service is already bound; this does not bind, does not reset the
		// idle timer and runs on the caller's thread.
		if (mService != null) {
			try {
				mService.installed(packageName);
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void uninstalled(String packageName) {
		if (mService != null) {
			try {
				mService.uninstalled(packageName);
			} catch (RemoteException e) {
			}
		}
	}
}
