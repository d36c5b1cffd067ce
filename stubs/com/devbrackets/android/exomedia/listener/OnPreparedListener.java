// Stand-in for ExoMedia's OnPreparedListener.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

	void onPrepared();
}
