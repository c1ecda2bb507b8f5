/*
 * Exposes the download engine as a lazily created, process-wide singleton that the public API
 * works through. getInstance builds the instance from AppContext's context, and destroy tears it
 * down and clears it so a later getInstance creates a fresh one. The remaining methods forward to
 * DownloadManager, and the task queries always pass true to the superclass overloads.
 */
package com.valsaro.api;

import android.content.Context;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.download.DownloadManager;
import com.valsaro.player.util.LogManager;

import java.util.List;

public class SohuDownloadManager extends DownloadManager {
	/**
	 * Holds the single shared instance. getInstance sets it on first use and destroy sets it back
	 * to null.
	 */
	private static SohuDownloadManager mInstance = null;
	private SohuDownloadManager(Context context) {
		super(context);
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot each build an instance. It
	 * returns null, after logging, while AppContext has no context yet, so callers must check for
	 * null. Nothing is cached on that path, so a later call tries again.
	 */
	public static synchronized SohuDownloadManager getInstance() {
		if (mInstance == null) {
			Context context = AppContext.getContext();
			if (context == null) {
				LogManager.e("DownloadManager", "SohuDownloadManager AppContext.getContext() is null");
				return null;
			}
			mInstance = new SohuDownloadManager(context);
		}
		return mInstance;
	}

	/**
	 * Every task is paused before the superclass tears down. Clearing mInstance last means the
	 * next getInstance call builds a new manager instead of returning this destroyed one.
	 */
	public void destroy() {
		pauseAllTasks();
		super.destroy();
		mInstance = null;
	}

	public boolean registerDownloadObserver(SohuDownloadObserver observer) {
		return super.registerDownloadObserver(observer);
	}

	public boolean unregisterDownloadObserver(SohuDownloadObserver observer) {
		return super.unregisterDownloadObserver(observer);
	}

	public void setApkDownloadListener(SohuApkDownloadListener apkDownloadListener) {
		super.setApkDownloadListener(apkDownloadListener);
	}
	
	public SohuApkDownloadListener getApkDownloadListener() {
		return super.getApkDownloadListener();
	}

	public void setMaxDownloads(int size) {
	    super.setMaxDownloads(size);
	}
	
	public int getMaxDownloads() {
	    return super.getMaxDownloads();
	}
	
	/**
	 * This query and the three after it all call the superclass overload with true as the extra
	 * flag, so public callers always get that variant.
	 */
	public List<DownloadInfo> getCompletedTasks() {
		return super.getCompletedTasks(true);
	}

	public List<DownloadInfo> getUncompletedTasks() {
		return super.getUncompletedTasks(true);
	}

	public List<DownloadInfo> getAllTasks() {
		return super.getAllTasks(true);
	}

	public DownloadInfo getTaskById(long taskId) {
		return super.getTaskById(taskId, true);
	}

	public DownloadInfo getTaskByVid(long vid) {
		return super.getTaskByVid(vid, true);
	}

	public boolean addTask(DownloadInfo info) {
	    return super.addTask(info);
	}

	public void pauseTask(long taskId) {
		super.pauseTask(taskId);
	}

	public void pauseAllTasks() {
		super.pauseAllTasks();
	}

	public void resumeTask(long taskId) {
		super.resumeTask(taskId);
	}

	public void resumeAllTasks() {
		super.resumeAllTasks();
	}

	public void removeTask(long taskId) {
	    super.removeTask(taskId);
	}

	public void removeAllTasks() {
		super.removeAllTasks();
	}
}
