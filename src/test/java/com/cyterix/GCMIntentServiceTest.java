package com.cyterix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyterix.gifting.logic.GCMIntentLogic;
import com.cyterix.gifting.util.Defines;
import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

// The push client's callbacks reach GCMIntentLogic through the app's intent service: a new
// registration id is sent to the server as UpdateToken, and a push with an AlertId becomes a
// notification.
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void runService() {
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void registrationIsSentAsUpdateToken() throws Exception {
		BlockingQueue<String> paths = new ArrayBlockingQueue<String>(4);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			paths.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		Defines.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			GCMRegistrar.register(app, "GCM_SENDER_ID");
			runService();
			String id = GCMRegistrar.getRegistrationId(app);
			assertEquals("/UpdateToken?registrationId=" + id, paths.poll(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aPushWithAnAlertIdBecomesANotification() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle push = new Bundle();
		push.putString("Message", "Ann bought your gift");
		push.putString("AlertId", "9");
		push.putString("AlertType", "" + Defines.PushStatus.BOUGHT.getId());
		GCMRegistrar.deliverMessage(app, push);
		runService();
		for (int i = 0; i < 500 && shadowOf(nm).size() == 0; i++)
			Thread.sleep(10);
		assertEquals(1, shadowOf(nm).size());
		ShadowNotification shown = shadowOf(shadowOf(nm).getNotification(GCMIntentLogic.CYTERIX_INBOX_NOTIFICATION_ID));
		assertEquals("Ann bought your gift", shown.getContentText());
	}
}
