package com.ralvirel.av4.system;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Looks at the sound devices the Java sound system knows.
 */
public class AudioEnumerator {
	/**
	 * Whether any mixer can play sound, that is, offers a SourceDataLine.
	 */
	public boolean SoundRenderingDevicesPresent() {
		Line.Info playback = new Line.Info(SourceDataLine.class);
		for (Mixer.Info info : AudioSystem.getMixerInfo())
			if (AudioSystem.getMixer(info).isLineSupported(playback))
				return true;
		return false;
	}
}
