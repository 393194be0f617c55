package com.ralvirel.av4.system;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Wrapper for kenasnap.dll library, providing helpful boolean-return methods and (where required) listener capacity.
 * 
 */
public class KenaSnap {
	/** Listener for this */
	public interface Listener {
		/** Called when a camera event is produced and/or passed along. */
		public void buttonPressed(int id, String cam);
	}

	/** JNA interface for calling out to the library */
	public interface KenaSnapLibrary extends Library {
		public void TestCallBack(KenaCallback cb);

		public boolean CamName(int cameventid, byte[] ptr, int len);

		public void Monitor(String cam, boolean start, int filterID);

		public boolean IsMonitoring(String cam);

		public void InitLibrary();

		public void DeInitLibrary();

		public void SetLight(boolean yesno);

		public boolean GetLight();
		
		public void ReFocus();

		public void ManualFocus(int position);

		public void GetAviorVersion(byte[] buffer, int cb);
	}

	protected Listener theListener;
	protected static KenaSnapLibrary INSTANCE = null;
	protected KenaCallback cb = null;

	static {
		// The native library is only loaded on Windows; elsewhere INSTANCE stays null and
		// isAvailable returns false.
		if (OS.current() == OS.WINDOWS) {
			INSTANCE = Native.loadLibrary("kenasnap", KenaSnapLibrary.class);
			if (INSTANCE != null) {
				System.out.println("Kenasnap support loaded and available");
				INSTANCE.InitLibrary();
				INSTANCE.GetLight();
			}
		}
	}

	/** True if the object is available for use, false if not supported. */
	public boolean isAvailable() {
		return INSTANCE != null;
	}

	/** Enable monitoring for snap-button event having listener set properly */
	public void StartSnapMonitor() {
		// The callback is held in a field so it stays reachable while native code may still call
		// it.
		cb = new KenaCallback() {
			public boolean invoke(int CamEvent, String name) {
				System.out.println("Kena Snap " + Integer.toHexString(CamEvent) + " " + name);
				if (theListener != null)
					theListener.buttonPressed(CamEvent, name);

				return true;
			}
		};
		if (INSTANCE != null) {
			System.out.println("Starting kenasnap snap monitor");
			INSTANCE.TestCallBack(cb);
		}
	}

	/**
	 * Returns the camera index number from the specified event value.
	 */
	public static int CamEventToCamIndex(Integer value) {
		// Event values pack the camera index above the low byte: 0x0203 gives camera index 2.
		return value >> 8;
	}

	/**
	 * Returns the camera button event from the specified event value.
	 */
	public static int CamEventToEvent(Integer value) {
		// The low byte is the button event: 0x0203 gives event 3.
		return value & 0xFF;
	}

	/**
	 * Set an object to listen and/or forward camera events to.
	 */
	public void SetListener(Listener l) {
		theListener = l;
		System.out.println("Kena snap listener primed");
	}

	public void Monitor(boolean m, String cam, int hash) {
		System.out.println("Starting monitor on ks handle " + hash + " for cam " + cam);
		// Unlike StartSnapMonitor, this and the static methods below do not check INSTANCE, so
		// they throw NullPointerException when the library did not load.
		INSTANCE.Monitor(cam, m, hash);
	}

	public static void setLight(boolean b) {
		INSTANCE.SetLight(b);
	}

	public static boolean getLight() {
		return INSTANCE.GetLight();
	}

	public static String getAviorVersion() {
		byte[] buffer = new byte[256];
		INSTANCE.GetAviorVersion(buffer, buffer.length);
		// Decoded up to the first zero byte, which ends the native text.
		return Native.toString(buffer);
	}

	public static void ReFocus() {
		INSTANCE.ReFocus();
	}

	public static void ManualFocus(int index) {
		INSTANCE.ManualFocus(index);
	}

	protected interface KenaCallback extends Callback {
		boolean invoke(int CamEvent, String name);
	}

}
