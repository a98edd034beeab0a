/*
 * Runs one whole session under Robolectric and prints it to standard output; nothing is asserted.
 * Each activity started is rebuilt from the intent the previous one started, and each plugin call
 * goes through step, which prints its name and then settles. settle drives the main looper and
 * real time, then prints what is new since the previous settle. The fields record what settle
 * already printed, so each log line, toast, dialog and popup is shown once.
 */
package com.velrara.sdkmgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import brasaria.android.channels.quick.Brasaria_Quick_Splash;
import com.dralavio.androidsdk.cts.MainActivity;

/**
 * The start: runs the program under Robolectric. It starts the server stand-in, launches the
 * splash (which starts the game activity), then plays the game scripts' part by calling the
 * com.velrara.sdkmgr methods in the order a game does, and prints what the game and the player
 * see: every UnitySendMessage line, toast and dialog text. Then it launches MainActivity.
 * Run: mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	/**
	 * Index into ShadowLog.getLogs() of the first entry not yet examined, so later settles scan
	 * only new entries.
	 */
	private int logsShown;
	/**
	 * The dialog, popup and toast seen at the last settle, compared by identity to detect a newly
	 * shown one.
	 */
	private Dialog lastDialog;
	private PopupWindow lastPopup;
	private CharSequence lastToast;

	@Test
	public void run() throws Exception {
		BackendServer.start();
		Brasaria_Quick_Splash splash = Robolectric.buildActivity(Brasaria_Quick_Splash.class).setup().get();
		System.out.println("== splash shown: " + splash.getClass().getName());
		// The splash starts the next activity only after looper work runs, so its started intent
		// is read after a settle.
		settle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("== splash started: " + next.getComponent().getClassName());
		// Builds whatever class the splash named, passing its intent, so the game activity gets
		// the same extras a real launch gives it.
		Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

		step("BrasariaSpecialPlugin.Init", () -> BrasariaSpecialPlugin.Init(game));
		step("BrasariaBasePlugin.Init", () -> BrasariaBasePlugin.Init(game));
		System.out.println("  Brasaria_CallBackListener.Brasaria_InitSuccess reached: " + BrasariaBasePlugin.isInit);
		// Settles at most five more times while waiting for the SDK to start its agreement
		// activity after init.
		for (int i = 0; i < 5 && shadowOf(game).peekNextStartedActivity() == null; i++)
			settle();
		Intent agreement = shadowOf(game).getNextStartedActivity();
		System.out.println("== the SDK started: " + agreement.getComponent().getClassName());
		Robolectric.buildActivity(Class.forName(agreement.getComponent().getClassName()).asSubclass(Activity.class), agreement).setup();
		settle();
		// lastPopup is whatever popup the previous settle saw, which is the agreement popup the
		// activity above showed; its confirm button is found by name.
		step("同意 on the agreement popup", () -> lastPopup.getContentView().findViewById(
				game.getResources().getIdentifier("brasaria_tip_confirm_btn", "id", game.getPackageName())).performClick());
		step("BrasariaBasePlugin.Login", () -> BrasariaBasePlugin.Login(game));
		// The role data is a JSON string of the same shape the game passes, with role and server
		// fields as strings.
		step("BrasariaBasePlugin.SetGameInfo", () -> BrasariaBasePlugin.SetGameInfo(game,
				"{\"serverName\":\"S1\",\"serverId\":\"1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"lv\":\"1\",\"vipLevel\":\"0\",\"roleCTime\":\"1700000000\"}", 2));
		step("BrasariaBasePlugin.pay", () -> BrasariaBasePlugin.pay(game,
				"{\"goodId\":\"p6\",\"paymoney\":\"6\",\"itemId\":\"1\",\"CallbackUrl\":\"\",\"orderId\":\"o1\",\"lv\":\"1\",\"vip\":\"0\"}"));
		step("BrasariaBasePlugin.GiftExchange", () -> BrasariaBasePlugin.GiftExchange(game, "WELCOME888", "", "ext"));
		step("BrasariaSpecialPlugin.GetTotalMoney", () -> BrasariaSpecialPlugin.GetTotalMoney(game));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== MainActivity launched: " + main.getClass().getName());
		// Gives MainActivity's background work real time to run before the final settle prints its
		// output.
		Thread.sleep(1500);
		settle();
		BackendServer.stop();
	}

	private void step(String name, Runnable call) throws InterruptedException {
		System.out.println("== " + name);
		call.run();
		settle();
	}

	/** Lets the main looper and the SDK's worker threads run, then prints what appeared. */
	private void settle() throws InterruptedException {
		// Twenty rounds of 100 ms of looper time with a 50 ms real sleep between them: about two
		// seconds of posted work and one second for worker threads.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// Picks up from logsShown, so only entries added since the last call are examined, and
		// prints only those that are Unity, QJS or DNYMU2 or start with "sb=".
		for (; logsShown < ShadowLog.getLogs().size(); logsShown++) {
			ShadowLog.LogItem item = ShadowLog.getLogs().get(logsShown);
			if ("Unity".equals(item.tag) || "QJS".equals(item.tag) || "DNYMU2".equals(item.tag) || item.msg.startsWith("sb="))
				System.out.println("  [" + item.tag + "] " + item.msg);
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		// Compared by identity, so the same toast is not printed twice, while a new toast with the
		// same text still is.
		if (toast != null && toast != lastToast)
			System.out.println("  [toast] " + toast);
		lastToast = toast;
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A new dialog is printed only while it is showing; lastDialog is updated either way, so a
		// dialog that was already hidden is never printed later.
		if (dialog != null && dialog != lastDialog && dialog.isShowing())
			System.out.println("  [dialog] " + texts(dialog.getWindow().getDecorView()));
		lastDialog = dialog;
		// Popups are tracked through the application's shadow, since they are not dialogs.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup != lastPopup && popup.isShowing())
			System.out.println("  [popup] " + texts(popup.getContentView()));
		lastPopup = popup;
	}

	/**
	 * Depth-first, it joins the text of every TextView under the view, each followed by a space;
	 * any other leaf gives an empty string.
	 */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
