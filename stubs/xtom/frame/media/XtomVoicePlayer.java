// Stands in for the xtom.frame library (not served by any registry): the voice player and its file cache.
package xtom.frame.media;

import java.io.File;

import android.content.Context;
import android.media.MediaPlayer;

public class XtomVoicePlayer {
	private static XtomVoicePlayer instance;
	private final File dir;
	private MediaPlayer player;

	private XtomVoicePlayer(Context context) {
		dir = new File(context.getCacheDir(), "voice");
		player = new MediaPlayer();
	}

	public static synchronized XtomVoicePlayer getInstance(Context context) {
		if (instance == null) {
			instance = new XtomVoicePlayer(context.getApplicationContext());
		}
		return instance;
	}

	/** Deletes the cached voice files. */
	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** Frees the player; the next getInstance makes a new one. */
	public void release() {
		synchronized (XtomVoicePlayer.class) {
			if (player != null) {
				player.release();
				player = null;
			}
			if (instance == this) {
				instance = null;
			}
		}
	}
}
