package com.sm.net;

/**
 * Paths of the form-post API, relative to its base (SPModule's rest domain; see ApiClient).
 * APIAnalysis picks its parser by these values.
 */
public class API {
	public static final String API_CHECK_UPDATE = "legacy/checkUpdate";
	public static final String API_GET_TRACK_LIST = "legacy/getTrackList";
	public static final String API_GET_TRACK_EXT = "legacy/getTrackExt";
	public static final String API_GET_TAGS = "legacy/getTags";
	public static final String API_LOGIN = "legacy/login";
	public static final String API_UPDATE_USER_INFO = "legacy/updateUserInfo";
	public static final String API_ADD_TRACK = "legacy/addTrack";
}
