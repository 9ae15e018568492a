/*
 * Declares two callbacks, onDenied and onGranted, so implementers handle both outcomes.
 */
package app.permission;

public interface RepeatCallback {
    void onDenied();

    void onGranted();
}
