/*
 * Base class the game extends to receive payment success, payment failure and order-placed
 * results, each with the same three arguments.
 */
package brasaria.android.callback;

/**
 * 支付结果回调，游戏继承后实现三个结果方法 <br/>
 * code 为结果码，ssid 为结果信息，pbid 为道具ID。
 */
public abstract class Brasaria_PaymentCallBack {

	public abstract void Brasaria_PaymentSuccess(int code, String ssid, String pbid);

	public abstract void Brasaria_PaymentFail(int code, String ssid, String pbid);

	public abstract void Brasaria_OrderSuccess(int code, String ssid, String pbid);
}
