/*
 * Puts the two ad players, ServerAdsPlayer and SohuAdPlayer, behind one singleton. Host code calls
 * setAdvertView, setPlayItem and setHandler to pass the view, item and handler on to the players,
 * then calls requestOAD for pre-roll ads and requestPAD for pause ads. For OAD the server player
 * goes first and sohuAdPlayer is asked afterwards; for PAD the order is reversed. isPlayingAD
 * records whether an ad is showing and is updated from inside the callbacks. release() nulls both
 * static player fields, and only the next getInstance() call fetches the players again.
 */
package com.valsaro.player.adplayer;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.valsaro.player.playermanager.PlayEvent;
import com.valsaro.player.playermanager.PlayerManager;
import com.valsaro.player.playermanager.PlayerMessageCenter;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.util.LogManager;

public class AdPlayerFactory {
    private static final String TAG = "AdPlayerFactory";
	/**
	 * Set true when the server OAD starts or is preparing. When it finishes, the value is replaced
	 * by requestSohuOAD's result. release() clears it.
	 */
	private boolean isPlayingAD = false;

	private static AdPlayerFactory mInstance = null;
    /**
     * Static, so that release() can null the players and getInstance() can refill them without
     * building a new factory.
     */
    private static ServerAdsPlayer serverAdsPlayer;
    private static SohuAdPlayer sohuAdPlayer;
    
    /**
     * Used only by requestPAD's full-screen check. It is null after release(), and notPlayPAD then
     * returns false.
     */
    private ViewGroup viewGroup;
   
    private AdPlayerFactory(){
    	serverAdsPlayer = ServerAdsPlayer.getInstance();
    	sohuAdPlayer = SohuAdPlayer.getInstance();
    }
    
    /**
     * Besides creating the singleton, every call re-fetches any player that release() set to null.
     */
    public static AdPlayerFactory getInstance(){
    	if (mInstance == null) {
			synchronized (PlayerManager.class) {
				if(mInstance == null){
					LogManager.d(TAG ,"PlayerManager: new instance");
					mInstance = new AdPlayerFactory();
				}
			}
		} 
    	
    	if(serverAdsPlayer == null){
    		serverAdsPlayer = ServerAdsPlayer.getInstance();
    	}
    	
    	if (sohuAdPlayer == null) {
    		sohuAdPlayer = SohuAdPlayer.getInstance();
		}
    	
    	return mInstance;
    }
    
    
    public void setAdvertView(ViewGroup advertView) {
    	viewGroup = advertView;
    	sohuAdPlayer.setAdvertView(advertView);
    	serverAdsPlayer.setAdvertView(advertView);
	}
    
    /**
     * Only sohuAdPlayer receives the handler.
     */
    public void setHandler(Handler handler) {
    	sohuAdPlayer.setEventHandler(handler);
 	}

    public boolean isPlayingAd(){
		return isPlayingAD;
	}
    
    /**
     * sohuAdPlayer is paused, while serverAdsPlayer is released.
     */
    public void pauseAd() {
    	if(sohuAdPlayer != null) sohuAdPlayer.pauseAd();
    	if(serverAdsPlayer != null) serverAdsPlayer.release();
    }
    
    public void setPlayItem(PlayItem playItem) {
    	serverAdsPlayer.setPlayItem(playItem);
    	sohuAdPlayer.setPlayItem(playItem);
    }
    
    public void setIsPlayingAD(boolean isplayingad) {
    	isPlayingAD = isplayingad;
	}
    

	/**
	 * Chains the pre-roll ads. The server ad plays first. When it finishes, whether or not it
	 * succeeded, the other player's OAD request decides isPlayingAD. If that result is false,
	 * onJumpAD tells the caller that no ad will play.
	 */
	public void requestOAD(final PlayOADCallback playOADCallback) {
		serverAdsPlayer.playServerOAD(new ServerAdsPlayer.PlayServerOADCallback() {
			
			@Override
			public void onStart() {
				isPlayingAD = true;
				PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_PLAYSERVERAD, 0);
	    		LogManager.d(TAG, "playServerOAD onStart");
			}

			@Override
			public void onPreparing() {
				isPlayingAD = true;
				PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_PLAYSERVERAD_PREPARING, 0);
	    		LogManager.d(TAG, "playServerOAD onStart PREPARING");
			}
			
			@Override
			public void onFinish(boolean isSuccess, int errorCode) {
				LogManager.d(TAG, "playServerOAD onFinish isSuccess=" + isSuccess + 
						", errorCode=" + errorCode);
				
				// Goes through SohuAdPlayer.getInstance() rather than the field, so this line does
				// not depend on the field still being non-null when the callback fires.
				isPlayingAD = SohuAdPlayer.getInstance().requestSohuOAD();
				
				if (!isPlayingAD && playOADCallback != null) {
					playOADCallback.onJumpAD();
				}
			}
		});
	}
    
	public void onAdSaveState(boolean needContinue, int currentPosition) {
		if(sohuAdPlayer!= null) sohuAdPlayer.onAdSaveState(needContinue, currentPosition);
		if(serverAdsPlayer != null) serverAdsPlayer.onAdSaveState(needContinue, currentPosition);
	}
    
    public void adClick(){
    	if(sohuAdPlayer != null)sohuAdPlayer.adClick();
    }
    
    public void playVideo(int duration) {
    	if(sohuAdPlayer != null) sohuAdPlayer.playVideo(duration);
	}
    
    public boolean needPlay(){
    	return sohuAdPlayer !=null ? sohuAdPlayer.needPlay() : false;
    }
    
    /**
     * Releases both players and drops every reference to them and to the view. The factory itself
     * stays as the singleton.
     */
    public void release() {
    	isPlayingAD = false;
    	if (sohuAdPlayer != null) {
    		sohuAdPlayer.release();    	
    		sohuAdPlayer.releaseAdPlayer();
    		sohuAdPlayer = null;
		}
    	
    	if(serverAdsPlayer != null){
            serverAdsPlayer.release();
            serverAdsPlayer = null;            
        }
    	
    	viewGroup = null;
	}

    /**
     * Returns without ever calling back when the view is not near full screen. Otherwise
     * sohuAdPlayer is asked first, and serverAdsPlayer is asked only when it reports no PAD. If
     * sohuAdPlayer is null, the server player is asked directly. When the player needed at a step
     * is null, pADCallback is never invoked.
     */
    public void requestPAD(final PADCallback pADCallback) {
        if (notPlayPAD(viewGroup)) {
            return;
        }
        
        if (sohuAdPlayer != null) {
            sohuAdPlayer.requestPAD(new SohuAdPlayer.SohuPADCallback() {
                
                @Override
                public void onResult(boolean hasPAD) {
                    if (!hasPAD) {
                        if ( serverAdsPlayer != null ) {
                            serverAdsPlayer.requestPAD(new ServerAdsPlayer.ServerPADCallback() {
                                
                                @Override
                                public void onResult(boolean hasPAD) {
                                    pADCallback.onResult(hasPAD);
                                }
                            });
                        }
                    } else {
                        pADCallback.onResult(hasPAD);
                    }
                }
            });
        } else {
            if (serverAdsPlayer != null) {
                serverAdsPlayer.requestPAD(new ServerAdsPlayer.ServerPADCallback() {
                    
                    @Override
                    public void onResult(boolean hasPAD) {
                        pADCallback.onResult(hasPAD);
                    }
                });
            }
        }
    }
    
    public void removePAD() {
        if (serverAdsPlayer != null) {
            sohuAdPlayer.removePAD();
        }
        
        if (serverAdsPlayer != null) {
            serverAdsPlayer.removePAD();
        }
    }
    
    // True when the view is not (close to) full screen, compared in landscape orientation
    public boolean notPlayPAD(ViewGroup viewGroup) {
        // Stays false when the view is null or is not hosted by an Activity, so the PAD is then
        // allowed.
        boolean notFullScreen = false;
        if (viewGroup != null && viewGroup.getContext() instanceof Activity) {
            int videoWidth = viewGroup.getWidth();
            int videoHight = viewGroup.getHeight();
            // Both the view size and the window size are put in landscape order, longer side
            // first, so a portrait window can still be matched against a landscape view.
            if (videoWidth < videoHight) {
                int tmp = videoWidth;
                videoWidth = videoHight;
                videoHight = tmp;
            }
            
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) viewGroup.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int windowWidth = dm.widthPixels;
            int windowHight = dm.heightPixels;
            if (windowWidth < windowHight) {
                int tmp = windowWidth;
                windowWidth = windowHight;
                windowHight = tmp;
            }
            
            // The tolerance is 50 pixels per side. A 1920x1080 window with a 1900x1040 view counts
            // as full screen (differences of 20 and 40). A 1920x1000 view does not (a difference
            // of 80).
            if (Math.abs(videoWidth - windowWidth) > 50 || Math.abs(videoHight - windowHight) > 50) {
                notFullScreen = true;
            }
        }
        return notFullScreen;
    }
    
    /**
     * onJumpAD is called only from requestOAD, when no OAD will play.
     */
    public interface PlayOADCallback{
    	void onJumpAD();
    }

	public interface PADCallback {
        public void onResult(boolean hasPAD);
    }

}
