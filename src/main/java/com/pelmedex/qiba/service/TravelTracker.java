/*
 * Tracks the active travel: its record, the recorded track points and a running distance, mirrored
 * to active.json and synced with the server. Fixes arrive through recordLocation, which appends a
 * point, adds the hop distance and uploads unsent points once the interval has passed;
 * onUploadPoints marks the sent points checkedIn. Version strings decide when to fetch the
 * server's active travel, whose points then replace the local ones. endTravel first uploads
 * remaining points and then sends EndTravel, with endPending carrying that intent across the
 * upload reply. Saves are batched through a delayed Handler task, which saveCache cancels after
 * each write.
 */
package com.pelmedex.qiba.service;

import android.location.Location;
import android.os.Handler;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelmedex.qiba.model.TrackPoint;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.util.CommonUtils;

public class TravelTracker extends BaseService {
  /**
   * TrackPoint entries in recording order; checkedIn marks the ones the server has accepted.
   */
  public ArrayList trackPoints = new ArrayList();
  
  /**
   * remoteVersion is the server's version and localVersion that of the cached data.
   * fetchActiveTravelIfStale asks the server again unless isSameNonEmpty accepts the pair.
   */
  public String remoteVersion;
  String localVersion;
  
  /**
   * Null means there is no active travel; hasTravel and most methods key off this.
   */
  public TravelRecord currentTravel;
  /**
   * Summed hop by hop in recordLocation, recomputed from the whole list after a load, and reset to
   * 0 when a travel is added or ended.
   */
  public double totalDistance;
  /**
   * Persisted in the cache. While true, the location listener does not record. resumeTravel and
   * onAddTravel clear it.
   */
  boolean paused;
  
  /**
   * lastSyncTime is the last successful upload and lastRequestTime the last upload attempt. Both
   * must be older than the threshold before another timed upload, and null counts as long ago.
   */
  Date lastSyncTime;
  Date lastRequestTime;

  /**
   * Set by endTravel so that onUploadPoints sends EndTravel with pendingStatus once the remaining
   * points are accepted. It also stops recordLocation from adding points meanwhile.
   */
  boolean endPending;
  String pendingStatus;

  /**
   * True while a save is due. setSaveScheduled posts or cancels saveTask to match, and saveCache
   * clears it after writing.
   */
  private boolean saveScheduled;
  /**
   * Created with no arguments, so it is bound to the constructing thread's looper and saveTask
   * runs on that thread.
   */
  Handler handler = new Handler();
  Runnable saveTask = new SaveTravelTask(this);
  
  /**
   * Called for each recorded fix, using the fix's timestamp as the current time. It returns early
   * when nothing is unsent, the settings are offline, or a user request is running. For example,
   * on Wi-Fi the threshold is 90 s, so a gap of 100 s since both the last sync and the last
   * request allows an upload; otherwise the threshold is 300 s.
   */
  void checkUploadThreshold(Location location) {
    if (!hasUnuploadedPoints() 
        || !getService().settings.isOnline()
        || isUserRequestRunning()) {
      return;
    }
    
    float uploadThreshold = 5 * 60;
    if (getService().connection.isWifiAvailable()) {
      uploadThreshold = 90;
    }
    
    /* 90 seconds if wifi, 5 minutes if not */
    Time cur = new Time(location.getTime());
    if ((lastSyncTime == null || CommonUtils.secondsBetween(lastSyncTime, cur) > uploadThreshold) 
        && (lastRequestTime == null || CommonUtils.secondsBetween(lastRequestTime, cur) > uploadThreshold)) {
      // Stamped before the upload, so even an attempt that sends nothing waits a full interval
      // before the next one.
      lastRequestTime = new Date();
      uploadPoints();
    }
  }

  public void onNetworkChanged(NetworkMonitor connection) {
    // A connectivity change just retries the due-upload check.
    uploadIfDue();
  }

  /**
   * Id 0 means no active travel on the server. State is cleared, and saveCache deletes the
   * cache. A different id replaces the local travel and reloads its points; the same id keeps
   * local points.
   */
  void onGetActiveTravel(ApiMessage message) {
    if (message.isSuccess()) {
      remoteVersion = message.responseParams.optString("version");
      TravelRecord travel = TravelRecord.fromJson(message.responseParams.optJSONObject("travel"));
      if (travel.id == 0) {
        /* finished travel */
        currentTravel = null;
        trackPoints.clear();
        saveCache();
        getService().gpsTracker.stopGps();
        getService().locationUploadService.onPause(); /* no need sync if no more travel */
      } else {
        if (currentTravel == null) {
          // GPS stops while the server's points load; onGetActivePoints restarts it through
          // resumeTravel.
          getService().gpsTracker.stopGps();
          trackPoints.clear();
          currentTravel = travel;
          saveCache();
          requestActivePoints();
        } else if (travel.id != currentTravel.id) {
          /* must be new travel! */
          getService().gpsTracker.stopGps();
          trackPoints.clear();
          currentTravel = travel;
          saveCache();
          requestActivePoints();
        }
        // The upload service resumes whenever a travel is active, including when the id is
        // unchanged.
        getService().locationUploadService.onResume();
      }
    }
    dispatchResult(message);
  }

  
  public void addTravel(TravelRecord record) {
    assert hasTravel();
    // When rejectIfBusy returns true, nothing is sent. The record travels as resultData, and
    // onAddTravel gives it the server id.
    if (!rejectIfBusy()) {
      JSONObject params = new JSONObject();
      try {
        params.put("travel", record.toJson());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      sendRequestWithData("AddTravel", params, record);
    }
  }

  /**
   * With unsent points, only the upload goes out now. onUploadPoints sends EndTravel when the
   * upload succeeds, or clears endPending if it fails. Without unsent points, EndTravel is sent at
   * once.
   */
  public void endTravel(String status) {
    if (rejectIfBusy()) {
      return;
    }
    endPending = true;
    pendingStatus = status;
    if (hasUnuploadedPoints()) {
      uploadPoints();
      return;
    }
    sendEndTravel(pendingStatus);
  }

  /**
   * Acts only on a change of value: turning it on posts saveTask one minute out, and turning it
   * off cancels it. A call while already scheduled does not push the save back, so a save happens
   * at most about a minute after the first unsaved change.
   */
  public void setSaveScheduled(boolean scheduled) {
    if (saveScheduled != scheduled) {
      saveScheduled = scheduled;
      handler.removeCallbacks(saveTask);
      if (saveScheduled) {
        handler.postDelayed(saveTask, 60 * 1000);
      }
    }
  }

  public boolean isPaused() {
    return paused;
  }

  void recordLocation(Location location) {
    // Nothing is recorded without a travel or while an end is pending, so no points are added
    // after the final upload begins.
    if (!hasTravel() || endPending) {
      return;
    }
    
    setSaveScheduled(true);
    TrackPoint point = new TrackPoint(location);
    trackPoints.add(point);
    // The distance grows by the hop from the previous point; the first point adds nothing.
    if (trackPoints.size() > 1) {
      TrackPoint last = (TrackPoint) trackPoints.get(trackPoints.size() - 2);
      totalDistance += CommonUtils.distanceMeters(last.location.getRawLatLng(), point.location.getRawLatLng());
    }
    Dispatcher.getInstance().dispatchAction("ActiveLocationChange");
    // The fix is passed on so the upload timing uses its timestamp.
    checkUploadThreshold(location);
  }

  @Override
  public void onResponse(ApiMessage message) {
    // The base handling runs first, then routing goes by function name to the five handlers.
    super.onResponse(message);
    if ("EndTravel".equals(message.functionName)) {
      onEndTravel(message);
    } else if ("AddTravel".equals(message.functionName)) {
      onAddTravel(message);
    } else if ("GetActivePoint".equals(message.functionName)) {
      onGetActivePoints(message);
    } else if ("GetActiveTravel".equals(message.functionName)) {
      onGetActiveTravel(message);
    } else if ("UploadActivePoint".equals(message.functionName)) {
      onUploadPoints(message);
    }
  }

  /**
   * Reports the distance recomputed from all points rather than the running totalDistance. The
   * status travels as resultData for onEndTravel.
   */
  void sendEndTravel(String status) {
    assert hasTravel();
    if (!rejectIfBusy()) {
      JSONObject request = new JSONObject();
      try {
        request.put("_id", currentTravel.id);
        request.put("distance", TrackPoint.totalDistance(trackPoints));
        request.put("status", status);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      sendRequestWithData("EndTravel", request, status);
    }
  }

  public boolean isSaveScheduled() {
    return saveScheduled;
  }

  /**
   * Server points replace local ones. Copying remoteVersion into localVersion ends staleness
   * before saving. GPS restarts and the result is dispatched on failure too.
   */
  void onGetActivePoints(ApiMessage message) {
    if (message.isSuccess()) {
      trackPoints.clear();
      JSONArray pointArray = message.responseParams.optJSONArray("points");
      if (pointArray != null) {
        for (int idx = 0; idx < pointArray.length(); ++idx) {
          JSONObject pointJson = (JSONObject) pointArray.opt(idx);
          TrackPoint point = TrackPoint.fromJson(pointJson);
          trackPoints.add(point);
        }
      }
      totalDistance = TrackPoint.totalDistance(trackPoints);
      localVersion = remoteVersion;
      saveCache();
    }
    // Runs whether or not the fetch succeeded, so GPS stopped by onGetActiveTravel comes back
    // either way.
    resumeTravel();
    dispatchResult(message);
  }

  @Override
  public void loadCache() {
    // Clears the travel even without credentials. In that case nothing is loaded, and
    // totalDistance and saveScheduled keep their values.
    currentTravel = null;
    trackPoints.clear();
    if (getService().hasCredentials()) {
      String cachePath = CommonUtils.buildSecondaryPath("active.json");
      if (CommonUtils.fileExists(cachePath)) {
        JSONObject cacheJson = CommonUtils.loadJson(cachePath);
        localVersion = cacheJson.optString("version");
        paused = CommonUtils.getJsonBoolean(cacheJson, "paused");

        currentTravel = TravelRecord.fromJson(cacheJson.optJSONObject("travel"));
        JSONArray pointArray = cacheJson.optJSONArray("points");
        if (pointArray != null) {
          for (int idx = 0; idx < pointArray.length(); ++idx) {
            JSONObject pointJson = pointArray.optJSONObject(idx);
            TrackPoint point = TrackPoint.fromJson(pointJson);
            trackPoints.add(point);
          }
        }
      }
      // The distance is recomputed from the points rather than stored in the file.
      totalDistance = TrackPoint.totalDistance(trackPoints);
      saveScheduled = false;
    }
  }

  /**
   * All per-travel state is reset, and the id comes from the response. saveScheduled is set, then
   * cleared again by saveCache after writing. The new travel then starts recording.
   */
  void onAddTravel(ApiMessage message) {
    if (message.isSuccess()) {
      TravelRecord record = (TravelRecord) message.resultData;
      trackPoints.clear();
      totalDistance = 0;
      paused = false;
      lastSyncTime = null;
      lastRequestTime = null;
      endPending = false;
      pendingStatus = "";
      saveScheduled = true;
      
      localVersion = message.responseParams.optString("version");
      // The record takes its id from the reply before it becomes currentTravel and is saved.
      record.id = message.responseParams.optLong("_id");
      currentTravel = record;
      saveCache();
      resumeTravel();
      getService().locationUploadService.onResume();
    }
    dispatchResult(message);
  }

  void onEndTravel(ApiMessage message) {
    // On success, the server's history version and the account distance are stored, and the
    // account is saved. The cache file is then deleted and all travel state cleared. endPending is
    // cleared on failure too, so a new end can be requested.
    if (message.isSuccess()) {
      String newStatus = (String) message.resultData;
      currentTravel.status = newStatus;
      getService().travelHistory.remoteVersion = (message.responseParams.optString("travel_history_version"));
      getService().accountStore.currentUser.distance = message.responseParams.optDouble("distance");
      getService().accountStore.saveCache();
      
      CommonUtils.deletePath(CommonUtils.buildSecondaryPath("active.json"));
      currentTravel = null;
      trackPoints.clear();
      getService().gpsTracker.stopGps();
      totalDistance = 0;
      lastRequestTime = null;
      lastSyncTime = null;
      getService().locationUploadService.onPause();
    }
    endPending = false;
    dispatchResult(message);
  }

  public boolean hasTravel() {
    return currentTravel != null;
  }

  public void resumeTravel() {
    // Only acts when a travel exists. minDistance is set from the travel's accuracy before
    // startGps, and GPS starts only for travels marked isGps.
    if (hasTravel()) {
      paused = false;
      endPending = false;
      getService().gpsTracker.minDistance = currentTravel.accuracy;
      if (currentTravel.isGps) {
        getService().gpsTracker.startGps();
      }
    }
  }

  void onUploadPoints(ApiMessage message) {
    // Marks only the points captured in resultData when the request was built, so points recorded
    // during the request stay unsent. On success with an end pending, EndTravel is sent and this
    // result is not dispatched. Otherwise endPending is cleared, so a failed upload cancels the
    // end.
    if (message.isSuccess()) {
      ArrayList points = (ArrayList) message.resultData;
      for (Object object : points) {
        TrackPoint point = (TrackPoint) object;
        point.checkedIn = true;
      }
      // setSaveScheduled posts the task and saveCache cancels it after writing, so the net effect
      // is an immediate save with nothing left pending.
      setSaveScheduled(true);
      saveCache();
      lastSyncTime = new Date();
      if (endPending) {
        sendEndTravel(pendingStatus);
        return;
      }
    }
    endPending = false;
    dispatchResult(message);
  }

  /**
   * True as soon as one point lacks checkedIn; false for an empty list.
   */
  boolean hasUnuploadedPoints() {
    for (Object object : trackPoints) {
      TrackPoint point = (TrackPoint) object;
      if (!point.checkedIn) {
        return true;
      }
    }
    return false;
  }

  boolean isVersionStale() {
    if (!CommonUtils.isSameNonEmpty(localVersion, remoteVersion)) {
      return true;
    }
    return false;
  }

  public void fetchActiveTravelIfStale() {
    // Skipped while a user request runs; the reply goes to onGetActiveTravel.
    if (isVersionStale() && !isUserRequestRunning()) {
      sendRequest("GetActiveTravel", null);
    }
  }


  @Override
  public void saveCache() {
    // Without credentials nothing is written or deleted, and a scheduled save stays pending.
    if (!getService().hasCredentials()) {
      return;
    }
    String cachePath = CommonUtils.buildSecondaryPath("active.json");
    if (currentTravel != null) {
      JSONObject cacheJson = new JSONObject();
      try {
        cacheJson.put("paused", paused);
        cacheJson.put("version", localVersion);
        cacheJson.put("travel", currentTravel.toJson());
        JSONArray pointArray = new JSONArray();
        for (Object object : trackPoints) {
          TrackPoint point = (TrackPoint) object;
          pointArray.put(point.toJson());
        }
        cacheJson.put("points", pointArray);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      CommonUtils.saveJson(cacheJson, cachePath);
    } else {
      CommonUtils.deletePath(cachePath);
    }
    // Every write or delete cancels the delayed task and clears the flag, keeping both in step.
    handler.removeCallbacks(saveTask);
    saveScheduled = false;
  }

  /**
   * Timer- and network-driven counterpart of checkUploadThreshold, using the current time instead
   * of a fix time. It also requires an active travel. The thresholds are the same 90 s on Wi-Fi
   * and 300 s otherwise.
   */
  void uploadIfDue() {
    if (isUserRequestRunning() 
        || !hasTravel() 
        || !hasUnuploadedPoints() 
        || !getService().settings.isOnline()) {
      return;
    }
    
    /* 90 seconds if wifi, 5 minutes if not */
    float threshold = 5 * 60;
    if (getService().connection.isWifiAvailable()) {
      threshold = 90;
    }
    
    Date now = new Date();
    if ((lastSyncTime == null || CommonUtils.secondsBetween(now, lastSyncTime) > threshold) 
        && (lastRequestTime == null || CommonUtils.secondsBetween(now, lastRequestTime) > threshold)
        && !isUserRequestRunning()) {
      lastRequestTime = now;
      uploadPoints();
    }
  }

  public void periodicCheck() {
    uploadIfDue();

    /* wake the gps tracker if it is sleeping while a travel is active */
    if (hasTravel() && getService().gpsTracker.sleeping) {
      getService().gpsTracker.wakeUp();
    }
  }

  /**
   * Asks for the server's points of the current travel. The reply goes to onGetActivePoints, which
   * replaces the local points and resumes recording.
   */
  void requestActivePoints() {
    if (!rejectIfBusy()) {
      JSONObject request = new JSONObject();
      try {
        request.put("_id", currentTravel.id);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      sendRequest("GetActivePoint", request);
    }
  }

  public void uploadPoints() {
    assert hasTravel();
    if (isUserRequestRunning()) {
      return;
    }
    
    // Collects every point not yet checkedIn. newPoints holds the same objects and travels as
    // resultData, so onUploadPoints marks exactly those. With no unsent points, nothing is sent.
    JSONArray uploadPoints = new JSONArray();
    ArrayList newPoints = new ArrayList();
    for (Object object : trackPoints) {
      TrackPoint point = (TrackPoint) object;
      if (!point.checkedIn) {
        uploadPoints.put(point.toJson());
        newPoints.add(point);
      }
    }

    if (uploadPoints.length() > 0) {
      JSONObject request = new JSONObject();
      try {
        request.put("points", uploadPoints);
        request.put("_id", currentTravel.id);
        // The distance covers all points, not just the ones being sent.
        request.put("distance", TrackPoint.totalDistance(trackPoints));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      sendRequestWithData("UploadActivePoint", request, newPoints);
    }
  }

  public void resetTravel() {
    // A scheduled save is written first, so the file still holds the travel while memory is
    // cleared; the file itself is not deleted here.
    if (isSaveScheduled()) {
      saveCache();
    }
    currentTravel = null;
    trackPoints.clear();
    getService().gpsTracker.stopGps();
    endPending = false;
    // Both versions are emptied along with the travel.
    localVersion = "";
    remoteVersion = "";
  }
}
