/* Stand-in for the maker's video app's play-history model (com.sohu.sohuvideo.models.PlayHistoryExtra),
 * which that other app puts into its history broadcast and which can't be had: a Parcelable of
 * vid (long) then playedTime (int), with the two getters SohuPlayVideoByApp reads. */
package com.sohu.sohuvideo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayHistoryExtra implements Parcelable {

    private long vid;
    private int playedTime;

    private PlayHistoryExtra(Parcel in) {
        vid = in.readLong();
        playedTime = in.readInt();
    }

    public long getVid() {
        return vid;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(vid);
        dest.writeInt(playedTime);
    }

    public static final Creator<PlayHistoryExtra> CREATOR = new Creator<PlayHistoryExtra>() {
        @Override
        public PlayHistoryExtra createFromParcel(Parcel in) {
            return new PlayHistoryExtra(in);
        }

        @Override
        public PlayHistoryExtra[] newArray(int size) {
            return new PlayHistoryExtra[size];
        }
    };
}
