package ws.e2m.main.networkhandler;

/**
 * A failed backend call: code 1025 network or encoding, 1026 HTTP status, 1028 reading the reply.
 */
public class CS_Exception extends Exception {

	public final int code;
	public final String title;

	public CS_Exception(int code, String title, String message) {
		super(message);
		this.code = code;
		this.title = title;
	}

	public CS_Exception(int code, String title, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
		this.title = title;
	}
}
