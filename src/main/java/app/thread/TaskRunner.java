package app.thread;

import f.b.a.b.b.l.k_2;

import i.l;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRunner<T extends Runnable>{
   public final T task;
   public final String name;
   public final long timeout;
   public final i.q.a.b_2<T, l> callback;
   public ThreadPoolExecutor executor;

   // 未完了のタスクが無いときだけタスクを再投入する
   public final void executeTask() {
      executor = k_2.b1(executor, name, timeout);
      final T task = this.task;
      final ThreadPoolExecutor current = executor;
      if (current != null && current.getTaskCount() - current.getCompletedTaskCount() <= 0) {
         try {
            current.execute(task);
         } catch (RejectedExecutionException | NullPointerException ex) { }
      }
   }

   public TaskRunner(T task, String name, long timeout, i.q.a.b_2<? super T, l> callback) {
      this.task = task;
      this.name = name;
      this.timeout = timeout;
      this.callback = (i.q.a.b_2<T, l>) (i.q.a.b_2) callback;
      executor = k_2.b1(executor, name, timeout);
      executor.execute(task);
   }

   public final boolean isStopped() {
      return executor == null || executor.isTerminated() || executor.isShutdown();
   }

   @Override
   public final void finalize() {
      try {
         ThreadPoolExecutor executor = this.executor;
         if (executor != null) {
            executor.shutdownNow();
         }
      } finally {
         this.executor = null;
      }
   }
}
