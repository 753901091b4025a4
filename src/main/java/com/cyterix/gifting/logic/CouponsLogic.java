/*
 * Persists a single coupon in the app's shared preferences: its code, value and duration, plus the
 * time it was saved. Each save overwrites the previous coupon. clearData and cleanCoupon reset the
 * four keys to empty or zero, the same values the getters return when nothing was ever saved, so a
 * cleared coupon and a missing one read alike. Two kinds of coupon replies are cast to their types
 * and forwarded to the requesting target.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import com.cyterix.gifting.network.items.CouponObject;
import com.cyterix.gifting.network.items.CouponReceiveData;

/**
 * Manages the saved coupon data.
 */
public class CouponsLogic extends BaseLogic
{
	private static final String SAVED_COUPON_CODE = "com.cyterix.saved_coupon_code";
	private static final String SAVED_COUPON_VALUE = "com.cyterix.saved_coupon_value";
	private static final String SAVED_COUPON_DURATION = "com.cyterix.saved_coupon_duration";
	private static final String SAVED_COUPON_TIMESTAMP = "com.cyterix.saved_coupon_timestamp";
	
	private CouponsLogic()
	{
		super();
	}
	
	@Override
	protected void clearData()
	{
		// Same four resets as cleanCoupon, each written with its own edit and synchronous commit,
		// before the base class clears its data.
		getJifitSharedPrefs().edit().putString(SAVED_COUPON_CODE, "").commit();
		getJifitSharedPrefs().edit().putFloat(SAVED_COUPON_VALUE, 0).commit();
		getJifitSharedPrefs().edit().putInt(SAVED_COUPON_DURATION, 0).commit();
		getJifitSharedPrefs().edit().putLong(SAVED_COUPON_TIMESTAMP, 0).commit();
		
		super.clearData();
	}
	
	private static CouponsLogic _instance;
	public static CouponsLogic getInstance()
	{
		if (_instance == null)
			_instance = new CouponsLogic();
		return _instance;
	}
	
	/**
	 * Save last coupon received to SharedPreferences
	 */
	public void saveCoupon(String code, float value, int duration)
	{
		getJifitSharedPrefs().edit().putString(SAVED_COUPON_CODE, code).commit();
		getJifitSharedPrefs().edit().putFloat(SAVED_COUPON_VALUE, value).commit();
		getJifitSharedPrefs().edit().putInt(SAVED_COUPON_DURATION, duration).commit();
		// Records System.currentTimeMillis() at the moment of saving, so saving the same coupon
		// again moves the timestamp forward.
		getJifitSharedPrefs().edit().putLong(SAVED_COUPON_TIMESTAMP, System.currentTimeMillis()).commit();
	}
	
	/**
	 * Gets coupon code from SharedPreferences
	 */
	public String getSavedCouponCode()
	{
		return getJifitSharedPrefs().getString(SAVED_COUPON_CODE, "");
	}

	public float getSavedCouponValue()
	{
		return getJifitSharedPrefs().getFloat(SAVED_COUPON_VALUE, 0.0f);
	}
		
	public int getSavedCouponDrcation()
	{
		return getJifitSharedPrefs().getInt(SAVED_COUPON_DURATION, 0);
	}	
		
	public long getSavedCouponTIMSTAMP()
	{
		// Returns 0 when nothing was saved or after a reset.
		return getJifitSharedPrefs().getLong(SAVED_COUPON_TIMESTAMP, 0);
	}
	
	/**
	 * Clean all coupon data
	 */
	public void cleanCoupon()
	{
		getJifitSharedPrefs().edit().putString(SAVED_COUPON_CODE, "").commit();
		getJifitSharedPrefs().edit().putFloat(SAVED_COUPON_VALUE, 0).commit();
		getJifitSharedPrefs().edit().putInt(SAVED_COUPON_DURATION, 0).commit();
		getJifitSharedPrefs().edit().putLong(SAVED_COUPON_TIMESTAMP, 0).commit();
	}

	
	@Override
	public void onNetDataDone(RESTResponse restRes, int operationKey)
	{
		// Both keys are numeric literals; each reply is cast to its coupon type and forwarded as
		// it is, null included, and every reply then reaches the base class.
		switch (operationKey)
		{
		case 165:
			CouponReceiveData couponData = (CouponReceiveData)restRes.getJsonObj();			
			notifyCaller(restRes.getRequest().popTarget(), couponData, operationKey);
			break;
		case 168:
			CouponObject coupnObject = (CouponObject)restRes.getJsonObj();			
			notifyCaller(restRes.getRequest().popTarget(), coupnObject, operationKey);
			break;
		}		
		
		super.onNetDataDone(restRes, operationKey);
	}
}
