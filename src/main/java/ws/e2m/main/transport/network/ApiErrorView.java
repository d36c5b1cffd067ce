package ws.e2m.main.transport.network;

/** Failure callbacks shared by the views of the transport presenters. */
public interface ApiErrorView {

    void onTimeoutError();

    void onNoNetwork();

    void onNetworkError();

    void onUnknownError(String error);
}
