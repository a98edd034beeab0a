/*
 * Single callback that carries a feature id plus variable string results.
 */
package brasaria.android.callback;

/**
 * 渠道扩展功能（分享、好友、累计充值等）的结果回调，spreadID 区分功能
 */
public interface Brasaria_SpreadsCallBack {

	public void Brasaria_Spreads(String spreadID, String... Spread);
}
