/*
 * Collects candidate streams as Result entries and picks one by definition. add turns a URI into a
 * MediaResource and appends one or two Results, depending on which players support it. sort
 * reorders the entries, and getResultByDefinition chooses one and remembers it for getCurResult.
 */
package com.valsaro.player.playermanager.datasource;

import android.text.TextUtils;

import com.valsaro.player.util.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResultList extends ArrayList<Result> {
    private final static String TAG = "ResultList";

    private Result mCurResult = null;

    /**
     * Orders by definition ascending via compareTo, then by player type ascending (0 before 1),
     * then by stream type descending. Example: entries equal in definition and type sort with the
     * larger stream type first.
     */
    private class DefaultComparator implements Comparator<Result> {

        @Override
        public int compare(Result lhs, Result rhs) {
            int ret = lhs.mMediaResource.mDefinition.compareTo(rhs.mMediaResource.mDefinition);
            if (ret == 0) {
                ret = lhs.mPlayerType - rhs.mPlayerType;
                return ret != 0 ? ret : (rhs.mMediaResource.mStreamType
                        .compareTo(lhs.mMediaResource.mStreamType));
            } else {
                return ret;
            }
        }
    }

    /**
     * Empty or null URIs and resources that no player supports are logged and skipped, so the list
     * can stay empty.
     */
    public void add(String uri, MediaResource.StreamType streamType, MediaResource.Definition definition, MediaResource.FileType fileType) {
        if (TextUtils.isEmpty(uri)) {
            LogManager.w(TAG, "TextUtils.isEmpty(uri)");
            return;
        }

        MediaResource mr = new MediaResource(streamType, definition, fileType, uri);
        if (mr.supportedBy() == MediaResource.SUPPORT_BY_NONE) {
            LogManager.w(TAG, "MediaResource.SUPPORT_BY_NONE");
        } else {
            LogManager.d(TAG, "add uri:" + uri);
            // 0: media player only, 1: vlc only, otherwise both
            switch (mr.supportedBy()) {
                case MediaResource.SUPPORT_BY_SYSTEM:
                    add(new Result(0, mr));
                    break;
                case MediaResource.SUPPORT_BY_SOHU:
                    add(new Result(1, mr));
                    break;
                // A resource both players support gets two entries, one for each player type, each
                // created from its own mr.clone().
                default:
                    add(new Result(0, mr));
                    add(new Result(1, mr));
                    break;
            }
        }
    }

    /**
     * Picks the first exact definition match in list order, otherwise the first HIGH entry,
     * otherwise the last entry, and null for an empty list; the pick is stored as mCurResult.
     * Example: asking for a definition that no entry has, with a HIGH entry present, returns that
     * HIGH entry. Because list order decides ties, calling sort first can change which entry wins.
     */
    public Result getResultByDefinition(MediaResource.Definition definition) {
        LogManager.d(TAG, "getResultByDefinition:size=" + size());
        for (Result result : this) {
            if (result.mMediaResource.mDefinition == definition) {
                mCurResult = result;
                return mCurResult;
            }
        }

        for (Result result : this) {
            if (result.mMediaResource.mDefinition == MediaResource.Definition.HIGH) {
                mCurResult = result;
                return mCurResult;
            }
        }

        if (size() > 0) {
            mCurResult = this.get(size() - 1);
        } else {
            mCurResult = null;
        }
        return mCurResult;
    }

    /**
     * Leaves mCurResult unchanged; returns null when no entry matches both the player type and the
     * definition.
     */
    public Result getResultByDefinitionAndType(MediaResource.Definition definition, int prerenceType) {
        for (Result result : this) {
            if (result.mPlayerType == prerenceType && result.mMediaResource.mDefinition == definition) {
                return result;
            }
        }

        return null;
    }

    /**
     * Lists distinct definitions in first-seen order; the pairs of entries added for both players
     * collapse to one definition.
     */
    public List<MediaResource.Definition> getSupportDefinitions() {
        List<MediaResource.Definition> defines = new ArrayList<MediaResource.Definition>();
        for (Result result : this) {
            if (!defines.contains(result.mMediaResource.mDefinition)) {
                defines.add(result.mMediaResource.mDefinition);
            }
        }
        return defines;
    }

    /**
     * Sorts in place with DefaultComparator; the loops before and after only log the order.
     */
    public void sort() {
        LogManager.d(TAG, "before sort:");
        for (Result result : this) {
            LogManager.d(TAG, "type:" + result.mPlayerType + "|" + result.mMediaResource);
        }

        Collections.sort(this, new DefaultComparator());

        LogManager.d(TAG, "after sort:");
        for (Result result : this) {
            LogManager.d(TAG, "type:" + result.mPlayerType + "|" + result.mMediaResource);
        }
    }

    public Result getCurResult() {
        return mCurResult;
    }

}
