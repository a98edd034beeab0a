/*
 * Reports a gift-code exchange result: success with package content, or a failure code.
 */
package brasaria.android.callback;

/**
 * 礼包码兑换结果回调
 */
public interface Brasaria_GiftExchangeCallBack {

	// packageId 礼包内容，extendParams 透传参数
	public void Brasaria_Success(String packageId, String extendParams);

	public void Brasaria_Fail(int code);
}
