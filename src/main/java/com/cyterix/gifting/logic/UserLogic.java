/*
 * Keeps the signed-in user and the friends list for the app, and sends every account operation
 * through one shared instance. Public methods build a request from UserRequest, ProductRequest or
 * GCMRequest, often attach a User as the request's extra, and pass it to sendRequest. Replies come
 * back in onNetDataDone, which switches on the operation key, updates the cached state and
 * preferences, and hands the result to the handler popped from the request. The current user is
 * stored as JSON in shared preferences under one key and rebuilt by loadUser, which also works out
 * its login type. Friend lookups by id use the cached list when it has entries; otherwise they
 * fetch the list and keep the wanted id in a field that the response handler reads.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import android.text.TextUtils;
import android.util.Log;

import com.torrino.network.Callbacks;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.ForgotPasswordItem;
import com.cyterix.gifting.network.items.Friend;
import com.cyterix.gifting.network.items.GlobalParams;
import com.cyterix.gifting.network.items.ListProductList;
import com.cyterix.gifting.network.items.ProductInfo;
import com.cyterix.gifting.network.items.ProductsInfo;
import com.cyterix.gifting.network.items.UploadImage;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.network.items.UserAddresses;
import com.cyterix.gifting.network.items.UserAddressesUpdate;
import com.cyterix.gifting.network.items.UserImage;
import com.cyterix.gifting.network.items.UserNew;
import com.cyterix.gifting.network.items.UserUpdate;
import com.cyterix.gifting.network.requests.BaseReq;
import com.cyterix.gifting.network.requests.GCMRequest;
import com.cyterix.gifting.network.requests.ProductRequest;
import com.cyterix.gifting.network.requests.UserRequest;
import com.cyterix.gifting.util.Defines;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

public class UserLogic extends BaseLogic {
    /**
     * Preference keys for the stored values; clearUser resets each of them and then wipes the
     * whole preferences store.
     */
    private static final String FB_TOKEN = "com.cyterix.gifting.fb_token";
    private static final String FB_TOKEN_EXPIRES = "com.cyterix.gifting.fb_token_expiry";
    private static final String USER = "com.cyterix.gifting.user_info";
    private static final String USER_FACEBOOK_POST_FRIENDS_AUTH =
            "com.cyterix.gifting.friends_post_auth";
    private static final String USER_FIRST_TIME = "com.cyterix.gifting.user_first_time";
    private static final String USER_CONNECTED_VIA_FACEBOOK =
            "com.cyterix.gifting.user_connected_via_facebook";
    private static final String USER_SAW_DEMO_GIFT = "com.cyterix.gifting.user_saw_demo_gift";
    private static final String USER_DEVICE_ID = "com.cyterix.gifting.user_device_id";

    /**
     * In-memory copy of the current user; getUser refills it from preferences when it is null or
     * has a zero UserId.
     */
    private User _user;
    /**
     * Friends cache filled by the two friends-list responses; null or empty means the next lookup
     * goes to the network.
     */
    private ArrayList<Friend> _friendsList;
    /**
     * Set by saveUser from the user being saved; _password can also be read through getPassword
     * and replaced through setPassword.
     */
    private String _userName;
    private String _password;
    private String _deviceId;
    private static UserLogic _instance;
    /**
     * Id asked for through getFriendById and read later when the fetch-specific-friend response
     * arrives; a second call before that reply overwrites it.
     */
    private int _specificFreindId;

    private UserLogic() {
        super();
    }

    /**
     * Creates the instance lazily on the first call; every caller then shares the same cached user
     * and friends list.
     */
    public static UserLogic getInstance() {
        if (_instance == null) {
            _instance = new UserLogic();
        }

        return _instance;
    }

    @Override
    public void clearData() {
        _friendsList = null;
        _user = null;
        super.clearData();
    }

    public void clearFriendsList() {
        _friendsList = null;
    }

    /**
     * True only when the cache holds at least one friend; an empty list counts the same as none.
     */
    public boolean ifThereFriendList() {
        return (_friendsList != null && _friendsList.size() > 0);
    }

    /**
     * The request carries only the credentials; the User attached as extra keeps the password so
     * the OP_LOGIN_USER handler can copy it onto the user the server returns before saving it.
     */
    public void login(Callbacks cbHandler, String userName, String password, User.UserType userType) {
        BaseReq req = UserRequest.getUserLoginRequest(cbHandler, userName,
                password, userType.getId());
        User user = new User();
        user.Password = password;
        user.setUserType(userType);
        user.UserName = userName;
        req.setExtra(user);
        sendRequest(req);

    }

    /**
     * The same user object is sent as the request's extra; when the OP_UPDATE_USER reply arrives,
     * that extra, not the server's reply, is what gets saved.
     */
    public void updateUser(Callbacks cbHandler, User user) {
        BaseReq req = UserRequest.getUserUpdateRequest(cbHandler,
                new UserUpdate(user), user.UserId);
        req.setExtra(user);

        sendRequest(req);
    }

    public void uploadImage(Callbacks cbHandler, UploadImage image) {
        sendRequest(ProductRequest.uploadImageFile(cbHandler, image));
    }

    /**
     * The original address object goes along as extra so the OP_UPDATE_USER_ADDRESS handler can
     * place it in the cached user's first address slot.
     */
    public void updateUserAddress(UiHandler handler, UserAddresses userAddress) {
        UserAddressesUpdate userAddressUpdate = new UserAddressesUpdate(userAddress);

        BaseReq req = UserRequest.updateUserAddress(handler, userAddressUpdate);
        req.setExtra(userAddress);

        sendRequest(req);
    }

    /**
     * No extra is attached here; the OP_CREATE_USER_ADDRESS handler stores the address returned by
     * the server instead.
     */
    public void createUserAddress(UiHandler handler, UserAddresses address) {
        UserAddressesUpdate userAddressUpdate = new UserAddressesUpdate(address);
        sendRequest(UserRequest.createUserAddress(handler, userAddressUpdate));
    }

    /**
     * As with login, the attached regular-type User keeps the password for the registration
     * handler, which copies it onto the new user before saving.
     */
    public void registerUserNew(UiHandler handler, String userName, String password,
                                String fullName, String lastName, boolean isEviteOptIn) {
        BaseReq req = UserRequest.getUserRegisterionRequestNew(handler, userName, password,
                fullName, lastName, isEviteOptIn);
        User user = new User();
        user.Password = password;
        user.setUserType(User.UserType.regular);
        user.UserName = userName;
        req.setExtra(user);
        sendRequest(req);
    }

    public void registerUserNewGifiti(
            UiHandler handler, String userName, String password,
            String fullName, String lastName) {
        BaseReq req = UserRequest.getUserRegisterionRequestNewCyterix(handler, userName,
                password, fullName, lastName);
        User user = new User();
        user.Password = password;
        user.setUserType(User.UserType.regular);
        user.UserName = userName;
        req.setExtra(user);
        sendRequest(req);
    }

    /**
     * Logs in again with the name, password and type of the cached user, so it depends on a user
     * having been saved; with nothing stored, getUser yields a blank User.
     */
    public void loginNew(Callbacks cbHandler) {
        User user = getUser();
        BaseReq req = UserRequest.getUserLoginRequestNew(cbHandler, user.UserName,
                user.Password, user.getUserType().getId());
        user.setUserType(user.getUserType());
        req.setExtra(user);
        sendRequest(req);
    }

    /**
     * Device-based login; the OP_LOGIN_LOCAL_USER handler marks the reply as local but does not
     * save it.
     */
    public void loginLocal
            (UiHandler handler) {
        sendRequest(UserRequest.getLoginUsingDeviceIdRequestNew(handler));
    }

    public void loginFacebook(UiHandler handler, String faceBooksToken) {
        sendRequest(UserRequest.getLoginUsingFBRequestNew(handler, faceBooksToken));
    }

    public void registerLocalUser(UiHandler handler, String deviceID) {
        sendRequest(UserRequest.getLocalUserRegisterionRequestNew(handler, deviceID));
    }


    /**
     * Serves the cached list at once through notifyCaller when it has entries, with no network
     * call.
     */
    public void getUserFriendsNew(Callbacks cbHandler) {
        if (_friendsList != null && !_friendsList.isEmpty()) {
            notifyCaller(cbHandler, _friendsList, Defines.OP_GET_USER_FRIENDS);
        } else {
            String token = getFBToken();
            String facebookId = "";
            if (!TextUtils.isEmpty(getUser().FacebookId)) {
                facebookId = getUser().FacebookId;
            }
            // A missing Facebook token is sent as "0", so the request always carries some token
            // value.
            if (TextUtils.isEmpty(token)) {
                token = "0";
            }

            sendRequest(UserRequest.getUserFriendsReqNew(cbHandler, token));
        }
    }

    /**
     * On a cache hit the result is reported under the fetch-specific-friend key, with null when no
     * friend has that id; on a miss the whole list is fetched.
     */
    public void getFriendById(Callbacks cbHandler, int friendId) {
        int index = -1;
        _specificFreindId = friendId;
        if (_friendsList != null && !_friendsList.isEmpty()) {
            // index stays -1 unless some cached friend's UserId equals the requested id.
            for (Friend friendItem : _friendsList) {
                if (friendItem.UserId == _specificFreindId) {
                    index = _friendsList.indexOf(friendItem);
                }
            }
            if (index == -1) {
                notifyCaller(cbHandler, null, Defines.OP_GET_USER_FRIENDS_AND_FETCH_SPECIFIC_FRIEND);
            } else {
                notifyCaller(cbHandler, _friendsList.get(index), Defines.OP_GET_USER_FRIENDS_AND_FETCH_SPECIFIC_FRIEND);
            }
        } else {
            String token = getFBToken();
            String facebookId = "";
            if (!TextUtils.isEmpty(getUser().FacebookId)) {
                facebookId = getUser().FacebookId;
            }
            if (TextUtils.isEmpty(token)) {
                token = "0";
            }

            sendRequest(UserRequest.getUserFriendsReqNew(cbHandler, token));
        }
    }

    public void uploadImageNew(Callbacks cbHandler, UploadImage image) {
        sendRequest(ProductRequest.uploadImageFileNew(cbHandler, image));
    }

    public void updateUserNew(Callbacks cbHandler, User user) {
        BaseReq req = UserRequest.getUserUpdateRequestNew(cbHandler,
                new UserUpdate(user));
        req.setExtra(user);

        sendRequest(req);
    }

    public void getListProductsForFriend(Callbacks cbHandler, int friendUserId) {
        sendRequest(UserRequest.getListProductsForFriend(cbHandler, friendUserId));
    }

    public void getGloablParamsNew(UiHandler handler) {
        sendRequest(UserRequest.getGlobalParamsNew(handler));
    }

    /**
     * Parses the id string on each comparison, so a non-numeric id throws NumberFormatException
     * once the list has an element; with no cache it returns null.
     */
    public Friend findFriendInFriendsList(String freindId) {
        if (_friendsList != null) {
            for (int i = 0; i < _friendsList.size(); i++) {
                if (_friendsList.get(i).UserId == Integer.parseInt(freindId))
                    return _friendsList.get(i);
            }
        }
        return null;
    }

    /**
     * Never returns null: when nothing is stored it caches a new blank User, and while the cached
     * UserId is 0 each call reads the preferences again.
     */
    public User getUser() {
        if (_user == null || _user.UserId == 0) {
            _user = loadUser();
            if (_user == null) {
                _user = new User();
            }
        }
        return _user;
    }

    public void setUser(User user) {
        _user = user;
    }

    /**
     * Rereads preferences whatever the flag is, and unlike getUser() it can return null when no
     * user is stored or the JSON cannot be parsed.
     */
    public User getUser(boolean forceLoad) {
        _user = loadUser();
        return _user;
    }

    /**
     * Each key is first written with a reset value, but the final clear() then removes every entry
     * in these preferences, so later reads fall back to their defaults, such as true for
     * getUserFirstTime and null for the token and device id.
     */
    public void clearUser() {
        _user = null;
        getJifitSharedPrefs().edit().putString(FB_TOKEN, "").commit();
        getJifitSharedPrefs().edit().putBoolean(USER_FIRST_TIME, true).commit();
        getJifitSharedPrefs().edit().putString(USER, "").commit();
        getJifitSharedPrefs().edit().putString(USER_DEVICE_ID, "").commit();
        getJifitSharedPrefs().edit().putBoolean(USER_FACEBOOK_POST_FRIENDS_AUTH, true).commit();
        getJifitSharedPrefs().edit().putBoolean(USER_CONNECTED_VIA_FACEBOOK, false).commit();
        getJifitSharedPrefs().edit().putBoolean(USER_SAW_DEMO_GIFT, false).commit();
        getJifitSharedPrefs().edit().clear().apply();
    }

    /**
     * Returns null when the stored string is missing, empty or fails to parse.
     */
    public User loadUser() {
        User user = null;
        String userString = getJifitSharedPrefs().getString(USER, null);
        if (userString != null && userString.length() > 0) {
            try {
                user = new ObjectMapper().readValue(userString, User.class);
            } catch (Exception e) {

                e.printStackTrace();
                return null;
            }

            // The type is worked out from stored fields in this order: UserName "DeviceId" means
            // local, then a FacebookId other than "", "0" or "2" means facebook, else regular; for
            // example, FacebookId "0" gives regular.
            if (user.UserName != null && user.UserName.equals("DeviceId")) {
                user.setUserType(User.UserType.local);
            } else if (user.FacebookId != null && !user.FacebookId.equals("") && !user.FacebookId.equals("0") && !user.FacebookId.equals("2")) {
                user.setUserType(User.UserType.facebook);
            } else {
                user.setUserType(User.UserType.regular);
            }
            // With these literal strings only the second test holds, so every parsed user gets
            // siteId "9".
            if ("Cyterix".equals("Evite")) {
                user.siteId = "8";
            } else if ("Cyterix".equals("Cyterix")) {
                user.siteId = "9";
            }
        }
        return user;
    }

    /**
     * Also keeps the name and password in fields before writing; the same siteId rule as in
     * loadUser is applied to the passed object.
     */
    public void saveUser(User user) {
        _userName = user.UserName;
        _password = user.Password;
        if ("Cyterix".equals("Evite")) {
            user.siteId = "8";
        } else if ("Cyterix".equals("Cyterix")) {
            user.siteId = "9";
        }
        String jsonString;
        ObjectMapper mapper = new ObjectMapper();

        // Jackson writes the user through a generator into a StringWriter; the JSON is stored only
        // if serialization succeeds, otherwise the stack trace is printed and the previously
        // stored user stays.
        try {
            StringWriter sw = new StringWriter();
            JsonFactory jsonFactory = new JsonFactory();
            JsonGenerator jsonGen = jsonFactory.createJsonGenerator(sw);

            mapper.writeValue(jsonGen, user);
            jsonString = sw.toString();

            jsonGen.close();
            sw.close();

            Log.i("ORIN", "success");
            getJifitSharedPrefs().edit().putString(USER, jsonString).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveFBToken(String token) {
        getJifitSharedPrefs().edit().putString(FB_TOKEN, token).commit();
    }

    public String getFBToken() {
        return getJifitSharedPrefs().getString(FB_TOKEN, null);
    }

    /**
     * After this, getUserFirstTime returns false until clearUser wipes the preferences.
     */
    public void saveUserFirstTime() {//set to false first time only
        getJifitSharedPrefs().edit().putBoolean(USER_FIRST_TIME, false).commit();
    }

    public boolean getUserFirstTime() {//true if the user never login before
        return getJifitSharedPrefs().getBoolean(USER_FIRST_TIME, true);
    }

    public void saveIfUserConnectedWithFacebook(boolean connectedViaFacebook) {
        getJifitSharedPrefs().edit().putBoolean(USER_CONNECTED_VIA_FACEBOOK,
                connectedViaFacebook).commit();
    }

    public void saveIfUserSawDemoGift(boolean userSawDemoGift) {
        getJifitSharedPrefs().edit().putBoolean(USER_SAW_DEMO_GIFT, userSawDemoGift).commit();
    }

    /**
     * The user id is turned into a string by concatenation, so UserId 42 becomes "42".
     */
    public void sendGCMToken(Callbacks cbHandler, String token) {
        sendRequest(GCMRequest.getRegisterTokenReq(cbHandler, token, "" + getUser().UserId));
    }

    /**
     * Sends the literal "EmptyToken" in place of a device token for the current user's id, through
     * the same registration request.
     */
    public void clearUserGCMToekn(Callbacks cbHandler) {
        sendRequest(GCMRequest.getRegisterTokenReq(cbHandler, "EmptyToken", "" + getUser().UserId));
    }

    public void forgotPasswordRequest(UiHandler cbHandler, ForgotPasswordItem forgotPasswordItem) {
        sendRequest(UserRequest.forgotPasswordRequest(cbHandler, forgotPasswordItem));
    }

    // interface's functions
    @Override
    public void onNetDataDone(RESTResponse restRes,
                              final int operationKey) {
        // Each case pops the handler target stored on the request and reports to it with the same
        // operation key; keys without a case are ignored.
        switch (operationKey) {

            case Defines.OP_REGISTER_USER:
                if (restRes.getJsonObj() != null) {
                    User RegistredUser = null;
                    // The reply is cast to UserNew, and its password comes from the extra User
                    // attached by the register methods; the user is then saved and a tracking
                    // event is sent with its id before the caller is told.
                    User newUser = (UserNew) restRes.getJsonObj();
                    newUser.setUserType(User.UserType.regular);
                    RegistredUser = (User) restRes.getRequest().getExtra();
                    newUser.Password = RegistredUser.Password;
                    saveIfUserConnectedWithFacebook(false);
                    saveUser(newUser);
                    AppsFlyerManager.getInstance().sendTrackingEvent(newUser.UserId);
                    notifyCaller((UiHandler) restRes.getRequest().popTarget(), newUser, operationKey);
                }
                break;
            case Defines.OP_REGISTER_LOCAL_USER:
                if (restRes.getJsonObj() != null) {
                    User newUser = (UserNew) restRes.getJsonObj();
                    // Local users get the fixed name "DeviceId", which is what lets loadUser later
                    // classify the stored user as local.
                    newUser.UserName = "DeviceId";
                    newUser.setUserType(User.UserType.local);
                    saveIfUserConnectedWithFacebook(false);
                    saveUser(newUser);
                    notifyCaller((UiHandler) restRes.getRequest().popTarget(), newUser, operationKey);
                }
                break;
            case Defines.OP_LOGIN_USER:
                User user = (User) restRes.getJsonObj();
                // A null FacebookId is replaced by "0", so a reload from preferences classifies
                // this user as regular.
                if (user.FacebookId == null) {
                    user.FacebookId = "0";
                }
                User loginUser = (User) restRes.getRequest().getExtra();
                user.Password = loginUser.Password;
                user.setUserType(User.UserType.regular);
                saveIfUserConnectedWithFacebook(false);
                saveUser(user);
                AppsFlyerManager.getInstance().sendTrackingEvent(user.UserId);
                notifyCaller((UiHandler) restRes.getRequest().popTarget(), user,
                        operationKey);
                break;
            case Defines.OP_LOGIN_LOCAL_USER:
                // Unlike the other login cases, this user is neither saved nor given the stored
                // password; only the Facebook flag is reset.
                User userl = (User) restRes.getJsonObj();
                userl.setUserType(User.UserType.local);
                saveIfUserConnectedWithFacebook(false);
                notifyCaller((UiHandler) restRes.getRequest().popTarget(), userl, operationKey);
                break;

            case Defines.OP_LOGIN_FB_USER:
                User userf = (User) restRes.getJsonObj();
                userf.setUserType(User.UserType.facebook);
                // Marks the account as Facebook-connected before saving; on reload, the type still
                // depends on the FacebookId value the server returned, by loadUser's rules.
                saveIfUserConnectedWithFacebook(true);
                saveUser(userf);
                AppsFlyerManager.getInstance().sendTrackingEvent(userf.UserId);
                notifyCaller((UiHandler) restRes.getRequest().popTarget(), userf,
                        operationKey);
                break;

            case Defines.OP_UPDATE_USER:
                // Saves the user object passed to updateUser or updateUserNew when present; the
                // caller still receives the server's reply.
                if (restRes.getRequest().getExtra() != null) {
                    saveUser((User) restRes.getRequest().getExtra());
                }
                notifyCaller((UiHandler) restRes.getRequest().popTarget(),
                        (User) restRes.getJsonObj(), operationKey);
                break;

            case Defines.OP_REG_TOKEN:
                notifyCaller(restRes.getRequest().popTarget(), null, operationKey);
                break;

            case Defines.OP_GET_USER_PRODUCT_INFO:
                // Turns the reply's array into a list, passing null when either the reply or its
                // array is null.
                ProductsInfo productList = (ProductsInfo) restRes.getJsonObj();
                ArrayList<ProductInfo> pList = null;
                if (productList != null && productList.productsInfo != null) {
                    pList = new ArrayList<ProductInfo>(
                            Arrays.asList(productList.productsInfo));
                }
                notifyCaller(restRes.getRequest().popTarget(), pList, operationKey);
                break;

            case Defines.OP_UPLOAD_IMAGE:
                UserImage userImage = (UserImage) restRes.getJsonObj();

                notifyCaller((UiHandler) restRes.getRequest().popTarget(),
                        userImage, operationKey);
                break;

            case Defines.OP_GET_GLOBAL_PARAMS:
                GlobalParams info = (GlobalParams) restRes.getJsonObj();
                notifyCaller(restRes.getRequest().popTarget(), info, operationKey);
                break;

            case Defines.OP_UPDATE_USER_ADDRESS:
                // Grows a missing or empty address array to one slot and writes the address into
                // slot 0; this changes only the cached user, since saveUser is not called.
                if (getUser().UserAddresses == null
                        || getUser().UserAddresses.length < 1) {
                    getUser().UserAddresses = new UserAddresses[1];
                }
                getUser().UserAddresses[0] = (UserAddresses) restRes.getRequest()
                        .getExtra();
                notifyCaller((UiHandler) restRes.getRequest().popTarget(), null,
                        operationKey);
                break;

            case Defines.OP_CREATE_USER_ADDRESS:
                UserAddresses address = (UserAddresses) restRes.getJsonObj();
                if (getUser().UserAddresses == null
                        || getUser().UserAddresses.length < 1) {
                    getUser().UserAddresses = new UserAddresses[1];
                }
                getUser().UserAddresses[0] = address;
                notifyCaller((UiHandler) restRes.getRequest().popTarget(),
                        address, operationKey);
                break;

            case Defines.OP_GET_USER_FRIENDS:
                // Replaces the friends cache with the reply, so later getUserFriendsNew calls can
                // answer from memory.
                _friendsList = (ArrayList<Friend>) restRes.getJsonObj();
                notifyCaller(restRes.getRequest().popTarget(), _friendsList,
                        operationKey);
                break;

            case Defines.OP_GET_USER_FRIENDS_AND_FETCH_SPECIFIC_FRIEND:
                // Also refreshes the cache, then looks for the id saved by getFriendById and
                // reports that friend, or null when none matches.
                _friendsList = (ArrayList<Friend>) restRes.getJsonObj();
                int index = -1;
                for (Friend friendItem : _friendsList) {
                    if (friendItem.UserId == _specificFreindId) {
                        index = _friendsList.indexOf(friendItem);
                    }
                }
                if (index == -1) {
                    notifyCaller(restRes.getRequest().popTarget(), null, operationKey);
                } else {
                    notifyCaller(restRes.getRequest().popTarget(), _friendsList.get(index), operationKey);
                }
                break;

            case Defines.OP_GET_FRIEND_LIST_PRODUCTS:
                ListProductList productsLists = (ListProductList) restRes.getJsonObj();
                notifyCaller(restRes.getRequest().popTarget(), productsLists, operationKey);
                break;

            case Defines.OP_USER_FORGOT_PASSWORD:
                // Passes the response's status code rather than a parsed body.
                notifyCaller((UiHandler) restRes.getRequest().popTarget(),
                        restRes.getStatusCode(), operationKey);
                break;
        }
    }

    /**
     * Null until setDeviceId stores a value, and null again after clearUser.
     */
    public String getDeviceId() {
        return getJifitSharedPrefs().getString(USER_DEVICE_ID, null);
    }

    public void setDeviceId(String deviceId) {
        getJifitSharedPrefs().edit().putString(USER_DEVICE_ID, deviceId).commit();
    }

    public String getPassword() {
        return _password;
    }

    public void setPassword(String _password) {
        this._password = _password;
    }
}
