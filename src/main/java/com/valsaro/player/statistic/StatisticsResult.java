/*
 * Serializable holder for the cause and counters of one statistics run; the constructor only
 * copies its seven arguments into public fields.
 */
package com.valsaro.player.statistic;

import java.io.Serializable;

/**
 * 封装统计结果
 */
public class StatisticsResult implements Serializable {

    private static final long serialVersionUID = -236022399874637946L;

    public String mCause;
    public int mReceivedNum;
    public int mRealtimeSendNum;
    public int mSavedNum;
    public int mSendNum;
    public int mSavedFailLogNum;
    public int mRemainFileNum;

    /**
     * The parameter names differ from the fields they fill. delayTotal goes to mSavedNum,
     * heartbeatTotal to mSendNum, logFiletotal to mSavedFailLogNum and waitSendFileTotal to
     * mRemainFileNum, so pass the arguments by position.
     */
    public StatisticsResult(
            String cause, int receivedTotal, int realtimeTotal,
            int delayTotal, int heartbeatTotal, int logFiletotal, int waitSendFileTotal) {
        mCause = cause;
        mReceivedNum = receivedTotal;
        mRealtimeSendNum = realtimeTotal;
        mSavedNum = delayTotal;
        mSendNum = heartbeatTotal;
        mSavedFailLogNum = logFiletotal;
        mRemainFileNum = waitSendFileTotal;
    }

}
