/*
 * Holds one single-thread executor, so tasks run one at a time in the order they were submitted.
 */
package erp.dhdvukiyo.filters.util.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the ad code's downloads one after another, off the main thread.
 */
public final class TaskExecutor
{
    private static ExecutorService executor = null;

    public static synchronized void init()
    {
        if (executor == null)
        {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static void execute(Runnable task)
    {
        // init must have run first; before that the executor is null and this call throws.
        executor.execute(task);
    }
}
