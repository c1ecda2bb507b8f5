/*
 * Tracks the SohuMediaPlayer instances in use and, when an overlapping player is active, shifts
 * the display views of the other players sideways and back. moveView sets each other player's left
 * margin to one pixel less than its initial size and marks it with isMove. restoreView zeroes that
 * margin and the mark. resetMoveState clears only the marks. moveView needs the static context
 * from setContext to read the screen orientation.
 */
package com.sohu.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 播放器管理类，主要管理所有正在使用的播放器SohuMediaPlayer
 */
public class TeaPlayerManager {
	private static final String TAG = "TeaPlayerManager";
	private static TeaPlayerManager mInstance = null;
	//保存所有使用的播放器 SohuMediaPlayer
	private ArrayList<SohuMediaPlayer> playerList = new ArrayList<SohuMediaPlayer>();
	/**
	 * Static, so all callers share it; moveView does nothing until it is set.
	 */
	private static Context context;
	
	public void setContext(Context cxt) {
		context = cxt;
	}

	public static TeaPlayerManager getInstance(){
		// Checked again inside the lock so that two first callers create only one instance.
		if(mInstance == null){
			synchronized(TeaPlayerManager.class){
				if(mInstance == null){
					DLog.v(TAG, "TeaPlayerManager: new instance");
					mInstance = new TeaPlayerManager();
				}
			}
		}

		return mInstance;
	}
	
	public void addPlayer(SohuMediaPlayer player){
		if(playerList != null) {
			// Duplicates are not checked, so a player added twice is listed twice and removePlayer
			// drops only one entry.
			playerList.add(player);
		}
	}
	public void removePlayer(SohuMediaPlayer player){
		if(playerList != null && playerList.contains(player)) {
			playerList.remove(player);
		}
	}
	
	public void moveView(SohuMediaPlayer player) {
		if (context == null) {
			return;
		}
		
		// Only a player whose item marks overlap as non-zero moves the others.
		if(player.playerItem == null || player.playerItem.isOverlap == 0) {
			return;
		}
		
		for(int i = 0; i < playerList.size(); i++){
			SohuMediaPlayer tempPlayer = playerList.get(i);
			
			if(tempPlayer != player) {
				
				// An already moved player stops the whole loop, so later players stay unchanged.
				// For list [A, B, C], moveView(A) moves B and C, and a second moveView(A) returns
				// at B.
				if (tempPlayer.isMove == 1) {
					return;
				}
				
				// The mark is set before the state check, so players skipped for their state are
				// still marked.
				tempPlayer.isMove = 1;
				
				int state = tempPlayer.getPlayerState();				
				// Only states 3 to 8 inclusive get their layout changed.
				if((state < 3 || state > 8)){
					continue;
				}
				
				int x = 0;
				
				// Portrait uses the initial width and landscape the initial height. Since x stays
				// 0, mInitHeight 1920 in landscape gives a left margin of 1919.
				int width = tempPlayer.mInitWidth;
				if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					DLog.v(TAG, "orientation == Configuration.ORIENTATION_PORTRAIT");
				}
				else {
					DLog.v(TAG, "orientation != Configuration.ORIENTATION_PORTRAIT");
					width = tempPlayer.mInitHeight;
				}

				DLog.v(TAG, "moveView: width = " + width);

				ViewGroup.LayoutParams params;

				// The texture view stands in whenever no display view is set, both here and when
				// the params are reapplied.
				if (tempPlayer.getDisplayView() == null) {
					params = tempPlayer.getDisplayTextureView().getLayoutParams();
				} else {
					params = tempPlayer.getDisplayView().getLayoutParams();
				}
				
				// Params of any other layout type are reapplied unchanged.
				if (params instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)params;
					linearParams.leftMargin = width - x - 1;
					DLog.v(TAG, "moveView: LinearLayout linearParams.leftMargin = " + linearParams.leftMargin);
				}
				else if (params instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)params;
					linearParams.leftMargin = width - x - 1;
					DLog.v(TAG, "moveView: FrameLayout linearParams.leftMargin = " + linearParams.leftMargin);
				}
				else if (params instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)params;
					linearParams.leftMargin = width - x - 1;
					DLog.v(TAG, "moveView: RelativeLayout linearParams.leftMargin = " + linearParams.leftMargin);
				}
				
				if (tempPlayer.getDisplayView() == null) {
					tempPlayer.getDisplayTextureView().setLayoutParams(params);
					tempPlayer.getDisplayTextureView().requestLayout();
				} else {
					tempPlayer.getDisplayView().setLayoutParams(params);
					tempPlayer.getDisplayView().requestLayout();
				}
			}			
		}
	}
	
	/**
	 * Clears the marks without touching layouts, so the next moveView can proceed.
	 */
	public void resetMoveState(SohuMediaPlayer player) {
		for(int i = 0; i < playerList.size(); i++){
			SohuMediaPlayer tempPlayer = playerList.get(i);
			
			if(tempPlayer != player) {
				tempPlayer.isMove = 0;
			}
		}
	}
	
	public void restoreView(SohuMediaPlayer player) {
		
		if(player.playerItem == null || player.playerItem.isOverlap == 0) {
			return;
		}
		
		for(int i = 0; i < playerList.size(); i++){
			SohuMediaPlayer tempPlayer = playerList.get(i);
			
			if(tempPlayer != player) {
				
				// Cleared before the state check, so skipped players become movable again too.
				tempPlayer.isMove = 0;
				
				int state = tempPlayer.getPlayerState();
				
				if((state < 3 || state > 8)){
					continue;
				}
				
				ViewGroup.LayoutParams params;

				if (tempPlayer.getDisplayView() == null) {
					params = tempPlayer.getDisplayTextureView().getLayoutParams();
				} else {
					params = tempPlayer.getDisplayView().getLayoutParams();
				}
				
				if (params instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)params;
					linearParams.leftMargin = 0;
				}
				else if (params instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)params;
					linearParams.leftMargin = 0;
				}
				else if (params instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)params;
					linearParams.leftMargin = 0;
				}
				
				if (tempPlayer.getDisplayView() == null) {
					tempPlayer.getDisplayTextureView().setLayoutParams(params);
					tempPlayer.getDisplayTextureView().requestLayout();
				} else {
					tempPlayer.getDisplayView().setLayoutParams(params);
					tempPlayer.getDisplayView().requestLayout();
				}
			}			
		}
	}
	
}
