package com.cyterix.gifting.logic;

import REST.RESTResponse;

import android.util.Log;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.EventsData;
import com.cyterix.gifting.network.items.PulseItem;
import com.cyterix.gifting.network.items.PulseItemList;
import com.cyterix.gifting.network.items.PulseItemNew;
import com.cyterix.gifting.network.requests.BaseReq;
import com.cyterix.gifting.network.requests.ProductRequest;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.util.Defines;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Singleton holding the pulse feed for the home screen. getPulseList(),
 * handleLastPurchasesResponse() and the rolling fetches share one PulseItemList, _pulseItems, kept
 * newest-first.
 */
public class PulseManager extends BaseLogic
{
    /**
     * Lazily created by getInstance(); there is no locking around creation.
     */
    private static PulseManager _instance = null;

    private PulseItemList _pulseItems;
    /**
     * Makes only the first isFirst call of a session hit the server. clearData() resets it so the
     * next first page is fetched again.
     */
    private boolean pulseFirstPageReceived = false;
    private static final String PULSE_PLUSE_PRESSED = "com.cyterix.gifting.PULSE_PLUSE_PRESSED";

   private ArrayList<PulseItem> pulseItemsBase;
   private ArrayList<PulseItem> pulseItemsFromSearch;
   private String edittextsearchValue = "";
   private boolean   iPulseItemsBase = false;
   private boolean   ispulseItemsFromSearch = false;

    public String getEdittextsearchValue() {
        return edittextsearchValue;
    }

    public void setEdittextsearchValue(String edittextsearchValue) {
        this.edittextsearchValue = edittextsearchValue;
    }

    public boolean isiPulseItemsBase() {
        return iPulseItemsBase;
    }

    public void setiPulseItemsBase(boolean iPulseItemsBase) {
        this.iPulseItemsBase = iPulseItemsBase;
    }

    public boolean ispulseItemsFromSearch() {
        return ispulseItemsFromSearch;
    }

    public void setIspulseItemsFromSearch(boolean ispulseItemsFromSearch) {
        this.ispulseItemsFromSearch = ispulseItemsFromSearch;
    }

    public ArrayList<PulseItem> getPulseItemsFromSearch() {
        return pulseItemsFromSearch;
    }

    public void setPulseItemsFromSearch(ArrayList<PulseItem> pulseItemsFromSearch) {
        this.pulseItemsFromSearch = pulseItemsFromSearch;
    }

    public ArrayList<PulseItem> getPulseItemsBase() {
        return pulseItemsBase;
    }

    public void setPulseItemsBase(ArrayList<PulseItem> pulseItemsBase) {
        this.pulseItemsBase = pulseItemsBase;
    }

    public boolean isPlusButtonPressed() {
        // Stored in shared preferences rather than a field, so the flag outlives clearData() and
        // process restarts. It can only be set to true, never back to false.
        return getJifitSharedPrefs().getBoolean(PULSE_PLUSE_PRESSED, false);
    }

    public void setPlusButtonPressed() {
        // commit() writes synchronously, so an immediate isPlusButtonPressed() read already sees
        // true.
        getJifitSharedPrefs().edit().putBoolean(PULSE_PLUSE_PRESSED, true).commit();
    }

    @Override
    public void clearData() {
        _pulseItems = null;
        pulseFirstPageReceived = false;
        super.clearData();
    }

    public PulseItemList getListItems() {
        // Reading the list marks the new-pulse flag as consumed. onNetDataDone sets it again when
        // a 1377 page arrives.
        CyterixMainActivity.GOT_NEW_PULSE=false;
        return _pulseItems;
    }

    public static PulseManager getInstance() {
        if (_instance == null) {
            _instance = new PulseManager();
        }

        return _instance;
    }

    private PulseManager() { }

    /**
     * Requests the most recent pulse purchases without a time range (-1 for both bounds)
     *
     * @param cbHandler
     * @param itemCount
     */
    public void getLatestPulsePurchasesNEW(Callbacks cbHandler , int itemCount) {
        // -1 for both bounds means no time range. oper 137 routes the reply through the 137 branch
        // of onNetDataDone.
        BaseReq req = ProductRequest.getPulsePurchasesReq(cbHandler, -1L,-1L,itemCount);
        req.setOper(Defines.OP_GET_PULSE_LAST_PURCHASES);

        sendRequest(req);
    }

    /**
     * Set only by getPulseItems2Refresh. The next 1377 reply replaces the list instead of
     * appending to it, then clears the flag.
     */
    private boolean doRefresh = false;


    /*
 * Get elements for the home screen - pulse items
 *
 * @param cbHandler Callbacks handler to be called once we have result from server
 */
    public void getPulseItems2Refresh(Callbacks cbHandler)
    {
        BaseReq req = ProductRequest.getPulseItemsRequest2(cbHandler, true);
        doRefresh = true;
        sendRequest(req);
    }
    public void getNewPulseItemFromSearch(Callbacks cbHandler,String searchValue){
        BaseReq req = ProductRequest.getEventDatafROMsEARCHRequest(cbHandler,searchValue);
        sendRequest(req);
    }

    public void getNewPulseItem(Callbacks cbHandler,EventsData eventsData){
        BaseReq req = ProductRequest.getEventDataRequest(cbHandler,eventsData);
        sendRequest(req);
        Log.e("pulse","Started pulse");
    }

    /*
         * Get elements for the home screen - pulse items
         *
         * @param cbHandler Callbacks handler to be called once we have result from server
         */
    public void getPulseItems2(Callbacks cbHandler,boolean isFirst)
    {
        // always when entering first time we are calling the request and then relying on data from json
        if( ! pulseFirstPageReceived && isFirst){
            pulseFirstPageReceived = true;

            BaseReq req = ProductRequest.getPulseItemsRequest2(cbHandler,isFirst);
            sendRequest(req);

        }else if(!isFirst){
            BaseReq req = ProductRequest.getPulseItemsRequest2(cbHandler,isFirst);
            sendRequest(req);
       }
        // next requests are returning data directly
        else if( _pulseItems != null && _pulseItems.size() == 0) {
            BaseReq req = ProductRequest.getPulseItemsRequest2(cbHandler,isFirst);
            sendRequest(req);
        } else if( _pulseItems != null) {
            notifyCaller((UiHandler)cbHandler, _pulseItems, Defines.OP_GET_PULSE2_ITEMS);
        }
    }
    /**
     * Bounds are sent in seconds. A null toDate means now, and a null fromDate stays -1, meaning
     * no lower bound. For example, 1700000000123 ms is sent as 1700000000.
     */
    private void getLatestPulsePurchases(Callbacks cbHandler , Date fromDate , Date toDate, int itemCount) {
        long fromTime = -1;
        long toTime = -1;

        if (toDate == null) {
            toTime = Calendar.getInstance().getTime().getTime();
        } else {
            toTime = toDate.getTime();
        }

        if (fromDate != null) {
            fromTime = fromDate.getTime() / 1000;
        }
        BaseReq req = ProductRequest.getPulsePurchasesReq(cbHandler, fromTime, toTime / 1000, itemCount);
        req.setOper(Defines.OP_GET_PULSE_LAST_PURCHASES);

        sendRequest(req);
    }

    public void getProductsByExpression(Callbacks cbHandler, String expression, String categoryId, int storeId) {
        sendRequest(ProductRequest.getProductsGetByExpression(cbHandler, expression, categoryId, storeId));
    }

    /**
     * Decides how a 137 reply is handled. When true, the caller gets the current list under code
     * 1338 and the reply is not merged. When false, the reply falls through to the 138 merge.
     */
    private boolean checkOnlyForNew = false;
    /**
     * Requests pulse purchases newer than the last record currently held in the list
     *
     * @param handler
     * @param itemCount
     */
    public void getLatestPulse(final UiHandler handler, int itemCount) {
        Date lastInsertDate = null;

        //flag for checking only for new items or not
        checkOnlyForNew = false;

        // findLastIndex expects a dated item at position 1 or later, or a single-item list. A list
        // of only undated items makes get() throw.
        if (!getPulseList().isEmpty()) {
            int lastIndex = findLastIndex(getPulseList());
            lastInsertDate = getPulseList().get(getPulseList().size() - lastIndex).getInsertDate();
            // One second is added so that the record already held is not returned again as new.
            // The server bound has one-second resolution.
            lastInsertDate.setSeconds(lastInsertDate.getSeconds() + 1);
        }
        getLatestPulsePurchases(handler, lastInsertDate, null, itemCount);
    }

    /**
     * Sends the insert date of the first dated item, scanning from position 0. The newest item
     * comes first, so this asks the server whether anything is newer. With an empty list, no
     * request is sent.
     */
    public void getIsThereNewItems(final UiHandler handler) {
        Date lastInsertDate = null;
        int i=0;
        if (!getPulseList().isEmpty()) {
            //getting the first event to get the  latest event
            while (lastInsertDate==null){
                lastInsertDate = getPulseList().get(i).getInsertDate();
                i++;
            }



            BaseReq req = ProductRequest.getIsThereIsNewPulseItem(handler, lastInsertDate);
            sendRequest(req);}
    }


    /***********************************************************************************
     * Functionality for getting the latest pulse - getting from the clients side the last record time -
     * and on the server side taking the latest items
     *
     *
     * @param handler
     */
    public void getLatestPulse(final UiHandler handler) {
        Date lastInsertDate = null;

        //flag for checking only for new items or not
        checkOnlyForNew = true;

        if (!getPulseList().isEmpty()) {
            int lastIndex = findLastIndex(getPulseList());
            lastInsertDate = getPulseList().get(getPulseList().size() - lastIndex).getInsertDate();
            lastInsertDate.setSeconds(lastInsertDate.getSeconds() + 1);
        }

        // Always asks for a single item. Because checkOnlyForNew is true, the reply is reported as
        // 1338 and never merged.
        getLatestPulsePurchases(handler, lastInsertDate, null,1);
    }

    /**
     * Functionality for getting the oldest - rolling ,  pulse item - getting the last record in the
     * list and orderring the server to get older than this date
     *
     *
     * @param handler
     */
    public void getOlderPulsePurchases(UiHandler handler, int itemCount) {
        Date startFromForOldest = null;

        //flag for checking only for new items or not
        checkOnlyForNew = false;

        if (!getPulseList().isEmpty()) {
            int lastIndex = getPulseList().size();

            if(getPulseList().size() > 1 ){
                // Walks from position 1 toward the end until it finds a dated item. The request
                // then asks for items older than that date.
                while (startFromForOldest == null){
                    lastIndex--;
                    startFromForOldest =  getPulseList().get(getPulseList().size() - lastIndex).getInsertDate();
                }
            } else{
                startFromForOldest =  getPulseList().get(getPulseList().size() - 1).getInsertDate();
            }
        }

        // With an empty or undated list, the upper bound falls back to now, so the newest page is
        // fetched.
        if(startFromForOldest == null){
            startFromForOldest = new Date(System.currentTimeMillis());
        }

        // -1 as the lower bound with the item date as the upper bound asks for older purchases.
        // This request keeps its default oper, not 137.
        BaseReq req = ProductRequest.getPulsePurchasesReq(handler, -1L, startFromForOldest.getTime() / 1000, itemCount);
        sendRequest(req);
    }

    @Override
    public void onNetError(int err, RESTResponse restObj, int origReq) {
        // A first page that failed was not received, so the next first-page call asks again.
        if (origReq == Defines.OP_GET_PULSE2_ITEMS && _pulseItems == null)
            pulseFirstPageReceived = false;
        // popTarget() takes the UI handler pushed onto the request, so errors reach the screen
        // that asked.
        super.notifyUiError((UiHandler)restObj.getRequest().popTarget(), restObj, origReq);
    }

    @Override
    public void onNetDataDone(RESTResponse restObj, int dataType) {
        switch(dataType) {
            case Defines.OP_GET_PULSE2_ITEMS:
                PulseItemList list = (PulseItemList)restObj.getJsonObj();
                CyterixMainActivity.GOT_NEW_PULSE=true;

                // A refresh clears and refills the same list object, so callers holding the
                // reference see the new content.
                if (doRefresh){
                    doRefresh = false;
                    getPulseList().clear();
                    _pulseItems.addAll(list);
                }else {
                    if( _pulseItems == null) {
                        _pulseItems = new PulseItemList();
                    }
                    _pulseItems.addAll(list);
                }

                //TODO : we are cleaning the coupon applied once the pulse list is filled.
                CouponsLogic.getInstance().cleanCoupon();
                notifyCaller(restObj.getRequest().popTarget(), _pulseItems , dataType);
                break;
            // There is deliberately no break when checkOnlyForNew is false; execution falls into
            // the 138 merge. The oper is rewritten to 1338 so the UI can tell the "only new" check
            // apart.
            case Defines.OP_GET_PULSE_LAST_PURCHASES:

                if(checkOnlyForNew) {
                    dataType = Defines.OP_GET_PULSE_NEW;
                    notifyCaller(restObj.getRequest().popTarget(), getPulseList() ,dataType);
                    break;
                }
            case Defines.OP_GET_PULSE_PURCHASES_BY_DATE:

                handleLastPurchasesResponse(restObj);
                break;
            case Defines.OP_GET_IS_NEW_PULSEITEM_EXIST:
                notifyCaller(restObj.getRequest().popTarget(), restObj.getJsonObj(), dataType);
                break;

            case Defines.OP_GET_PRODUCTS_BY_EXPRESSION:

                PulseItemList pulseItemList = (PulseItemList) restObj.getJsonObj();
                notifyCaller(restObj.getRequest().popTarget(), pulseItemList, dataType);
                break;

            case Defines.OP_GET_EVENT_DATA:

                PulseItemNew _pulseItemnew = (PulseItemNew ) restObj.getJsonObj();
                notifyCaller(restObj.getRequest().popTarget(), _pulseItemnew, dataType);
                break;
            case Defines.OP_GET_EVENT_DATA_FROMSEARCH:

                ArrayList<PulseItem> _pulseItems = (ArrayList<PulseItem>) restObj.getJsonObj();
                notifyCaller(restObj.getRequest().popTarget(), _pulseItems, dataType);
                break;
        }

        super.onNetDataDone(restObj, dataType);
    }

    /************************************************************************************
     * This method will handle all of the request that are coming from the GetPulse request
     * or "the rolling" logic. In this point we will handle all of the cases how the pulse
     * dates will look like:
     *      old case - make sure and add them to the end of the current list (desc date)
     *      new case - make sure and add them to the start of the current list
     *
     * @param restObj - response Obj from the server
     */
    private synchronized void handleLastPurchasesResponse(RESTResponse restObj) {
        PulseItemList list = (PulseItemList)restObj.getJsonObj();
        // Counters are reset on every reply, so the UI sees only what this reply added. Both stay
        // 0 when nothing is merged.
        getPulseList().setNewAdded(0);
        getPulseList().setOldAdded(0);

        // With an empty list, the reply is taken as-is and neither counter is set.
        if(getPulseList().isEmpty()) {
            getPulseList().addAll(list);
        } else if(list != null && !list.isEmpty()) {
            int currLastIndex = findLastIndex(getPulseList());
            int lastIndex = findLastIndex(list);
            Date currLastDate = getPulseList().get(getPulseList().size() - currLastIndex).getInsertDate();
            Date responseFirstDate = list.get(list.size() - lastIndex).getInsertDate();

            // old case
            if(currLastDate.after(responseFirstDate)){
                getPulseList().addAll(getPulseList().size(),list);
                getPulseList().setOldAdded(list.size());
            } else { // new case
                // handles the case when the last date of the response is newer then the last date of the current list
                Date responseLastDate = list.get(list.size() - lastIndex).getInsertDate();
                Date currFirstDate = getPulseList().get(getPulseList().size() - currLastIndex).getInsertDate();

                // The reply is added only when newer. A reply that is neither older nor newer is
                // dropped, but the caller is still notified.
                if(responseLastDate.after(currFirstDate)){
                    getPulseList().addAll(0, list);
                    getPulseList().setNewAdded(list.size());
                }
            }
        }

        notifyCaller(restObj.getRequest().popTarget(),getPulseList() ,restObj.getRequest().getOper());
    }

    /****************************************************************************************
     * This method will be responsible of finding the last index in the pulse list that have
     * date field
     *
     * @return the last index existing in the list
     */
    private int findLastIndex(PulseItemList list){
        int index =  list.size();
        Date lastDate = null;

        if( list.size() > 1){
            while(lastDate == null){
                index--;
                lastDate = list.get(list.size() - index).getInsertDate();
            }
        }else{
            lastDate = list.get(list.size() - 1).getInsertDate();
        }

        return index;
    }

    /**
     * Creates the list on demand so callers never see null. It is synchronized with
     * handleLastPurchasesResponse.
     */
    private synchronized PulseItemList getPulseList() {
        if(_pulseItems == null)
            _pulseItems = new PulseItemList();

        return _pulseItems;
    }

}
