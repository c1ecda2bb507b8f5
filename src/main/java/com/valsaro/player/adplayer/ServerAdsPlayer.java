/*
 * Fetches server-side advertisements and shows them over the player. There are two kinds: a timed
 * opening ad (OAD) placed inside the advert view, and a pause ad (PAD) shown in a popup window.
 * For each kind, the ad list is requested and the first ad's image is downloaded on a background
 * task, then the result is handed to the UI thread, which builds a FrameLayout with the image and
 * a transparent click area. Clicks go through onServerAdClick, which logs the click and either
 * opens a web URL or starts a download or in-app playback. One shared singleton instance, with a
 * static context, switch and frame, holds the current ad, views and request flags; release and
 * onAdSaveState drop it so the next getInstance starts fresh.
 */
package com.valsaro.player.adplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsaro.api.SohuPlayVideoByApp;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.config.Switch;
import com.valsaro.player.net.entity.ServerAdDetail;
import com.valsaro.player.net.entity.ServerAdListData;
import com.valsaro.player.net.protocol.ServerAdListProtocol;
import com.valsaro.player.playermanager.PackageAddedReceiver;
import com.valsaro.player.playermanager.PlayEvent;
import com.valsaro.player.playermanager.PlayerManager;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.sohuvideoapp.SohuApkDownloadUtil;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.DateUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ServerAdsPlayer {
	
	
	
	/**
	 * The log tag value differs from the class name; search logs for this string.
	 */
	private final static String TAG = "ServerAdsLoader";
	private ViewGroup advertView;
    private PlayItem playItem;
    private static ServerAdsPlayer _instance = null;
    private static FrameLayout frameLayout;
    /**
     * When false, the next playServerOAD skips the ad once, reporting
     * REQUEST_SERVER_AD_SUCCESS_RESUME, and sets the flag back to true.
     */
    private  boolean needPlayOAD = true;
    /**
     * Set when an OAD fetch starts and checked on the UI thread after the download; release or
     * onAdSaveState clear it meanwhile, so a late result is not attached.
     */
    private boolean requestOAD = false;
    private boolean requestPAD = false;
    private static Context mContext;
    /**
     * Countdown for the OAD currently on screen; it is cancelled on click, on removePAD, and when
     * another click is handled.
     */
    private MyCount myCount;

    private static Switch mSwitch ;
	private ServerAdDetail serverAdDetail;
	
	public static final int MSG_DOWNLOADAPK_ERROR = 1;
	public static final int MSG_DOWNLOADAPK_COMPLETE = 2;
    
	private PopupWindow padPopupWindow;
	
	 public static final int REQUEST_SERVER_AD_SUCCESS = 0;
	 public static final int REQUEST_SERVER_AD_FAIL_NET = 1;
	 public static final int REQUEST_SERVER_AD_FAIL_DATA= 2;
	 public static final int REQUEST_SERVER_AD_SUCCESS_RESUME = 3;
	 public static final int REQUEST_SERVER_AD_NOTNEED = 4;
	 public static final int TYPE_PLAY_OAD = 1;
	 public static final int TYPE_PLAY_PAD = 2;
	 public static final int TYPE_PLAY_UNKONW = -1;
	 
	 
	 
	 /**
	  * Only the OAD path sets this to true; it is reset when the OAD ends, is clicked, fails, or
	  * is removed.
	  */
	 private boolean isPlayingAd = false;
    private ServerAdsPlayer() {
 
    }
    
    /**
     * Lazily builds the instance and its static context and switch; the frame is rebuilt
     * separately because release and onAdSaveState null it without touching mContext or mSwitch.
     */
    public static ServerAdsPlayer getInstance(){
    	
    	if (_instance == null) {
    		_instance = new ServerAdsPlayer();
			mContext = AppContext.getContext();
			mSwitch = Switch.getInstance(AppContext.getContext());
		}
	   if (frameLayout == null) {
		   frameLayout = new FrameLayout(AppContext.getContext());
	   }
       return _instance;
    }
    
    public void setAdvertView(ViewGroup mAdvertView){
    	advertView = mAdvertView;
    }
    
    public void setPlayItem(PlayItem mPlayItem){
    	playItem = mPlayItem;
    }
    
    public boolean isPlayingAd() {
		return isPlayingAd;
	}

	public void setNeedPlayOAD(boolean needPlay){
    	LogManager.d(TAG, "setNeedPlayOAD = " +needPlay);
    	needPlayOAD = needPlay;
    }
    
    /**
     * Tears down any ad on screen and drops the singleton and frame, so the next getInstance
     * returns a new object with no advert view or play item set.
     */
    public void onAdSaveState(boolean needPlayAd , int transCode){

    	setNeedPlayOAD(!needPlayAd);
    	removePAD();
    	_instance = null;
		frameLayout = null;
		requestOAD = false;
		requestPAD = false;
    }
    
    /**
     * Returns true only when the play item allows server ads, the server OAD switch is on, and
     * today's shown count is below the switch's limit; with limit 3, a count of 2 passes and a
     * count of 3 does not.
     */
    public boolean isNeedPlayserverOAD() {

		boolean result = false;
		if (playItem != null) {
			if (playItem.isNeedPlayServerAD()) {
				
							// more than one day since the last served OAD:
							// clear the daily count and save the time
							long lastplaytime = PreferencesUtil.getInstance(mContext).getLastPlayServeroadTime();
							long timeInMillis = System.currentTimeMillis();
							long diffTime = timeInMillis - lastplaytime;
							// When more than DateUtil.TIME_ONEDAY has passed since the stored
							// time, the count is zeroed and DateUtil.getCurrentDay() is stored as
							// the new start of the window.
							if (diffTime > DateUtil.TIME_ONEDAY) {
								PreferencesUtil.getInstance(mContext).setPlayServeroadCountOneday(0);
								PreferencesUtil.getInstance(mContext).setLastPlayServeroadTime(DateUtil.getCurrentDay());
							}
							if (AppContext.getContext() != null) {
								int countnow = PreferencesUtil.getInstance(mContext).getPlayServeroadCountOneday();
								int countlimit = mSwitch.getServerOADsCountLimit();

								if (mSwitch.getServerOAD() && countnow < countlimit) {								
									result = true;
								}
							}
			}
		}
		return result;
	}
    
    public boolean isNeedPlayserverPauseAds() {
    	
		return mSwitch.getServerPAD();
	}

    public void playServerOAD(final PlayServerOADCallback callback) {

    	// The skip is consumed here, so only one call after setNeedPlayOAD(false) is affected.
    	if (!needPlayOAD) {
    		if (callback != null) {
    			callback.onFinish(false ,REQUEST_SERVER_AD_SUCCESS_RESUME);
			}
    		needPlayOAD = true;
    		return ;
		}
    	
    	if (frameLayout == null) {
    		frameLayout = new FrameLayout(AppContext.getContext());
    	}


		if (!isNeedPlayserverOAD()) {
			if (callback != null) {
				callback.onFinish(false , REQUEST_SERVER_AD_NOTNEED);
				isPlayingAd = false;
			}
			return;
		}
			
    	
    	// Cleared before the fetch so that a click on a stale ad cannot act on the previous detail
    	// while the new one loads.
    	serverAdDetail = null;
		LogManager.d(TAG, "playServerOAD");
		if (callback != null) {
			callback.onPreparing();
		}
		
		requestOAD = true;
		// The network request and image download run on a worker thread; every view change happens
		// afterwards in onPostExecute on the UI thread.
		TaskExecutor.getInstance().executeTask(new Runnable() {
			
				ServerAdListData serverAdList = new ServerAdListData();
				Drawable drawable = null;
			
				@Override
				public void run() {

					// Argument 1 selects the opening-ad list; playServerPAD passes 2.
					ServerAdListProtocol serverAdListProtocol = new ServerAdListProtocol(AppContext.getContext(),1);
					serverAdList = serverAdListProtocol.request();
					if (serverAdList != null && serverAdList.getAds().size() != 0) {
						Bitmap bitmap = ServerAdsPlayer.getHttpBitmap(serverAdList.getAds().get(0));
						if (bitmap != null) {
							drawable = new BitmapDrawable(bitmap);
						} else {
							// A failed image download nulls the list, so onPostExecute reports
							// REQUEST_SERVER_AD_FAIL_DATA instead of showing an empty ad.
							serverAdList = null;
						}
					}
					
					TaskExecutor.getInstance().executeOnUIThread(new Runnable() {
					
						@Override
						public void run() {
							onPostExecute();
						}
					});
				}

			private void onPostExecute() {
				
				LogManager.d(TAG, "onPostExecute");
				if (serverAdList != null && serverAdList.getAds().size() != 0) {
					
					isPlayingAd = true;
					serverAdDetail = serverAdList.getAds().get(0);
					// The duration is in seconds. With adv_time 5, the timer runs 5100 ms at 1 s
					// steps, so the first tick computes 5100/1000 = 5 and shows "05".
					myCount = new MyCount(serverAdDetail.getAdv_time()*1000 + 100, 1000);
					
					if (frameLayout == null) {
			    		frameLayout = new FrameLayout(AppContext.getContext());
			    	}
					frameLayout.removeAllViews();
					ImageView imageView = new ImageView(mContext);
					imageView.setBackgroundDrawable(drawable);
					frameLayout.addView(imageView,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					
					
					TextView textview = new TextView(mContext);
					FrameLayout.LayoutParams layoutParams_TextView = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
					layoutParams_TextView.topMargin = 20;
					layoutParams_TextView.rightMargin = 40;
					frameLayout.addView(textview, layoutParams_TextView);
					// Without an advert view nothing is shown, but the callback still gets
					// REQUEST_SERVER_AD_SUCCESS with isClickOAD false.
					if (advertView == null) {
						isPlayingAd = false;
						if (callback != null) {
							callback.onFinish(false , REQUEST_SERVER_AD_SUCCESS);
						}
						return;
					}
					
					View clickView = new View(mContext);
					clickView.setBackgroundColor(AppContext.getContext().getResources().getColor(android.R.color.transparent));
					FrameLayout.LayoutParams layoutParams_ClickView = getLayoutParams(TYPE_PLAY_OAD);
					
					frameLayout.addView(clickView, layoutParams_ClickView);
					// Detaches the shared frame from any earlier ad before it is added again,
					// since a view can have only one parent.
					advertView.removeView(frameLayout); 
					
					if (!requestOAD) {
						LogManager.e(TAG, "donnot need show serverOAD");
						if (callback != null) {
							callback.onFinish(false , REQUEST_SERVER_AD_SUCCESS);
						}
						return;
					}
					// Consumes the request so that this result is attached once.
					requestOAD = false;

					try {
						advertView.addView(frameLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			            long vid = playItem == null ? 0 : playItem.getVid();
			            int site = playItem == null ? 0 : playItem.getSite();
			            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SERVER_OADSHOW, vid + "", site + "", "");
					} catch (Exception e) {
						LogManager.d(TAG, "oad viewGroup.addView exception=" + e.toString());
						if (callback != null) {
							callback.onFinish(false , REQUEST_SERVER_AD_FAIL_DATA);
						}
						isPlayingAd = false;
						return;
					}
					
					
					// The daily count goes up only after the ad was actually added and the show
					// event was logged.
					if (AppContext.getContext() != null) {
						int countnow = PreferencesUtil.getInstance(mContext).getPlayServeroadCountOneday();
						PreferencesUtil.getInstance(mContext).setPlayServeroadCountOneday(countnow + 1);
					}
					clickView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onServerAdClick(TYPE_PLAY_OAD);
							myCount.cancel();
							isPlayingAd = false;
							if (callback != null) {
								callback.onFinish(true ,REQUEST_SERVER_AD_SUCCESS);
							}
						}
					});
					if (callback != null) {
						callback.onStart();
					}
					
					myCount.setTextView(textview);
					myCount.setOnMyCountFinishListener(new OnMyCountFinishListener() {
						
						@Override
						public void onFinish() {
							// When the countdown ends, the callback is told the ad finished,
							// reported with true and REQUEST_SERVER_AD_SUCCESS.
							advertView.removeView(frameLayout);
							isPlayingAd = false;
							if (callback != null) {
								callback.onFinish(true , REQUEST_SERVER_AD_SUCCESS);
							}
							isPlayingAd = false;
						}
					});
					myCount.start();
					
				}else {
					if (callback != null) {
						callback.onFinish(false, REQUEST_SERVER_AD_FAIL_DATA);
					}
					isPlayingAd = false;
				}
			}
		});
    }
    
   
    
    
    /**
     * 显示暂停广告
     */
    
	public void playServerPAD(PlayServerPADCallback callback) {
		
		// Nothing is requested and the callback is never called when advertView is null.
		if (frameLayout == null) {
			frameLayout = new FrameLayout(AppContext.getContext());
		}
		LogManager.d(TAG, "playServerPAD");
		
		
		serverAdDetail = null;
		if (advertView != null) {
			// Drops any click handler left on the shared frame before it is reused.
			frameLayout.setOnClickListener(null);
			
			requestPAD = true;
			TaskExecutor.getInstance().executeTask(new Runnable() {

					ServerAdListData serverAdList = new ServerAdListData();
					Drawable drawable = null;
				@Override
				public void run() {

					ServerAdListProtocol serverAdListProtocol = new ServerAdListProtocol(AppContext.getContext(),2);
					serverAdList = serverAdListProtocol.request();
					if (serverAdList != null && serverAdList.getAds().size() != 0) {
						Bitmap bitmap = ServerAdsPlayer.getHttpBitmap(serverAdList.getAds().get(0));
						if (bitmap != null) {
							drawable = new BitmapDrawable(bitmap);
						} else {
							serverAdList = null;
						}
					}
					
					TaskExecutor.getInstance().executeOnUIThread(new Runnable() {

						@Override
						public void run() {
							onPostExecute();
						}
					});
				}

				private void onPostExecute() {
					if (serverAdList != null && serverAdList.getAds().size() != 0) {
						
						serverAdDetail = serverAdList.getAds().get(0);
						
						ImageView imageview = new ImageView(mContext);
						imageview.setBackgroundDrawable(drawable);
						ImageView imageViewDelete = new ImageView(mContext);
						imageViewDelete.setBackgroundResource(android.R.drawable.ic_delete);
						// If the advert view was cleared while downloading, the result is reported
						// as not shown and no layout is built.
						if (advertView == null) {
							if (callback != null) {
								callback.onOpenResult(false);
							}
							return;
						}
				
						if (frameLayout == null) {
				     		frameLayout = new FrameLayout(AppContext.getContext());
				    	}
						frameLayout.removeAllViews();
						// The image is 3/5 of the longer side by 3/5 of the shorter side, so it
						// always comes out landscape; a 1280x720 or 720x1280 view gives 768x432.
						if (advertView.getWidth() > advertView.getHeight()) {
							
							frameLayout.addView(imageview, new FrameLayout.LayoutParams(advertView.getWidth()*3/5, advertView.getHeight()*3/5, Gravity.CENTER));
						}else {
							frameLayout.addView(imageview, new FrameLayout.LayoutParams(advertView.getHeight()*3/5, advertView.getWidth()*3/5, Gravity.CENTER));
						}
						
						View clickView = new View(mContext);
						clickView.setBackgroundColor(AppContext.getContext().getResources().getColor(android.R.color.transparent));
						FrameLayout.LayoutParams layoutParams_ClickView = getLayoutParams(TYPE_PLAY_PAD);
						frameLayout.addView(clickView, layoutParams_ClickView);
						FrameLayout.LayoutParams layoutParams_ImageViewDelete = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
						layoutParams_ImageViewDelete.topMargin = 5;
						layoutParams_ImageViewDelete.rightMargin = 5;
						frameLayout.addView(imageViewDelete, layoutParams_ImageViewDelete);

			            long vid = playItem == null ? 0 : playItem.getVid();
			            int site = playItem == null ? 0 : playItem.getSite();
			            // The show event is sent before the requestPAD check, so it is logged even
			            // when the result is then dropped.
			            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SERVER_PADSHOW, vid + "", site + "", "");
			            
			            // release or onAdSaveState clear requestPAD during the fetch, which makes
			            // a late result be discarded here.
			            if (!requestPAD) {
			            	LogManager.e(TAG, "donnot need show serverPAD");
			            	if (callback != null) {
			            		callback.onOpenResult(false);
			            	}
			            	return;
			            }
			            requestPAD = false;
            
						
						try {
							if (advertView.getWidth() > advertView.getHeight()) {
								
								// The popup is one pixel larger than the image in each direction;
								// for 1280x720 it is 769x433, centred on the advert view.
								padPopupWindow = new PopupWindow(frameLayout, advertView.getWidth()*3/5 + 1, advertView.getHeight()*3/5 + 1);
							}else {
								padPopupWindow = new PopupWindow(frameLayout, advertView.getHeight()*3/5+1, advertView.getWidth()*3/5 +1);
							}
							padPopupWindow.showAtLocation(advertView, Gravity.CENTER, 0, 0);
							if (callback != null) {
				            	callback.onOpenResult(true);
				            }
						} catch (Exception e) {
							LogManager.d(TAG, "pad viewGroup.addView exception = " + e.toString());
							if (callback != null) {
				            	callback.onOpenResult(false);
				            }
							return;
						}
			            
			            clickView.setOnClickListener(new OnClickListener() {
								
							@Override
							public void onClick(View v) {

								 if (padPopupWindow != null && padPopupWindow.isShowing()) {
									 padPopupWindow.dismiss();
									 isPlayingAd = false;
								 }
								// The popup is dismissed before the click is handled;
								// onServerAdClick then also detaches the frame and cancels any
								// countdown.
								onServerAdClick(TYPE_PLAY_PAD);
							}
						});
						
						// The delete icon only dismisses the popup; it sends no click log and does
						// not go through onServerAdClick.
						imageViewDelete.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {

								if (padPopupWindow != null && padPopupWindow.isShowing()) {
									 padPopupWindow.dismiss();
								 }
							}
						});
						
					}else {
						if (callback != null) {
			            	callback.onOpenResult(false);
			            }
					}
					
				}
			});
		}
	}
	

	/**
	 * Logs a click for either ad type, then acts on serverAdDetail. Nothing beyond the log happens
	 * when serverAdDetail is null, for example while a new ad is still loading.
	 */
	private void onServerAdClick(int typeOADorPAD){
		
		int logId;
		if (typeOADorPAD == TYPE_PLAY_OAD) {
			logId = StatisticConstants.ActionId.ACTIONID_SERVER_OADCLIKED;
		}else {
			logId = StatisticConstants.ActionId.ACTIONID_SERVER_PADCLIKED;
		}
		
		long vid = playItem == null ? 0 : playItem.getVid();
		int site = playItem == null ? 0 : playItem.getSite();
		
        StatisticHelper.sendUserActionLog(logId, vid + "", site + "", "");
		
		if (serverAdDetail != null) {
			if (frameLayout != null) {
				frameLayout.removeAllViews();
			}
			if (advertView != null) {
				advertView.removeView(frameLayout);
			}
			if (myCount != null) {
				myCount.cancel();
			}
			
			// Skips any action for a URL-type ad whose event URL is empty; the views have already
			// been torn down at this point.
			if (!(serverAdDetail.getEvent_type() == ServerAdDetail.EVENT_TYPE_URL && TextUtils.isEmpty(serverAdDetail.getEvent_url()))) {
				
				if (serverAdDetail.getEvent_type() == ServerAdDetail.EVENT_TYPE_DOWNLOAD) {
					
					final int type = typeOADorPAD;
					final long videoId = vid;
					final int siteId = site;
					// 服务器下载
					if (!SohuAppUtil.isValsaRoExist()) {
						TaskExecutor.getInstance().executeTask(new Runnable() {
							
							@Override
							public void run() {
									SohuApkDownloadUtil.ApkDownloadListener mApkDownloadListener = new SohuApkDownloadUtil.ApkDownloadListener() {
										
										@Override
										public boolean onProgressed(int position, int fileLength) {
											return true;
										}
										
										@Override
										public boolean onDownloadStart(boolean isDownloading) {
											LogManager.e(TAG, "onDownloadStart: " + isDownloading);
											// Returns false when a download is already running,
											// and true otherwise.
											return !isDownloading;
										}
										
										@Override
										public void onDownloadFailed(String workName) {
											LogManager.e(TAG, "download sohutv apk error");
										}
										
										@Override
										public void onDownloadCompleted(String workName) {
											LogManager.d(TAG, "download sohutv apk complete , now install...");
											
											// The receiver is registered before the installer
											// opens, so that a later package-added broadcast sends
											// the install log.
											PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(AppContext.getContext(), new PackageAddedReceiver.OnReceiverListener() {
												
												@Override
												public void onReceive() {
													StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALLED_SOHUAPP_SERVERAD, "", "", "");
									
												}
											});
											mPackageAddedReceiver.register();
											SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
											int logId = type == TYPE_PLAY_OAD ? StatisticConstants.ActionId.ACTIONID_SERVER_OAD_CLICK_DOWNLOADAPK_COMPLETE : StatisticConstants.ActionId.ACTIONID_SERVER_PAD_CLICK_DOWNLOADAPK_COMPLETE;
											StatisticHelper.sendUserActionLog(logId, videoId + "", siteId + "", "");
										
										}
									};
									
									SohuApkDownloadUtil.getInstance().downloadApk(mApkDownloadListener, serverAdDetail.getEvent_url(), "", false);
								}
							});
						
					}else {
						logId = typeOADorPAD == TYPE_PLAY_OAD ? StatisticConstants.ActionId.ACTIONID_SERVER_OAD_CLICK_PLAYVIDEO_INAPP : StatisticConstants.ActionId.ACTIONID_SERVER_PAD_CLICK_PLAYVIDEO_INAPP;
							StatisticHelper.sendUserActionLog(logId, videoId + "", siteId + "", "");
							SohuPlayVideoByApp.playValsaRoInDetail(AppContext.getContext(), serverAdDetail.getAid(), "", "", "", "", String.valueOf(2), "0");
					}
					
				}else if (serverAdDetail.getEvent_type() == ServerAdDetail.EVENT_TYPE_URL) {
					// 直接点击
					Intent intent = new Intent();
					// Opens the event URL with whatever app handles VIEW for it;
					// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
					// application context, not from an Activity.
					intent.setAction("android.intent.action.VIEW");	    
					Uri content_url = Uri.parse(serverAdDetail.getEvent_url());  
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (AppContext.getContext() != null) {
						AppContext.getContext().startActivity(intent);
					}
					
					
				}
			}
			
		}
		
	}
	
	/**
	 * Removes whichever ad is on screen, whether the OAD frame in the advert view or the PAD
	 * popup, and cancels the countdown. The instance and request flags are left as they are.
	 */
	public void removePAD(){
		LogManager.d(TAG, "removePAD");
		isPlayingAd = false;
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		if (frameLayout != null) {
			frameLayout.removeAllViews();
		}
		if (advertView != null) {
			advertView.removeView(frameLayout);
		}
		if (padPopupWindow != null && padPopupWindow.isShowing()) {
			 padPopupWindow.dismiss();
		}
	}
	/**
	 * Also clears requestOAD and requestPAD, so pending fetches drop their results, and forgets
	 * the advert view. A later getInstance builds a new instance.
	 */
	public void release(){
		
		removePAD();
		needPlayOAD = true;
		_instance = null;
		frameLayout = null;
		requestOAD = false;
		requestPAD = false;
		advertView = null;
	}
    
    /**
     * Called by MyCount when the countdown reaches zero.
     */
    public interface OnMyCountFinishListener{
    	void onFinish();
    }
    
    /**
     * onPreparing fires before the fetch, and onStart fires once the OAD is on screen. onFinish
     * fires once per call with a REQUEST_SERVER_AD_* code; isClickOAD is true after a click or
     * after the countdown finishes.
     */
    public interface PlayServerOADCallback{
    	public void onStart();
    	public void onPreparing();
    	public void onFinish(boolean isClickOAD, int code);
    }
    
    /**
     * Receives true only when the pause popup was shown.
     */
    public interface PlayServerPADCallback{
    	public void onOpenResult(boolean isShow);
    }
    
    /**
     * Receives whether requestPAD ended with a pause ad shown.
     */
    public interface ServerPADCallback{
    	public void onResult(boolean isPlayPad);
    }
    
    /**
     * Blocking download of an ad image; call it off the UI thread. It returns null when the detail
     * is null, its event type has no image URL, the URL is malformed, the connection fails, or the
     * bytes cannot be decoded.
     */
    public static Bitmap getHttpBitmap(ServerAdDetail serverAdDetail){
    	
    	Bitmap bitmap = null;
    	if (serverAdDetail != null) {
    		String url = "";
    		// URL-type ads use getValue. Download-type ads use getAdv_url_play when isValsaRoExist
    		// is true and that field is non-empty, and fall back to getValue otherwise. Other
    		// types keep the empty URL and return null.
    		if (serverAdDetail.getEvent_type() == ServerAdDetail.EVENT_TYPE_URL) {
    			url =serverAdDetail.getValue();
			}else if (serverAdDetail.getEvent_type() == ServerAdDetail.EVENT_TYPE_DOWNLOAD) {
				if (SohuAppUtil.isValsaRoExist()) {
					url = serverAdDetail.getAdv_url_play();
					if (TextUtils.isEmpty(url)) {
						url = serverAdDetail.getValue();
					}
				}else{
					url =serverAdDetail.getValue();
				}
			}
    		if (!TextUtils.isEmpty(url)) {
    			URL myFileUrl = null;
    	    	try {
    				myFileUrl = new URL(url);
    			} catch (MalformedURLException e) {
    				e.printStackTrace();
    				return bitmap;
    			}
    	    	HttpURLConnection conn = null;
    	    	InputStream is = null;
    			
    	    	try {
    	    		conn = (HttpURLConnection)myFileUrl.openConnection();
    	    		// Only the connect step is limited to 5 seconds; no read timeout is set.
    	    		conn.setConnectTimeout(5000);
    	    		conn.setDoInput(true);
    	    		conn.connect();
    	    		is = conn.getInputStream();
    	    		bitmap = BitmapFactory.decodeStream(is);
    	    	} catch (IOException e) {
    	    			e.printStackTrace();
    	    	} finally {
    	    		// The stream and connection are closed whether decoding succeeded or threw.
    	    		if (is != null) {
    	    			try {
    	    				is.close();
    	    			} catch (IOException e) {
    	    				e.printStackTrace();
    	    			}
    	    		}
    	    		if (conn != null) {
    	    			conn.disconnect();
    	    		}
    	    	}
			}
    		
		}
		
    	return bitmap;
    }
    
    /**
     * 请求是否有暂停广告
     */
    public void requestPAD(final ServerPADCallback serverPADCallback){
    	
    	// When the pause-ad switch is off, nothing happens and serverPADCallback is never invoked.
    	if(isNeedPlayserverPauseAds()){
    		
    		this.playServerPAD(new ServerAdsPlayer.PlayServerPADCallback() {
				
				@Override
				public void onOpenResult(boolean rst) {
					LogManager.d(TAG, "showServerPadAdvert :: onOpenResult : result : " + rst);
	            	if (rst && null!=PlayerManager.getInstance()) {
	            		// If playback has resumed by the time the popup appears, the ad is removed
	            		// at once, yet the caller still receives true.
	            		if(PlayerManager.getInstance().getState() == PlayEvent.PE_STATE_PLAYING){
							removePAD();
						}
	            		serverPADCallback.onResult(true);
	            	} else {
	            		serverPADCallback.onResult(false);
	            	}
				}
			});
    	}
    }
    
    
	/**
	 * Drives the OAD countdown text and notifies the finish listener. Both the TextView and the
	 * listener are set after construction and before start.
	 */
	private class MyCount extends CountDownTimer{
    public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}
	
	private TextView textview;
	public void setTextView(TextView ts){
		textview = ts;
	}
	
	private OnMyCountFinishListener listener;
	public void setOnMyCountFinishListener(OnMyCountFinishListener listener){
		this.listener = listener;
	}
	@Override
	public void onFinish() {
		LogManager.d(TAG, "MyCount onFinish");
		if (listener != null) {
			listener.onFinish();
		}
	}
	public void onTick(long millisUntilFinished) {
		if (textview != null) {
			LogManager.d(TAG, "MyCount onTick="+millisUntilFinished);
			// Shows whole seconds padded to two digits: 5100 ms gives "05", and 12000 ms gives
			// "12". The colour and size are set again on every tick.
			textview.setText((millisUntilFinished / 1000 < 10 ? "0" : "")+String.valueOf(millisUntilFinished / 1000));
			textview.setTextColor(Color.WHITE);
			textview.setTextSize(20);
		}
		
	}
}
	
	
	
    /**
	* 提供FrameLayout.LayoutParams生成
	* @param typeOADorPAD 
	 */
	private FrameLayout.LayoutParams getLayoutParams(int typeOADorPAD) {
		// Sizes the transparent click area. It reads advertView, so callers must check that it is
		// non-null first. If the view is not laid out yet, its width and height are 0, and the
		// boxed cases come out as 50x50.
		FrameLayout.LayoutParams params = null;
		if (TYPE_PLAY_OAD == typeOADorPAD) {
			// OAD 预留边框， 固定值50
			if (Switch.getInstance(AppContext.getContext()).getServerOADClickFull()) {
				params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}else {
				// The boxed OAD area sits at the bottom right, sized a third of the longer side by
				// a fifth of the shorter side, plus 50 each; 1280x720 gives 476x194.
				params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
				if (advertView.getWidth() > advertView.getHeight()) {
					params.width = advertView.getWidth() / 3 + 50;
					params.height = advertView.getHeight() / 5 + 50;
				}else {
					params.width = advertView.getHeight() / 3 + 50;
					params.height = advertView.getWidth() / 5 + 50;
				}
			}
		}else if (TYPE_PLAY_PAD == typeOADorPAD) {
			// PAD 预留边框， 固定值50
			if (Switch.getInstance(AppContext.getContext()).getServerPADClickFull()) {
				
				// A full PAD click area matches the 3/5 image size used in playServerPAD.
				if (advertView.getWidth() > advertView.getHeight()) {
					params = new FrameLayout.LayoutParams(advertView.getWidth()*3/5, advertView.getHeight()*3/5, Gravity.CENTER);
				}else {
					params = new FrameLayout.LayoutParams(advertView.getHeight()*3/5, advertView.getWidth()*3/5, Gravity.CENTER);
				}
			}else {
				params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
				if (advertView.getWidth() > advertView.getHeight()) {
					// Integer division runs left to right: for 1280x720, 1280*3/5/2+50 = 434 and
					// 720*3/5/4+50 = 158. This is a bottom-right box within the pause frame.
					params.width = advertView.getWidth() *3 / 5 / 2 + 50;
					params.height = advertView.getHeight() * 3 / 5 / 4 + 50;
				}else {
					params.width = advertView.getHeight() *3 / 5 / 2 + 50;
					params.height = advertView.getWidth() * 3 / 5 / 4 + 50;
				}
			}
		}
		// The result is null for any type other than TYPE_PLAY_OAD or TYPE_PLAY_PAD.
		return params;
	}
	
}
