/*
 * Runs one Runnable on its own single-thread executor, starting it in the constructor and allowing
 * it to be submitted again later. The constructor and executeTask both go through
 * newExecutorIfStopped, which reuses the executor while it is live and otherwise builds a new one,
 * so a shut-down runner can be restarted.
 */
package app.thread;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskRunner<T extends Runnable>{
   public final T task;
   public final String name;
   public final long timeout;
   public final Function1<T, Unit> callback;
   public ThreadPoolExecutor executor;

   // 未完了のタスクが無いときだけタスクを再投入する
   public final void executeTask() {
      // getTaskCount and getCompletedTaskCount are only approximate in ThreadPoolExecutor, and a
      // rejected or failed execute is dropped without notice.
      executor = newExecutorIfStopped(executor, name, timeout);
      final T task = this.task;
      final ThreadPoolExecutor current = executor;
      if (current != null && current.getTaskCount() - current.getCompletedTaskCount() <= 0) {
         try {
            current.execute(task);
         } catch (RejectedExecutionException | NullPointerException ex) { }
      }
   }

   public TaskRunner(T task, String name, long timeout, Function1<? super T, Unit> callback) {
      this.task = task;
      this.name = name;
      this.timeout = timeout;
      this.callback = (Function1<T, Unit>) (Function1) callback;
      executor = newExecutorIfStopped(executor, name, timeout);
      executor.execute(task);
   }

   public final boolean isStopped() {
      return executor == null || executor.isTerminated() || executor.isShutdown();
   }

   /**
    * Reuses a live executor; otherwise makes a one-thread executor named after the task.
    */
   public static ThreadPoolExecutor newExecutorIfStopped(ThreadPoolExecutor executor, String name, long timeout) {
      if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {
         return executor;
      }
      // Core and maximum size 1 with an unbounded queue run tasks one at a time, in order; timeout
      // is the keep-alive in milliseconds.
      return new ThreadPoolExecutor(1, 1, timeout, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name));
   }

   @Override
   public final void finalize() {
      try {
         ThreadPoolExecutor executor = this.executor;
         if (executor != null) {
            // shutdownNow tries to stop the running task, such as a socket reader, by interrupting
            // it before the executor reference is cleared.
            executor.shutdownNow();
         }
      } finally {
         this.executor = null;
      }
   }
}
