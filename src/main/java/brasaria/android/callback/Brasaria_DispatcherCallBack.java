package brasaria.android.callback;

/**
 * 渠道分发调用（Brasaria_channelsDispatcher）交给渠道的回调类型，渠道按需实现。
 */
public interface Brasaria_DispatcherCallBack {
}
