package ly.warp.sdk.io.models;

/**
 * Event payload from the web view activity, carried by WarplyEventBusManager.
 */
public class WarplyWebviewActivityCallbackEventModel {
}
