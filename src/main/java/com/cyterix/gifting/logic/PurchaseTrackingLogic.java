/*
 * Builds purchase-tracking records and sends them through PuchaseTrackingRequest, with one shared
 * instance holding the current browsing context. Callers first record where the user is with
 * setSource (and drop the search term with clearSearchTerm). They then report an action with
 * setEvent, which fills a TrackingObject from that stored context. newSendDetailsToServer instead
 * takes the source, event code and search expression as arguments; it still uses the stored
 * category name and takes the event type id from CatalogLogic.
 */
package com.cyterix.gifting.logic;

import android.text.TextUtils;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.TrackingObject;
import com.cyterix.gifting.network.requests.BaseReq;
import com.cyterix.gifting.network.requests.PuchaseTrackingRequest;

public class PurchaseTrackingLogic  extends BaseLogic{

    /**
     * Created lazily on first getInstance call with no locking, so the stored context is shared by
     * every caller.
     */
    public static PurchaseTrackingLogic instance=null;
    private int sourceType=-1;
    private String categoryName="";
    private String searchText = ""; // is relevant only on source of search
    private int eventCode=-1;
    private int platform=3;

    public static PurchaseTrackingLogic getInstance() {
        if (instance==null)
            instance=new PurchaseTrackingLogic();

        return instance;
    }

    public void setSource(int sourceType, String categoryName, String searchText){
        this.sourceType=sourceType;
        this.categoryName=categoryName;
        this.searchText = searchText;
    }

    /**
     * Keeps a stale term off later events, which also makes a text-search source fall back to its
     * browsing counterpart in sendDetailsToServer.
     */
    public void clearSearchTerm(){
        this.searchText = "";
    }

    /**
     * Only these four events produce a request, and each is sent the same way; any other constant,
     * such as DONE_FILTERING, sends nothing.
     */
    public void setEvent(PurchaseTrackingEvent purchaseTrackingEvent, Callbacks handler, int listProductId){
        switch (purchaseTrackingEvent){
            case GIFT_IT:
                sendDetailsToServer(handler, purchaseTrackingEvent, listProductId);
                break;
            case WISH:
                sendDetailsToServer(handler, purchaseTrackingEvent, listProductId);
                break;
            case SAVE_FOR_LATER:
                sendDetailsToServer(handler, purchaseTrackingEvent, listProductId);
                break;
            case FINISH_CHECKOUT:
                sendDetailsToServer(handler, purchaseTrackingEvent, listProductId);
                break;
        }
    }

    public void newSendDetailsToServer(Callbacks handler, int itemSource,int eventCode,int listProductId,String searchExpression){
        TrackingObject trackingObject=new TrackingObject();
        trackingObject.ItemSource=itemSource;
        trackingObject.EviteEventId=CatalogLogic.getInstance().getEventTypeID();
        // TextUtils.isEmpty is true for both null and "", so an empty category is sent as null
        // rather than an empty string.
        if (TextUtils.isEmpty(categoryName))
            trackingObject.CategoryName=null;
        else
            trackingObject.CategoryName=categoryName;

        if (TextUtils.isEmpty(searchExpression))
            trackingObject.SearchTerm=null;
        else
            trackingObject.SearchTerm=searchExpression;

        trackingObject.EventCode = eventCode;
        trackingObject.Source = platform;
        trackingObject.ListProductId = listProductId;
        // Both comparisons are between fixed literals, so the first is false, the second is true,
        // and SiteId is always set to "9".
        if ("Cyterix".equals("Evite")){
            trackingObject.SiteId = "8";

        }
        else if ("Cyterix".equals("Cyterix")){
            trackingObject.SiteId = "9";
        }

        BaseReq req = PuchaseTrackingRequest.getSendTracking(handler,trackingObject);
        sendRequest(req);
    }

    private void sendDetailsToServer(Callbacks handler,PurchaseTrackingEvent trackingEvent,int productId){
        TrackingObject trackingObject=new TrackingObject();
        trackingObject.ItemSource=sourceType;
        if (TextUtils.isEmpty(categoryName)){
            trackingObject.CategoryName=null;
        }
        else {
            trackingObject.CategoryName=categoryName;
        }
        // With no search text, a text-search source is reported as its plain browsing source. For
        // example, sourceType 6 (TEXT_SEARCH_IN_STORE_BROWSING) is sent as 5.
        if (TextUtils.isEmpty(searchText)){
            trackingObject.SearchTerm=null;
            if (sourceType==PurchaseTrackingSource.TEXT_SEARCH_IN_STORE_BROWSING.getId()){
                trackingObject.ItemSource=PurchaseTrackingSource.STORE_BROWSING.getId();
            }
            else if (sourceType==PurchaseTrackingSource.TEXT_SEARCH_IN_CATEGORY_BROWSING.getId()){
                trackingObject.ItemSource=PurchaseTrackingSource.CATEGORY_BROWSING.getId();
            }
            else if (sourceType==PurchaseTrackingSource.TEXT_SEARCH_IN_HOME_SCREEN.getId()){
                trackingObject.ItemSource=PurchaseTrackingSource.HOME_SCREEN.getId();
            }
        }
        else {
            // With search text, a browsing source is reported as its text-search variant. For
            // example, sourceType 5 with searchText "shoes" is sent as ItemSource 6 with
            // SearchTerm "shoes". Sources 7 to 12 pass through unchanged.
            if (sourceType==PurchaseTrackingSource.STORE_BROWSING.getId()){
                trackingObject.ItemSource=PurchaseTrackingSource.TEXT_SEARCH_IN_STORE_BROWSING.getId();
            }
            else if (sourceType==PurchaseTrackingSource.CATEGORY_BROWSING.getId()){
                trackingObject.ItemSource=PurchaseTrackingSource.TEXT_SEARCH_IN_CATEGORY_BROWSING.getId();
            }
            else if (sourceType==PurchaseTrackingSource.HOME_SCREEN.getId()){
                trackingObject.ItemSource=PurchaseTrackingSource.TEXT_SEARCH_IN_HOME_SCREEN.getId();
            }
            trackingObject.SearchTerm=searchText;
        }
        trackingObject.EventCode=trackingEvent.getId();
        trackingObject.Source = platform;
        trackingObject.ListProductId = productId;
        if ("Cyterix".equals("Evite")){
            trackingObject.SiteId = "8";
        } else if ("Cyterix".equals("Cyterix")){
            trackingObject.SiteId = "9";
        }


        BaseReq req = PuchaseTrackingRequest.getSendTracking(handler,trackingObject);
        sendRequest(req);
    }

    /**
     * Each getId value becomes the ItemSource number sent to the server. Each browsing source is
     * immediately followed by its text-search variant.
     */
    public enum PurchaseTrackingSource{
        HOME_SCREEN(1),
        TEXT_SEARCH_IN_HOME_SCREEN(2),
        CATEGORY_BROWSING(3),
        TEXT_SEARCH_IN_CATEGORY_BROWSING(4),
        STORE_BROWSING(5),
        TEXT_SEARCH_IN_STORE_BROWSING(6),
        SCAN(7),
        SNAP(8),
        DEEP_LINK_FROM_EXTERNAL_SOURCE(9),
        CLICK_ON_COUPON_BANNER(10),
        BUCKET(11),
        CLICK_ON_EVENT_TYPE(12);

        private int _id;
        private PurchaseTrackingSource(int id)
        {
            _id = id;
        }
        public int getId()
        {
            return _id;
        }
    };

    /**
     * getId supplies the EventCode sent to the server. PRODUCT_CLICKED shares code 4 with WISH,
     * and CHECKOUT_STARTED shares code 2 with GIFT_IT, so the server receives identical codes for
     * each pair.
     */
    public enum PurchaseTrackingEvent{
        // bucket events
        SAVE_FOR_LATER(31),
        GIFT_IT(2),

        // checkout event
        FINISH_CHECKOUT(3),

       WISH(4),
       DONE_FILTERING(30),
        CLICK_ON_EVENT(24),

        //New Events
        PRODUCT_CLICKED(4),
        CHECKOUT_STARTED(2),
        CHECKOUT_COMPLETED(17),
        SCHEDULED_GIFTING(29);

        private int _id;
        private PurchaseTrackingEvent(int id)
        {
            _id = id;
        }
        public int getId()
        {
            return _id;
        }
    };

}
