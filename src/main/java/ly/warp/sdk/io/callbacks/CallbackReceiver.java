/*
 * Receives the outcome of one WarplyManager request on the main thread: the parsed result, or an
 * error code (the HTTP status, or -1 when no usable reply came back).
 */
package ly.warp.sdk.io.callbacks;

public interface CallbackReceiver<T> {
    void onSuccess(T result);

    void onFailure(int errorCode);
}
