/*
 * Keeps one floating round button that opens the user center and sits on the game activity's decor
 * view, with a small red dot that follows the public mFeedBack flag. init builds the views once,
 * show attaches and reveals them, gone hides them, reset detaches and drops them so that init must
 * run again, and refresh re-reads mFeedBack. Every method hands its work to runOnUi, so the view
 * fields are only touched on the UI thread and the steps run in call order. show before init does
 * nothing.
 */
package brasaria.android.FloatWin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 悬浮按钮: 登录后init()+show()加到游戏Activity的界面上, 点击打开用户中心;
 * mFeedBack为true时显示红点(有未读消息). 界面操作都在UI线程执行.
 */
public class BrasariaFloatManager {

	private static final String TAG = "BrasariaFloatManager";
	private static BrasariaFloatManager mInstance;

	/**
	 * Read only by init and refresh, so setting it changes nothing on screen until one of them
	 * runs.
	 */
	public boolean mFeedBack = false;

	/**
	 * Captured by init; reset keeps it, and the next init replaces it with the current
	 * Brasaria_Entry_Model.mActivity.
	 */
	private Activity mActivity;
	private FrameLayout mFloatView;
	private View mRedDot;

	public static synchronized BrasariaFloatManager getInstance() {
		if (mInstance == null)
			mInstance = new BrasariaFloatManager();
		return mInstance;
	}

	/** 准备悬浮按钮(已准备过则不变) */
	public void init() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Makes init a no-op when views already exist, so they stay bound to the activity
				// they were built for.
				if (mFloatView != null)
					return;
				mActivity = Brasaria_Entry_Model.mActivity;
				float density = mActivity.getResources().getDisplayMetrics().density;
				// Sizes are dp converted to pixels: at density 3.0 the button is 48*3 = 144 px and
				// the dot 10*3 = 30 px.
				int size = (int) (48 * density);
				int dot = (int) (10 * density);

				mFloatView = new FrameLayout(mActivity);
				// show adds the view without its own params, so these apply there: pinned to the
				// left edge and centred vertically.
				mFloatView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
				TextView button = new TextView(mActivity);
				button.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_views_float_text"));
				button.setTextColor(Color.WHITE);
				button.setGravity(Gravity.CENTER);
				button.setBackground(oval(Color.rgb(0xF0, 0x8C, 0x1E)));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logs.i(TAG, "float button click, go user center");
						Brasaria_Entry.getInstance(mActivity).Brasaria_GoCenter();
					}
				});
				mFloatView.addView(button, new FrameLayout.LayoutParams(size, size));
				mRedDot = new View(mActivity);
				mRedDot.setBackground(oval(Color.RED));
				// The dot starts out matching whatever mFeedBack is at build time.
				mRedDot.setVisibility(mFeedBack ? View.VISIBLE : View.GONE);
				// Added after the button, so the FrameLayout draws it on top, in the button's top
				// right corner.
				mFloatView.addView(mRedDot, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));
				Logs.i(TAG, "init");
			}
		});
	}

	/** 显示悬浮按钮(未init时不显示) */
	public void show() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (mFloatView == null)
					return;
				// Attach only once, because adding a view that already has a parent throws; later
				// calls only make it visible again.
				if (mFloatView.getParent() == null)
					((FrameLayout) mActivity.getWindow().getDecorView()).addView(mFloatView);
				mFloatView.setVisibility(View.VISIBLE);
				Logs.i(TAG, "show");
			}
		});
	}

	/** 隐藏悬浮按钮 */
	public void gone() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (mFloatView != null)
					mFloatView.setVisibility(View.GONE);
			}
		});
	}

	/** 移除悬浮按钮, 之后需要重新init */
	public void reset() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Detach from whatever parent holds it, then drop both references so the next init
				// builds fresh views.
				if (mFloatView != null && mFloatView.getParent() != null)
					((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
				mFloatView = null;
				mRedDot = null;
				Logs.i(TAG, "reset");
			}
		});
	}

	/** 按mFeedBack刷新红点 */
	public void refresh() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (mRedDot != null)
					mRedDot.setVisibility(mFeedBack ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Filled oval drawable; in the square views used here it draws a circle.
	 */
	private static GradientDrawable oval(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		return d;
	}

	/**
	 * Before the first init mActivity is null, so the model's activity is used; runOnUiThread runs
	 * r at once when already on the UI thread and posts it otherwise.
	 */
	private void runOnUi(Runnable r) {
		(mActivity != null ? mActivity : Brasaria_Entry_Model.mActivity).runOnUiThread(r);
	}
}
