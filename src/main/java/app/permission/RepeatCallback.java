package app.permission;

public interface RepeatCallback {
    void onStart();

    void onStop();
}
