/*
 * Callbacks the game implements to receive the SDK's results for init, login, account switching,
 * logout, exit and purchase; failures carry an int code.
 */
package brasaria.android.callback;

/**
 * 游戏接收SDK初始化、登录、切换账号、登出、退出结果的监听 <br/>
 * userInfo 为 JSON 字符串，至少含 userId、userName、loginType。
 */
public interface Brasaria_CallBackListener {

	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int code);

	public void Brasaria_LoginSuccess(String tokenId, String userInfo);

	public void Brasaria_LoginFail(int code);

	public void Brasaria_SwitchingAccount(boolean isLogined, String tokenId, String userInfo);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_LogoutFail(int code);

	public void Brasaria_ExitGame();

	public void Brasaria_PayInventorySuccess(String orderId, String orderInfo);
}
