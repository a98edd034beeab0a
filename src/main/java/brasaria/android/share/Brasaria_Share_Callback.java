/*
 * Reports a share's outcome; failures carry one of the negative codes below.
 */
package brasaria.android.share;

/**
 * 社交分享结果回调
 */
public interface Brasaria_Share_Callback {

	/** 渠道不支持该分享，或没有应用接收该分享 */
	int SHARE_FAIL_UNSUPPORTED = -1;

	/** 分享的图片路径为空或不可读 */
	int SHARE_FAIL_IMAGE = -2;

	void Brasaria_Success();

	void Brasaria_Fail(int code);
}
