/*
 * Turns a held press into repeated clicks. On press it clicks once, then after initialDelay it
 * keeps calling the click listener every interval milliseconds until release, cancel or the view
 * becoming disabled. The handler, pressed view and repeat runnable are shared state. All of it
 * runs on the thread whose Looper the Handler was created on.
 */
package app.touch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/*
onLongClickにonClickを呼び出すリスナー
*/
public class RepeatTouchListener implements View.OnTouchListener {
    public Handler handler = new Handler();
    public int initialDelay;
    public final int interval;
    public final View.OnClickListener listener;
    public View pressedView;

    public RepeatTouchListener(int initialDelayMillis, int intervalMillis, View.OnClickListener l) {
        // Zero is allowed, and an interval of 0 reposts the runnable with no delay.
        if ((initialDelayMillis < 0) || (intervalMillis < 0)) {
            throw new IllegalArgumentException("negative interval");
        }

        initialDelay = initialDelayMillis;
        interval = intervalMillis;
        listener = l;
    }

    // 押している間 interval ごとに onClick を繰り返す
    public Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedView.isEnabled()) {
                // Reposting before onClick measures each interval from the start of a run.
                // Example: with a delay of 500 and an interval of 100, a press held for 750 ms
                // gives clicks at 0, 500, 600 and 700 ms.
                handler.postDelayed(this, interval);
                listener.onClick(pressedView);
            }
            else {
                // 無効になったら停止
                handler.removeCallbacks(repeatRunnable);
                pressedView.setPressed(false);
                pressedView = null;
            }
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // ボタンを押した
            case MotionEvent.ACTION_DOWN:
                // Removing any pending run first keeps a second press from starting a second
                // repeat chain.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);

                pressedView = view;
                pressedView.setPressed(true);

                // 一度は呼んでおく
                listener.onClick(view);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ボタンを離した
                handler.removeCallbacks(repeatRunnable);
                if (pressedView != null) {
                    pressedView.setPressed(false);
                }
                pressedView = null;
                break;

            default:
                // Other actions, such as ACTION_MOVE, are not consumed.
                return false;
        }

        return true;
    }
}
