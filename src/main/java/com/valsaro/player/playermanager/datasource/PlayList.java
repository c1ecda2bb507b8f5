/*
 * Extends ArrayList so the list also acts as a playback cursor and a paging record. playOrder
 * marks the current element, and the next and previous methods move it in the direction set by
 * playOrderType. Normal order walks towards higher indexes; any other order type reverses next and
 * previous and swaps leftOver with rightOver. currentPage, pageSize and total describe paging and
 * feed needLoadMore.
 */
package com.valsaro.player.playermanager.datasource;

import java.util.ArrayList;

public class PlayList<T> extends ArrayList<T> {
    private static final int ORDER_NORMAL = 0;
    private static final long serialVersionUID = 1L;
    /**
     * -1 means no current item; getCurrentItem treats it as 0.
     */
    private int playOrder = -1;
    private int playOrderType = ORDER_NORMAL;
    private int currentPage;
    private int pageSize;
    private int total;

    /**
     * Any successful get moves the cursor to that index, so a plain read also changes the current
     * item; a null element leaves the cursor where it was.
     */
    @Override
    public T get(int keyPosition) {
        T item = super.get(keyPosition);
        if (item != null) {
            this.playOrder = keyPosition;
        }
        return item;
    }

    /**
     * True for an empty list or while fewer items are held than the reported total. Example: total
     * 20 with size 10 gives true; size 20 gives false.
     */
    public boolean needLoadMore() {
        if (size() == 0 || (size() < getTotal())) {
            return true;
        }
        return false;
    }

    /**
     * In normal order this counts the items after the cursor. Example: size 5 and playOrder 1 in
     * normal order give leftOver 3 and rightOver 1.
     */
    public int leftOver() {
        if (playOrderType == ORDER_NORMAL) {
            return (size() - 1) - playOrder;
        } else {
            return playOrder;
        }
    }

    public int rightOver() {
        if (playOrderType == ORDER_NORMAL) {
            return playOrder;
        } else {
            return (size() - 1) - playOrder;
        }
    }

    /**
     * 当前是否有next
     *
     * @return
     */
    public boolean hasNext() {
        int next = getNextIndex();
        if ((next >= 0) && (next < size())) {
            return true;
        }
        return false;
    }

    public boolean hasPreviouse() {
        int next = getPreviousIndex();
        if ((next >= 0) && (next < size())) {
            return true;
        }
        return false;
    }

    public T getCurrentItem() {
        // Clamps an unset cursor (-1) to 0, so the first call on a fresh list returns element 0
        // and makes it current.
        int index = Math.max(0, playOrder);
        T item = null;
        if ((index >= 0) && (index < size())) {
            this.playOrder = index;
            item = get(index);
        }
        return item;
    }

    /**
     * Resets the cursor and paging counters as well, but keeps pageSize and playOrderType.
     */
    public void clear() {
        currentPage = 0;
        setPlayOrder(-1);
        setTotal(0);
        super.clear();
    }

    public T getPreviousItem() {
        T item = null;
        int previousIndex = getPreviousIndex();
        if ((previousIndex >= 0) && (previousIndex < size())) {
            this.playOrder = previousIndex;
            item = get(previousIndex);
        }
        return item;
    }

    public int getPreviousIndex() {
        return (playOrderType == ORDER_NORMAL) ? (playOrder - 1) : (playOrder + 1);
    }

    public int getNextIndex() {
        return (playOrderType == ORDER_NORMAL) ? (playOrder + 1) : (playOrder - 1);
    }

    public T getNextItem() {
        T item = null;
        int nextIndex = getNextIndex();

        if ((nextIndex >= 0) && (nextIndex < size())) {
            this.playOrder = nextIndex;
            item = get(nextIndex);
        }
        return item;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        // Never less than size(), so a total smaller than the loaded count is ignored.
        int countNum = Math.max(this.size(), total);
        return countNum;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    public int getPlayOrderType() {
        return playOrderType;
    }

    public void setPlayOrderType(int playOrderType) {
        this.playOrderType = playOrderType;
    }

}
