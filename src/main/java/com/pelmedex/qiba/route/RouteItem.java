/*
 * Holds one recommended route as a Topic and converts it to and from the server's JSON. fromJson
 * reads the common Topic fields first and reads the route fields only when the record is not
 * flagged with _invalidate. toJson writes the fields back and leaves out values that org.json
 * cannot hold. getRouteText and toDisplayText turn the route into short display text.
 */
package com.pelmedex.qiba.route;

import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.model.Topic;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteItem extends Topic {

    public String title;
    public long travelId;
    public Region regionFrom;
    public Region regionTo;
    public String from;
    public String to;
    public LatLng fromCoord;
    public LatLng toCoord;
    public float distance;
    public int day;
    public int difficulty;
    public int scene;
    public String memo;

    /**
     * Set from the _invalidate flag in fromJson; isValid and canEdit both depend on it.
     */
    boolean invalidated;

    public RouteItem() {
        super();
        this.subject = Topic.TYPE_ROUTE;
    }

    static public RouteItem fromJson(JSONObject json) {
        RouteItem item = new RouteItem();
        // A null json still yields an item, carrying only the constructor defaults.
        if (json != null) {
            item.fillFromJson(json);
            item.subject = "route";
            item.invalidated = CommonUtils.getJsonBoolean(json, "_invalidate");
            // An invalidated record keeps only the Topic fields and subject; the title, regions,
            // coordinates and numbers stay at their defaults.
            if (item.isValid()) {
                item.title = json.optString("title");
                item.travelId = json.optLong("travel_id");
                item.regionFrom = Region.fromJson(json.optJSONObject("region_from"));
                item.regionTo = Region.fromJson(json.optJSONObject("region_to"));
                item.from = json.optString("from");
                item.to = json.optString("to");
                // optDouble gives NaN for a missing key, so an absent coordinate becomes a LatLng
                // built from NaN, and toJson writes a coordinate only when isEmpty is false.
                item.fromCoord = new LatLng(json.optDouble("from_latitude"), json.optDouble("from_longitude"));
                item.toCoord = new LatLng(json.optDouble("to_latitude"), json.optDouble("to_longitude"));
                // A missing distance becomes NaN, which toJson leaves out.
                item.distance =  (float)json.optDouble("distance");
                item.day =  json.optInt("day");
                item.difficulty =  json.optInt("difficulty");
                item.scene =  json.optInt("scene");
                item.memo = json.optString("memo");
            }
        }
        return item;
    }

    public boolean isValid() {
        return !invalidated;
    }
    public boolean canEdit() {
        // Editing needs both a record that is not invalidated and a user that passes User.isValid.
        return this.isValid() && User.isValid(user);
    }

    public String toDisplayText() {
        return title + "\n" + getRouteText() + "\n难度：" + difficulty + "星" + "\n景色："  + scene + "星" + "\n" + memo;
    }


    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("_id", id);
            json.put("title", title);
            json.put("travel_id", travelId);
            // Null regions, empty (NaN) coordinates and a NaN distance are left out of the JSON, as
            // org.json refuses NaN. With org.json, putting a null from, to or memo also leaves that
            // key out.
            if (regionFrom != null) {
                json.put("region_from", regionFrom.toJson());
            }
            if (regionTo != null) {
                json.put("region_to", regionTo.toJson());
            }
            json.put("from",from);
            json.put("to",to);
            if (fromCoord != null && !fromCoord.isEmpty()) {
                json.put("from_latitude", fromCoord.latitude);
                json.put("from_longitude", fromCoord.longitude);
            }
            if (toCoord != null && !toCoord.isEmpty()) {
                json.put("to_latitude", toCoord.latitude);
                json.put("to_longitude", toCoord.longitude);
            }
            if (!Float.isNaN(distance)) {
                json.put("distance", distance);
            }
            json.put("day", day);
            json.put("difficulty", difficulty);
            json.put("scene", scene);
            json.put("memo", memo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public String getRouteText(){
        String start = regionFrom.getCityName();
        String end = regionTo.getCityName();
        // Equal names, including two empty ones, give that name. Otherwise an empty start takes
        // the end's name, two non-empty names join as "A - B", and a start "X" with an empty end
        // stays "X".
        if(!start.equals(end)){
            if(CommonUtils.isEmpty(start))
                start = end;
            else if(!CommonUtils.isEmpty(end))
                start = start + " - " + end;
        }
        return start;
    }

}
