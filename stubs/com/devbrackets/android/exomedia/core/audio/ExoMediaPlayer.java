// Stand-in for ExoMedia's ExoMediaPlayer (the app only names the type).
package com.devbrackets.android.exomedia.core.audio;

public class ExoMediaPlayer {
}
