/*
 * Routes a view click to a selector by kind. Kinds 0 and 2 call NetworkSelector.selectNetwork, and
 * kinds 1 and 3 call BluetoothSelector.selectBluetooth. target must be the selector that matches
 * kind, or the cast throws ClassCastException.
 */
package app.image;

import android.view.View;

/**
 * クリック押下時イベントの振り分けを行う
 */
public final class ClickRouter implements View.OnClickListener {

    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((NetworkSelector) target).selectNetwork();
                break;
            case 1:
                ((BluetoothSelector) target).selectBluetooth();
                break;
            case 2:
                ((NetworkSelector) target).selectNetwork();
                break;
            case 3:
                ((BluetoothSelector) target).selectBluetooth();
                break;
            // スローされることが無い
            default:
                // Any other kind throws NullPointerException, because throw null raises one.
                throw null;
        }
    }

    public ClickRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
