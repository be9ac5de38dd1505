package brirora.dj.pads;

import android.content.Context;
import android.media.SoundPool;

/**
 * One SoundPool for a group of pads. load returns the sound id; the play methods return the
 * stream id that paraPlay stops.
 */
public class SoundManager {
	private final Context context;
	final SoundPool soundPool;

	public SoundManager(Context context) {
		this.context = context;
		soundPool = new SoundPool.Builder().setMaxStreams(6).build();
	}

	public int load(int resId) {
		return soundPool.load(context, resId, 1);
	}

	public int playSound(int soundId) {
		return soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
	}

	/** Loops the sound until paraPlay stops its stream. */
	public int playAndRepeat(int soundId) {
		return soundPool.play(soundId, 1f, 1f, 1, -1, 1f);
	}

	public void paraPlay(int streamId) {
		soundPool.stop(streamId);
	}

	public void Destroy() {
		soundPool.release();
	}
}
