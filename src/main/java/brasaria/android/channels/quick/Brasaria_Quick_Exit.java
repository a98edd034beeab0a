/*
 * A confirmation dialog that Exit shows when the SDK has no exit dialog of its own. Confirm calls
 * Sdk.exit, dismisses and then ends the game through Brasaria_Statics; cancel only dismisses. Its
 * style, layout and views are resolved by name through Brasaria_GetResId.
 */
package brasaria.android.channels.quick;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quicksdk.Sdk;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Quick_Exit extends Dialog {

	private Context mContext;
	private TextView mTextView;
	
	/**
	 * The theme argument is ignored; the style is looked up by name instead.
	 */
	public Brasaria_Quick_Exit(Context context, int theme) {
		
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		
		this.mContext = context;
		
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The layout must contain the message and both button ids, otherwise findViewById returns
		// null and the calls below throw NullPointerException.
		this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_quick_exit", "layout"));

		mTextView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_quick_tip_msg", "id"));
		mTextView.setText("是否退出游戏？");
		
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_quick_exit_confirm_btn", "id"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logs.i("info", "quick SuperPlatform exit");
				// The SDK exit call comes before the game's own exitGame.
				Sdk.getInstance().exit(Brasaria_Entry_Model.mActivity);
				dismiss();
				Brasaria_Statics.exitGame();
			}
		});
		
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_quick_exit_cancel_btn", "id"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});	
		
	}

}
