/*
 * Builds purchase and payment requests: demo and free gifts, order creation, card and PayPal
 * payment data, product fee or shipping data, a PayPal commit and a payment update. Each factory
 * POSTs to a fixed endpoint name. The body is JSON from the given object's toJson, and each call
 * names the class the reply maps to. Only updatePaymentRequest puts values into the URL, filling
 * named placeholders by plain string replacement.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.FeeShippingObj;
import com.cyterix.gifting.network.items.Order;
import com.cyterix.gifting.network.items.PaymentDataObject;
import com.cyterix.gifting.network.items.PaymentDataObjectPaypal;
import com.cyterix.gifting.network.items.PaymentToken;
import com.cyterix.gifting.network.items.PaypalObject;
import com.cyterix.gifting.network.items.PaypalRedirectUrl;
import com.cyterix.gifting.network.items.ReedimItem;
import com.cyterix.gifting.network.items.ToBeOrdered;
import com.cyterix.gifting.util.Defines;

public class BuyRequest {

	private static final String SEND_FREE_GIFT_METHOD_URL = "SendFreeGift";
	private static final String CREATE_ORDER_METHOD_URL = "CreatePaymentData";
	private static final String CREATE_UPDATE__PAYMENT_METHOD_URL = "UpdatePaymentData";
	private static final String CREATE_UPDATE_PRODUCT_METHOD_URL = "UpdateProductData";
	private static final String SEND_DEMO_GIFT = "SendDemoGift";
	private static final String CREATE_UPDATE_PAYPAL_WITH_PAYMENT_TOKEN = "CommitPayPal";
	/**
	 * The {0} and {1} markers are replaced literally by updatePaymentRequest, not through
	 * String.format.
	 */
	private static final String UPDATE_PAYMENT_METHOD_URL = "UpdatePayment?orderId={0}&paid={1}";

	public static BaseReq sendDemoGiftRequest(Callbacks cbHandler) {
		// Posts an empty body, and the reply maps to ReedimItem.
		BaseReq req = new BaseReq(SEND_DEMO_GIFT ,cbHandler,
				RESTRequest.HTTP_POST, "", Defines.OP_SEND_DEMO_GIFT,
				ReedimItem.class);
		req.setBaseUrl(Defines.BASE_URL);

		return req;
	}

	public static BaseReq sendFreeGiftRequest(Callbacks cbHandler, ToBeOrdered toBeOrdered, String deviceId) {
		return new BaseReq(SEND_FREE_GIFT_METHOD_URL, cbHandler,
				RESTRequest.HTTP_POST, toBeOrdered.toJson(), Defines.OP_SEND_FREE_GIFT,
				ReedimItem.class);
	}

	public static BaseReq createOrderRequest(Callbacks cbHandler, ToBeOrdered toBeOrdered,String SiteId) {
		return new BaseReq(CREATE_ORDER_METHOD_URL, cbHandler,
				RESTRequest.HTTP_POST, toBeOrdered.toJson(), Defines.OP_CREATE_ORDER,
				Order.class);
	}

	public static BaseReq UpdatePaymentDataRequest(Callbacks cbHandler, PaymentDataObject paymentDataObjec,String SiteId) {
		return new BaseReq(CREATE_UPDATE__PAYMENT_METHOD_URL, cbHandler,
				RESTRequest.HTTP_POST, paymentDataObjec.toJson(), Defines.OP_UPDATE_PAYMENT_DATA,
				PaymentToken.class,SiteId);
	}

	/**
	 * Uses the same UpdatePaymentData endpoint as the card variant, but with its own operation
	 * code and PaypalRedirectUrl as the reply type.
	 */
	public static BaseReq UpdatePaymentDataRequestPaypal(Callbacks cbHandler, PaymentDataObjectPaypal paymentDataObjec,String SiteId) {
		return new BaseReq(CREATE_UPDATE__PAYMENT_METHOD_URL, cbHandler,
				RESTRequest.HTTP_POST, paymentDataObjec.toJson(), Defines.OP_UPDATE_PAYMENT_DATA_PAYPAL,
				PaypalRedirectUrl.class,SiteId);
	}

	public static BaseReq UpdatePaypalWithPaymentToken(Callbacks cbHandler, PaypalObject paymentDataObjec,String SiteId) {
		// Sends the PayPal commit with no target class passed for the reply.
		return new BaseReq(CREATE_UPDATE_PAYPAL_WITH_PAYMENT_TOKEN, cbHandler,
				RESTRequest.HTTP_POST, paymentDataObjec.toJson(), Defines.OP_COMMIT_DATA_PAYPAL,
				null);
	}


	public static BaseReq UpdateProductDataRequest(Callbacks cbHandler, FeeShippingObj feeShippingObj,String SiteId) {
		return new BaseReq(CREATE_UPDATE_PRODUCT_METHOD_URL, cbHandler,
				RESTRequest.HTTP_POST, feeShippingObj.toJson(), Defines.OP_UPDATE_PRODUCT_DATA,
				PaymentToken.class,SiteId);
	}
	/**
	 * Same endpoint and reply type as UpdateProductDataRequest; only the operation code differs.
	 */
	public static BaseReq UpdateProductDataPaypalRequest(Callbacks cbHandler, FeeShippingObj feeShippingObj,String SiteId) {
		return new BaseReq(CREATE_UPDATE_PRODUCT_METHOD_URL, cbHandler,
				RESTRequest.HTTP_POST, feeShippingObj.toJson(), Defines.OP_UPDATE_PRODUCT_DATA_PAYPAL,
				PaymentToken.class,SiteId);
	}

	public static BaseReq updatePaymentRequest(Callbacks cbHandler, Order order,
			double amount) {
		
		String methodUrl = UPDATE_PAYMENT_METHOD_URL;
		// OrderId 42 with amount 19.5 gives "UpdatePayment?orderId=42&paid=19.5". A whole amount
		// such as 20 is written "20.0" because it is a double.
		methodUrl = methodUrl.replace("{0}", order.OrderId+"");
		methodUrl = methodUrl.replace("{1}", amount+"");
			
		// The order's JSON also goes in the body, alongside the values in the query string.
		return new BaseReq(methodUrl, cbHandler, RESTRequest.HTTP_POST,
				order.toJson(), Defines.OP_UPDATE_PAYMENT,
				ReedimItem.class);
	}
}
