/*
 * Turns a server JSON reply into an SVRInformation, picking a parser by comparing the API name
 * with constants in API. Every parser first runs aResponseSimple to copy the shared error, success
 * and result fields. Only on success does it convert the raw result into typed beans stored
 * through setResult. Names without a matching constant get just the shared fields, and a null
 * reply yields null.
 */
package com.sm.net;

import com.sm.bean.BarInfo;
import com.sm.bean.PageInfo;
import com.sm.bean.TrackInfo;
import com.sm.bean.TrackTags;
import com.sm.bean.UpdateInfo;
import com.sm.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIAnalysis {

	public SVRInformation parse(String strApi, JSONObject jObect) {
		// Checks run in order and the first match wins; strApi must be non-null because equals is
		// called on it.
		if (strApi.equals(API.API_GET_TAGS))
			return aGetTags(jObect);
		if (strApi.equals(API.API_GET_TRACK_LIST))
			return aGetTrackList(jObect);
		if (strApi.equals(API.API_GET_TRACK_EXT))
			return aGetTrackExt(jObect);
		if (strApi.equals(API.API_CHECK_UPDATE))
			return aCheckUpdate(jObect);
		if (strApi.equals(API.API_LOGIN))
			return aLogin(jObect);
		if (strApi.equals(API.API_UPDATE_USER_INFO))
			return aUpdateUserInfo(jObect);
		if (strApi.equals(API.API_ADD_TRACK))
			return aAddTrack(jObect);
		else
			return aResponseSimple(jObect);
	}

	private SVRInformation aResponseSimple(JSONObject jObject) {
		SVRInformation svr = null;
		if (jObject != null) {
			svr = new SVRInformation();
			svr.setErrorCode(jObject.optString("error"));
			svr.setErrorMessage(jObject.optString("error"));
			// optBoolean gives false when success is missing, so such a reply is treated as a
			// failure and skips typed parsing.
			svr.setSuccess(jObject.optBoolean("success"));
			// Keeps the raw result value; every typed parser casts it to JSONObject, so a
			// successful reply must carry an object there.
			svr.setJsonObject(jObject.opt("result"));
		}
		return svr;
	}

	private SVRInformation aGetTags(JSONObject jObject) {
		SVRInformation svr = aResponseSimple(jObject);
		if (svr != null && svr.isSuccess()) {
			List<TrackTags> list = new ArrayList<TrackTags>();
			// A successful reply must hold a list array inside result; each element becomes one
			// TrackTags, kept in array order.
			JSONArray jArray = ((JSONObject) svr.getJsonObject())
					.optJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				list.add(new TrackTags(jArray.optJSONObject(i)));
			}
			svr.setResult(list);
		}
		return svr;
	}

	private SVRInformation aGetTrackList(JSONObject jObject) {
		SVRInformation svr = aResponseSimple(jObject);
		if (svr != null && svr.isSuccess()) {
			List<TrackInfo> list = new ArrayList<TrackInfo>();
			// Same shape as the tags reply, but each element becomes a TrackInfo.
			JSONArray jArray = ((JSONObject) svr.getJsonObject())
					.optJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				list.add(new TrackInfo(jArray.optJSONObject(i)));
			}
			svr.setResult(list);
		}
		return svr;
	}

	private SVRInformation aGetTrackExt(JSONObject jObject) {
		SVRInformation svr = aResponseSimple(jObject);
		if (svr != null && svr.isSuccess()) {
			jObject = (JSONObject) svr.getJsonObject();
			TrackInfo trackInfo = new TrackInfo();
			trackInfo.setId(jObject.optString("id"));
			// setResult runs only after both arrays parse; any exception leaves the result unset
			// and makes the reply a failure.
			try {
				// Each page entry keeps its main fields in a nested obj object, while id and url2
				// are read from the entry itself.
				JSONArray jsonArray = jObject.optJSONArray("page");
				for (int i = 0; i < jsonArray.length(); i++) {
					PageInfo pageInfo = new PageInfo(jsonArray
							.optJSONObject(i).getJSONObject("obj"));
					pageInfo
							.setId(jsonArray.optJSONObject(i).optString("id"));
					pageInfo.setUrl2(jsonArray.optJSONObject(i).optString(
							"url2"));
					trackInfo.getPages().add(pageInfo);
				}
				// Bars are added in index-array order; getJSONObject throws on a non-object
				// element, which the catch below turns into failure.
				jsonArray = jObject.optJSONArray("index");
				for (int i = 0; i < jsonArray.length(); i++) {
					trackInfo.getInOrderBars().add(
							new BarInfo(jsonArray.getJSONObject(i)));
				}
				svr.setResult(trackInfo);
			} catch (Exception e) {
				svr.setSuccess(false);
			}
		}
		return svr;
	}

	private SVRInformation aCheckUpdate(JSONObject jObject) {
		SVRInformation svr = aResponseSimple(jObject);
		if (svr != null && svr.isSuccess()) {
			// Update, login, user-update and add-track replies each wrap the whole result object
			// in a single bean.
			svr.setResult(new UpdateInfo((JSONObject) svr.getJsonObject()));
		}
		return svr;
	}

	private SVRInformation aLogin(JSONObject jObject) {
		SVRInformation svr = aResponseSimple(jObject);
		if (svr != null && svr.isSuccess()) {
			svr.setResult(new UserInfo((JSONObject) svr.getJsonObject()));
		}
		return svr;
	}

	private SVRInformation aUpdateUserInfo(JSONObject jObject) {
		SVRInformation svr = aResponseSimple(jObject);
		if (svr != null && svr.isSuccess()) {
			svr.setResult(new UserInfo((JSONObject) svr.getJsonObject()));
		}
		return svr;
	}

	private SVRInformation aAddTrack(JSONObject jObject) {
		SVRInformation svr = aResponseSimple(jObject);
		if (svr != null && svr.isSuccess()) {
			svr.setResult(new TrackInfo((JSONObject) svr.getJsonObject()));
		}
		return svr;
	}
}
