/*
 * Implementations run on the UI thread when called through BridgeWebView.
 */
package brasaria.android.utils.jsbridge;

/**
 * A native handler the page calls by name; it answers through the given function.
 */
public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
