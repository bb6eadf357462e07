package ly.warp.sdk.io.models;

/**
 * Event payload from a web view page, carried by WarplyEventBusManager.
 */
public class WarplyWebviewCallbackEventModel {
}
