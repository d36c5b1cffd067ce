/*
 * Retrofit calls onResponse or onFailure. A subclass implements only onSuccess, which receives a
 * 2xx body that is not null, and every other outcome goes to the ApiErrorView given to the
 * constructor.
 */
package ws.e2m.main.transport.network;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Hands a successful body on and reports each kind of failure to the view. */
abstract class ApiCallback<T> implements Callback<T> {

    private final ApiErrorView view;

    ApiCallback(ApiErrorView view) {
        this.view = view;
    }

    abstract void onSuccess(T body);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            // A 2xx answer without a body counts as an error too. Code 404 with message Not Found
            // reaches the view as "404 Not Found".
            view.onUnknownError(response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // SocketTimeoutException is itself an IOException, so it must be tested first or timeouts
        // would be reported as network errors.
        if (t instanceof SocketTimeoutException) {
            view.onTimeoutError();
        } else if (t instanceof IOException) {
            view.onNetworkError();
        } else {
            view.onUnknownError(t.getMessage());
        }
    }
}
