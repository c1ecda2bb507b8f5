/*
 * Buffers statistic items in memory and, once the cache reaches its limit, writes their URL forms
 * into a new timestamp-named file under the base directory. store adds an item and triggers
 * flushCacheToFile. That method serializes the items, joins them with ';', creates a file through
 * generateSaveFile and writes it through saveToFile. readLogItemsFromFile splits a file back into
 * entries, and saveLogItemsToFile writes a given list to a given file. Subclasses only supply the
 * file suffix, and setBaseDir must be called before the first flush because every file path is
 * built from mBaseDir. The two listeners are told only of successful writes.
 */
package com.valsaro.player.statistic.storage;

import android.text.TextUtils;

import com.valsaro.player.statistic.StatisticAble;
import com.valsaro.player.util.FileUtil;
import com.valsaro.player.util.LogManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public abstract class Storage {

	/**
	 * Flush threshold: with 0 or 1, every store call flushes immediately.
	 */
	protected int mMaxCacheCount = 0;
	protected Vector<StatisticAble> mItems;
	protected String mBaseDir;
	//提取出文件的后缀 
	protected final static String PLAY_QUALITY_FILE_SUFFIX = ".pq";
	protected final static String APPEND_USER_FILE_SUFFIX = ".au";
	protected final static String RTMP_USER_ACTION_FILE_SUFFIX = ".rua";
	protected final static String RTMP_VV_FILE_SUFFIX = ".rvv";
	protected final static String USER_ACTION_FILE_SUFFIX = ".ua";
	protected final static String VIDEO_PLAY_FILE_SUFFIX = ".vp";
	
	private static final String TAG = "Storage"; 
	
	public abstract String getFileSuffix();
	
	private OnLogSavedListener mOnLogSavedListener;
	private OnFailLogSavedListener mOnFailLogSavedListener;
	
	public Storage(int maxCacheCount){
		this.mItems = new Vector<StatisticAble>();
		this.mMaxCacheCount = maxCacheCount;
	}
	public void setBaseDir(String baseDir){
		this.mBaseDir = baseDir;
	}
	
	/**
	 * 从文件中读取日志，组成日志链接，并返回
	 * @param file 日志文件
	 * @return 字符串列表
	 * @throws Exception
	 */
	public List<String> readLogItemsFromFile(File file) throws Exception{
		//利用封装的自定义工具类，读取文件
		String str = FileUtil.readFileContentStr(file);
		//使用；将读取到的字符串进行切割 
		String [] strs = str.split(";");
		//将数组转换为List
		List<String> list  = Arrays.asList(strs);
		// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
		// remove entries. String.split drops trailing empty strings, so "a;b;" yields [a, b],
		// while empty content yields a single empty string.
		return list;
	}
	
	/** 
	 * 保存日志对象到内存中
	 */
	public synchronized void store(StatisticAble item){
		// 把存储对象保存到内存中
		mItems.add(item);
		// 当内存中的对象大于缓存数字， 则刷到磁盘中。
		if (mItems.size() >= mMaxCacheCount) {
			// The flush runs while the lock is held, so concurrent store calls wait until the disk
			// write ends.
			flushCacheToFile();
		}
	}
	
	/**
	 * 创建一个对应的文件
	 * @return  返回该文件
	 * @throws Exception
	 */
	File generateSaveFile() throws Exception{		
		// If mBaseDir is null, this constructor throws; flushCacheToFile catches that exception,
		// logs it and writes nothing.
		File fParent = new File(mBaseDir);
		//创建该文件夹
		boolean ret = FileUtil.makesureMakeDir(fParent);
		if(!ret){
			throw new RuntimeException("Parent dir isnot exist");
		}
		//获取后缀信息
		String suffix = getFileSuffix();	
		//拼接文件名
		long time = System.currentTimeMillis();
		File file = new File(mBaseDir + File.separator + time + suffix);
		// The name is bumped until it is free; for example, if 1000.pq exists, 1001.pq is tried
		// next.
		while(file.exists()){
			time++;
			file = new File(mBaseDir + File.separator + time + suffix);
		}
		//当该文件者不存在时，创建文件
		if(!file.exists()){
			ret = FileUtil.makesureCreateFile(file);
			if(!ret){
				file = null;
			}
		}
		// Null when the file could not be created. When a file with the same millisecond already
		// exists, the next free millisecond is used for the name.
		return file;
	}
	
	/**
	 * 将字符串写入到文件中
	 */
	private void flushCacheToFile(){			
		// The items are turned into URLs and the cache is cleared before any write, so if file
		// creation or writing fails, these items are not retried.
		List<String> items = new Vector<String>();
		for (StatisticAble  item: this.mItems) {
			items.add(item.toUrl());
		}
		mItems.clear();
		String ret = convertToString(items);
		// Empty when every item's URL is empty; then no file is created at all.
		if(!TextUtils.isEmpty(ret)){
			File file = null;
			try{
				//创建保存文件
				file = generateSaveFile();
			}catch(Exception e){
				LogManager.e(TAG, "can not generate save file");
			}
			if(file != null){
				saveToFile(ret, file, new OnSaveResultListener() {
					public void onSave(boolean ret) {
						if(mOnLogSavedListener != null && ret){
							mOnLogSavedListener.onSaved();
						}
					}
				});
			}
		}
	}	
	
	/**
	 * 将list中的数据写入指定文件
	 * @param list  数据列表
	 * @param file  文件
	 * @throws Exception
	 */
	public void saveLogItemsToFile(List<String> list, File file) throws Exception{		
		//获取字符串
		String ret  = convertToString(list);	
		//将字符串写入到指定文件中
		saveToFile(ret, file, new OnSaveResultListener() {
			public void onSave(boolean ret) {
				// saveToFile catches every write error, so a failure shows only as this listener
				// not firing, never as an exception from this method.
				if(mOnFailLogSavedListener != null && ret){
					mOnFailLogSavedListener.onFailLogSaved();
				}
			}
		});
	}
	
	/**
	 * 日志列表转换为字符串
	 * @param list  日志列表
	 * @return 日志字符串
	 */
	private String convertToString(List<String> list){
		String ret ="";
		//当传入的数组为空或者长度为0时，返回空字符串
		if(null == list || 0 == list.size()){
			return ret;
		}
		//迭代拼接日志
		for(String item: list){
			if(!TextUtils.isEmpty(item)){
				// Only non-empty entries are kept, and each is followed by ';', so [a, "", b]
				// becomes "a;b;", which readLogItemsFromFile splits back into [a, b].
				ret += item + ";";
			}
		}
		return ret;
	}
	
	/**
	 * 将字符串写入特定文件中
	 * @param content 字符串
	 * @param file  文件
	 * @param listener 写入后调用的监听者
	 */
	private void saveToFile(String content, File file, OnSaveResultListener listener){
		LogManager.d("saveLog, content:" + content);
		LogManager.d("saveLog, file:" + file.getAbsolutePath());
		BufferedWriter  br = null;
		boolean ret = false;
		try {
			// Set before the writes so that any exception below flips it back to false.
			ret = true;
			FileUtil.makesureCreateFile(file);
			// FileOutputStream without the append flag truncates, so an existing file's content is
			// replaced.
			br = new BufferedWriter(new OutputStreamWriter( new FileOutputStream(file)));
			br.write(content);
		} catch (Exception e) {
			ret = false;
			LogManager.e(TAG, e.toString());
		} finally {
			try {
				if(br != null){
					// Closing flushes the buffered text, so a close failure also counts as a
					// failed save and deletes the file.
					br.close();
				}
				if(ret == false){
					// Removes a partly written file so no half-written log is left behind.
					file.delete();
				}
			} catch(IOException e) {
				ret = false;
				file.delete();
				LogManager.e(TAG, e.toString());
			}
		}
		if(listener != null){
			// Called synchronously on the caller's thread after the file is closed or deleted.
			listener.onSave(ret);
		}
	}
	
	
	/**
	 * 日志缓存对象保存内容保存完毕后的监听
	 */
	private static interface OnSaveResultListener {
		void onSave(boolean ret);
	}

	/**
	 * 日志缓存对象保存结束后调用的监听
	 */
	public static interface OnLogSavedListener{
		void onSaved();
	}

	/**
	 * 失败日志保存结束后调用的监听
	 */
	public static interface OnFailLogSavedListener{
		void onFailLogSaved();
	}

	/**
	 * 设置缓存内容写入文件完成后调用的函数
	 */
	public void setOnLogSavedListener(OnLogSavedListener listener){
		this.mOnLogSavedListener = listener;
	}

	/**
	 * 设置失败日志写入文件完成后调用的函数
	 */
	public void setOnFailLogSavedListener(OnFailLogSavedListener listener){
		this.mOnFailLogSavedListener = listener;
	}
	
}
