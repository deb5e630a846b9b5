package com.sm.net;

/**
 * Listener of ApiClient.communicateWithServer: events 4097 (start), 4102 (error, with it) and
 * 4101 (end, always last); onReceiveResponse with the reply read.
 */
public interface IBasicInterface {
	void onEvent(int event, Exception e);

	void onReceiveResponse(SVRInformation svrInformation);
}
