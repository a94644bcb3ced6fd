// Stand-in for the ad network's SDK (interstitial, reward video, banner): it fetches and shows no ad.
package jp.ralrerel.kabu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class Ads {
	private Ads() {
	}

	/** Interstitial ad: closes at once, so Kabu.interstitialShowing falls back to false. */
	static void showInterstitial(Activity activity) {
		Kabu.interstitialShowing = false;
	}

	/** Reward video: reports at once, on the calling thread, that it was watched to the end. */
	static void showRewardVideo(Activity activity, Runnable onRewarded) {
		onRewarded.run();
	}

	/** Banner ad: a plain empty view for the activity's layout (Kabu.setItemActive(true) hides it). */
	static View createBanner(Context context) {
		return new View(context);
	}
}
