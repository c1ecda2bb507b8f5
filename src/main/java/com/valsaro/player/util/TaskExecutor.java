/*
 * Runs background work on two fixed-size thread pools, a general one of eight threads and a
 * download one of two, and posts work to the main thread through a Handler. Each submitted
 * Runnable is wrapped in ComparableRunnable, which carries a priority and a sequence number. Both
 * pools queue waiting tasks in a PriorityBlockingQueue, so once all threads are busy, queued tasks
 * run highest priority first and, within a priority, in submission order. A lazily built singleton
 * holds the pools; shutdown stops them and clears the singleton so a later getInstance builds new
 * pools.
 */
package com.valsaro.player.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class TaskExecutor {

    private static final String TAG = "TaskExecutor";
    public static final int CORE_POOL_SIZE = 8;
    public static final int DOWNLOAD_POOL_SIZ = 2;
    private static TaskExecutor mInstance;
    private ThreadPoolExecutor mExecutor;
    private ThreadPoolExecutor mDownloadExecutor;
    private BlockingQueue<Runnable> mTaskQueue;
    private BlockingQueue<Runnable> mDownloadTaskQueue;
    private Handler mHandler;

    private TaskExecutor() {
        mTaskQueue = new PriorityBlockingQueue<Runnable>();
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past eight threads and extra tasks wait in the priority queue.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 1, TimeUnit.SECONDS,
                mTaskQueue);

        mDownloadTaskQueue = new PriorityBlockingQueue<Runnable>();
        mDownloadExecutor = new ThreadPoolExecutor(DOWNLOAD_POOL_SIZ, DOWNLOAD_POOL_SIZ, 1,
                TimeUnit.SECONDS, mDownloadTaskQueue);

        mHandler = new Handler(Looper.getMainLooper());
    }

    public void shutdown(boolean immediately) {
        if (immediately) {
            mExecutor.shutdownNow();
            mDownloadExecutor.shutdownNow();
        } else {
            mExecutor.shutdown();
            mDownloadExecutor.shutdown();
        }

        // Clearing the instance makes the next getInstance call create fresh executors, since
        // shut-down executors reject further tasks.
        mInstance = null;
    }

    public static synchronized TaskExecutor getInstance() {
        if (mInstance == null) {
            LogManager.d(TAG, "TaskExecutor established");
            mInstance = new TaskExecutor();
        }

        return mInstance;
    }

    /**
     * set download pool size
     * @param size
     */
    public void setDownloadPoolSize(int size) {
        // Non-positive sizes and the current size are ignored.
        if (size <= 0 || size == mDownloadExecutor.getCorePoolSize()) {
            return;
        }

        // The order of the two setters keeps the core size from ever exceeding the maximum at any
        // step, which ThreadPoolExecutor requires: growing from 2 to 4 raises the maximum first,
        // while shrinking from 4 to 1 lowers the core first.
        if (size > mDownloadExecutor.getCorePoolSize()) {
            mDownloadExecutor.setMaximumPoolSize(size);
            mDownloadExecutor.setCorePoolSize(size);
        } else {
            mDownloadExecutor.setCorePoolSize(size);
            mDownloadExecutor.setMaximumPoolSize(size);
        }
    }

    /**
     * 以普通优先级执行一个任务
     * 
     * @param command
     */
    public void executeTask(Runnable command) {
        // After shutdown the task is logged and dropped rather than passed to the executor.
        if (mExecutor.isShutdown()) {
            LogManager.e(TAG, "mExecutor is already shutdown");
            return;
        }

        // Priority 0 sits between important tasks (1) and unimportant ones (-1).
        ComparableRunnable mTask = new ComparableRunnable(command, 0);
        mExecutor.execute(mTask);
    }

    /**
     * 以普通优先级执行一个任务
     * 
     * @param command
     */
    public void executeTask(Runnable command, String name) {
        if (mExecutor.isShutdown()) {
            LogManager.e(TAG, "mExecutor is already shutdown");
            return;
        }

        ComparableRunnable mTask = new ComparableRunnable(command, 0, name);
        mExecutor.execute(mTask);
    }

    /**
     * 在主线程执行任务，立即执行
     * 
     * @param task
     * @return
     */
    public boolean executeOnUIThread(Runnable task) {
        return executeOnUIThreadDelayed(task, 0);
    }

    public boolean executeOnUIThreadDelayed(Runnable task, long delayInMillis) {
        // Returns the Handler's result, which is false when the main looper could not accept the
        // message.
        return mHandler.postDelayed(task, delayInMillis);
    }

    /**
     * 执行重要任务
     * 
     * @param command
     */
    public void executeImportantTask(Runnable command) {
        if (mExecutor.isShutdown()) {
            LogManager.e(TAG, "mExecutor is already shutdown");
            return;
        }

        ComparableRunnable mTask = new ComparableRunnable(command, 1);
        mExecutor.execute(mTask);
    }

    /**
     * 执行重要任务
     * 
     * @param command
     */
    public void executeImportantTask(Runnable command, String name) {
        if (mExecutor.isShutdown()) {
            LogManager.e(TAG, "mExecutor is already shutdown");
            return;
        }

        ComparableRunnable mTask = new ComparableRunnable(command, 1, name);
        mExecutor.execute(mTask);
    }

    /**
     * 执行次要任务
     * 
     * @param command
     */
    public void executeUnimportantTask(Runnable command) {
        if (mExecutor.isShutdown()) {
            LogManager.e(TAG, "mExecutor is already shutdown");
            return;
        }

        ComparableRunnable mTask = new ComparableRunnable(command, -1);
        mExecutor.execute(mTask);
    }

    /**
     * 执行次要任务
     * 
     * @param command
     */
    public void executeUnimportantTask(Runnable command, String name) {
        if (mExecutor.isShutdown()) {
            LogManager.e(TAG, "mExecutor is already shutdown");
            return;
        }

        ComparableRunnable mTask = new ComparableRunnable(command, -1, name);
        mExecutor.execute(mTask);
    }

    /**
     * 下载任务
     * 
     * @param command
     */
    public void executeDownloadTask(Runnable command) {
        if (mDownloadExecutor.isShutdown()) {
            LogManager.e(TAG, "mDownloadExecutor is already shutdown");
            return;
        }
        ComparableRunnable mTask = new ComparableRunnable(command, 0);
        mDownloadExecutor.execute(mTask);
    }

    /**
     * 从下载线程池中移除当前任务
     * @param task
     * @return
     */
    public boolean removeDownloadTask(Runnable task) {
        if (mDownloadExecutor.isShutdown()) {
            LogManager.e(TAG, "mDownloadExecutor is already shutdown");
            return false;
        }
        // queued tasks are wrapped, so look up the wrapper of the given task
        for (Runnable queued : mDownloadTaskQueue) {
            // Matches by reference equality on the wrapped command and removes only the first
            // match; a task already taken by a thread is no longer in the queue and is not found.
            if (queued instanceof ComparableRunnable && ((ComparableRunnable) queued).command == task) {
                return mDownloadExecutor.remove(queued);
            }
        }
        // Reached when no wrapper matches, for instance when the task has already started; the raw
        // Runnable is then tried directly.
        return mDownloadExecutor.remove(task);
    }

    /**
     * 包装线程执行任务，使其具备优先级和比较机制
     */
    private static class ComparableRunnable implements Runnable, Comparable<ComparableRunnable> {
        /**
         * Shared by all wrappers of both pools, so sequence numbers rise in creation order and
         * break ties between equal priorities.
         */
        private static final AtomicLong seq = new AtomicLong(0);

        private Runnable command;
        private int priority = 0;
        private long seqNum;
        private String mName;

        public ComparableRunnable(Runnable command, int priority) {
            this.priority = priority;
            this.command = command;
            this.seqNum = seq.getAndIncrement();
        }

        public ComparableRunnable(Runnable command, int priority, String name) {
            this.priority = priority;
            this.command = command;
            this.mName = name;
            this.seqNum = seq.getAndIncrement();
        }

        @Override
        public void run() {
            // Only named tasks are logged before running.
            if (mName != null) {
                LogManager.d(TAG, "Task " + mName + " is ready to run, priority is " + priority);
            }
            command.run();
        }

        @Override
        public int compareTo(ComparableRunnable other) {
            // Equal priorities order by seqNum, earlier first, so same-priority tasks run first-in
            // first-out; otherwise the higher priority compares as smaller and leaves the queue
            // first. Example: an important task (1) compared with a normal one (0) returns -1 for
            // the important one.
            if (other == this || other.priority == this.priority) {
                return this.seqNum < other.seqNum ? -1 : 1;
            } else {
                return other.priority > this.priority ? 1 : -1;
            }
        }
    }
}
