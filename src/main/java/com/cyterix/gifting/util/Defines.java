/*
 * Holds the app's shared constants. These are the server URLs built from the SERVER label, integer
 * codes for fonts, server operations, error statuses and activity requests, and enums that pair
 * each state with a numeric id read through getId(). SERVER and the URL strings are plain mutable
 * statics shared by every caller, while most other fields are final. The SERVER-based URLs are
 * first built when the class loads. After SERVER changes, configureURLs() must run before any
 * derived URL is read again.
 */
package com.cyterix.gifting.util;

import com.crashlytics.android.Crashlytics;

/**
 * Only static members are declared, so everything is reached through the class name and no
 * per-instance state exists.
 */
public class Defines {
	
	/**
	 * Holds -1, the same number later used as the id of ProductIdType.STRING_TYPE.
	 */
	public static final int NO_VALUE = -1;
	/**
	 * Mutable static flag, false unless some caller assigns it.
	 */
	public static boolean AmazonVersion = false;
	
	/**
	 * Host label that BASE_URL, BASE_SERVER_URL and BASE_SERVER_USL_MOBILE are built from.
	 * Assigning it alone changes none of them until configureURLs() rebuilds the strings. With
	 * "live", the secure API label becomes "lives" and the mobile one "livem".
	 */
	public static String SERVER = "live";
	
	/*
	 * These String URL combined from the SERVER variable.
	 */
	public static String BASE_URL = "https://"+SERVER+"s.cyterix.com/api/Cyterix/";
	/** Host of the pulse (event data) request NewPulseFragment sends through Volley. */
	public static String PULSE_BASE_URL = "https://lives.giftapp.example/api/GiftApp/";
	/**
	 * Payment (ZooZ) server the card form posts to; not built from SERVER.
	 */
	public static String PAYMENT_SERVER_URL = "https://app.elnerio.com/";
	/**
	 * Built once at class load from SERVER's starting value and afterwards overwritten only by
	 * configureURLs(). Unlike BASE_URL it uses plain http.
	 */
	public static String BASE_SERVER_URL = "http://"+SERVER+".cyterix.com/";
	/**
	 * Same pattern as BASE_SERVER_URL with an m appended to the label, e.g. SERVER "live" gives
	 * the label "livem".
	 */
	public static String BASE_SERVER_USL_MOBILE = "http://"+SERVER+"m.cyterix.com/";
	
	/**
	 * Relative path with a trailing slash and no host. It does not depend on SERVER and
	 * configureURLs() leaves it as is.
	 */
	public static String SERVICE_URL = "CyterixDataService.svc/";
	
	/**
	 * Intent-extra keys are matched as exact strings, so the sender and the receiver must both use
	 * these constants.
	 */
	public static final String EXTRA_URL_LINK = "url_link";
	public static final String EXTRA_URL_TITLE = "url_link_title";

	/*
	 * Rebuilds the URLs from the current SERVER value and reports it to Crashlytics.
	 */
	public static void configureURLs() {
		// Recomputes the three SERVER-based strings in the same form as their initializers, so
		// calling it without changing SERVER yields identical values. For example, SERVER "test"
		// gives the labels "tests", "test" and "testm". PULSE_BASE_URL, PAYMENT_SERVER_URL and
		// SERVICE_URL are not touched.
		BASE_URL = "https://"+SERVER+"s.cyterix.com/api/Cyterix/";
		BASE_SERVER_URL = "http://"+SERVER+".cyterix.com/";
		BASE_SERVER_USL_MOBILE = "http://"+SERVER+"m.cyterix.com/";
		// Any exception from the crash-reporting call is swallowed. The URL assignments above have
		// already run, so they stay in effect either way.
		try {
			// Records the server label under the Crashlytics key "UserId".
			Crashlytics.setString("UserId", SERVER);
		} catch (Exception e) {
		}
	}

	//Font ids
	public static final int FUTURE_STD_MEDIUM = 10017, FUTURE_STD_HEAVY = 10019, FUTURE_STD_BOLD_OBLIQUE = 10018, FUTURE_STD_BOLD = 10020, FUTURE_STD_BOOK = 10021,
					FUTURE_STD_CONDENSED = 10022, FUTURE_STD_CONDENSED_BOLD = 10023, FUTURE_STD_CONDENSED_BOLD_OBL = 10024, FUTURE_STD_CONDENSED_EXTRA_BD = 10025, FUTURE_STD_CONDENSED_LIGHT = 10026,
					FUTURE_STD_CONDENSED_LIGHT_OBL = 10027, FUTURE_STD_CONDENSED_OBLIQUE = 10028, FUTURE_STD_COND_EXTRA_BOLD_OBL = 10029,
					FUTURE_STD_EXTRA_BOLD = 10030, FUTURE_STD_EXTRA_BOLD_OBLIQUE  = 10031, FUTURE_STD_HEAVY_OBLIQUE = 10032, FUTURE_STD_LIGHT = 10033, FUTURE_STD_LIGHT_OBLIQUE  = 10034,
					FUTURE_STD_MEDIUM_OBLIQUE = 10035;

	/**
	 * Font ids 10017 to 10043 are each used once across the FUTURE_STD, LATO and OPEN_SANS
	 * constants. LATO skips 10039 and 10040 because OPEN_SANS takes them, so a new font id needs a
	 * number outside this range and outside the Roboto block 1001 to 1016.
	 */
	public static final int LATO_REGULAR = 10036, LATO_SEMI_BOLD = 10037, LATO_MEDIUM = 10038, LATO_BOLD = 10042, LATO_LIGHT = 10043, LATO_MEDIUM_ITALIC = 10041;

	public static final int OPEN_SANS_BOLD = 10039, OPEN_SANS_SEMI_BOLD = 10040;
	
	/**
	 * Each enum below stores an explicit id returned by getId(), which is not always its ordinal.
	 * For example, CATALOG_PRODUCT has ordinal 1 but id 3, so converting to or from a number must
	 * go through getId(), not ordinal().
	 */
	public static enum DeepLinkType {

        PROMOTED_PRODUCT(1),
		CATALOG_PRODUCT(3),
        FREE_GIFT(4),
		PULE_PRODUCT(6),
		/**
		 * Ids skip 2, 5 and 7 to 9. No enum here maps an id back to a constant, so a reverse
		 * lookup has to loop over values() and compare getId().
		 */
		GO_TO_FRIENDS_LIST(10);
        
        private int _id;
        
        DeepLinkType(final int id){
                _id = id;
        }
        
        public int getId() {
                return _id;
        }
	}
	
	public static enum AlertOrMessageDialog {
		
		/**
		 * Ids 0 and 1 equal the ordinals here.
		 */
		SIMPLE_MESSAGE(0), ALERT_MESSAGE(1);

        private int _id;

        AlertOrMessageDialog(final int id) {
                _id = id;
        }

        public int getId() {
                return _id;
        }
		
	}
	
	public static enum DialogType {
		
		/**
		 * Ids run 0 to 6 in declaration order, so reordering these constants would make ordinal()
		 * and getId() disagree.
		 */
		DIALOG_SIMPLE_MESSAGE(0), DIALOG_ONE_BUTTON(1), DIALOG_FOUR_BUTTONS(2), DIALOG_TOW_BUTTONS(3), DIALOG_FOUR_OPTIONS(4), DIALOG_THREE_BUTTONS(5),COUPON_MESSAGE(6);
			
		private int _id;
		
		DialogType(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
		
	}
	
	public static enum ListStatus {
		
		/**
		 * Ids start at 1, each one more than its ordinal.
		 */
		MY_WISH_LIST(1), SAVE_FOR_LATER(2), GIFTS_FOR_OTHERS(3), FRIEND_WISH_LIST(4), FRIEND_BOUGHT_YOU(5);
		
		private int _id;
		
		ListStatus(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
		
	}
	
	public static enum ListProductStatus {
		
		/**
		 * No constant has id 2: WAITING is 1 and BOUGHT jumps to 3, so ids and ordinals drift
		 * apart from BOUGHT on.
		 */
		WAITING(1),  BOUGHT(3), PARTLY_BOUGHT(4), I_DONT_KNOW(5), WRAPPED(6), REDEEMED(7), ON_HOLD_WAITING(8), ON_HOLD_CHIP_IN(9), CASHED_IN(10);
		
		private int _id;
		
		ListProductStatus(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
	}
	
	public static enum ContactType {
		
		/**
		 * Ids 1 to 5, each one more than its ordinal.
		 */
		USER_ID(1), EMAIL(2), FACEBOOK_ID(3), PHONE_NUMBER(4), OTHER(5);
		
		private int _id;
		
		ContactType(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
		
	}
	
	public static enum PulseItemStatus {
		
		/**
		 * Ids 1 to 9, each one more than its ordinal.
		 */
		PULSE_ITEM(1), BANNER(2), CATALOG_ITEM(3), FREE_ITEM(4), FRIEND_ITEM(5), GIFT_CARD(6), TIMED_COUPON(7), COUPON(8), URL_BANNER(9);
		
		private int _id;
		
		PulseItemStatus(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
	}
	
	public static enum PushStatus { // Status on push
		
		/**
		 * Sparse ids: 2 to 4, then 8 to 12. Numbers 1 and 5 to 7 have no constant.
		 */
		BOUGHT(2), CHIP_IN(3), GENERIC_HTML(4), MAKE_A_WISH(8), SAY_THANKS(9), FRIENDS_SCREEN(10),PRODUCT_PAGE(11),EVENT_PAGE(12);
		
		private int _id;
		
		PushStatus(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
	}
	
	/**
	 * Result type of TextUtils.validatePriceStructure. CORRECT means the price was accepted,
	 * IN_CORRECT means it was empty or all zeros, and IN_CORRECT_NUMS_AFTER_DOT covers any other
	 * text the price pattern rejects.
	 */
	public static enum PriceStructureState {
		
		CORRECT(1), IN_CORRECT(2), IN_CORRECT_NUMS_AFTER_DOT(3);
		
		private int _id;
		
		PriceStructureState(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
		
	}
	
	public static enum AppState {
		
		OPENNED(1), CLOSING(2);
		
		private int _id;
		
		AppState(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
		
	}
	
	public static enum AppStatus {
		
		JUST_OPENED(1), WAS_OPENED(2);
		
		private int _id;
		
		AppStatus(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
		
	}
	
	public static enum FriendType {
		
		/**
		 * UNKNOWN takes id 0, so ids equal ordinals.
		 */
		UNKNOWN(0), FRIEND_TYPE_CYTERIX(1), FRIEND_TYPE_CYTERIX_AND_FACEBOOK(2), FRIEND_TYPE_FACEBOOK(3);
		
		private int _id;
		
		FriendType(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
	}
	
	public static enum ProductType {
		
		/**
		 * Only ids 0 and 4 are defined, and no constant has 1 to 3.
		 */
		UNKNOWN(0), FREE_PRODUCT(4);
		
		private int _id;
		
		ProductType(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
	}
	
	public static enum ProductIdType {
		
		/**
		 * Its single id, -1, is the same number as NO_VALUE.
		 */
		STRING_TYPE(-1);
		
		private int _id;
		
		ProductIdType(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
	}
	
	public static enum LogType {
		
		/**
		 * Ids 1 to 7 in declaration order.
		 */
		AFTER_PURCHASE_BY_GIVER(1), FROM_REDEEM_PAGE(2), FROM_GIVER_EMAIL(3), FROM_RECIPIENT_EMAIL(4), FROM_WISHLIST_BUCKET(5), FROM_GIFTS_I_SENT_BUCKET(6), FROM_A_FRIENDS_WISHLIST(7);
		
		private int _id;
		
		LogType(final int id) {
			_id = id;
		}
		
		public int getId() {
			return _id;
		}
	}
	
	public static final String FRIEND_SEARCH_INDICATOR = "friend_search_indicator";
	
	//SharedPreferences constant values
	public static final String SHARED_PREFS = "com.cyterix.gifting.sharedprefs";

    public static String LAST_LIST = "com.cyterix.gifting.last_list";
	
	//Server error status codes
	public static final int DATE_ERROR = 504;
	
    /**
     * Error codes are compared as plain ints. 504, 521, 522, 523 and 530 are all distinct but are
     * not declared in numeric order.
     */
    public static final int USER_EXISTS = 521;
    
    public static final int FREE_GIFT_ERROR = 530;
    
    public static final int USER_EXISTS_AS_FACEBOOK_USER = 522;

    public static final int USER_TRY_LOGIN_WITH_FACEBOOK_USER_AS_REGULAR = 523;
	
	public static final int GENDER_MALE = 1, GENDER_FEMALE = 2;
	
    /**
     * Roboto ids 1001 to 1016 form a block apart from the 10017 to 10043 font ids, so the two
     * families never share a number.
     */
    public static final int ROBOTO_REGULAR = 1001;
    
    public static final int ROBOTO_BOLD = 1002;
    
    public static final int ROBOTO_BLACK = 1003, ROBOTO_BLACK_ITALIC = 1004;
    
    public static final int ROBOTO_BOLD_CONDENSED = 1005, ROBOTO_BOLD_CONDENSED_ITALIC = 1006, ROBOTO_BOLD_ITALIC = 1007, ROBOTO_CONDENSED = 1008;
    
    public static final int ROBOTO_CONDENSED_ITALIC = 1009, ROBOTO_ITALIC = 1010, ROBOTO_LIGHT = 1011, ROBOTO_LIGHT_ITALIC = 1012, ROBOTO_MEDIUM = 1013;
    
    public static final int ROBOTO_MEDIUM_ITALIC = 1014, ROBOTO_THIN = 1015, ROBOTO_THIN_ITALIC = 1016;
    
    public static final String DEVICE_ID = "DeviceId";
    
    public static final String EXTRA_STORE_ID = "store_id";
    public static final String EXTRA_LIST_TITLE = "store_title";
    
    //Activity request codes
    public static final int CAMERA_PIC_REQUEST = 0;
    /**
     * Request codes 0, 1 and 2 must stay distinct and non-negative, because Android matches
     * results by this code and delivers no result for a negative one.
     */
    public static final int GALLERY_PIC_REQUEST = 1;
    public static final int SEND_SMS = 2;
    
	public static final int SUBMENUID = 666;
	
	//Server operation codes (names starting with OP_)

	public static final int OP_GET_STORES = 100;
    
    /**
     * Operation codes from 100 to 177 run in sequence. Callers compare them as plain ints, so a
     * new operation needs a value not already listed here.
     */
    public static final int OP_LOGIN_USER = 101;

    public static final int OP_REGISTER_USER = 102;

    public static final int OP_UPDATE_USER = 103;

    public static final int OP_GET_PRODUCT_LIST = 104;

    public static final int OP_GET_ALERTS = 105;

    public static final int OP_REG_TOKEN = 106;

	public static final int OP_GET_USER_PRODUCT_INFO = 107;
	
	public static final int OP_GET_PRODUCT_LISTS_BY_USER = 108;

	public static final int OP_GET_ALERTS_BY_ID = 109;
	
	public static final int OP_UPDATE_USER_ADDRESS = 110;
	
	public static final int OP_UPDATE_ALERT = 111;
	
	public static final int OP_CREATE_USER_ADDRESS = 112;
	
	public static final int OP_GET_STORES_BY_ID = 113;
	
	public static final int OP_GET_STATE_LIST = 114;
	
	public static final int OP_SUGGEST_GIFT = 115;
	
	public static final int OP_UPDATE_USER_LIST = 116;
	
	public static final int OP_CREATE_USER_LIST = 117;
	
	public static final int OP_ADD_PRODUCT_TO_LIST = 118;
	
	public static final int OP_DELETE_PRODUCT_FROM_LIST = 119;
	
	public static final int OP_UPDATE_PRODUCT_IN_LIST = 120;
	
	public static final int OP_GET_PRODUCT_BY_BARCODE = 121;
	
	public static final int OP_UPLOAD_IMAGE = 122;
	
	public static final int OP_CREATE_NEW_PRODUCT = 123;
	
	public static final int OP_DELETE_USER_LIST = 124;
	
	public static final int OP_GET_COREGISTRANTS = 125;
	
	public static final int OP_ADD_COREGISTRANTS = 126;
	
	public static final int OP_GET_USER_FRIENDS = 127;
	
	public static final int OP_UPDATE_COREGISTRANTS = 128;
	
	public static final int OP_DELETE_COREGISTRANTS = 129;
	
	public static final int OP_GET_FRIENDS_FULL_LIST = 130;
	
	public static final int OP_GET_LISTPRODUCT_BY_ID = 131;
	
	public static final int OP_GET_CURRENT_LIST = 132;
	
	public static final int OP_SPLASH_IMAGE = 133;
	
	public static final int OP_CASHIN = 134;
	
	public static final int OP_GET_PROMOTED_PRODUCTS = 135;
	
	public static final int OP_GET_LAST_GIFT_LOCATION = 136;
	
	public static final int OP_GET_PULSE_LAST_PURCHASES = 137;
	
	public static final int OP_GET_PULSE_PURCHASES_BY_DATE = 138;
	
	public static final int OP_GET_PRODUCT_BY_ID = 139;
	
	public static final int OP_ADD_PRODUCT_TO_SOMEONE = 140;
	
	public static final int OP_UPDATE_PRODUCT = 141;

	public static final int OP_GET_MY_BUCKETS = 142;
	
	public static final int OP_GET_FRIEND_LIST_PRODUCTS = 143;
	
	public static final int OP_GET_GLOBAL_PARAMS = 144;
	
	public static final int OP_MAKE_A_WISH = 145;
	
	public static final int OP_GET_LIST_PRODUCT_BY_LIST_PRODUCT_ID = 145;
	
	public static final int OP_CREATE_ORDER = 146;
	
	public static final int OP_UPDATE_PAYMENT = 147;
	
	public static final int OP_GET_USER_FRIENDS_AND_FETCH_SPECIFIC_FRIEND = 148;
	
	public static final int OP_GET_GENERIC_MESSAGE_BY_ID = 149;
	
	public static final int OP_GET_IS_NEW_PULSEITEM_EXIST = 150;

	public static final int OP_GET_MY_WISH_PRODUCT_STATUS_DETAILS_BY_ID = 151;

	public static final int OP_GET_BOUGHT_FOR_OTHER_PRODUCT_STATUS_DETAILS_BY_ID = 152;

	public static final int OP_UPDATE_WISH_POST_TO_FACEBOOK = 153;

	public static final int OP_CREATE_NEW_LIST_PRODUCT = 154;

	public static final int OP_GET_PRODUCTS_BY_EXPRESSION = 155;

	public static final int OP_GET_PRODUCTS_BY_CATEGORY_ID = 156;

	public static final int OP_GET_CATEGORIES_BY_CATEGORY = 157;
	
	public static final int OP_GET_CATEGORIES_GET_TOP = 158;

	public static final int OP_GET_PRODUCT_BY_CATALOG_PRODUCT_ID = 159;

	public static final int OP_GET_PRODUCT_BY_STORE_ID = 160;

	public static final int OP_CANCEL_PAYMENT = 161;
	
	public static final int OP_SEND_FREE_GIFT = 162;
	
	public static final int OP_GET_CALCULATE_TAX = 163;
	
	public static final int OP_UPDATE_FACEBOOK_POST_FAILD = 164;
	
	public static final int OP_COUPON_SEND_DATA = 165;
	public static final int OP_SEND_DEMO_GIFT = 166;
	public static final int OP_SEND_TRACKING = 167;
	public static final int OP_GET_VALID_COUPON = 168;
	public static final int OP_UPDATE_PAYMENT_DATA = 169;
	public static final int OP_UPDATE_PRODUCT_DATA = 170;
	public static final int OP_USER_FORGOT_PASSWORD = 171;
	public static final int OP_GET_EVENT_LIST = 172;
	public static final int OP_GET_EVENT_DATA = 173;
	public static final int OP_GET_EVENT_DATA_FROMSEARCH = 174;
	public static final int OP_UPDATE_PAYMENT_DATA_PAYPAL = 175;
	public static final int OP_UPDATE_PRODUCT_DATA_PAYPAL = 176;
	public static final int OP_COMMIT_DATA_PAYPAL = 177;
	
	/**
	 * Codes from here on lie outside the 100 to 177 block and follow no sequence, so none can be
	 * derived by counting on from 177.
	 */
	public static final int OP_GET_PULSE2_ITEMS = 1377;
	
	/**
	 * The two login codes differ only in the last digit: 10112 is the Facebook login and 10111 the
	 * local one.
	 */
	public static final int OP_LOGIN_FB_USER = 10112;
	public static final int OP_LOGIN_LOCAL_USER = 10111;
	public static final int OP_GET_PULSE_NEW = 1338;
	public static final int OP_REGISTER_LOCAL_USER = 1022;
	
	public static final int OP_GET_PRODUCT_FROM_PULSE_BY_ID = 1389;

}
