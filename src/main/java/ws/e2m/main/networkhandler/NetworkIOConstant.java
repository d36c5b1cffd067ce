package ws.e2m.main.networkhandler;

public interface NetworkIOConstant {

	/**
	 * The request type codes of HttpManager.sendHttpRequest: 0 GET, 1 POST, 2 PUT, 3 DELETE.
	 */
	interface HttpRequestType {
	}
}
