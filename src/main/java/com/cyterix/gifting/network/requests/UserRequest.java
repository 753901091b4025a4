/*
 * Builds the BaseReq objects for user-related server calls: logins, registrations, password reset,
 * profile and address updates, friend lists, friend product lists and global parameters. Each
 * static method formats a relative URL from the constants below and chooses an HTTP method and a
 * JSON body, with an empty body for GETs. It then tags the request with a Defines operation code
 * and the class the response is parsed into, or null. Several methods read the UserLogic singleton
 * for the device id or the current user. Most call setBaseUrl(Defines.BASE_URL); the rest keep
 * BaseReq's own default base URL.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import android.util.Log;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.CyterixApplication;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.ForgotPasswordItem;
import com.cyterix.gifting.network.items.Friends;
import com.cyterix.gifting.network.items.GlobalParams;
import com.cyterix.gifting.network.items.ListProductList;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.network.items.UserAddresses;
import com.cyterix.gifting.network.items.UserAddressesUpdate;
import com.cyterix.gifting.network.items.UserCreate;
import com.cyterix.gifting.network.items.UserNew;
import com.cyterix.gifting.network.items.UserUpdate;
import com.cyterix.gifting.util.Defines;

public class UserRequest {

    /**
     * Placeholders are filled in order: login type, source, app version and device id; callers
     * append the site id themselves.
     */
    private static final String USER_LOGIN_URL = "Login?type=%s&source=%s&CurrentVersion=%s&DeviceId=%s";

    private static final String USER_LOGIN_RES_URL = "Login?type=%s&source=3&CurrentVersion=%s&DeviceId=%s&siteId=%s";
    private static final String USER_REG_URL = "CreateUser";
    private static final String USER_FORGOT_PASSWORD = "ForgotPassword";
    /**
     * The trailing '?' is sent with no parameters after it; the user data travels only in the PUT
     * body.
     */
    private static final String USER_UPDATE_URL = "UpdateUser?";

    private static final String USER_LOGIN_RES_URL_OLD = "Users1/Type(%s)/Source(3)";

    private static final String USER_GET_FRIENDS_URL = "Friends(%s)/FacebookId(%s)/token(%s)";
    private static final String USER_GET_FRIENDS_URL_NEW = "GetFriends?token=%s";
    private static final String USER_GET_FRIEND_LIST_PRODUCTS_URL = "GetListProductsForFriend?userId=%s";
    /**
     * This already carries a query string, so getGlobalParamsNew appends its site id with '&'.
     */
    private static final String USER_GET_GLOBAL_PARAM = "GetGlobalParameters?source=3";

    /**
     * Formatted with an int user id, so 17 gives "Users(17)".
     */
    private static final String USERS_RES_URL = "Users(%s)";
    private static final String USER_ADDRESS_RES_MOD_URL = "UserAddresses(%s)";
    private static final String USER_ADDRESS_RES_URL = "UserAddresses";
    private static final String USER_CREATE_URL = "Users";

    /**
     * The name and token go to BaseReq, not into the URL, and no base URL override is set.
     */
    public static BaseReq getUserLoginRequest(Callbacks cbHandler, String name,  String token, int source) {
        // Only the first space-separated token of the version is sent, so "2.1 beta" becomes
        // "2.1"; a version without spaces is sent whole.
        String[] version = CyterixApplication.getVersionNumber().split(" ");
        // The source argument fills type= and the literal 3 fills source=; with source 1, version
        // "2.1" and device "abc" this gives
        // "Login?type=1&source=3&CurrentVersion=2.1&DeviceId=abc".
        String resUrl = String.format(USER_LOGIN_URL, source, 3, version[0] , UserLogic.getInstance().getDeviceId());

        // Both comparisons are between literals, so the first is always false and the second
        // always true, and "&SiteId=9" is always appended.
        if ("Cyterix".equals("Evite")) {
            resUrl += "&SiteId=8";
        } else if ("Cyterix".equals("Cyterix")) {
            resUrl += "&SiteId=9";
        }
        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "",
                Defines.OP_LOGIN_USER, User.class, name, token);

        return req;
    }

    public static BaseReq  forgotPasswordRequest( Callbacks cbHandler, ForgotPasswordItem forgotPasswordItem) {
        String resUrl = USER_FORGOT_PASSWORD;


        // No response class is given, and the default base URL is kept.
        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_POST, forgotPasswordItem.toJson(),
                Defines.OP_USER_FORGOT_PASSWORD, null);
        return req;
    }

    public static BaseReq getUserUpdateRequest(Callbacks cbHandler, UserUpdate user, int userId) {
        // The user id goes into the path and the UserUpdate JSON into the PUT body.
        String resUrl = String.format(USERS_RES_URL, userId);

        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_PUT, user.toJson(),
                Defines.OP_UPDATE_USER, null);

        return req;
    }

    public static BaseReq getUserRegisterionRequestNew(Callbacks cbHandler, String userName, String psw,
                                                       String firstName, String lastName, boolean isEviteOptIn) {


        // Requires UserLogic to already hold a user, since its DeviceId is read here for the body
        // and again below as a BaseReq argument.
        UserCreate userCreate = new UserCreate(userName, psw, firstName, UserLogic.getInstance().getUser().DeviceId, lastName, isEviteOptIn);
        String[] version = CyterixApplication.getVersionNumber().split(" ");
        userCreate.AppVersion = version[0];


        BaseReq req = new BaseReq(USER_REG_URL, cbHandler, RESTRequest.HTTP_POST, userCreate.toJson(),
        Defines.OP_REGISTER_USER, UserNew.class, UserLogic.getInstance().getUser().DeviceId, false);
        req.setBaseUrl(Defines.BASE_URL);   //change the base url
        return req;
    }

    public static BaseReq getUserRegisterionRequestNewCyterix(Callbacks cbHandler, String userName, String psw,
                                                       String firstName, String lastName) {


        Log.i("MY DEBUG", "UserLogic.getInstance().getUser().DeviceId " + UserLogic.getInstance().getUser().DeviceId);
        // Same flow as getUserRegisterionRequestNew, but uses the UserCreate constructor without
        // the opt-in flag.
        UserCreate userCreate = new UserCreate(userName, psw, firstName, UserLogic.getInstance().getUser().DeviceId, lastName);
        String[] version = CyterixApplication.getVersionNumber().split(" ");
        userCreate.AppVersion = version[0];
        BaseReq req = new BaseReq(USER_REG_URL, cbHandler, RESTRequest.HTTP_POST, userCreate.toJson(),
        Defines.OP_REGISTER_USER, UserNew.class, UserLogic.getInstance().getUser().DeviceId, false);
        req.setBaseUrl(Defines.BASE_URL);   //change the base url
        return req;
    }


    public static BaseReq getLocalUserRegisterionRequestNew(UiHandler handler, String deviceId) {

        // Builds the registration body from the given device id alone, so it does not need a user
        // in UserLogic.
        UserCreate userCreate = new UserCreate(deviceId);
        String[] version = CyterixApplication.getVersionNumber().split(" ");
        userCreate.AppVersion = version[0];
        Log.d("login", "First Time Device Id " + deviceId);
        BaseReq req = new BaseReq(USER_REG_URL, handler, RESTRequest.HTTP_POST, userCreate.toJson(),
        Defines.OP_REGISTER_LOCAL_USER, UserNew.class, deviceId, false);
        req.setBaseUrl(Defines.BASE_URL);   //change the base url
        return req;
    }


    public static BaseReq getUserLoginRequestNew(Callbacks cbHandler, String name,  String password, int source) {

        String[] version = CyterixApplication.getVersionNumber().split(" ");

        //here its building the relative url
        String resUrl = String.format(USER_LOGIN_URL, source, 3, version[0] , UserLogic.getInstance().getDeviceId());


        if ("Cyterix".equals("Evite")) {
            resUrl += "&siteId=8";
        } else if ("Cyterix".equals("Cyterix")) {
            resUrl += "&siteId=9";
        }

        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "",
                Defines.OP_LOGIN_USER, User.class, name, password);
        req.setBaseUrl(Defines.BASE_URL);   //change the base url

        return req;
    }


    public static BaseReq getUserFriendsReqNew(Callbacks cbHandler, String token) {

        //here its building the relative url
        String resUrl = String.format(USER_GET_FRIENDS_URL_NEW, token);
        // Same URL and response class as getUserFriendsReqAndFetchSpecificFriendNew; the two
        // differ only in the operation code.
        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "",
                Defines.OP_GET_USER_FRIENDS, Friends.class);
        req.setBaseUrl(Defines.BASE_URL);   //change the base url

        return req;
    }

    public static BaseReq getUserFriendsReqAndFetchSpecificFriendNew(Callbacks cbHandler, String token) {

        //here its building the relative url
        String resUrl = String.format(USER_GET_FRIENDS_URL_NEW, token);
        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "",
                Defines.OP_GET_USER_FRIENDS_AND_FETCH_SPECIFIC_FRIEND, Friends.class);
        req.setBaseUrl(Defines.BASE_URL);   //change the base url

        return req;
    }

    public static BaseReq getUserUpdateRequestNew(Callbacks cbHandler, UserUpdate user) {

        // Unlike getUserUpdateRequest, the response is parsed as User and the base URL is
        // overridden.
        BaseReq req = new BaseReq(USER_UPDATE_URL, cbHandler, RESTRequest.HTTP_PUT, user.toJson(),
                Defines.OP_UPDATE_USER, User.class);
        req.setBaseUrl(Defines.BASE_URL);   //change the base url

        return req;
    }


    /******************* Using the Device Id to login ****************************/
    public static BaseReq getLoginUsingDeviceIdRequestNew(Callbacks cbHandler) {



        String[] version = CyterixApplication.getVersionNumber().split(" ");
        // Requires a current user, since both the login type and the device id are read from it.
        User user = UserLogic.getInstance().getUser();
        String name = user.DeviceId;


        // The site id is worked out first and passed as the last format argument; by the constant
        // comparisons it is always "9".
        String siteId = "";
        if ("Cyterix".equals("Evite")) {
            siteId = "8";
        } else if ("Cyterix".equals("Cyterix")) {
            siteId = "9";
        }

        // With a type id of 2, version "2.1" and device "abc", this gives
        // "Login?type=2&source=3&CurrentVersion=2.1&DeviceId=abc&siteId=9".
        String resUrl = String.format("Login?type=%s&source=%s&CurrentVersion=%s&DeviceId=%s&siteId=%s", user.getUserType().getId(),3, version[0], user.DeviceId, siteId);
        Log.d("login", "Device Id " + name);
        // The device id is passed as the name, together with false; the Facebook login passes its
        // token and true instead.
        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "",
                Defines.OP_LOGIN_LOCAL_USER, User.class, name, false);
        req.setBaseUrl(Defines.BASE_URL);

        return req;
    }

    /******************* Using the FB Token to login ****************************/
    public static BaseReq getLoginUsingFBRequestNew(Callbacks cbHandler, String token) {



        String[] version = CyterixApplication.getVersionNumber().split(" ");
        User user = UserLogic.getInstance().getUser();
        // Changes the shared UserLogic user to the facebook type before the URL is built, so type=
        // carries that id and the change stays on the user afterwards.
        user.setUserType(User.UserType.facebook);

        // Here the device id comes from UserLogic.getDeviceId(), whereas the device-id login reads
        // user.DeviceId.
        String resUrl = String.format("Login?type=%s&source=%s&CurrentVersion=%s&DeviceId=%s", user.getUserType().getId(),3, version[0], UserLogic.getInstance().getDeviceId());
        if ("Cyterix".equals("Evite")) {
            resUrl += "&siteId=8";
        } else if ("Cyterix".equals("Cyterix")) {
            resUrl += "&siteId=9";
        }

        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "",
                Defines.OP_LOGIN_FB_USER, User.class, token, true);
        req.setBaseUrl(Defines.BASE_URL);

        return req;
    }

    public static BaseReq getListProductsForFriend(Callbacks cbHandler, int userId) {


        // A user id of 42 gives "GetListProductsForFriend?userId=42".
        String resUrl = String.format(USER_GET_FRIEND_LIST_PRODUCTS_URL, ""+userId);
        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "",
                Defines.OP_GET_FRIEND_LIST_PRODUCTS, ListProductList.class);
        req.setBaseUrl(Defines.BASE_URL);   //change the base url

        return req;
    }


    public static BaseReq getGlobalParamsNew(Callbacks cbHandler) {
        String resUrl = USER_GET_GLOBAL_PARAM;
        // After the append the URL is "GetGlobalParameters?source=3&SiteId=9".
        if ("Cyterix".equals("Evite")) {
            resUrl += "&SiteId=8";
        } else if ("Cyterix".equals("Cyterix")) {
            resUrl += "&SiteId=9";
        }

        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "",
                Defines.OP_GET_GLOBAL_PARAMS, GlobalParams.class);
        req.setBaseUrl(Defines.BASE_URL);

        return req;
    }


    public static BaseReq updateUserAddress(Callbacks cbHandler, UserAddressesUpdate userAddress) {
        // The address id fills the path, so 7 gives "UserAddresses(7)"; the PUT has no response
        // class and keeps the default base URL.
        String resUrl = String.format(USER_ADDRESS_RES_MOD_URL, userAddress.AddressId);

        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_PUT, userAddress.toJson(),
                Defines.OP_UPDATE_USER_ADDRESS, null);

        return req;
    }

    public static BaseReq createUserAddress(Callbacks cbHandler, UserAddressesUpdate userAddress) {
        // Creation posts to the collection path, and the response is parsed as UserAddresses.
        BaseReq req = new BaseReq(USER_ADDRESS_RES_URL, cbHandler, RESTRequest.HTTP_POST, userAddress.toJson(),
                Defines.OP_CREATE_USER_ADDRESS, UserAddresses.class);

        return req;
    }

    /**
     * Get the users friends
     */
    public static BaseReq getUserFriendsReq(Callbacks cbHandler, int userId, String facebook_id, String token) {

        //here its building the relative url
        String resUrl = String.format(USER_GET_FRIENDS_URL, ""+userId, facebook_id,
                token);
        // User id 5, Facebook id "f" and token "t" give "Friends(5)/FacebookId(f)/token(t)"; the
        // default base URL is kept.
        BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "",
                Defines.OP_GET_USER_FRIENDS, Friends.class);

        return req;
    }


}
