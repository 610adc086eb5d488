/*
 * Holds the user's travel list, loaded lazily from travel_history_list.json and kept sorted
 * highest id first. It also holds a pendingList of travels received through sync.
 * GetTravelHistory, GetTravelPoint, DeleteTravel and SaveTravel requests each carry a resultData.
 * onResponse routes each reply to its handler, which updates the list or files and then dispatches
 * the result. In history replies, a null resultData marks a full fetch that replaces the list; a
 * Long marks an incremental fetch that merges. Each travel's points are cached in
 * travel_point_<id>.json.
 */
package com.pelmedex.qiba.service;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelmedex.qiba.travel.TravelPoint;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.util.CommonUtils;

public class TravelHistory extends BaseService {
	
	/**
	 * Null until the first getTravels or loadCache, so other code reaches it through getTravels.
	 */
	ArrayList travelList;
	
    //travels received with sync data, also searched by findTravelById
    public ArrayList pendingList;
    
    /**
     * Version of the cached list. It is set to "" when a loaded file or reply has no items array.
     */
    public String version;
    public String remoteVersion;
	
    public TravelHistory(){
        pendingList = new ArrayList();
    }

    /**
     * Linear scan of travelList only (not pendingList); returns -1 when the id is absent.
     */
    public int indexOfTravel(long id){
        int result = -1;
        for (int i=0; i < getTravels().size(); i++){
            TravelRecord tr = (TravelRecord) getTravels().get(i);
            if (tr.id == id){
                 result = i;
                 break;
            }
        }
        return result;
    }

    /**
     * Parses the supplied JSON when present; otherwise looks the id up in the cached and pending
     * lists, and may return null.
     */
    public TravelRecord findOrParseTravel(JSONObject travelObj, long travelId){
        if (travelObj != null){
            return TravelRecord.fromJson(travelObj);
        }
        else {
            return findTravelById(travelId);
        }
    }

	public ArrayList getTravels(){
		if (travelList == null){
			loadCache();
		}
		return travelList;
	}

    /**
     * position indexes getTravels. The list changes only when the DeleteTravel reply succeeds, and
     * the long id is carried as the request's resultData.
     */
    public void deleteTravel(int position){
        TravelRecord tr = (TravelRecord)getTravels().get(position);
        JSONObject postData = new JSONObject();
        try {
            postData.put("_id", tr.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequestWithData("DeleteTravel", postData, tr.id);
    }
    
	public void init() {
	}
	
	

	/**
	 * On success, removes the record with that id and its point file, then rewrites the list file
	 * with the remaining records and the current version.
	 */
	public void onDeleteResponse(ApiMessage apiMessage){
        if (apiMessage.isSuccess()){
            long tid = ((Long)apiMessage.resultData).longValue();
            for (int i=0; i < getTravels().size(); i++){
                TravelRecord record = (TravelRecord)getTravels().get(i);
                if (record.id == tid){
                	getTravels().remove(i);
                    deleteTravelPoints(tid);
                    break;
                }
            }
            JSONArray travels = new JSONArray();
            for (TravelRecord tr : (ArrayList<TravelRecord>) getTravels()){
                JSONObject obj = tr.toJson();
                travels.put(obj);
            }
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("items", travels);
                jobj.put("version", version);
            } 
            catch (JSONException e) {
                e.printStackTrace();
            }
            CommonUtils.saveJson(jobj, CommonUtils.buildSecondaryPath("travel_history_list.json"));
        }
        dispatchResult(apiMessage);
	}
	
	@Override
	public void onResponse(ApiMessage apiMessage) {
		if ("GetTravelPoint".equals(apiMessage.functionName)){
            onPointResponse(apiMessage);
        }
        else if ("GetTravelHistory".equals(apiMessage.functionName)){
            onHistoryResponse(apiMessage);
        }
        else if ("DeleteTravel".equals(apiMessage.functionName)){
            onDeleteResponse(apiMessage);
        }
        else if ("SaveTravel".equals(apiMessage.functionName)) {
            onSaveResponse(apiMessage);
        }
		// The base handler runs after the specific handlers here.
		super.onResponse(apiMessage);
	}

	public void saveTravel(TravelRecord travelRecord){
        // Sends only when rejectIfBusy returns false.
        if (!rejectIfBusy()){
            JSONObject postData = new JSONObject();
            try {
                postData.put("travel", travelRecord.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequestWithData("SaveTravel", postData, travelRecord);
        }
	}
	
    /**
     * A record not already in the list is not added, and the list file is not rewritten here.
     */
    void onSaveResponse(ApiMessage apiMessage){
        if (apiMessage.isSuccess()){
            TravelRecord travelRecord = (TravelRecord)apiMessage.resultData;
            int index = indexOfTravel(travelRecord.id);
            if (index >= 0){
                // replace the cached record with the saved one
                getTravels().remove(index);
                getTravels().add(index, travelRecord);
            }
        }
        dispatchResult(apiMessage);
    }
	
    /**
     * Keeps one entry per id; a replacement moves to the end. For example, pending ids [5,7] plus
     * a new 5 give [7,5].
     */
    public void addPendingTravel(TravelRecord travelRecord){
        for (int i=0; i < pendingList.size(); i++){
            TravelRecord tr = (TravelRecord)pendingList.get(i);
            if (tr.id == travelRecord.id){
            	pendingList.remove(i);
                break;
            }
        }
        pendingList.add(travelRecord);
    }
    
    /**
     * travelList is searched first, so a cached record wins over a pending one with the same id.
     */
    public TravelRecord findTravelById(long id){
        for (Object o : getTravels()){
        	TravelRecord tr = (TravelRecord)o;
            if (tr.id == id){
                return tr;
            }
        }
        for (Object o : pendingList){
        	TravelRecord tr = (TravelRecord)o;
            if (tr.id == id){
                return tr;
            }
        }
        return null;
    }
    
    public void clearPending(){
        pendingList.clear();
    }

	
    /**
     * The request's resultData is the travel id as a Long. On success, the raw reply is saved, and
     * resultData is replaced by the parsed TravelPoint list before dispatch.
     */
    public void onPointResponse(ApiMessage apiMessage){
        if (apiMessage.isSuccess()){
            // For example, id 12 gives travel_point_12.json, the same name that hasPointCache and
            // deleteTravelPoints build.
            String fileName = String.format("travel_point_%s.json", String.valueOf(((Long)apiMessage.resultData).longValue()));
            String path = CommonUtils.buildSecondaryPath(fileName);
            CommonUtils.saveJson(apiMessage.responseParams, path);
            ArrayList travelPoints = new ArrayList();
            JSONArray jarr = apiMessage.responseParams.optJSONArray("points");
            for (int i=0; i < jarr.length(); i++){
                JSONObject sjobj = jarr.optJSONObject(i);
                TravelPoint tp = TravelPoint.fromJson(sjobj);
                travelPoints.add(tp);
            }
            apiMessage.resultData = travelPoints;
        }
        dispatchResult(apiMessage);
    }
    
    public void requestTravelPoint(long tid){
        JSONObject postData = new JSONObject();
        try {
            postData.put("_id", tid);
        } 
        catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequestWithData("GetTravelPoint", postData, Long.valueOf(tid));
    }

	
	public boolean isStale(){
        // This class never assigns remoteVersion.
        return !CommonUtils.isSameNonEmpty(version, remoteVersion);
    }
	
	public boolean hasPointCache(long tid){
        String path = CommonUtils.buildSecondaryPath(String.format("travel_point_%s.json", String.valueOf(tid)));
        return CommonUtils.fileExists(path);
    }
    
    public void deleteTravelPoints(long tid){
		String path = CommonUtils.buildSecondaryPath(String.format("travel_point_%s.json", String.valueOf(tid)));
        CommonUtils.deletePath(path);
    }
    
    /**
     * A full fetch (null resultData) clears the list, appends the items and saves the raw reply.
     * An incremental fetch appends to the existing list, and saveCache writes the merged result
     * after sorting.
     */
    public void onHistoryResponse(ApiMessage apiMessage){
        if (apiMessage.isSuccess()){
            if (apiMessage.resultData == null){
                getTravels().clear();
            }
            JSONArray jarr = apiMessage.responseParams.optJSONArray("items");
            if (jarr != null){
                for (int i=0; i < jarr.length(); i++){
                    JSONObject item = jarr.optJSONObject(i);
                    TravelRecord tr = TravelRecord.fromJson(item);
                    getTravels().add(tr);
                }
                version = apiMessage.responseParams.optString("version");
            }
            else {
                version = "";
            }
            sortTravels();
            if (apiMessage.resultData == null){
                CommonUtils.saveJson(apiMessage.responseParams, CommonUtils.buildSecondaryPath("travel_history_list.json"));
            }
            else {
                saveCache();
            }
        }
        dispatchResult(apiMessage);
    }
    
    /**
     * Sends only when isStale. Because the list is sorted, entry 0 holds the highest id. For
     * example, ids [30,22,9] send client_max_id 30 with resultData 30. An empty list sends no key
     * and resultData 0, which still takes the incremental path.
     */
    public void requestHistory(){
        if (isStale()){
            long maxId = 0l;
            JSONObject postData = new JSONObject();
            if (getTravels().size() > 0){
                TravelRecord tr = (TravelRecord)getTravels().get(0);
                maxId = tr.id;
                try {
                    postData.put("client_max_id", maxId);
                } 
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendRequestWithData("GetTravelHistory", postData, Long.valueOf(maxId));
        }
    }

    public void requestFullHistory(){
        // A null resultData makes onHistoryResponse replace the whole list.
        sendRequest("GetTravelHistory", null);
    }
    
    void sortTravels(){
        Collections.sort(getTravels(), new TravelIdComparator(this));
    }
	
	@Override
	public void saveCache() {
        JSONObject jobj = new JSONObject();
        try {
            // The version key is written only when a version is set.
            if (version != null){
                jobj.put("version", version);
            }
            JSONArray jarr = new JSONArray();
            for (int i=0; i < getTravels().size(); i++){
                TravelRecord tr = (TravelRecord) getTravels().get(i);
                JSONObject trobj = tr.toJson();
                jarr.put(trobj);
            }
            jobj.put("items", jarr);
        } 
        catch (JSONException e) {
            e.printStackTrace();
        }
        CommonUtils.saveJson(jobj, CommonUtils.buildSecondaryPath("travel_history_list.json"));
	}

	@Override
	public void loadCache() {
		JSONObject jsonObj = CommonUtils.loadJson(CommonUtils.buildSecondaryPath("travel_history_list.json"));
		if (travelList == null){
			travelList = new ArrayList();
		}
		travelList.clear();
        JSONArray jarr = jsonObj.optJSONArray("items");
        if (jarr != null){
            for (int i=0; i < jarr.length(); i++){
                JSONObject item = jarr.optJSONObject(i);
                TravelRecord tr = TravelRecord.fromJson(item);
                travelList.add(tr);
            }
            version = jsonObj.optString("version");
        }
        else {
            version = "";
        }
        sortTravels();
	}
}
