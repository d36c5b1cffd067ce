package ws.e2m.main.appinterface;

/** Called when a list has been scrolled to its last item and the next page should be added. */
public interface OnLoadMoreListener {
	void onLoadMore();
}
