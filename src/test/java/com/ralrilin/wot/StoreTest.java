/*
 * Drives the store scene through its entity tree by child index. openStore seeds the saved
 * preferences, starts the game and taps through the menu into the store. The tests then tap the
 * slots, fling the list, and compare saved preferences with the texts shown. The billing tests
 * catch the activity the game starts for a result, run BillingActivity on that intent, and feed
 * its answer back. PaidBilling is a static flag, and the @After method resets it.
 */
package com.ralrilin.wot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.objects.AmmoSlot;
import com.ralrilin.objects.InappDialog;
import com.ralrilin.objects.PowerupSlot;
import com.ralrilin.objects.Tank;
import com.ralrilin.objects.TankSlot;
import com.ralrilin.scenes.StoreScene;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import play.billing.BillingActivity;
import play.billing.PaidBilling;

public class StoreTest extends GameTest {

	private StoreScene store() {
		return scenes().storeScene;
	}

	/**
	 * Child 0 of the store is the scrolling list; its y falls as the list scrolls down. The header
	 * texts sit under child 1 and the header buttons under child 2.
	 */
	private Entity list() {
		return child(store(), 0);
	}

	private String coinsShown() {
		return GameTest.<Text>child(store(), 1, 0).getText().toString();
	}

	private String shellsShown() {
		return GameTest.<Text>child(store(), 1, 2).getText().toString();
	}

	private ButtonSprite getCoins() {
		return child(store(), 2, 1);
	}

	private InappDialog inapp() {
		return store().inappDialog;
	}

	/**
	 * Reads the saved count rather than the header, so the tests can check the stored value and
	 * the shown value apart.
	 */
	private long coins() {
		return PreferenceHelper.getOpt().getLong("COINS", 0);
	}

	/**
	 * Opens the store from the menu with the given coins and shells.
	 */
	private void openStore(long coins, int shells) {
		// The values are committed before startGame so that the game reads them as it starts.
		stored().putBoolean("FIRST_RUN", false).putBoolean("TUTORIAL_DISABLED", true).putLong("COINS", coins).putInt("BULLETS", shells).commit();
		startGame();
		// Each short idle lets a scene finish appearing before it is tapped or read. Scene 3 is
		// the store.
		idle(0.2);
		tap(child(scenes().menuScene, 4, 0));
		waitForScene(3);
		idle(0.2);
	}

	/**
	 * Drags the list quickly by the given distance and lets it run on. The store times the finger
	 * by the wall clock, so the finger takes real time too.
	 */
	private void fling(float dy) throws InterruptedException {
		// Starts at (300, 640) and moves in five equal steps of dy/5, each after 16 ms of engine
		// time and 16 ms of real sleep. For example, dy -600 moves the finger 120 px per step.
		touch(MotionEvent.ACTION_DOWN, 300, 640);
		for (int i = 1; i <= 5; i++) {
			idle(0.016);
			Thread.sleep(16);
			touch(MotionEvent.ACTION_MOVE, 300, 640 + dy * i / 5);
		}
		touch(MotionEvent.ACTION_UP, 300, 640 + dy);
		// Five seconds let the flung list run on and come to rest.
		idle(5);
	}

	@After
	public void unpaid() {
		// The paid flag is static, so a paid test would otherwise answer every later purchase as
		// paid.
		PaidBilling.set(false);
	}

	@Test
	public void theHeaderShowsTheCoinsAndShellsAndTheListFlingsToItsEnds() throws InterruptedException {
		openStore(12345, 7);
		assertEquals("12345", coinsShown());
		assertEquals("7", shellsShown());

		// A fling of -600 stops at the bottom end, y -1088, the lowest the list goes. A fling of
		// 300 moves back off that end, and a fling of 600 reaches the top, y 0.
		fling(-600);
		assertEquals(-1088, list().getY(), 0);
		fling(300);
		assertTrue(list().getY() > -1088);
		fling(600);
		assertEquals(0, list().getY(), 0);
	}

	@Test
	public void ammoPacksSellThreeTwentyAndFiftyShells() {
		// Slot 3 costs 1000 (16000 to 15000), and slots 4 and 5 together cost the other 15000.
		// They give 3, 20 and 50 shells, 73 in all.
		openStore(16000, 0);
		tap(GameTest.<AmmoSlot>child(list(), 3).buyButton);
		assertEquals(15000, coins());
		assertEquals("3", shellsShown());
		tap(GameTest.<AmmoSlot>child(list(), 4).buyButton);
		tap(GameTest.<AmmoSlot>child(list(), 5).buyButton);
		assertEquals(0, coins());
		assertEquals(73, PreferenceHelper.getOpt().getInt("BULLETS", 0));
		assertEquals("0", coinsShown());
		assertEquals("73", shellsShown());
	}

	@Test
	public void aPowerUpUpgradeCostsMoreEachLevelUpToFour() {
		// Level 1 costs 1000 and the button then shows 5000 for level 2, so levels 3 and 4 cost
		// the remaining 30000 between them.
		openStore(36000, 0);
		PowerupSlot slot = child(list(), 7);
		tap(slot.buyButton);
		assertEquals(35000, coins());
		assertEquals(1, PreferenceHelper.getOpt().getInt("POWERUP_1_LEVEL", 0));
		// Children 3 to 6 of the slot are the level marks: tile 1 is lit and tile 0 is unlit.
		assertEquals(1, GameTest.<TiledSprite>child(slot, 3).getCurrentTileIndex());
		assertEquals(0, GameTest.<TiledSprite>child(slot, 4).getCurrentTileIndex());
		assertEquals("5000", GameTest.<Text>child(slot.buyButton, 0).getText().toString());
		tap(slot.buyButton);
		tap(slot.buyButton);
		tap(slot.buyButton);
		assertEquals(0, coins());
		assertEquals(4, PreferenceHelper.getOpt().getInt("POWERUP_1_LEVEL", 0));
		assertEquals(1, GameTest.<TiledSprite>child(slot, 6).getCurrentTileIndex());
		// At level four the buy button hides, so the upgrade cannot go past four.
		assertFalse(slot.buyButton.isVisible());
	}

	@Test
	public void aTankBoughtCanBeSelectedAndTheNextRunUsesIt() throws InterruptedException {
		// The boss tank costs 150000, which leaves 10000, too little for the racing tank.
		openStore(160000, 0);
		// Scrolls the list to its end, where the tank slots lie.
		fling(-600);
		TankSlot light = child(list(), 12);
		TankSlot racing = child(list(), 13);
		TankSlot boss = child(list(), 15);
		// Child 3 of a tank slot is its selected label, and the light tank starts out selected.
		Text lightSelected = child(light, 3);
		assertTrue(lightSelected.isVisible());
		assertFalse(boss.selectButton.isVisible());

		tap(boss.buyButton);
		assertEquals(10000, coins());
		assertFalse(boss.buyButton.isVisible());
		assertTrue(boss.selectButton.isVisible());
		tap(boss.selectButton);
		// Selecting the boss tank saves it as tank 3, hides the light tank's label and shows its
		// select button again.
		assertEquals(3, PreferenceHelper.getOpt().getInt("TANK", 0));
		assertFalse(lightSelected.isVisible());
		assertTrue(light.selectButton.isVisible());
		assertTrue(GameTest.<Text>child(boss, 4).isVisible());

		tap(racing.buyButton);
		assertEquals(10000, coins());
		// A buy that cannot be paid leaves the coins as they were, shows a toast and opens the
		// in-app dialog.
		assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
		assertTrue(inapp().isVisible());

		idle(0.2);
		// Child 0 of the dialog closes it. Header button 0 goes back to the menu (scene 1), and
		// menu child 4, 2 starts a run (scene 2).
		tap(GameTest.<ButtonSprite>child(inapp(), 0));
		idle(0.2);
		tap(child(store(), 2, 0));
		waitForScene(1);
		idle(0.2);
		tap(child(scenes().menuScene, 4, 2));
		waitForScene(2);
		Tank tank = child(scenes().runScene, 4);
		// The run's tank carries the selected boss tank's speed and turn speed.
		assertEquals(11.5f, tank.speed, 0.01);
		assertEquals(0.25f, tank.turnSpeed, 0.01);
	}

	@Test
	public void getCoinsGoesToBillingWhichAnswersUnpaidAndCloseGivesTheStoreBack() {
		openStore(500, 0);
		tap(getCoins());
		idle(0.2);
		assertTrue(inapp().isVisible());
		// Child 3 of the store shows along with the dialog. While it shows, a buy tap gives no
		// toast.
		assertTrue(GameTest.<Entity>child(store(), 3).isVisible());
		tap(GameTest.<AmmoSlot>child(list(), 3).buyButton);
		assertNull(ShadowToast.getLatestToast());

		// Child 1 of the dialog starts a purchase and hides the dialog. The unpaid answer changes
		// neither the coins nor the ads flag.
		tap(GameTest.<ButtonSprite>child(inapp(), 1));
		assertFalse(inapp().isVisible());
		answerPurchase();
		assertEquals(500, coins());
		assertFalse(PreferenceHelper.getOpt().getBoolean("ADS_DISABLED", false));
		assertFalse(GameTest.<Entity>child(store(), 3).isVisible());

		tap(GameTest.<AmmoSlot>child(list(), 3).buyButton);
		assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
		idle(0.2);
		// The first back press closes the reopened dialog, and the second leaves the store for the
		// menu.
		pressBack();
		assertFalse(inapp().isVisible());
		pressBack();
		waitForScene(1);
	}

	/**
	 * The purchase screen that billing started answers, and its answer goes back to the game.
	 */
	private ShadowActivity.IntentForResult answerPurchase() {
		// Takes the intent the game started for a result, builds BillingActivity on it, and hands
		// that screen's result code and intent back to the game's activity. The short idle lets
		// the game handle the answer before anything is asserted.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		BillingActivity screen = Robolectric.buildActivity(BillingActivity.class, request.intent).create().get();
		shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle(0.05);
		return request;
	}

	@Test
	public void aPaidPackAddsItsCoinsOnceAndTurnsTheAdsOff() {
		PaidBilling.set(true);
		openStore(500, 0);
		tap(getCoins());
		idle(0.2);
		// Child 2 of the dialog buys the pack worth 75000 coins.
		tap(GameTest.<ButtonSprite>child(inapp(), 2));
		ShadowActivity.IntentForResult request = answerPurchase();
		assertEquals(500 + 75000, coins());
		assertTrue(PreferenceHelper.getOpt().getBoolean("ADS_DISABLED", false));
		assertEquals("75500", coinsShown());

		// Delivering the same paid answer again for mega_pack must leave the coins unchanged, so a
		// pack is counted only once.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra("sku", "mega_pack").putExtra("paid", true));
		assertEquals(500 + 75000, coins());
	}
}
