/*
 * Runs each download as a DownloadTask on its own thread, with at most mCount running at once and
 * the rest queued. Queued and running tasks are both held in mTasks by id. start queues a task,
 * and schedule starts threads while slots are free. A task's thread calls finished when it ends,
 * which frees a slot and starts the next task. setDownloadLinstener must be called before start,
 * because the listener is called without a null check. For example, with max 2 and three starts,
 * two threads run; when one finishes, the third begins.
 */
package com.lg.common.libary.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Runs at most a given number of DownloadTasks at once, each on its own thread, and queues the
 * rest in the order they came.
 */
public class DownloadManager {

	final SystemFacade mSystem;
	DownloadListener mListener;
	private int mCount;
	/**
	 * Counts threads started and not yet finished. Only schedule raises it, and only finished
	 * lowers it.
	 */
	private int mRunning;
	private final Map<Long, DownloadTask> mTasks = new HashMap<Long, DownloadTask>();
	private final LinkedList<DownloadTask> mQueue = new LinkedList<DownloadTask>();

	public DownloadManager(Context context, int max) {
		mSystem = new RealSystemFacade(context);
		mCount = max;
	}

	public void setDownloadLinstener(DownloadListener listener) {
		mListener = listener;
	}

	/** Queues the task (status 190) unless one with its id is held already. */
	public synchronized void start(DownloadInfo info) {
		// A running task stays in mTasks until its thread calls finished, so starting the same id
		// again before then does nothing.
		if (mTasks.containsKey(info.mId)) {
			return;
		}
		info.mStatus = 190;
		DownloadTask task = new DownloadTask(info, this);
		mTasks.put(info.mId, task);
		mQueue.add(task);
		mListener.onStart(info);
		schedule();
	}

	/** Pauses the task (status 193). */
	public synchronized void stop(long id) {
		end(id, 193);
	}

	/** Pauses all tasks. */
	public synchronized void stop() {
		for (Long id : new ArrayList<Long>(mTasks.keySet())) {
			end(id, 193);
		}
	}

	/** Ends the task and deletes its file (status 198). */
	public synchronized void delete(long id) {
		end(id, 198);
	}

	public synchronized boolean contains(long id) {
		return mTasks.containsKey(id);
	}

	/** Changes how many tasks may run at once. */
	public synchronized void setCount(int count) {
		mCount = count;
		// A lower count does not stop running tasks. It only holds back new starts until mRunning
		// falls below it.
		schedule();
	}

	private void end(long id, int status) {
		DownloadTask task = mTasks.get(id);
		if (task == null) {
			return;
		}
		// A queued task never started, so it is removed and reported at once. A running task is
		// only asked to cancel, and its thread reports the end through finished.
		if (mQueue.remove(task)) {
			mTasks.remove(id);
			task.end(status);
			mListener.onStop(task.mInfo);
		} else {
			task.cancel(status);
		}
	}

	/** Called on a task's thread when the task has ended. */
	synchronized void finished(DownloadTask task) {
		mTasks.remove(task.mInfo.mId);
		mRunning--;
		mListener.onStop(task.mInfo);
		schedule();
	}

	private void schedule() {
		while (mRunning < mCount && !mQueue.isEmpty()) {
			mRunning++;
			// poll takes the oldest queued task, so tasks start in the order start was called.
			mSystem.startThread(new Thread(mQueue.poll()));
		}
	}
}
