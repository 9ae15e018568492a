/*
 * Thread factory that gives each thread a numbered name and makes it non-daemon with normal
 * priority.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public static final AtomicInteger poolCount = new AtomicInteger(1);
    public final AtomicInteger threadCount = new AtomicInteger(1);
    public final ThreadGroup group;
    public final String prefix;

    public NamedThreadFactory(String groupName) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        // poolCount is shared by all factories, so names follow groupName-pool-thread-n; a factory
        // built for ConnectedThread while poolCount is 1 names its first thread
        // ConnectedThread-1-thread-1.
        prefix = groupName + "-" + poolCount.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 leaves the platform default; daemon status and priority are reset
        // because a new thread inherits both from the thread that creates it.
        Thread t = new Thread(group, r, prefix + threadCount.getAndIncrement(), 0);
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
