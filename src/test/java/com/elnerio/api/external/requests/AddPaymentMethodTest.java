/*
 * Starts a PaymentServer before each test and points the static Defines.PAYMENT_SERVER_URL at it.
 * addCard builds the configuration and the card details and calls postToZooz against that URL. The
 * one test stops the server first and expects a ZoozException whose message is network_error.
 */
package com.elnerio.api.external.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyterix.gifting.util.Defines;
import com.cyterix.stubs.PaymentServer;
import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.internal.exceptions.ZoozException;
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.elnerio.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.elnerio.common.client.ecomm.beans.server.response.ZoozServerResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The card is added as PayementFragment adds it: configuration from Defines.PAYMENT_SERVER_URL, the
// server's token and unique id, then postToZooz against the payment stand-in.
@RunWith(RobolectricTestRunner.class)
public class AddPaymentMethodTest {
	private PaymentServer server;

	@Before
	public void start() throws Exception {
		server = PaymentServer.start(0);
		// This static keeps the value after the test, so anything reading it later sees this
		// server's URL.
		Defines.PAYMENT_SERVER_URL = server.url();
	}

	@After
	public void stop() {
		server.stop();
	}

	private ZoozServerResponse<AddPaymentMethodResponse> addCard() throws ZoozException {
		ControllerConfiguration config = new ControllerConfiguration(Defines.PAYMENT_SERVER_URL, "unique-id",
				"token", RuntimeEnvironment.getApplication());
		ClientPaymentMethodDetails details = new ClientPaymentMethodDetails("A Holder", "06", "2030", "123",
				"4111111111111111");
		details.setUserIdNumber("7");
		return new AddPaymentMethod("token", "test@test.com", null, details, false, config).postToZooz();
	}

	@Test
	public void serverDownGivesNetworkError() {
		// Stopped before the call, so nothing answers at the URL. fail() makes a normal return
		// from addCard fail the test.
		server.stop();
		try {
			addCard();
			fail();
		} catch (ZoozException e) {
			assertEquals("network_error", e.getMessage());
		}
	}
}
