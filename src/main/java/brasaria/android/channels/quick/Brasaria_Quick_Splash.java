package brasaria.android.channels.quick;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class Brasaria_Quick_Splash extends QuickSdkSplashActivity {

	// 闪屏结束后启动的游戏主Activity，类名取自meta-data "brasaria_class_name"
	private Class<?>gameIntent=null;

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
	@Override
	public void onSplashStop() {

		try{
			ApplicationInfo Info;
			Info = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			// When the meta-data entry is absent, gameIntent stays null. The Intent then cannot be
			// built, and the splash only closes.
			String mGameClass=Info.metaData.getString("brasaria_class_name");
			if(mGameClass!=null)
				gameIntent = Class.forName(mGameClass);
			Intent intent = new Intent(this, gameIntent);
			startActivity(intent);
			finish();

		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
	}
	
}
