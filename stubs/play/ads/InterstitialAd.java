package play.ads;

import android.util.Log;

/**
 * Stand-in for the ad network's full-screen ad, which no registry here serves. It can be loaded
 * and then shown once; showing it only records, in the log, that it was shown.
 */
public class InterstitialAd {

	private boolean loaded;

	public void load() {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			Log.i("InterstitialAd", "shown");
		}
	}
}
