package com.ralrilin.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.ralrilin.wot.MainActivity;
import com.ralrilin.wot.R;

import org.andengine.engine.Engine;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import play.ads.InterstitialAd;
import play.billing.BillingClient;
import play.games.GamesClient;

/**
 * Singleton that joins the game to the activity, the engine and the outside services: the games
 * service (sign-in, leaderboards, achievements), billing and ads. setup must run in
 * MainActivity.onCreate before anything else asks for it.
 */
public class ContextHelper {

	/**
	 * Coins added by each pack once it has been paid for.
	 */
	public static final int BOOSTER_PACK_COINS = 25000;
	public static final int MEGA_PACK_COINS = 75000;
	public static final int ULTIMATE_PACK_COINS = 200000;

	private static final int REQUEST_PURCHASE = 1001;
	private static final int REQUEST_SHARE = 1002;

	private static final ContextHelper INSTANCE = new ContextHelper();

	private MainActivity activity;
	private GamesClient gamesClient;
	private BillingClient billingClient;
	private InterstitialAd interstitialAd;
	private int gameCounter;

	public static ContextHelper getInstance() {
		return INSTANCE;
	}

	public void setup(MainActivity activity) {
		this.activity = activity;
		gamesClient = new GamesClient();
		billingClient = new BillingClient();
		interstitialAd = new InterstitialAd();
	}

	public static VertexBufferObjectManager getVBOM() {
		return getEngine().getVertexBufferObjectManager();
	}

	public static Engine getEngine() {
		return INSTANCE.activity.getEngine();
	}

	public static Context getApplicationContext() {
		return INSTANCE.activity.getApplicationContext();
	}

	public static Resources getResources() {
		return INSTANCE.activity.getResources();
	}

	public static SceneManager getSceneManager() {
		return INSTANCE.activity.mScene;
	}

	public static void runOnUpdateThread(Runnable runnable) {
		getEngine().runOnUpdateThread(runnable);
	}

	/**
	 * The stand-in services keep no connection, so starting, stopping and destroying the activity
	 * has nothing to open or close for them.
	 */
	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * Sees every result: the shared picture is only kept until the share screen returns.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE) {
			BitmapUtils.getInstance().removeTempImage();
		}
	}

	/**
	 * True when the result was a purchase's answer. A paid pack is consumed and credited.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PURCHASE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && billingClient.isPaid(data)) {
			consumePurchase(billingClient.getSku(data));
		}
		return true;
	}

	public void quitApp() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.quit();
			}
		});
	}

	public void showBuyFail() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, R.string.buy_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showPromoAlert() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(R.string.promo_alert)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	/**
	 * Shares the distance, with the store link and the selected tank's picture, through Android's
	 * share chooser.
	 */
	public void share(int dist) {
		String text = activity.getString(R.string.share_text, dist);
		if (Param.ADD_LINK_TO_SHARE) {
			text += " https://play.google.com/store/apps/details?id=" + activity.getPackageName();
		}
		Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text).setType("text/plain");
		Uri image = BitmapUtils.getInstance().getPromoImage();
		if (image != null) {
			intent.putExtra(Intent.EXTRA_STREAM, image).setType("image/jpeg");
		}
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.app_name)), REQUEST_SHARE);
	}

	public boolean isSignedIn() {
		return gamesClient.isSignedIn();
	}

	public void signIn() {
		gamesClient.signIn();
	}

	public void signOut() {
		gamesClient.signOut();
	}

	public void openLeaderboards() {
		if (isSignedIn()) {
			activity.startActivity(gamesClient.getLeaderboardsIntent());
		} else {
			signIn();
		}
	}

	public void openAchievements() {
		if (isSignedIn()) {
			activity.startActivity(gamesClient.getAchievementsIntent());
		} else {
			signIn();
		}
	}

	public void submitScore(long score, String leaderboardId) {
		if (isSignedIn()) {
			gamesClient.submitScore(leaderboardId, score);
		}
	}

	public void unlockAchievement(String achievementId) {
		if (isSignedIn()) {
			gamesClient.unlockAchievement(achievementId);
		}
	}

	public void incrementAchievement(String achievementId, int count) {
		if (isSignedIn()) {
			gamesClient.incrementAchievement(achievementId, count);
		}
	}

	public void purchase(String sku) {
		billingClient.purchase(activity, sku, REQUEST_PURCHASE);
	}

	/**
	 * Credits a pack once: only a pack that was paid for and not yet consumed adds its coins, and
	 * any such pack turns the ads off.
	 */
	public void consumePurchase(String sku) {
		if (billingClient.consume(sku)) {
			long coins = PreferenceHelper.getOpt().getLong("COINS", 0) + getPackCoins(sku);
			PreferenceHelper.getOpt().edit().putLong("COINS", coins).putBoolean("ADS_DISABLED", true).commit();
			if (getSceneManager().getCurrentScene() == SceneManager.STORE_SCENE) {
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						getSceneManager().storeScene.updateCounters();
					}
				});
			}
		}
	}

	private int getPackCoins(String sku) {
		int coins = 0;
		if ("booster_pack".equals(sku)) {
			coins = BOOSTER_PACK_COINS;
		} else if ("mega_pack".equals(sku)) {
			coins = MEGA_PACK_COINS;
		} else if ("ultimate_pack".equals(sku)) {
			coins = ULTIMATE_PACK_COINS;
		}
		return coins;
	}

	private boolean adsDisabled() {
		return PreferenceHelper.getOpt().getBoolean("ADS_DISABLED", false);
	}

	public void loadAdOnStart() {
		if (!adsDisabled() && !interstitialAd.isLoaded()) {
			interstitialAd.load();
		}
	}

	public void incGameCounter() {
		gameCounter++;
	}

	/**
	 * Shows the interstitial after every Param.GAME_WITH_AD-th game, unless the ads were bought
	 * off.
	 */
	public void showAdOnGameOver() {
		if (!adsDisabled() && gameCounter % Param.GAME_WITH_AD == 0 && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
