/*
 * Drives the main menu and its options dialog through taps, BACK and lifecycle calls. Each test
 * then checks the scene reached, the stored preferences, which tracks play, the activities started
 * and the dialogs shown. Every test begins with openMenu, which waits until the menu takes input.
 * Buttons are found by their child index under the menu scene or the options dialog. Exits go
 * through assertExits, so a test can still check what the app left behind after it quit.
 */
package com.ralrilin.wot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.objects.OptionsDialog;
import com.ralrilin.objects.Tank;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import play.games.GamesClient;

public class MenuTest extends GameTest {

	/** The menu's top plate buttons, bottom plate buttons and options dialog. */
	private ButtonSprite menuButton(int plate, int index) {
		// The first index picks a child of the menu scene and the second a child within it;
		// menuButton(4, 2) is the third child of the menu's fifth child.
		return child(scenes().menuScene, plate, index);
	}

	private ButtonSprite achievements() {
		return menuButton(3, 0);
	}

	private ButtonSprite leaderboards() {
		return menuButton(3, 1);
	}

	private ButtonSprite settings() {
		return menuButton(3, 2);
	}

	private ButtonSprite store() {
		return menuButton(4, 0);
	}

	private ButtonSprite quit() {
		return menuButton(4, 1);
	}

	private ButtonSprite play() {
		return menuButton(4, 2);
	}

	private OptionsDialog options() {
		return scenes().menuScene.optionsDialog;
	}

	private void openMenu() {
		startGame();
		idle(0.2);
	}

	private void openOptions() {
		tap(settings());
		// Each test reads or taps the dialog only after this fifth of a second of engine time.
		idle(0.2);
	}

	@Test
	public void menuShowsTheSelectedTankAndItsButtonsOpenTheRunAndTheStore() {
		// Stored before launch, so the menu's picture of the tank (its second child) starts on
		// tile 2.
		stored().putInt("TANK", 2).commit();
		openMenu();
		assertEquals(2, GameTest.<TiledSprite>child(scenes().menuScene, 1).getCurrentTileIndex());

		tap(store());
		waitForScene(3);
		// BACK on the store leads back to the menu, scene 1, and the 0.2 s idle comes before the
		// next tap.
		pressBack();
		waitForScene(1);
		idle(0.2);

		tap(play());
		waitForScene(2);
		// Opening the run swaps the tracks: the game theme plays and the menu theme stops.
		assertTrue(playing("gameMusic"));
		assertFalse(playing("menuMusic"));
	}

	@Test
	public void leaderboardsAndAchievementsSignInFirst() {
		openMenu();
		// A fresh start is signed out. The first tap only signs in and starts no activity, and
		// only the second opens the leaderboards screen.
		assertFalse(ContextHelper.getInstance().isSignedIn());

		tap(leaderboards());
		assertTrue(ContextHelper.getInstance().isSignedIn());
		// getNextStartedActivity takes the intent off the queue, so each later check sees only the
		// activity started by the tap before it.
		assertNull(shadowOf(activity).getNextStartedActivity());

		tap(leaderboards());
		assertEquals(GamesClient.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());

		tap(achievements());
		assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void musicOffStopsTheThemeAndOnPlaysItAgain() {
		openMenu();
		openOptions();
		assertTrue(options().isVisible());

		// Child 3 turns the music off and child 4 turns it on; lamp child 7 shows tile 0 for off
		// and 1 for on.
		tap(GameTest.<ButtonSprite>child(options(), 3));
		assertFalse(playing("menuMusic"));
		assertTrue(PreferenceHelper.getOpt().getBoolean("MUSIC_OFF", false));
		assertEquals(0, GameTest.<TiledSprite>child(options(), 7).getCurrentTileIndex());

		tap(GameTest.<ButtonSprite>child(options(), 4));
		assertTrue(playing("menuMusic"));
		assertEquals(1, GameTest.<TiledSprite>child(options(), 7).getCurrentTileIndex());
	}

	@Test
	public void quitShowsTheRatingPromptAndRateOpensTheStorePageAndExits() {
		openMenu();
		tap(quit());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());

		// The positive answer both stores VOTE_OFF and opens the store page for this package
		// before the app exits.
		assertExits(() -> {
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0.1);
		});
		assertTrue(PreferenceHelper.getOpt().getBoolean("VOTE_OFF", false));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.ralrilin.wot", market.getDataString());
	}

	@Test
	public void soundOffSilencesEveryEffect() {
		openMenu();
		openOptions();
		tap(GameTest.<ButtonSprite>child(options(), 5));
		assertTrue(PreferenceHelper.getOpt().getBoolean("SOUND_OFF", false));
		// Stops whatever the taps so far set playing, so the check after the run sees only sounds
		// started once sound was off.
		for (Sound sound : activity.getEngine().getSoundManager()) {
			sound.stop();
		}

		// Child 21 closes the dialog, as the close test shows, and gives the menu its buttons
		// back.
		tap(GameTest.<ButtonSprite>child(options(), 21));
		idle(0.2);
		tap(play());
		waitForScene(2);
		idle(2);
		for (Sound sound : activity.getEngine().getSoundManager()) {
			assertFalse(sound.isPlaying());
		}
		assertFalse(playing("moveSound"));
	}

	@Test
	public void sensitivityIsStoredAndSetsTheSwipeDistanceOfTheRun() {
		openMenu();
		openOptions();
		// SENSITIVITY reads 1 when unset; child 13 raises it to 2, child 11 lowers it to 0, and
		// lamps 17 and 15 follow.
		tap(GameTest.<ButtonSprite>child(options(), 13));
		assertEquals(2, PreferenceHelper.getOpt().getInt("SENSITIVITY", 1));
		assertEquals(1, GameTest.<TiledSprite>child(options(), 17).getCurrentTileIndex());
		tap(GameTest.<ButtonSprite>child(options(), 11));
		assertEquals(0, PreferenceHelper.getOpt().getInt("SENSITIVITY", 1));
		assertEquals(0, GameTest.<TiledSprite>child(options(), 17).getCurrentTileIndex());
		assertEquals(1, GameTest.<TiledSprite>child(options(), 15).getCurrentTileIndex());

		tap(GameTest.<ButtonSprite>child(options(), 21));
		idle(0.2);
		tap(play());
		waitFor(() -> scenes().getCurrentScene() == 2 && !scenes().runScene.intro);
		Tank tank = child(scenes().runScene, 4);
		// At sensitivity 0 a 100-unit swipe leaves the tank going straight, while 170 turns it;
		// from lane 1 it reaches lane 2 in 0.5 s.
		swipe(100, 0);
		assertEquals(Tank.STATE_MOVE, tank.state);
		swipe(170, 0);
		assertEquals(Tank.STATE_TURN_RIGHT, tank.state);
		idle(0.5);
		assertEquals(2, tank.line);
	}

	@Test
	public void signInAndOutFlipTheDialogsSignButtonLampAndTitle() {
		openMenu();
		openOptions();
		assertEquals("SIGN IN", GameTest.<Text>child(options(), 2).getText().toString());
		tap(GameTest.<ButtonSprite>child(options(), 19));
		assertTrue(ContextHelper.getInstance().isSignedIn());
		assertFalse(options().isVisible());

		idle(0.2);
		openOptions();
		assertEquals("SIGN OUT", GameTest.<Text>child(options(), 2).getText().toString());
		assertFalse(GameTest.<ButtonSprite>child(options(), 19).isVisible());
		assertEquals(1, GameTest.<TiledSprite>child(options(), 20).getCurrentTileIndex());
		tap(GameTest.<ButtonSprite>child(options(), 18));
		assertFalse(ContextHelper.getInstance().isSignedIn());
	}

	@Test
	public void closeAndBackCloseTheDialogAndGiveTheMenuItsButtonsBack() {
		openMenu();
		openOptions();
		// While the dialog is open, tapping Play leaves the menu as the current scene.
		tap(play());
		assertEquals(1, scenes().getCurrentScene());

		tap(GameTest.<ButtonSprite>child(options(), 21));
		assertFalse(options().isVisible());
		idle(0.2);
		openOptions();
		// BACK closes the dialog just as child 21 does; the store tap that follows proves the
		// menu's buttons work again.
		pressBack();
		assertFalse(options().isVisible());
		idle(0.2);
		tap(store());
		waitForScene(3);
	}

	@Test
	public void backOnTheMenuAndLaterExitAndAskAgainNextTime() {
		openMenu();
		pressBack();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertExits(() -> {
			// The negative answer exits without storing VOTE_OFF, so the next quit builds a new
			// prompt.
			prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle(0.1);
		});
		assertFalse(PreferenceHelper.getOpt().getBoolean("VOTE_OFF", false));

		tap(quit());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != prompt);
	}

	@Test
	public void withVoteOffQuitExitsAtOnce() {
		openMenu();
		PreferenceHelper.getOpt().edit().putBoolean("VOTE_OFF", true).commit();
		assertExits(() -> tap(quit()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateWithoutAStoreAppShowsAToast() {
		openMenu();
		// With activity checking on, an intent that no activity resolves fails to start, so the
		// store page cannot open; the app shows a toast and still exits.
		shadowOf(activity.getApplication()).checkActivities(true);
		tap(quit());
		assertExits(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0.1);
		});
		assertEquals("Play Store required", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingPausesTheScenesMusicAndComingBackPlaysIt() {
		openMenu();
		// Pausing silences the current scene's tracks and resuming restores them. In the run this
		// covers the engine sound too, until the pause button stops it.
		controller.pause();
		assertFalse(playing("menuMusic"));
		controller.resume();
		assertTrue(playing("menuMusic"));

		tap(play());
		waitForScene(2);
		controller.pause();
		assertFalse(playing("gameMusic"));
		assertFalse(playing("moveSound"));
		controller.resume();
		assertTrue(playing("gameMusic"));
		assertTrue(playing("moveSound"));

		tap(GameTest.<ButtonSprite>child(scenes().runScene, 23));
		idle(0.2);
		controller.pause();
		controller.resume();
		assertTrue(playing("gameMusic"));
		assertFalse(playing("moveSound"));
	}

	@Test
	public void backIsIgnoredWhileTheGatesMove() {
		openMenu();
		tap(store());
		// Right after the tap the gates are moving: BACK is ignored, so no prompt appears and the
		// store opens with its in-app dialog hidden.
		assertTrue(scenes().backDisabled);
		pressBack();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		waitForScene(3);
		assertFalse(scenes().storeScene.inappDialog.isVisible());
	}
}
