package app.thread;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/**
 * 受信したバイトを順に溜めるキュー
 * 書き込みは専用スレッドで行い、読み出しは poll で 1 バイトずつ行う
 */
public final class ByteQueue {
    private final ConcurrentLinkedQueue<Byte> queue = new ConcurrentLinkedQueue<>();

    public ThreadPoolExecutor executor;

    public final synchronized void ensureStarted() {
        executor = TaskRunner.newExecutorIfStopped(executor, "ByteQueue", 0L);
    }

    public final boolean isEmpty() {
        return queue.isEmpty();
    }

    public final Byte poll() {
        return queue.poll();
    }

    public final void clear() {
        queue.clear();
    }

    public static void enqueue(ByteQueue queue, List<? extends Byte> bytes) {
        queue.queue.addAll(bytes);
    }

    /**
     * 受信バッファの内容を生成時に複写し、実行時に callback へ渡す
     */
    public static final class WriteTask implements Runnable {
        private final List<Byte> bytes;
        public Function1<? super List<Byte>, Unit> callback;

        public WriteTask(byte[] buffer, int length) {
            bytes = ArraysKt.toList(Arrays.copyOf(buffer, length));
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.invoke(bytes);
            }
        }
    }
}
