/*
 * Turns a server's JSON reply into an SVRInformation, picking the decoder by the exact API address
 * the request used. Every decoder first copies the shared fields through aResponseSimple: the
 * "error" text, the "success" flag and the raw "result" value. Only when the reply reports success
 * does it cast "result" to a JSONObject and attach a typed result: a TrackInfo list, one
 * TrackInfo, or an UpdateInfo. A null reply gives null.
 */
package com.sm.api;

import com.sm.bean.TrackInfo;
import com.sm.bean.UpdateInfo;
import com.sm.net.SVRInformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIAnalysis {

	
	/**
	 * Addresses are compared with equals. Any address that matches none of the three gets only the
	 * shared fields, with no typed result.
	 */
	public SVRInformation parse(String mAPIUrl, JSONObject jsonObj) {
		
		if (mAPIUrl.equals(API.API_GET_TRACKINFO))
			return aGetTrackInfo(jsonObj);
		if (mAPIUrl.equals(API.API_GET_TRACKLIST))
			return aGetTrackList(jsonObj);
		if (mAPIUrl.equals(API.API_CHECK_UPDATE))
			return aGetUpdateInfo(jsonObj);
			
		return aResponseSimple(jsonObj);
	}

	private SVRInformation aResponseSimple(JSONObject joSVRInfo) {
		if (joSVRInfo != null) {
			 SVRInformation svrInformation = new SVRInformation();
			// Both the error code and the error message are read from the same "error" key.
			svrInformation.setErrorCode(joSVRInfo.optString("error"));
			svrInformation.setErrorMessage(joSVRInfo.optString("error"));
			svrInformation.setSuccess(joSVRInfo.optBoolean("success"));
			svrInformation.setJsonObject(joSVRInfo.opt("result"));
			return svrInformation;
		}
		return null;
	}
	
	private SVRInformation aGetTrackList(JSONObject joSVRInfo) {

		SVRInformation svrinfo = aResponseSimple(joSVRInfo);

		if (svrinfo != null && svrinfo.isSuccess()) {
			ArrayList<TrackInfo> tracks = new ArrayList<TrackInfo>();
			JSONObject jsonTrackList = (JSONObject) svrinfo.getJsonObject();
			JSONArray arrayTrackS = jsonTrackList.optJSONArray("list");
			// Each element of "list" becomes one TrackInfo, in array order.
			for(int i=0;i < arrayTrackS.length();i++){
				tracks.add(new TrackInfo(arrayTrackS.optJSONObject(i)));
			}
			svrinfo.setResult(tracks);
		}
		return svrinfo;
	}

	private SVRInformation aGetTrackInfo(JSONObject joSVRInfo) {

		SVRInformation svrinfo = aResponseSimple(joSVRInfo);

		if (svrinfo != null && svrinfo.isSuccess()) {
			JSONObject jsonObj = (JSONObject) svrinfo.getJsonObject();
			svrinfo.setResult(new TrackInfo(jsonObj));
		}
		return svrinfo;
	}
	
	private SVRInformation aGetUpdateInfo(JSONObject joSVRInfo) {
		
		SVRInformation svrinfo = aResponseSimple(joSVRInfo);
		
		if (svrinfo != null && svrinfo.isSuccess())
			svrinfo.setResult(new UpdateInfo((JSONObject) svrinfo.getJsonObject()));
		return svrinfo;
	}

}
