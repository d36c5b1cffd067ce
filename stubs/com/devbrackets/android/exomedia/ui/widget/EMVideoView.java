// Stand-in for ExoMedia's EMVideoView: plays through the platform VideoView.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Always plays through the platform MediaPlayer; ExoMedia's view uses ExoPlayer where the device
 * supports it.
 */
public class EMVideoView extends VideoView {

	public EMVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				listener.onPrepared();
			}
		});
	}

	public void release() {
		stopPlayback();
	}
}
