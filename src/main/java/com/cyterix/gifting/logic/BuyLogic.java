/*
 * Singleton that starts order, payment and gift requests and forwards each server reply to the
 * caller's handler. Every request method builds its request with a BuyRequest factory and sends it
 * through the base class. onNetDataDone switches on the operation key, casts the parsed JSON to
 * that operation's item type and notifies the popped target. Only the demo-gift reply changes
 * local state: it records in shared preferences that the demo gift was sent, which
 * getDemoGiftAlreadySent reads back with a default of false.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.FeeShippingObj;
import com.cyterix.gifting.network.items.Order;
import com.cyterix.gifting.network.items.PaymentDataObject;
import com.cyterix.gifting.network.items.PaymentDataObjectPaypal;
import com.cyterix.gifting.network.items.PaymentToken;
import com.cyterix.gifting.network.items.PaypalObject;
import com.cyterix.gifting.network.items.PaypalRedirectUrl;
import com.cyterix.gifting.network.items.ReedimItem;
import com.cyterix.gifting.network.items.ToBeOrdered;
import com.cyterix.gifting.network.requests.BuyRequest;
import com.cyterix.gifting.util.Defines;

public class BuyLogic extends BaseLogic {

	/**
	 * This is the shared-preferences key holding the demo-gift flag.
	 */
	private static final String DEMO_GIFT_ALREADY_SENT = "com.cyterix.gifting.demo_gift_already_sent";
	
	public void setDemoGiftAlreadySent(boolean value) {
		// commit writes synchronously; this call needs getJifitSharedPrefs to return a non-null
		// object, meaning the application context must be set.
		getJifitSharedPrefs().edit().putBoolean(DEMO_GIFT_ALREADY_SENT, value).commit();
	}
	
	public boolean getDemoGiftAlreadySent() {
		
		// This returns false when the flag has never been written.
		return getJifitSharedPrefs().getBoolean(DEMO_GIFT_ALREADY_SENT, false);
		
	}
	public static BuyLogic instance = null;
	public static BuyLogic getInstance()
	{
		if(instance==null)
			instance = new BuyLogic();
		
		return instance;
	}
	
	public void sendFreeGift(UiHandler cbHandler, ToBeOrdered order, String deviceId)
	{
		sendRequest(BuyRequest.sendFreeGiftRequest(cbHandler, order, deviceId));
	}
	
	public void sendDemoGift(UiHandler cbHandler)
	{
		sendRequest(BuyRequest.sendDemoGiftRequest(cbHandler));
	}
	
	public void createOrder(UiHandler cbHandler, ToBeOrdered order, String SiteId)
	{
		sendRequest(BuyRequest.createOrderRequest(cbHandler, order, SiteId));
	}

	public void createUpdatePaymentData(UiHandler cbHandler, PaymentDataObject paymentDataObject, String SiteId)
	{
		sendRequest(BuyRequest.UpdatePaymentDataRequest(cbHandler,paymentDataObject,SiteId));
	}
	
	public void createUpdatePaymentDataPaypal(UiHandler cbHandler, PaymentDataObjectPaypal paymentDataObject, String SiteId)
	{
		sendRequest(BuyRequest.UpdatePaymentDataRequestPaypal(cbHandler,paymentDataObject,SiteId));
	}
	public void createUpdatePaypalWithPaymentToken(UiHandler cbHandler, PaypalObject paypalObject, String SiteId) {
		
		sendRequest(BuyRequest.UpdatePaypalWithPaymentToken(cbHandler, paypalObject, SiteId));
		
	}
	public void createUpdateProductPaypalData(UiHandler cbHandler, FeeShippingObj feeShippingObj, String SiteId) {
		
		sendRequest(BuyRequest.UpdateProductDataPaypalRequest(cbHandler,feeShippingObj,SiteId));
		
	}

	public void createUpdateProductData(UiHandler cbHandler, FeeShippingObj feeShippingObj, String SiteId) {
		
		sendRequest(BuyRequest.UpdateProductDataRequest(cbHandler,feeShippingObj,SiteId));
		
	}
	
	public void updatePayment(UiHandler cbHandler, Order order, double amount)
	{
		sendRequest(BuyRequest.updatePaymentRequest(cbHandler, order, amount));
	}

	/**
	 * This overload accepts any Callbacks target, which is why the OP_UPDATE_PAYMENT branch below
	 * notifies the popped target without casting it to UiHandler.
	 */
	public void updatePayment(Callbacks cbHandler, Order order, double amount)
	{
		sendRequest(BuyRequest.updatePaymentRequest(cbHandler, order, amount));
	}
	@Override
	public void onNetDataDone(RESTResponse restRes, int operationKey) {

		switch (operationKey) {

			// order created
			case Defines.OP_CREATE_ORDER:
				Order order = (Order) restRes.getJsonObj();
				// The cast matches createOrder, which only accepts a UiHandler.
				notifyCaller((UiHandler)restRes.getRequest().popTarget(), order, operationKey);
				break;
			// gift redeemed
			case Defines.OP_UPDATE_PAYMENT:
			// Both operations reply with a ReedimItem and share this branch.
			case Defines.OP_SEND_FREE_GIFT:
				ReedimItem reedimItem = (ReedimItem) restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), reedimItem, operationKey);
				break;
			// payment data updated, a payment token is returned
			case Defines.OP_UPDATE_PAYMENT_DATA:
				PaymentToken paymentToken = (PaymentToken) restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), paymentToken, operationKey);
				break;
			// Product-data updates, both card and PayPal, reply with a PaymentToken, like the
			// payment-data update.
			case Defines.OP_UPDATE_PRODUCT_DATA:
				PaymentToken token = (PaymentToken) restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), token, operationKey);
				break;
			case Defines.OP_UPDATE_PRODUCT_DATA_PAYPAL:
				PaymentToken token1 = (PaymentToken) restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), token1, operationKey);
				break;
			// PayPal redirect
			case Defines.OP_UPDATE_PAYMENT_DATA_PAYPAL:
				PaypalRedirectUrl paypalRedirectUrl = (PaypalRedirectUrl) restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), paypalRedirectUrl, operationKey);
				break;
			case Defines.OP_COMMIT_DATA_PAYPAL:
				// This operation passes on no parsed object; the caller receives the HTTP status
				// code, boxed as an Integer.
				notifyCaller(restRes.getRequest().popTarget(), restRes.getStatusCode(), operationKey);
				break;
			// demo gift sent
			case Defines.OP_SEND_DEMO_GIFT:
				ReedimItem reedimItem1 = (ReedimItem) restRes.getJsonObj();
				// The flag is set before notifying, so a handler that reads getDemoGiftAlreadySent
				// sees true. The flag is set only on this success path, because errors arrive
				// through onNetError instead.
				setDemoGiftAlreadySent(true);
				notifyCaller(restRes.getRequest().popTarget(), reedimItem1, operationKey);
				break;
			default:
				break;
		}
		

		
			// BaseLogic's version is empty, so this call adds nothing after the switch.
			super.onNetDataDone(restRes, operationKey);


		
	}

	
}
