package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Before
	public void startServer() {
		BackendServer.start();
		BrasariaBasePlugin.isInit = false;
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	@Test
	public void initReachesServerAndChannelAndReportsSuccess() {
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		BrasariaSpecialPlugin.Init(game);
		BrasariaBasePlugin.Init(game);
		assertTrue(Settle.until(() -> BrasariaBasePlugin.isInit));
		assertTrue(Settle.until(() -> !Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getSessionId())));
		assertEquals("21010001000", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
		assertFalse(Brasaria_Statics.IsExecute);
	}
}
