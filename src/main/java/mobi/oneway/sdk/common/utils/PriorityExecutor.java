/*
 * A thread pool that orders its waiting tasks by an integer priority instead of by arrival. Every
 * plain execute call, including those made through submit, gets priority 0.
 */
package mobi.oneway.sdk.common.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {

    public PriorityExecutor(int coreThreadCount, int maxThreadCount, long ttl, TimeUnit unit) {
        super(coreThreadCount, maxThreadCount, ttl, unit, new PriorityBlockingQueue<Runnable>());
    }

    public void executeWithPriority(Runnable task, int priority) {
        try {
            // Failures to enqueue, such as rejection after shutdown, are logged instead of being
            // thrown to the caller.
            super.execute(new PriorityTask(task, priority));
        } catch (Throwable e) {
            SdkLogger.error("Exception on execute runnable: " + task, e);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        executeWithPriority(runnable, 0);
    }

    static class PriorityTask implements Comparable, Runnable {

        private Runnable task;
        private int priority;

        public PriorityTask(Runnable task, int priority) {
            this.task = task;
            this.priority = priority;
        }

        public int comparePriority(@NonNull PriorityTask another) {
            // Smaller numbers sort first, so they leave the queue first. With queued priorities 5
            // and -1, -1 - 5 = -6, so -1 runs first. Tasks of equal priority have no guaranteed
            // order.
            return priority - another.priority;
        }

        @Override
        public int compareTo(@NonNull Object another) {
            return comparePriority((PriorityTask) another);
        }

        @Override
        public void run() {
            // Exceptions from the wrapped task are logged here, so a failing task does not reach
            // the worker thread.
            try {
                task.run();
            } catch (Throwable e) {
                SdkLogger.error("Exception on execute runnable: " + task, e);
            }
        }
    }

}
