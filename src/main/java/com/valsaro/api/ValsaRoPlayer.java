/*
 * Wraps the shared PlayerManager singleton and a data provider created on first use behind a
 * public player API. Internal playback events, loading outcomes and statistics callbacks are
 * turned into calls on a caller-supplied monitor and stat callback. The constructor requires
 * AppContext to hold a context, registers the event listener with PlayerMessageCenter and starts
 * app-level setup; release unregisters it and discards the data provider. Control calls go
 * straight to the player manager, and its events come back through the three listener fields.
 * seekTo sets the static isSeekToprepared flag so the PREPARED state that follows a seek does not
 * report onPrepared again.
 */
package com.valsaro.api;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.valsaro.player.adplayer.AdPlayerFactory;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.config.Switch;
import com.valsaro.player.playermanager.DataProvider;
import com.valsaro.player.playermanager.PlayEvent;
import com.valsaro.player.playermanager.PlayerDataProvider;
import com.valsaro.player.playermanager.PlayerManager;
import com.valsaro.player.playermanager.PlayerMessageCenter;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.playermanager.datasource.PlayItemListener;
import com.valsaro.player.playermanager.flows.VideoPlayFlow;
import com.valsaro.player.sohuvideoapp.AppDownloadForBreakplay;
import com.valsaro.player.sohuvideoapp.NotifyManager;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.MyException;

import java.util.ArrayList;
import java.util.List;

public class ValsaRoPlayer {

  private static final String TAG = ValsaRoPlayer.class.getSimpleName();

  /**
   * Stays null until the first setDataSource or appendDataSource call goes through
   * ensureDatasource, and release sets it back to null; getVideoList and pause both check for
   * that.
   */
  protected DataProvider mDataProvider;

  /**
   * Taken from PlayerManager.getInstance() in init, so every instance of this class drives the
   * same manager.
   */
  protected PlayerManager mPlayerControl;

  /**
   * Kept so the log-point adapter installed in setSohuPlayerStatCallback can forward each
   * statistics event to it.
   */
  private SohuPlayerStatCallback mPlayStatCallback;

  /**
   * May be null at any time; every listener branch checks it before notifying, so events arriving
   * before setSohuPlayerMonitor are dropped.
   */
  private SohuPlayerMonitor mPlayerMonitor;
  /**
   * Its parent ViewGroup is where pause adverts are requested and removed, so adverts only work
   * while this view is attached to a parent.
   */
  private SohuScreenView mSohuScreenView;//提供给PAD使用

  /**
   * Only seekTo sets this flag, and almost every other action or event clears it. It is static, so
   * all ValsaRoPlayer instances share it.
   */
  private static boolean isSeekToprepared = false;

  /**
   * An if-else chain on what handles most messages, and a separate switch afterwards handles
   * PE_MSG_OVER. Tap, progress, skip and definition messages leave the seek flag untouched, while
   * most other branches clear it.
   */
  private final PlayEvent.OnEventListener mOnEventListener = new PlayEvent.OnEventListener() {

    @Override
    public void onNotify(int what, int extra) {
      LogManager.d(TAG, "mOnEventListener type=" + what + ", extra=" + extra);
      if (what == PlayEvent.PE_MSG_PLAYSERVERAD_PREPARING) {
        isSeekToprepared = false;

        if (mPlayerMonitor != null) {
          mPlayerMonitor.onPreparing();
        }
      } else if (what == PlayEvent.PE_MSG_PLAYSERVERAD) {
        isSeekToprepared = false;

        if (mPlayerMonitor != null) {
          mPlayerMonitor.onPrepared();
          mPlayerMonitor.onPlay();
        }
      } else if (what == PlayEvent.PE_MSG_MOBILE_LIMIT) {
        isSeekToprepared = false;
        
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onLoadFail(SohuPlayerLoadFailure.MOBILE_LIMIT);
          // The load failure is reported, and playback paused, only when a monitor is attached.
          pause();
        }
      } else if (what == PlayEvent.PE_MSG_INSTALL_FAILED) {
        isSeekToprepared = false;
        
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onLoadFail(SohuPlayerLoadFailure.INSTALL_FAILED);
          pause();
        }
      } else if (what == PlayEvent.PE_MSG_DOWNLOAD_BACKGROUND) {
        isSeekToprepared = false;
        
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onLoadFail(SohuPlayerLoadFailure.DOWNLOADAPK_BACKGROUND);
          pause();
        }
      } else if (what == PlayEvent.PE_MSG_APP_PLAY_START) {
        isSeekToprepared = false;
        
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onAppPlayStart();
        }
      } else if (what == PlayEvent.PE_MSG_APP_PLAY_OVER) {
        isSeekToprepared = false;
        
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onAppPlayOver();
        }
      } else if (what == PlayEvent.PE_MSG_COMPLETE) {
        isSeekToprepared = false;
        
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onComplete();
        }
      } else if (what == PlayEvent.PE_MSG_VIDEO_VIEW_SINGLE_TAP) {
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onSingleTap();
        }
      } else if (what == PlayEvent.PE_MSG_VIDEO_VIEW_DOUBLE_TAP) {
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onDoubleTap();
        }
      } else if (what == PlayEvent.PE_MSG_STATE_CHANGED) {
        // The new state is read from the player manager, not from extra.
        int state = mPlayerControl.getState();

        LogManager.d(TAG, "mOnEventListener state=" + state);

        switch (state) {
            case PlayEvent.PE_STATE_STOPED: {
                isSeekToprepared = false;
                
                if (mPlayerMonitor != null) {
                  mPlayerMonitor.onStop();
                }
                break;
            }

            case PlayEvent.PE_STATE_PAUSED: {
                isSeekToprepared = false;
                
                if (mPlayerMonitor != null) {
                  mPlayerMonitor.onPause();
                }

                // A pause advert is requested only when all of these hold: there is a current
                // item, the screen view is attached to a parent, the channel switch allows ads for
                // that item's channel, and PlayPAD judges the parent to be landscape and close to
                // full-screen size.
                if (mDataProvider != null && mDataProvider.getCurrentItem() != null
                    && mSohuScreenView != null && mSohuScreenView.getParent() != null
                    && Switch.getInstance(AppContext.getContext()).needRequestAdWithChanneled(mDataProvider.getCurrentItem().getChanneled())
                    && PlayPAD((ViewGroup) mSohuScreenView.getParent())) {

                  AdPlayerFactory adFactory = AdPlayerFactory.getInstance();
                  adFactory.setPlayItem(mDataProvider.getCurrentItem());
                  adFactory.setAdvertView((ViewGroup) mSohuScreenView.getParent());
                  // The monitor hears about the advert only when the request reports success; a
                  // failed request is silent.
                  adFactory.requestPAD(new AdPlayerFactory.PADCallback() {

                    @Override
                    public void onResult(boolean isSuccess) {
                      if (mPlayerMonitor != null && isSuccess) {
                        mPlayerMonitor.onPausedAdvertShown();
                      }
                    }
                  });

                }
                break;
            }

            case PlayEvent.PE_STATE_PLAYING: {
                isSeekToprepared = false;
                
                if (mPlayerMonitor != null) {
                  mPlayerMonitor.onPlay();
                }

                // Resuming playback removes any pause advert that was shown over the screen view's
                // parent.
                if (mSohuScreenView != null && mSohuScreenView.getParent() != null) {
                  AdPlayerFactory.getInstance().removePAD();
                }

                break;
            }

            case PlayEvent.PE_STATE_PREPARING: {
                if (mPlayerMonitor != null) {
                  mPlayerMonitor.onPreparing();
                }

                break;
            }

            // This consumes the flag set by seekTo, so the PREPARED that follows a seek is not
            // reported. For example, seekTo(30000) sets the flag, the next PREPARED clears it
            // silently, and a later PREPARED reports onPrepared again. Without a monitor the flag
            // is left set.
            case PlayEvent.PE_STATE_PREPARED: {
                if (mPlayerMonitor != null) {
                  if (isSeekToprepared) {
                    isSeekToprepared = false;
                  } else {
                    mPlayerMonitor.onPrepared();
                  }
                }
                break;
            }

            default: {
                break;
            }
        }
      } else if (what == PlayEvent.PE_MSG_UPDATE_PROGRESS) {
          
          // Progress values come from the manager at the time of the message, not from extra.
          int currentPosition = mPlayerControl.getCurrentPosition();
          int duration = mPlayerControl.getDuration();

          // A zero or negative duration means there is nothing to report, so the method returns
          // before breakPlay and the cache read.
          if (duration <= 0) {
            return;
          }
          AppDownloadForBreakplay.getInstance().breakPlay();
          
          int cacheProgress = mPlayerControl.getCachePostion();
            
          LogManager.d(TAG, "currentPosition:" + currentPosition + ", duration:" + duration + ", cachePosition:" + cacheProgress);
        
          if (mPlayerMonitor != null) {

            // Zero values are skipped, so at the very start of playback the monitor receives no
            // progress or cache updates.
            if (currentPosition != 0) {
                mPlayerMonitor.onProgressUpdated(currentPosition, duration);
            }

            if (cacheProgress != 0) {
                mPlayerMonitor.onCacheProgressUpdated(cacheProgress);
            }
          }
      } else if (what == PlayEvent.PE_MSG_SKIP_HEADER) {
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onSkipHeader();
        }
      } else if (what == PlayEvent.PE_MSG_SKIP_TAIL) {
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onSkipTail();
        }
      } else if (what == PlayEvent.PE_MSG_DEFINITION_INFO) {
          // Only a successful definition result counts as a change; other extra values are
          // ignored.
          if (mPlayerMonitor != null && extra == PlayEvent.PE_RET_DEFINITION_INFO_SUCCESS) {
              mPlayerMonitor.onDefinitionChanged();
          }
      }

      // This switch runs after the chain above, which has no branch for PE_MSG_OVER.
      switch (what) {
        case PlayEvent.PE_MSG_OVER: {
            isSeekToprepared = false;         
            if (mPlayerMonitor != null) {
              // With no data provider, valueOf receives null instead of the current item.
              mPlayerMonitor.onPlayOver(PlayItem.PlayItemUtil.valueOf(mDataProvider == null ? null : mDataProvider.getCurrentItem()));
            }
          break;
        } 
      }
    }

    //error type
    @Override
    public void onError(int type, int extra) {
        // The seek flag is cleared even when no monitor is attached.
        isSeekToprepared = false;
        if (mPlayerMonitor != null) {
          // Types not listed below keep this UNKNOWN starting value.
          SohuPlayerError error = SohuPlayerError.UNKNOWN;
          
          switch (type) {
        //check internal error
            case PlayEvent.ERROR_TYPE_PLAYER: {
                error = SohuPlayerError.INTERNAL;
                break;
            }
            
          //check unsupported format error
            case PlayEvent.ERROR_TYPE_NOTSURPORT: {
                error = SohuPlayerError.NOTSURPORT;
                break;
            }
          
          //check network error
            case PlayEvent.ERROR_TYPE_NETWORK: {
                error = SohuPlayerError.NETWORK;
                break;
            }
          
          //check memory or sdcard error 
            case PlayEvent.ERROR_TYPE_FILESYSTEM: {
                error = SohuPlayerError.FILESYSTEM;
                break;
            }
          //check unknown error
            case PlayEvent.ERROR_TYPE_UNKNOWN: {
                error = SohuPlayerError.UNKNOWN;
                break;
            }
        }
          
          mPlayerMonitor.onError(error);
        }
    }

    @Override
    public void onDecodeTypeChanged(boolean isToSystem, int wish, int actual) {
        if (mPlayerMonitor != null) {
          mPlayerMonitor.onDecodeChanged(isToSystem, wish, actual);
        }
    }
    
    @Override
    public void onBuffering(int percent){
        if (mPlayerMonitor != null) {
            mPlayerMonitor.onBuffering(percent);
        }
    }

  };

  /**
   * Turns data-provider loading events into monitor calls.
   */
  private final DataProvider.LoadingStateListener mLoadingStateListener = new DataProvider.LoadingStateListener() {
	
		// Only PLAYINFO and NEXTPREVIOUS loads reach the monitor; loads of other business types
		// are only logged.
		private boolean needNotify(DataProvider.LoadingStateListener.BizzType type) {
			LogManager.d(TAG, "type=" + type + ", mPlayerMonitor==null ? " + (mPlayerMonitor == null));
			return (type == DataProvider.LoadingStateListener.BizzType.PLAYINFO
					|| type == DataProvider.LoadingStateListener.BizzType.NEXTPREVIOUS)
					&& mPlayerMonitor != null;
		}
	
		@Override
		public void onStartLoading(DataProvider.LoadingStateListener.BizzType type) {
			LogManager.d(TAG, "onStartLoading");
			
			if(needNotify(type)) {
				LogManager.d(TAG, "mPlayerMonitor.onStartLoading()");
				mPlayerMonitor.onStartLoading();
			}
		}
	
		@Override
		public void onLoadingComplete(DataProvider.LoadingStateListener.BizzType type, Object obj) {
			LogManager.d(TAG, "onLoadingComplete");
			
			if(needNotify(type)) {
				LogManager.d(TAG, "mPlayerMonitor.onLoadSuccess()");
				mPlayerMonitor.onLoadSuccess();
			}
		}
	
		@Override
		public void onLoadingFailed(DataProvider.LoadingStateListener.BizzType type, int errorCode, String errorMsg, Object obj) {
			LogManager.d(TAG, "onLoadingFailed, errorCode:" + errorCode + ", errorMessage:" + errorMsg);
			
			if(needNotify(type)) {
				// Error codes not mapped below are reported as OTHER.
				SohuPlayerLoadFailure failure = SohuPlayerLoadFailure.OTHER;
			
				switch (errorCode) {
					// 没有上一首
					case DataProvider.LoadingStateListener.ERROR_PREVIOUSE_NOT_EXIST: {
						failure = SohuPlayerLoadFailure.PREVIOUS_NOT_EXIST;
						break;
					}
			
					// 没有下一首
					case DataProvider.LoadingStateListener.ERROR_NEXT_NOT_EXIST: {
						failure = SohuPlayerLoadFailure.NEXT_NOT_EXIST;
						break;
					}
			
					// 达到APP访问权限服务器IP限制
					case DataProvider.LoadingStateListener.ERROR_IPLIMIT: {
						failure = SohuPlayerLoadFailure.IP_LIMIT;
						break;
					}
			
					// 达到APP访问权限服务器Mobile网络限制
					case DataProvider.LoadingStateListener.ERROR_MOBILELIMIT: {
						failure = SohuPlayerLoadFailure.MOBILE_LIMIT;
						break;
					}
			
					// 达到APP访问权限服务器总访问限制
					case DataProvider.LoadingStateListener.ERROR_APP_PERMISSION: {
						failure = SohuPlayerLoadFailure.APP_PERMISSION;
						break;
					}
			
					// 不支持的播放url(HLS)
					case DataProvider.LoadingStateListener.ERROR_NOTSUPPORT: {
						failure = SohuPlayerLoadFailure.NOTSUPPORT_M3U8VIDEO;
						break;
					}
			
					// 网络未连接(网络连不通，网络数据解析异常，网络超时...等)
					case DataProvider.LoadingStateListener.ERROR_SERVER_FAIL:
					case DataProvider.LoadingStateListener.ERROR_NETWORK:
					case DataProvider.LoadingStateListener.ERROR_PLAYINFO_EMPTY:
					case DataProvider.LoadingStateListener.ERROR_VIDEOINFO_ERROR:
					case DataProvider.LoadingStateListener.ERROR_ALBUMINFO_EMPTY: {
						failure = SohuPlayerLoadFailure.UNREACHED;
						break;
					}
			
					default:
						break;
				}
			
				LogManager.d(TAG, "mPlayerMonitor.onLoadingFailed()");
				mPlayerMonitor.onLoadFail(failure);
				// Pausing after a failed load also clears the seek flag and pauses the data
				// provider.
				pause();
			}
		}
		
		// This is not filtered through needNotify, so it reaches any attached monitor whatever the
		// load type.
		@Override
		public void notifyNextPreviousState(boolean havePre, boolean haveNext) {
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPreviousNextStateChange(havePre, haveNext);
			}
		}

  };
  
  /**
   * A change of item clears the seek flag, so a pending seek does not hide the new item's
   * PREPARED.
   */
  private final PlayItemListener playItemListener = new PlayItemListener() {

      @Override
      public void onPlayItemChanged(SohuPlayerItemBuilder builder, int id, int currentListType) {
          isSeekToprepared = false;
          if (mPlayerMonitor != null) {
              mPlayerMonitor.onPlayItemChanged(builder, id);
          }
      }

  };

  private final Context mContext;

  /**
   * Throws MyException when AppContext has no context. The usage statistic is sent before init
   * runs.
   */
  public ValsaRoPlayer() {
    LogManager.d(TAG, "ValsaRoPlayer");

    if (AppContext.getContext() == null) {
      Log.e(TAG, "U should init SDK using ValsaRoSDK.init(context) first!");
      throw new MyException("U should init SDK using ValsaRoSDK.init(context) first!");
    }

    this.mContext = AppContext.getContext();

    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_PLAYER_USED, "", "", "");

    init();
  }

  /**
   * Constants.init runs before anything else here. The event listener is registered once per
   * instance, so each live instance receives manager events until release unregisters it.
   */
  private void init() {
    Constants.init();

    mPlayerControl = PlayerManager.getInstance();

    // Passes true, the same value setVolume passes for any nonzero volume.
    mPlayerControl.setVolume(true);

        PlayerMessageCenter.getInstance().register(mOnEventListener);
        
        AppContext.getInstance().updateUserLimit(mContext);
        
        AppContext.getInstance().checkSohuAppExit(mContext);
        
        AppContext.getInstance().sendWakeupApp();

        Switch.getInstance(mContext).requestServerSwitch();
        
        NotifyManager.getInstance(mContext).prepare();
  }

  public void setSohuPlayerMonitor(SohuPlayerMonitor monitor) {
    LogManager.d(TAG, "setPlayerMonitor");
    mPlayerMonitor = monitor;
  }

  /**
   * A null view is ignored, so the previous view stays in place. The view also becomes the
   * manager's video-view build listener.
   */
  public void setSohuScreenView(SohuScreenView videoView) {
    LogManager.d(TAG, "setSohuScreenView");
    if (videoView != null) {
      mSohuScreenView = videoView;
      mPlayerControl.setOnVideoViewBuildListener(videoView);

    }
  }

  public void play() {
    // The new Exception is passed only so the log records the call stack; nothing is thrown.
    LogManager.e(TAG, TAG + "play", new Exception());
    isSeekToprepared = false;
    mPlayerControl.play();
  }

  /**
   * Pauses the manager, and also the data provider if one has been created.
   */
  public void pause() {
    LogManager.e(TAG, TAG + "pause", new Exception());
    isSeekToprepared = false;
    mPlayerControl.pause();
    if (mDataProvider != null) {
      mDataProvider.pause();
    }

  }

  public void next() {
    LogManager.d(TAG, "next");
    isSeekToprepared = false;
    mPlayerControl.next(false);
  }

  public void previous() {
    LogManager.d(TAG, "previous");
    isSeekToprepared = false;
    mPlayerControl.prev();
  }
  
  /**
   * breakPoint is passed as the manager's first stop argument; the second is always false here.
   */
  public void stop(boolean breakPoint) {
    LogManager.e(TAG, TAG + "stop resumable = " + breakPoint, new Exception());
    isSeekToprepared = false;
    mPlayerControl.stop(breakPoint, false);
  }

  /**
   * Unregistering first means state events raised by the stop below no longer reach this
   * instance's listener. The manager's data source is cleared only if this instance had created
   * one.
   */
  public void release() {
    LogManager.e(TAG, "release", new Exception());
    isSeekToprepared = false;

    PlayerMessageCenter.getInstance().unRegister(mOnEventListener);

    mPlayerControl.stop(false, false);
    mPlayerControl.setOnVideoViewBuildListener(null);
    mPlayerControl.setOnAdListener(null);

    if (mDataProvider != null) {
      mDataProvider.release();
      mDataProvider = null;
      mPlayerControl.setDataSource(null); //reset player control's data source
    }

    AdPlayerFactory.getInstance().release();

  }

  public void changeDefinition(int bit) {

    LogManager.d(TAG, "changeDefinition definition = " + bit);
    isSeekToprepared = false;
    mPlayerControl.changeDefinition(bit);
      
  }

  /**
   * Passes 0 as the first argument, the same value getVideoList uses when reading the list.
   */
  public void playIndex(int currentItemIndex) {
    LogManager.d(TAG, "playIndex index = " + currentItemIndex);
    isSeekToprepared = false;
    LogManager.d(TAG, "index:" + currentItemIndex);
    mPlayerControl.playIndex(0, currentItemIndex); 
  }

  /**
   * The flag is set before the manager call so the PREPARED raised by the seek is swallowed by the
   * event listener. The result is the manager's.
   */
  public boolean seekTo(int whereto) {
    LogManager.d(TAG, "seekTo whereto = " + whereto);
    isSeekToprepared = true;
    return mPlayerControl.seekTo(whereto);
  }

  /**
   * Unlike seekTo, fast seeks leave the seek flag unchanged.
   */
  public boolean fastForward(int sec) {
    LogManager.d(TAG, "fastForward sec = " + sec);

    return mPlayerControl.fastForward(sec);
  }

  public boolean fastBackward(int sec) {
    LogManager.d(TAG, "fastBackward sec = " + sec);

    return mPlayerControl.fastBackward(sec);
  }
  
  public int getCurrentPosition() {
    LogManager.d(TAG, "getCurrentPosition");
    
    return mPlayerControl.getCurrentPosition();
  }

  public int getAudioSessionId() {
    LogManager.d(TAG, "getAudioSessionId");
    return mPlayerControl.getAudioSessionId();
  }

  public int getDuration() {
    LogManager.d(TAG, "getDuration");
    return mPlayerControl.getDuration();
  }

  public int getCurrentDefinition() {
    LogManager.d(TAG, "getCurrentDefinition");
    return mPlayerControl.getCurrentDefinition();
  }

  public List<Integer> getSupportDefinitions() {
    LogManager.d(TAG, "getSupportDefinitions");
    return mPlayerControl.getSupportDefinitions();
  }

  public boolean isAdvertInPlayback() {
    LogManager.d(TAG, "isAdvertInPlayback");
    return mPlayerControl.isAdvertInPlayback();
  }

  /**
   * True while playing, or while preparing with auto-play on; for example PREPARING with
   * isAutoPlay() false gives false.
   */
  public boolean isPlaybackState() {
    LogManager.d(TAG, "isPlaybackState");
    return mPlayerControl.getState() == PlayEvent.PE_STATE_PLAYING || (mPlayerControl.getState() == PlayEvent.PE_STATE_PREPARING && mPlayerControl.isAutoPlay());
  }

  /**
   * Current playback is stopped with (false, true) before the provider's list is replaced; the
   * append methods below do not stop playback.
   */
  public void setDataSource(SohuPlayerItemBuilder builder) {
    LogManager.d(TAG, "setDataSource");
    ensureDatasource();
    
    mPlayerControl.stop(false, true);
    mDataProvider.setDataSource(builder);
  }
  
  public void setDataSource(ArrayList<SohuPlayerItemBuilder> builderList, int initialIndex) {
    LogManager.d(TAG, "setDataSource");
    ensureDatasource();

    mPlayerControl.stop(false, true);
    mDataProvider.setDataSource(builderList, initialIndex);
  }

  public void appendDataSource(SohuPlayerItemBuilder builder) {
    LogManager.d(TAG, "appendDataSource");
    ensureDatasource();
    mDataProvider.appendDataSource(builder);
  }

  public void appendDataSource(ArrayList<SohuPlayerItemBuilder> builderList) {
    LogManager.d(TAG, "appendDataSource");
    ensureDatasource();
    mDataProvider.appendDataSource(builderList);
  }

  /**
   * Returns null when no data provider has been created; otherwise the provider's list 0 is
   * converted to builders.
   */
  public ArrayList<SohuPlayerItemBuilder> getVideoList() {
    LogManager.d(TAG, "getVideoList");
    ArrayList<SohuPlayerItemBuilder> arrayList = null;
    
    if(mDataProvider != null) {
        ArrayList<PlayItem> datas = mDataProvider.getVideoList(0);
        arrayList = PlayItem.PlayItemUtil.itemsToBuilders(datas);
    }
    
    return arrayList;
  }

  /**
   * Synchronized so that concurrent first calls on one instance create a single provider. The
   * provider is bound to the shared manager on every call, including when it already exists.
   */
  private synchronized void ensureDatasource() {
    if (mDataProvider == null) {
      LogManager.d(TAG, "ensureDatasource : datasource == null");
      mDataProvider = new PlayerDataProvider(mContext);
      mDataProvider.setOnLoadingstateListener(mLoadingStateListener);
      mDataProvider.setPlayItemlistener(playItemListener);

    } else {
      LogManager.d(TAG, "ensureDatasource : datasource != null");
    }

    mPlayerControl.setDataSource(mDataProvider);
  }

  /**
   * Null removes the log-point callback from VideoPlayFlow; otherwise an adapter is installed that
   * converts each PlayItem to a builder, keeping null as null. VideoPlayFlow is a singleton, so
   * the last instance to call this receives the callbacks.
   */
  public void setSohuPlayerStatCallback(SohuPlayerStatCallback logCall) {
    LogManager.d(TAG, "setSohuPlayerStatCallback");
    mPlayStatCallback = logCall;

    if (mPlayStatCallback == null) {
      VideoPlayFlow.getInstance().setLogPointCallback(null);
    } else {
      VideoPlayFlow.getInstance().setLogPointCallback(new VideoPlayFlow.LogPointCallback() {

        private SohuPlayerItemBuilder toBuilder(PlayItem playitem) {
          return (playitem == null) ? null : playitem.toBuilder();
        }

        @Override
        public void onVV(PlayItem playitem) {
          LogManager.d(TAG, "onVV, playitem:" + playitem);
          mPlayStatCallback.onVV(toBuilder(playitem));
        }

        @Override
        public void onRealVV(PlayItem playitem, int timeToRealVV) {
          LogManager.d(TAG, "onRealVV, playitem:" + playitem + ", loadingTime:" + timeToRealVV);
          mPlayStatCallback.onRealVV(toBuilder(playitem), timeToRealVV);
        }

        @Override
        public void onHeartBeat(PlayItem playitem, int timePerHeartBeat) {
          LogManager.d(TAG, "onHeartBeat, playitem:" + playitem + ", currentTime:" + timePerHeartBeat);
          mPlayStatCallback.onHeartBeat(toBuilder(playitem), timePerHeartBeat);
        }

        @Override
        public void onEnd(PlayItem playitem, int timePlayed, boolean isPlayFinished) {
          LogManager.d(TAG, "onEnd, playitem:" + playitem + ", timePlayed:" + timePlayed + ", fromUser:" + isPlayFinished);
          mPlayStatCallback.onEnd(toBuilder(playitem), timePlayed, isPlayFinished);
        }
      });
    }
  }

  public int getCurrentSpeed() {
      return mPlayerControl.getBufferSpeed();
  }

  public Object GetMediacodecObj() {

      return mPlayerControl.GetMediacodecObj();
  }

  public int[] getVideoWidthAndHeight(){
      return mPlayerControl.getVideoWidthAndHeight();      
  }
 
  /**
   * Returns true only when the group is landscape or square and each of its dimensions is within
   * 50 pixels of the display's size taken in landscape. On a 1080x1920 display, the values are
   * swapped to 1920x1080. A 1920x1040 group then differs by 0 and 40 and gives true, while
   * 1800x1080 differs by 120 and gives false. A context that is not an Activity causes a
   * ClassCastException, which ends up as false.
   */
  public boolean PlayPAD(ViewGroup vga) {
      
      boolean changeView = true;
      try {
          
      if (vga == null)  {
          return false;
      }
      
      int videoWidth = vga.getWidth();
      int videoHight = vga.getHeight();
      
      if (videoWidth < videoHight) { //播放区域小于全屏
          return false;
      }
      
      // 宽高比.
      DisplayMetrics dm = new DisplayMetrics();
      ((Activity)vga.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
      int windowWidth = dm.widthPixels;
      int windowHight = dm.heightPixels;
      int Re;
      // The swap ensures the display is always compared in landscape orientation, whatever the
      // device's current rotation.
      if (windowWidth < windowHight) {
          Re = windowWidth;
          windowWidth = windowHight;
          windowHight = Re;
      }
      
      changeView = !((Math.abs(videoWidth - windowWidth) <= 50) && (Math.abs(videoHight - windowHight) <= 50));
      
      return !changeView;
      
      } catch (Exception e) {
          
      }
      
      return false;
  }

    public void removePadBySelf() {
        if(mSohuScreenView != null && mSohuScreenView.getParent() != null) {
            AdPlayerFactory.getInstance().removePAD();
        }
    }
    
    /**
     * Returns -1 when the bundled player library is unsupported, 0 when the blacklist decode type
     * is not 1, and otherwise the decode type stored in PlayerSettings.
     */
    public int getDecoderType(){
        if (PlayerlibManager.getInstance().isSurportSohuPlayer()) {
            if (PlayerBlackList.getInstance().getSohuDecodeType() == 1) {
                return PlayerSettings.getDecodeType();
            } else {
                return 0;
            }
        }else {
            //不支持自带播放器
            return -1;
        }
    }
    
    public String getTkey() {
        return DeviceConstants.getInstance().getmTkey();
    }

    /**
     * Only zero versus nonzero matters: 0 passes false and any other value, such as 0.5, passes
     * true.
     */
    public void setVolume(float vol) {
        boolean isMute;
        isMute = vol != 0;
        if (mPlayerControl != null) {
            mPlayerControl.setVolume(isMute);
        }
    }

    /**
     * 2 selects double 360 mode and 3 selects normal mode; any other value, including 1, selects
     * single 360 mode.
     */
    public void setPlayerMode(int VRplayerMode){
        if(mPlayerControl !=null) {
            if(VRplayerMode == 2){
                mPlayerControl.setPlayerMode(VRPlayerMode.VRDouble360Mode);
            } else if(VRplayerMode == 3){
                mPlayerControl.setPlayerMode(VRPlayerMode.VRNomalMode);
            } else {
                mPlayerControl.setPlayerMode(VRPlayerMode.VRSingle360Mode);
            }
        }
    }

    /**
     * Forwarded to the manager; nothing happens if the manager is null.
     */
    public void visualReset() {
        if (mPlayerControl != null) {
            mPlayerControl.visualReset();
        }
    }

    /**
     * Forwarded to the manager; nothing happens if the manager is null.
     */
    public void setTouchEnable(boolean enable) {
        if (mPlayerControl != null) {
            mPlayerControl.setTouchEnable(enable);
        }
    }

}
