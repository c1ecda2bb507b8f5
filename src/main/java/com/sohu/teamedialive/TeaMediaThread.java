/*
 * Worker thread that drains a FIFO of TeaMediaLiveMessage items, feeding audio PCM to
 * TeaMediaAudioRecord and video YUV to TeaMediaCamera. Producers enqueue through sendData, and all
 * queue access is guarded by mSync. The backlog is dropped when one video frame takes over 500 ms,
 * or when the queue grows past 1000 entries. stopSend ends the loop for good: afterwards the
 * thread rejects new data, and TeaMediaLive replaces it with a new instance.
 */
package com.sohu.teamedialive;

import android.util.Log;

import java.util.ArrayList;

public class TeaMediaThread extends Thread {
	private static final String TAG = "TeaMediaThread";
	/**
	 * Holds Object entries that run casts to TeaMediaLiveMessage, so only messages may be added.
	 */
	ArrayList<Object> msgQuene = new ArrayList<Object>();
	private final Object mSync = new Object();
    private int audioTimes = 0;
    private int videoTimes = 0;
    private int videoMsgCnt = 0;
    private long encodeVideoStartTime=0;
    private long encodeVideoEndTime=0;
    private long encodeUseTime=0;
	private long clearTimes = 0;

	private long processingVideoPts = 0;
	private long processingAudioPts = 0;

	private boolean isRunning = true;
	
	@Override
	public void run() {
		// Polls instead of blocking: an empty queue costs a 10 ms sleep before the next check.
		while(isRunning){
			TeaMediaLiveMessage msg = null;

			synchronized (mSync) {
				if(msgQuene.size() > 0){
					// Index 0 is the oldest entry, so messages are handled in arrival order.
					msg = (TeaMediaLiveMessage)msgQuene.remove(0);
				} 
			}
			if(msg != null){
				// 消息类型：1为音频PCM，2为视频YUV
				if(msg.type == 1){
					processingAudioPts = msg.pts;
					
					TeaMediaAudioRecord.OnPcmData(msg.buffer, msg.len, msg.pts);
				} else if(msg.type == 2){
					encodeVideoStartTime=System.currentTimeMillis();
					processingVideoPts = msg.pts;
					// The camera's vcount is decremented once for each video frame taken off the
					// queue.
					TeaMediaCamera.getInstance().vcount--;
					TeaMediaCamera.OnYuvData(msg.buffer, msg.len, msg.pts);
					encodeVideoEndTime=System.currentTimeMillis();
				
					encodeUseTime = encodeVideoEndTime-encodeVideoStartTime;
					// For example, if one frame takes 600 ms, every frame queued behind it is
					// discarded so processing catches up with live input instead of falling
					// further behind.
					if (encodeUseTime>500) {
                        synchronized (mSync) {
                            msgQuene.clear();
							clearTimes++;
							Log.e(TAG,"process video use time > 500ms, clean quene times:"+clearTimes);
                        }
                    }

					// Drops the reference to the frame buffer once it has been handed on.
					msg.buffer = null;
				}
			} else {
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public int getUnEncodeVideoCount() {
		return videoMsgCnt;
	}

	public boolean sendData(TeaMediaLiveMessage msg){
		return sendData1(msg);
	}

	/**
	 * Returns false and empties the queue once stopped. Otherwise the queue size is logged at 10,
	 * 20, 30 and so on, and on reaching 1001 the whole queue is cleared, including the message
	 * just added.
	 */
	private boolean sendData1(TeaMediaLiveMessage msg){
		if(!isRunning) {
			//isRunning为false时，msgQuene不再添加数据
			synchronized (mSync) {
				msgQuene.clear();
				Log.e(TAG,"notRunning msgQuene.size:"+msgQuene.size());
			}
			return false;
		}else{
			int size = 0;
			synchronized (mSync) {
				msgQuene.add(msg);

				size = msgQuene.size();
				if(size > 5){
					if(size % 10 == 0){
						Log.e(TAG,"msgQuene.size:"+msgQuene.size());
					}
					if(size > 1000){
						msgQuene.clear();
					}
				}
			}
			return true;
		}
	}

	private boolean sendData2(TeaMediaLiveMessage msg){
		if(!isRunning) {
			//isRunning为false时，msgQuene不再添加数据
			synchronized (mSync) {
				msgQuene.clear();
			}
			return false;
		}else{
			synchronized (mSync) {
				if(msg.type == 2){
					if(processingVideoPts == 0){
						msgQuene.add(msg);
					} else {
						if((msg.pts - processingVideoPts) < 2000){
							msgQuene.add(msg);
						}
					}
				} else {
					msgQuene.add(msg);
				}


				int size = msgQuene.size();
				if(size > 5){
					Log.e(TAG,"msgQuene.size:"+msgQuene.size());
				}
			}
			return true;
		}
	}
	
	/**
	 * The loop exits after finishing the message it is on, and nothing sets isRunning back to
	 * true, so this instance stays stopped.
	 */
	public void stopSend(){
		Log.e(TAG,"stopSend start");
		isRunning = false;
		synchronized (mSync) {
			msgQuene.clear();
		}
		Log.e(TAG,"stopSend end");
	}
}
