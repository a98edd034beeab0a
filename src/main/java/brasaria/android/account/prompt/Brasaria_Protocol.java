/*
 * Shows a fixed-size, centred consent popup whose tip text carries two clickable links and whose
 * confirm and cancel buttons run the listeners given to the constructor. Each link builds a code
 * from values in a bundled properties asset, through get_pcode and getFile_Assets, appends it to a
 * page address and opens that page in a full-screen Brasaria_Protocol_w popup. The constructor
 * only stores the listeners, so showProtocol must be called to build and show the window. dismiss
 * closes it and drops the reference, so a second call does nothing.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Protocol {
	private View popupWindow_view;
	private PopupWindow popupWindow;
	private View.OnClickListener mConfirm;
	private View.OnClickListener mCancel;
	private Button confirm;
	private Button cancel;
	private Context mContext;
	private String url;

	public Brasaria_Protocol(Context context, View.OnClickListener confirm,
			View.OnClickListener cancel) {
		Log.i("msg", "Brasaria_Protocol");
		mContext = context;
		mConfirm = confirm;
		mCancel = cancel;

	}

	public void showProtocol(final Activity act) {
		Logs.i("msg", "showProtocol");
		// The layout and every view id are looked up by name at run time through
		// Brasaria_GetResId, so they are not checked at compile time.
		popupWindow_view = act.getLayoutInflater().inflate(Brasaria_GetResId.GetId(mContext, "brasaria_protocol", "layout"), null, false);
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		int W = Brasaria_Statics.dip2px(act, 350);
		int H = Brasaria_Statics.dip2px(act, 270);
		popupWindow = new PopupWindow(popupWindow_view, W, H, false);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true for every BACK event, down or up, consumes it so a back key
				// reaching this view cannot close the prompt, while other keys pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		
		SpannableString span = new SpannableString(Brasaria_GetResId.GetString(act, "brasaria_protocol_tip"));
	    ClickableSpan click_u = new ClickableSpan() {  
		  @Override
		  public void onClick(View widget) {
			  Log.i("msg", "get_pcode="+get_pcode(act));
			  // Both links follow the same pattern: the code from get_pcode, or an empty string if
			  // the config can't be read, is appended to the address. A new Brasaria_Protocol_w is
			  // made on each click, so each tap opens its own window.
			  String url = "http://gw.protocol.example/t2/231/6985.html?page=2&pcode="+get_pcode(act);
		      new Brasaria_Protocol_w(act).showProtocol(act, url);
		      Log.i("msg", "url="+url);
		  }  
		      
		  @Override  
		  public void updateDrawState(TextPaint ds) {  
		      // Only the colour is set, from linkColor; because super is not called, the default
		      // underline is not drawn.
		      ds.setColor(ds.linkColor);  
		  }  
	    };
	    
	    ClickableSpan click_p = new ClickableSpan() {  
		  @Override
		  public void onClick(View widget) {
			  Log.i("msg", "showProtocol");
		      String url = "http://gw.protocol.example/t2/231/6985.html?page=1&pcode="+get_pcode(act);
		      new Brasaria_Protocol_w(act).showProtocol(act, url);
		      Log.i("msg", "url="+url);
		  }  
		      
		  @Override  
		  public void updateDrawState(TextPaint ds) {  
		      ds.setColor(ds.linkColor);  
		  }  
	    };
	    
	    // The offsets are character positions in the tip string resource and must lie inside it. A
	    // shorter string makes setSpan throw IndexOutOfBoundsException, and changing the text
	    // means updating both ranges.
	    span.setSpan(click_u, 113, 119, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 	
	    span.setSpan(click_p, 120, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	    TextView t = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
	    // append keeps the spans, and LinkMovementMethod is what routes taps to the
	    // ClickableSpans; without it the links would not respond.
	    t.append(span);
	    t.setMovementMethod(LinkMovementMethod.getInstance());
	    t.setLongClickable(false);
		confirm = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		confirm.setOnClickListener(mConfirm);
		cancel = popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
		cancel.setOnClickListener(mCancel);
		// 显示
		popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss() {
		// Setting the field to null after dismissing means repeat calls, or calls made before
		// showProtocol, do nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * Joins serviceId, channelId, deviceGroupId and localeId in that order with no separator, so
	 * values a, b, c, d give abcd. Any missing key makes getProperty return null, the next
	 * getBytes throws, and the catch returns an empty string rather than a partial code.
	 */
	public static String get_pcode(Context con) {
		String data = getFile_Assets(con, "brasaria.cfg");
		if(data==null) {
			return "";
		}
		
		String pcode = "";
		
		Properties properties = new Properties();
		try {
			// Properties.load reads a byte stream as ISO-8859-1, so each value is turned back into
			// those bytes and decoded as UTF-8 to recover non-Latin characters from the UTF-8
			// file.
			properties.load(new ByteArrayInputStream(data.getBytes()));
			String serviceId = properties.getProperty("serviceId");
			pcode+=new String(serviceId.getBytes("ISO-8859-1"),"UTF-8");
			
			String channelId = properties.getProperty("channelId");
			pcode+=new String(channelId.getBytes("ISO-8859-1"),"UTF-8");
			
			String deviceGroupId = properties.getProperty("deviceGroupId");
			pcode+=new String(deviceGroupId.getBytes("ISO-8859-1"),"UTF-8");
			
			String localeId = properties.getProperty("localeId");
			pcode+=new String(localeId.getBytes("ISO-8859-1"),"UTF-8");
		} catch (Exception e) {
			Log.e("info", "get_cfg_value is error, e == " + e);
			return "";
		}
		return pcode;
	}

	/**
	 * Reads the whole asset in 64-byte chunks and returns it as UTF-8 text. An empty file, or any
	 * failure such as a missing asset, returns null.
	 */
	private static String getFile_Assets(Context con, String filename) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream in = con.getAssets().open(filename);
			int count;
			byte[] buffer = new byte[64];
			while ((count = in.read(buffer)) > -1) {
				bos.write(buffer, 0, count);
			}
			in.close();
			if (bos.size() > 0) {
				return new String(bos.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("info", "getFile_Assets is error, e == " + e);
		}
		return null;
	} 

	public interface allInfoCallback {
		void fail();

		void success();
	}
}
