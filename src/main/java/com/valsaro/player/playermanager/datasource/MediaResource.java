/*
 * Describes one playable source (uri, stream format, definition and file type) and decides which
 * player can handle it. supportedBy weighs file type, library availability and stream format in
 * that order. Definition maps quality levels to one-bit values for hardware use.
 */
package com.valsaro.player.playermanager.datasource;

import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.util.LogManager;

public class MediaResource {

public static final int SUPPORT_BY_SYSTEM = 0;
	
	public static final int SUPPORT_BY_SOHU = 1;

	public static final int SUPPORT_BY_ALL = 2;

	public static final int SUPPORT_BY_NONE = 3;

	private static final String TAG = "MediaResource";

	public StreamType mStreamType;

	public Definition mDefinition;

	public FileType mFileType;

	public String mUri;
	
	public String mTitle;
	
	public int mDuration;

	public int mAid;

	public MediaResource(StreamType streamType, Definition definition,
			FileType fileType, String uri) {
		super();
		mStreamType = streamType;
		mDefinition = definition;
		mFileType = fileType;
		mUri = uri;
	}

	/**
	 * File type is checked first, then the player library, then the stream type. For example, a
	 * MULTI_NET file gives SUPPORT_BY_NONE whatever its stream. When the library is unavailable
	 * the result is SUPPORT_BY_SYSTEM. Otherwise an M3U8 or MPEG4 stream gives the value 1, and
	 * MUSIC or UNCERTAINTY stay at SUPPORT_BY_SYSTEM.
	 */
	public int supportedBy() {
		int support = SUPPORT_BY_SYSTEM;
		
		if (mFileType == FileType.MULTI_NET) {
			support = SUPPORT_BY_NONE;
		} else
		if (!PlayerlibManager.getInstance().isSurportSohuPlayer()) {
			LogManager.d(TAG, "Can not support sohuplayer, so return 'SUPPORT_BY_SYSTEM'");
		}
		else if (mStreamType != StreamType.MUSIC) {
			if (mStreamType == StreamType.M3U8
					|| mStreamType == StreamType.MPEG4) {
				support = SUPPORT_BY_SOHU;
			} else if (mStreamType != StreamType.UNCERTAINTY) {
				support = SUPPORT_BY_ALL;
			}
		}
		
		return support;
	}
	
	/**
	 * Builds a new object through the constructor rather than super.clone and copies all seven
	 * fields by value or reference.
	 */
	@Override
	public MediaResource clone() {
		MediaResource copy = new MediaResource(mStreamType, mDefinition, mFileType, mUri);
		copy.mTitle = mTitle;
		copy.mDuration = mDuration;
		copy.mAid = mAid;
		return copy;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("uri:").append(mUri).append("|");
		sb.append("streamType:").append(mStreamType).append("|");
		sb.append("definition:").append(mDefinition).append("|");
		sb.append("fileType:").append(mFileType);
		return sb.toString();
	}

	public enum StreamType {
		M3U8, MPEG4, MUSIC, UNCERTAINTY
	}

	public enum FileType {
		SINGLE_NET, MULTI_NET, DOWNLOADED, LIVE, CACHED, LOCAL
	}

	public enum Definition {
		FLUENCY, HIGH, SUPER, ORIGINAL, UNCERTAINTY;

		/**
		 * UNCERTAINTY and any unlisted value share serial 1 with FLUENCY.
		 */
		private int getValueSerial() {
			int valueSerial;
			switch (this) {
			case FLUENCY:
				valueSerial = 1;
				break;
			case HIGH:
				valueSerial = 2;
				break;
			case SUPER:
				valueSerial = 3;
				break;
			case ORIGINAL:
				valueSerial = 4;
				break;
			default:
			case UNCERTAINTY:
				valueSerial = 1;
				break;
			}
			return valueSerial;
		}
		
		/**
		 * Shifts 1 left by serial minus one: FLUENCY gives 1, HIGH 2, SUPER 4 and ORIGINAL 8, so
		 * each known level is one distinct bit.
		 */
		public int getValueForHardware() {
            int hardwareDefinition = 1 << (getValueSerial() - 1);
            return hardwareDefinition;
        }
	}

}
