package brasaria.android.logo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import brasaria.tools.android.logs.Logs;

/**
 * logo页: 显示应用名的logo画面, closeLogoActivity()关闭正在显示的logo页
 */
public class Brasaria_LogoScreen_Activity extends Activity {

	private static final String TAG = "Brasaria_LogoScreen_Activity";
	private static Brasaria_LogoScreen_Activity mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		int pad = (int) (24 * getResources().getDisplayMetrics().density);
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		TextView logo = new TextView(this);
		logo.setText(getApplicationInfo().loadLabel(getPackageManager()));
		logo.setTextColor(Color.WHITE);
		logo.setTextSize(24);
		logo.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.rgb(0xF0, 0x8C, 0x1E));
		bg.setCornerRadius(pad / 2);
		logo.setBackground(bg);
		layout.addView(logo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);
		Logs.i(TAG, "onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mInstance == this)
			mInstance = null;
	}

	public static void closeLogoActivity() {
		if (mInstance != null) {
			Logs.i(TAG, "closeLogoActivity");
			mInstance.finish();
			mInstance = null;
		}
	}
}
