/*
 * Result of a push-token request: JSON on success, error text otherwise.
 */
package brasaria.android.callback;

/**
 * 推送 token 获取结果回调
 */
public interface Brasaria_PushCallBack {

	// info 为 JSON，含 "pushtoken"
	public void Success(String info);

	public void Fail(String error);
}
