/*
 * Checks that SdkHost.init leaves the plugin marked as initialised, with a session id from the
 * server in the init data and the one-call-at-a-time flag released.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	@Test
	public void initReachesServerAndChannelAndReportsSuccess() {
		SdkHost.init();
		assertTrue(BrasariaBasePlugin.isInit);
		assertFalse(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getSessionId()));
		// IsExecute must be false again, or a login made next would be refused.
		assertFalse(Brasaria_Statics.IsExecute);
	}
}
