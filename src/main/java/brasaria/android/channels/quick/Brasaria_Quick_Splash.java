package brasaria.android.channels.quick;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class Brasaria_Quick_Splash extends QuickSdkSplashActivity {

	// 闪屏结束后启动的游戏主Activity，类名取自meta-data "brasaria_class_name"
	private Class<?>gameClass=null;

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
	@Override
	public void onSplashStop() {

		try{
			ApplicationInfo Info;
			Info = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			// When the meta-data entry is absent, gameClass stays null. The Intent then cannot be
			// built, and the splash only closes.
			String gameClassName=Info.metaData.getString("brasaria_class_name");
			if(gameClassName!=null)
				gameClass = Class.forName(gameClassName);
			Intent intent = new Intent(this, gameClass);
			startActivity(intent);
			finish();

		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
	}
	
}
