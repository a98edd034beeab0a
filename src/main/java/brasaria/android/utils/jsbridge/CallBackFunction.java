/*
 * Single-method callback that a bridge handler invokes to send its answer string back to the page.
 */
package brasaria.android.utils.jsbridge;

/**
 * The answer of a handler back to the page.
 */
public interface CallBackFunction {

	void onCallBack(String data);

}
