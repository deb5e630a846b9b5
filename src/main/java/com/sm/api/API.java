package com.sm.api;

/**
 * Paths of the form-post API named by com.sm.api callers; the same routes and base as
 * com.sm.net.API.
 */
public class API {
	public static final String API_CHECK_UPDATE = com.sm.net.API.API_CHECK_UPDATE;
	public static final String API_GET_TRACKLIST = com.sm.net.API.API_GET_TRACK_LIST;
	public static final String API_GET_TRACKINFO = "legacy/getTrackInfo";
	public static final String API_QIUPU = "legacy/qiupu";
	public static final String API_FEED_BACK = "legacy/feedBack";
}
