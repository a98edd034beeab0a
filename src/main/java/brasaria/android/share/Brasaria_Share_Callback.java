package brasaria.android.share;

/**
 * 社交分享结果回调
 */
public interface Brasaria_Share_Callback {

	/** 没有可用的社交渠道，或渠道不支持该分享 */
	int SHARE_FAIL_UNSUPPORTED = -1;

	void Brasaria_Success();

	void Brasaria_Fail(int code);
}
