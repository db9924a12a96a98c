/*
 * Plays whole runs and checks the tutorial, the controls, pickups, scoring and saving at game
 * over, sharing, the enemy waves, power-ups and tank types. startRun stores whether the tutorial
 * was seen, starts the game and taps Play. drive alternates steer, which makes at most one swipe
 * based on what lies on the road, with 16 ms of engine time, and stops early once the test's
 * condition holds. The road is read back from the scene tree: the trap layer holds traps, cars,
 * mines and pickup boxes, bombs sit under their own child, and lanes come from sprite centres.
 * summon sets LandGenerator's fields so enemies come at once.
 */
package com.ralrilin.wot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.ralrilin.core.Assets;
import com.ralrilin.core.LandGenerator;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.objects.Bomb;
import com.ralrilin.objects.BonusBox;
import com.ralrilin.objects.BonusIcon;
import com.ralrilin.objects.Car;
import com.ralrilin.objects.Mine;
import com.ralrilin.objects.Plane;
import com.ralrilin.objects.PowerupSlot;
import com.ralrilin.objects.Tank;
import com.ralrilin.objects.Trap;
import com.ralrilin.objects.Truck;
import com.ralrilin.scenes.RunScene;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import play.games.GamesClient;

public class RunTest extends GameTest {

	/**
	 * Tile indexes of the tutorial label; the first test marks labels[tile] for each tile it sees.
	 */
	private static final int TUT_JUMP = 0, TUT_END = 1, TUT_SHOOT = 2, TUT_TURN = 3;

	private RunScene run() {
		return scenes().runScene;
	}

	private Tank tank() {
		return child(run(), 4);
	}

	private TiledSprite tutorialLabel() {
		return child(run(), 1, 0);
	}

	private Entity trapLayer() {
		return child(run(), 2);
	}

	private Text distance() {
		return child(run(), 17);
	}

	private Text coins() {
		return child(run(), 18);
	}

	private Text shells() {
		return child(run(), 22);
	}

	private ButtonSprite pauseButton() {
		return child(run(), 23);
	}

	/**
	 * Opens the run from the menu; a returning player has seen the tutorial.
	 */
	private void startRun(boolean tutorialSeen) {
		// Written before the game starts so the run reads it; false makes the tutorial play.
		stored().putBoolean("TUTORIAL_DISABLED", tutorialSeen).commit();
		startGame();
		idle(0.2);
		play();
	}

	/**
	 * Taps Play on the menu.
	 */
	private void play() {
		tap(child(scenes().menuScene, 4, 2));
		// Waits only for the switch to scene 2; waitForRoad waits for the gates and the intro as
		// well.
		waitFor(() -> scenes().getCurrentScene() == 2);
	}

	/**
	 * Taps Leaderboards on the menu and returns the scores the games service shows.
	 */
	private HashMap<?, ?> leaderboards() {
		tap(child(scenes().menuScene, 3, 1));
		return (HashMap<?, ?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra(GamesClient.EXTRA_SCORES);
	}

	/**
	 * Waits until the gates have opened and the tank has driven in.
	 */
	private void waitForRoad() {
		waitFor(() -> !run().intro && !scenes().backDisabled);
	}

	private void left() {
		// Each swipe moves 100 units from the middle of the screen; at the sensitivity a new
		// player has, that is enough to turn, jump or fire.
		swipe(-100, 0);
	}

	private void right() {
		swipe(100, 0);
	}

	private void up() {
		swipe(0, -100);
	}

	private void down() {
		swipe(0, 100);
	}

	private static int laneOf(float centerX) {
		// Lanes are 200 wide, with lane 0 centred at x 280: a centre of 680 gives (680 - 280) /
		// 200 = 2, and 480 gives lane 1.
		return Math.round((centerX - 280) / 200);
	}

	/**
	 * How far above the tank's hit box the bottom of an entity of the given height is.
	 */
	private float gap(IEntity entity, float height) {
		// Positive while the entity is still above the tank. With the tank at y 900 and an entity
		// at y 500 that is 100 high, the gap is 940 - 600 = 340.
		return tank().getY() + 40 - (entity.getY() + height);
	}

	/**
	 * Whether something in the lane that must be avoided or shot comes within reach, or is beside
	 * the tank now.
	 */
	private boolean blocked(int lane, float reach) {
		for (int i = 0; i < trapLayer().getChildCount(); i++) {
			IEntity entity = trapLayer().getChildByIndex(i);
			if (entity instanceof Trap) {
				Trap trap = (Trap) entity;
				// Only active traps that cannot be jumped block; jumpable ones are left to
				// jumpable.
				if (trap.line == lane && trap.active && !trap.canJump && near(trap, trap.getHeight(), reach)) {
					return true;
				}
			} else if (entity instanceof Car) {
				Car car = (Car) entity;
				// Passing 1.2 times a car's height makes its bottom count as lower and keeps it in
				// range longer as it passes.
				if (car.line == lane && !car.destroyed && car.isVisible() && near(car, car.getHeight() * 1.2f, reach)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean near(IEntity entity, float height, float reach) {
		float gap = gap(entity, height);
		// In range from reach above the hit box down to height + 80 below it. For a height of 100
		// and a reach of 330, that is gaps from 330 down to -180.
		return gap < reach && gap > -(height + 80);
	}

	/**
	 * Whether a pit, a field of mines or a laid mine in the lane is close enough to jump.
	 */
	private boolean jumpable(int lane, float reach) {
		for (int i = 0; i < trapLayer().getChildCount(); i++) {
			IEntity entity = trapLayer().getChildByIndex(i);
			if (entity instanceof Trap) {
				Trap trap = (Trap) entity;
				if (trap.line == lane && trap.active && trap.canJump && near(trap, trap.getHeight(), reach)) {
					return true;
				}
			} else if (entity instanceof Mine) {
				Mine mine = (Mine) entity;
				// Mines have no lane field read here, so the lane comes from the sprite's centre.
				if (mine.isVisible() && laneOf(mine.getX() + mine.getWidth() / 2) == lane
						&& near(mine, mine.getHeight(), reach)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean bombed(int lane) {
		Entity bombs = child(run(), 5);
		for (int i = 0; i < bombs.getChildCount(); i++) {
			Bomb bomb = (Bomb) bombs.getChildByIndex(i);
			if (bomb.isVisible() && laneOf(bomb.getX() + bomb.getWidth() / 2) == lane) {
				return true;
			}
		}
		return false;
	}

	private boolean enemyAbove(int lane) {
		Plane plane = child(run(), 6);
		Truck truck = child(run(), 7);
		// The truck counts only while its top is below y 0.
		return (plane.isVisible() && laneOf(plane.getX() + plane.getWidth() / 2) == lane)
				|| (truck.isVisible() && truck.getY() > 0 && laneOf(truck.getX() + truck.getWidth() / 2) == lane);
	}

	/**
	 * The lane the tank is in, or turning into.
	 */
	private int tankLane() {
		// nextLine is negative unless a turn is under way.
		return tank().nextLine >= 0 ? tank().nextLine : tank().line;
	}

	private boolean canFire() {
		return tank().bulletCount > 0 && !tank().reloading;
	}

	/**
	 * Plays as a player would: keeps out of what blocks the lane and of falling bombs, shoots when
	 * every way is blocked, jumps pits and mines, shoots the cars ahead and the plane or truck
	 * above, and goes for the pickups beside it and the cars in other lanes.
	 */
	private void steer() {
		Tank tank = tank();
		// Swipes are made only while the tank drives straight, after the intro and with no end
		// dialog showing.
		if (tank.state != Tank.STATE_MOVE || run().intro || run().endDialog.isVisible()) {
			return;
		}
		int lane = tank.line;
		// When its own lane is blocked within 330 or being bombed, the tank tries the left lane
		// first and then the right, each with the wider 450 check. It fires only if neither lane
		// is free and no bomb is falling in its own lane.
		if (blocked(lane, 330) || bombed(lane)) {
			for (int to : new int[] { lane - 1, lane + 1 }) {
				if (to >= 0 && to <= 2 && !blocked(to, 450) && !bombed(to)) {
					swipe((to - lane) * 100, 0);
					return;
				}
			}
			if (canFire() && !bombed(lane)) {
				down();
			}
		} else if (jumpable(lane, 110)) {
			up();
		} else if (canFire() && (enemyAbove(lane) || carAhead(lane, 0))) {
			down();
		} else if (pickup(lane) == null) {
			for (int target = 0; target <= 2; target++) {
				int to = lane + Integer.signum(target - lane);
				// A lane is wanted for a pickup only when it is next to the tank's lane, but for a
				// car when shells are ready and the car is more than 450 ahead.
				boolean wanted = (Math.abs(target - lane) == 1 && pickup(target) != null) || (canFire() && carAhead(target, 450));
				if (target != lane && wanted && !blocked(to, 600) && !bombed(to) && !jumpable(to, 500)) {
					swipe((to - lane) * 100, 0);
					return;
				}
			}
		}
	}

	private boolean carAhead(int lane, float beyond) {
		for (int i = 0; i < trapLayer().getChildCount(); i++) {
			IEntity entity = trapLayer().getChildByIndex(i);
			if (entity instanceof Car) {
				Car car = (Car) entity;
				// Counts a car only while its gap is between beyond and 1000, so cars far up the
				// screen are ignored.
				if (car.line == lane && !car.destroyed && car.isVisible() && gap(car, car.getHeight()) > beyond
						&& gap(car, car.getHeight()) < 1000) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A coin, shell or power-up box coming down the lane, if any.
	 */
	private BonusBox pickup(int lane) {
		for (int i = 0; i < trapLayer().getChildCount(); i++) {
			IEntity entity = trapLayer().getChildByIndex(i);
			if (entity instanceof BonusBox) {
				BonusBox box = (BonusBox) entity;
				// A box counts from 700 above the hit box down to 120 below it; its lane uses
				// box.center as the offset of its middle.
				if (box.isVisible() && laneOf(box.getX() + box.center) == lane && gap(box, box.getHeight()) > -120
						&& gap(box, box.getHeight()) < 700) {
					return box;
				}
			}
		}
		return null;
	}

	/**
	 * Plays for up to the given engine time, until the condition holds.
	 */
	private void drive(double seconds, BooleanSupplier until) {
		// Each step is 0.016 s, so seconds * 62.5 steps make up the engine time; drive(20, ...)
		// takes at most 1250 steps.
		for (int i = 0; i < seconds * 62.5 && !until.getAsBoolean(); i++) {
			steer();
			idle(0.016);
		}
	}

	@Test
	public void firstRunPlaysTheTutorialOnceThenTheLandScrolls() {
		startRun(false);
		Tank tank = tank();
		// A tutorial run starts at speed 8, with the tank below y 1200; the intro brings it up to
		// at most y 970.
		assertEquals(8f, tank.speed, 0);
		assertTrue(tank.getY() > 1200);
		waitFor(() -> !run().intro);
		assertTrue(tank.getY() <= 970);
		waitForRoad();

		boolean[] labels = new boolean[4];
		boolean[] restarted = new boolean[1];
		boolean[] wallBroken = new boolean[1];
		// Over up to 30 s this records whether the gates ever closed, whether a type-6 trap went
		// inactive on tile 7, and which label tiles showed. It stops once the end label has shown
		// and then hidden.
		drive(30, () -> {
			restarted[0] |= scenes().backDisabled;
			for (int i = 0; i < trapLayer().getChildCount(); i++) {
				IEntity entity = trapLayer().getChildByIndex(i);
				wallBroken[0] |= entity instanceof Trap && ((Trap) entity).type == 6 && !((Trap) entity).active
						&& ((Trap) entity).getCurrentTileIndex() == 7;
			}
			if (tutorialLabel().isVisible()) {
				labels[tutorialLabel().getCurrentTileIndex()] = true;
			}
			return labels[TUT_END] && !tutorialLabel().isVisible();
		});
		assertTrue(labels[TUT_TURN] && labels[TUT_JUMP] && labels[TUT_SHOOT] && labels[TUT_END]);
		assertFalse(restarted[0]);
		assertTrue(wallBroken[0]);
		// After the tutorial the speed has risen and TUTORIAL_DISABLED is stored, so the next run
		// starts at 10 with no label.
		assertTrue(tank.speed > 8);
		assertTrue(PreferenceHelper.getOpt().getBoolean("TUTORIAL_DISABLED", false));
		assertTrue(Integer.parseInt(distance().getText().toString()) > 100);

		tap(pauseButton());
		idle(0.2);
		tap(child(run().endDialog, 5));
		waitForScene(1);
		idle(0.2);
		tap(child(scenes().menuScene, 4, 2));
		waitForScene(2);
		assertEquals(10f, tank().speed, 0);
		drive(5, () -> tutorialLabel().isVisible());
		assertFalse(tutorialLabel().isVisible());
	}

	@Test
	public void swipesChangeLaneJumpAndFire() {
		startRun(false);
		waitForRoad();
		Tank tank = tank();
		left();
		assertEquals(Tank.STATE_TURN_LEFT, tank.state);
		// Firing during a turn spends no shell; the jump shot below is the one that drops the
		// count to 49.
		down();
		assertEquals(50, tank.bulletCount);
		idle(0.35);
		assertEquals(0, tank.line);
		// In lane 0 a left swipe starts no turn. Of the three right swipes that follow, the third,
		// made in lane 2, is ignored in the same way.
		left();
		assertEquals(Tank.STATE_MOVE, tank.state);
		right();
		idle(0.35);
		right();
		idle(0.35);
		right();
		assertEquals(2, tank.line);
		assertEquals(Tank.STATE_MOVE, tank.state);
		assertEquals(680, tank.getCenter(), 1);

		float speed = tank.speed;
		up();
		assertEquals(Tank.STATE_JUMP, tank.state);
		// A jump adds 1.2 to the speed.
		assertEquals(speed + 1.2f, tank.speed, 0.01);
		right();
		assertEquals(2, tank.line);
		down();
		assertEquals(49, tank.bulletCount);
		assertEquals("49", shells().getText().toString());
		assertTrue(GameTest.<Entity>child(run(), 21).isVisible());
		assertFalse(GameTest.<Entity>child(run(), 20).isVisible());
		idle(0.9);
		assertEquals(Tank.STATE_MOVE, tank.state);
		// A second shot 0.9 s later still spends nothing, and 0.4 s after it child 20 shows again
		// in place of child 21.
		down();
		assertEquals(49, tank.bulletCount);
		idle(0.4);
		assertFalse(GameTest.<Entity>child(run(), 21).isVisible());
		assertTrue(GameTest.<Entity>child(run(), 20).isVisible());
	}

	@Test
	public void withoutShellsFiringOnlyPlaysTheNoAmmoSound() {
		// Stored so the run starts with no shells.
		stored().putBoolean("FIRST_RUN", false).putInt("BULLETS", 0).commit();
		startRun(false);
		waitForRoad();
		down();
		assertTrue(Assets.noAmmoSound.isPlaying());
		assertFalse(tank().reloading);
		assertEquals(0, tank().bulletCount);
		assertFalse(GameTest.<Entity>child(run(), 21).isVisible());
	}

	@Test
	public void crashInTheTutorialRestartsTheRun() {
		startRun(false);
		waitForRoad();
		// In the tutorial, driving straight on ends in a crash. Instead of the end dialog, the
		// gates close and reopen on a new tutorial run at distance 0 and speed 8.
		waitFor(() -> scenes().backDisabled);
		assertFalse(run().endDialog.isVisible());
		waitForScene(2);
		assertEquals("0", distance().getText().toString());
		assertEquals(8f, tank().speed, 0);
		assertTrue(LandGenerator.getInstance().isTutorial);
	}

	@Test
	public void runningIntoATrapEndsTheRun() {
		startRun(true);
		// Without steering, the tank drives into the level's first trap.
		waitFor(() -> run().endDialog.isVisible());
		assertEquals(Tank.STATE_NONE, tank().state);
		assertFalse(playing("moveSound"));
	}

	private <T> T endDialogChild(int index) {
		return child(run().endDialog, index);
	}

	@Test
	public void pauseFreezesTheRunUntilResumedAndMenuLeavesIt() {
		startRun(true);
		waitForRoad();
		// Drives a second so the distance is above zero before pausing; the pause dialog shows
		// child 8 and hides child 6.
		drive(1, () -> false);
		tap(pauseButton());
		idle(0.2);
		assertTrue(run().endDialog.isVisible());
		assertTrue(this.<Entity>endDialogChild(8).isVisible());
		assertFalse(this.<Entity>endDialogChild(6).isVisible());
		assertFalse(playing("moveSound"));
		String distance = distance().getText().toString();
		idle(2);
		assertEquals(distance, distance().getText().toString());

		tap(this.<ButtonSprite>endDialogChild(8));
		assertFalse(run().endDialog.isVisible());
		assertTrue(playing("moveSound"));
		drive(1, () -> false);
		assertTrue(Integer.parseInt(distance().getText().toString()) > Integer.parseInt(distance));

		tap(pauseButton());
		idle(0.2);
		tap(this.<ButtonSprite>endDialogChild(5));
		waitForScene(1);
		assertTrue(playing("menuMusic"));
		assertFalse(playing("gameMusic"));
	}

	@Test
	public void backAsksToLeaveAndKeepsTheShellsLeft() {
		startRun(true);
		waitForRoad();
		down();
		pressBack();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		// BACK pauses the run under a confirm dialog. The negative answer resumes it, and the
		// positive one leaves with the 49 shells left after one shot stored.
		assertTrue(run().paused);
		String distance = distance().getText().toString();
		idle(1);
		assertEquals(distance, distance().getText().toString());

		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0.05);
		assertFalse(confirm.isShowing());
		assertFalse(run().paused);
		assertTrue(playing("moveSound"));

		pressBack();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForScene(1);
		assertFalse(playing("moveSound"));
		assertTrue(playing("menuMusic"));
		assertEquals(49, PreferenceHelper.getOpt().getInt("BULLETS", 0));
	}

	/**
	 * Drives straight on, into whatever the level puts in the middle lane.
	 */
	private void crash() {
		waitFor(() -> run().endDialog.isVisible() && run().paused);
	}

	@Test
	public void gameOverShowsAndSavesTheScoresAndShowsTheAd() {
		// A highscore of 1 lets any distance beat it, and the stored totals let the sums be
		// checked. Options child 19 signs in before Play, so the scores are submitted.
		stored().putBoolean("TUTORIAL_DISABLED", true).putInt("HIGHSCORE", 1).putLong("COINS", 100)
				.putLong("TOTAL_DISTANCE", 1000).commit();
		startGame();
		idle(0.2);
		tap(child(scenes().menuScene, 3, 2));
		idle(0.2);
		tap(child(scenes().menuScene.optionsDialog, 19));
		idle(0.2);
		play();
		crash();

		String distance = distance().getText().toString();
		int dist = Integer.parseInt(distance);
		int coins = Integer.parseInt(coins().getText().toString());
		assertEquals(distance, this.<Text>endDialogChild(1).getText().toString());
		assertEquals(String.valueOf(coins), this.<Text>endDialogChild(2).getText().toString());
		assertEquals("NEW HIGHSCORE!", this.<Text>endDialogChild(3).getText().toString());
		assertEquals(distance, this.<Text>endDialogChild(4).getText().toString());
		assertTrue(this.<Entity>endDialogChild(0).isVisible());
		assertEquals(dist, PreferenceHelper.getOpt().getInt("HIGHSCORE", 0));
		assertEquals(1000 + dist, PreferenceHelper.getOpt().getLong("TOTAL_DISTANCE", 0));
		assertEquals(100 + coins, PreferenceHelper.getOpt().getLong("COINS", 0));
		// Exactly one line is logged under the InterstitialAd tag at this game over.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

		pressBack();
		waitForScene(1);
		assertEquals(distance, GameTest.<Text>child(scenes().menuScene, 3, 3).getText().toString());
		idle(0.2);
		HashMap<?, ?> scores = leaderboards();
		// The leaderboards intent carries the submitted scores as a map: board 1 holds the
		// distance and board 3 the total distance.
		assertEquals((long) dist, scores.get("LEADERBOARD_ID_1"));
		assertEquals(1000L + dist, scores.get("LEADERBOARD_ID_3"));
	}

	@Test
	public void anUnbeatenHighscoreStaysAndNoAdShowsWhenAdsAreOffOrScoresWhenSignedOut() {
		// A stored highscore of 100000 is not beaten, ADS_DISABLED keeps the ad away, and nobody
		// signs in before the run.
		stored().putInt("HIGHSCORE", 100000).putBoolean("ADS_DISABLED", true).commit();
		startRun(true);
		crash();
		assertEquals("HIGHSCORE:", this.<Text>endDialogChild(3).getText().toString());
		assertEquals("100000", this.<Text>endDialogChild(4).getText().toString());
		assertFalse(this.<Entity>endDialogChild(0).isVisible());
		assertEquals(100000, PreferenceHelper.getOpt().getInt("HIGHSCORE", 0));
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

		pressBack();
		waitForScene(1);
		idle(0.2);
		// This tap only signs in; leaderboards() then opens a screen with no scores, since none
		// were sent while signed out.
		tap(child(scenes().menuScene, 3, 1));
		assertTrue(leaderboards().isEmpty());
	}

	@Test
	public void shareSendsTheDistanceWithThePictureRetryStartsANewRunAndMenuLeaves() {
		startRun(true);
		crash();
		String distance = distance().getText().toString();

		tap(this.<ButtonSprite>endDialogChild(7));
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The chooser wraps the send intent in EXTRA_INTENT; its picture file exists until the
		// share result comes back, and then it is deleted.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(distance + " m"));
		File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(picture.exists());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		assertFalse(picture.exists());

		// Child 6 retries: the gates close and reopen on a fresh run under 5 m.
		tap(this.<ButtonSprite>endDialogChild(6));
		waitFor(() -> scenes().backDisabled);
		waitForScene(2);
		assertFalse(run().endDialog.isVisible());
		assertEquals(Tank.STATE_MOVE, tank().state);
		assertTrue(Integer.parseInt(distance().getText().toString()) < 5);

		crash();
		tap(this.<ButtonSprite>endDialogChild(5));
		waitForScene(1);
		assertTrue(playing("menuMusic"));
	}

	@Test
	public void coinsAndShellBoxesArePickedUp() {
		startRun(false);
		waitForRoad();
		drive(20, () -> !coins().getText().toString().equals("0"));
		// The first pickup adds 15 coins, and a shell box adds 3 shells.
		assertEquals("15", coins().getText().toString());
		int shells = tank().bulletCount;
		drive(10, () -> tank().bulletCount != shells);
		assertEquals(shells + 3, tank().bulletCount);
		assertEquals(String.valueOf(shells + 3), shells().getText().toString());
	}

	private BonusIcon bonusIcon() {
		return child(run(), 19);
	}

	private TiledSprite badge() {
		return child(bonusIcon(), 0);
	}

	/**
	 * Plays on until the power-up's icon starts to blink.
	 */
	private double secondsToBlink(Runnable watch) {
		int[] ticks = new int[1];
		drive(25, () -> {
			watch.run();
			// The first step never counts, so the result is at least one step; ticks / 62.5 turns
			// steps into seconds.
			return ticks[0]++ > 0 && bonusIcon().isBlink;
		});
		return ticks[0] / 62.5;
	}

	/**
	 * Brings the next of the enemies in at once, on the empty road before the first row: the run
	 * holds its rows back while they are out.
	 */
	private void summon(boolean cars, boolean truck) {
		LandGenerator.getInstance().carEnabled = cars;
		LandGenerator.getInstance().timeToTruck = truck;
		LandGenerator.getInstance().timeToPlane = true;
	}

	private boolean powerUpBoxOut() {
		for (int i = 0; i < trapLayer().getChildCount(); i++) {
			IEntity entity = trapLayer().getChildByIndex(i);
			// Power-up boxes have types of -4 or below, the values that BADGE_POWER_UPS lists.
			if (entity instanceof BonusBox && entity.isVisible() && ((BonusBox) entity).type <= -4) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aCarWaveHasFiveCarsAndTheSecondShotDropsAPowerUpWithATimedIcon() {
		startRun(true);
		summon(true, false);
		waitForRoad();
		// Cars come from a pool, so one car may drive again later in the wave.
		Set<Car> driving = new HashSet<Car>();
		int[] cars = new int[1];
		boolean[] dropped = new boolean[1];
		Runnable watch = () -> {
			Set<Car> now = new HashSet<Car>();
			for (int i = 0; i < trapLayer().getChildCount(); i++) {
				IEntity entity = trapLayer().getChildByIndex(i);
				if (entity instanceof Car && entity.isVisible() && !((Car) entity).destroyed) {
					now.add((Car) entity);
				}
			}
			for (Car car : now) {
				// A car counts when it was not driving the step before. retainAll drops cars that
				// have gone, so a pooled car that comes back counts again.
				cars[0] += driving.contains(car) ? 0 : 1;
			}
			driving.retainAll(now);
			driving.addAll(now);
			dropped[0] |= powerUpBoxOut();
		};
		drive(20, () -> {
			watch.run();
			return badge().isVisible();
		});
		assertTrue(dropped[0]);
		assertTrue(badge().isVisible());

		// The icon blinks 10 s after it appears and is gone within 5 s more; the wave brought five
		// cars, and the run did not end.
		assertEquals(10, secondsToBlink(watch), 0.1);
		drive(5, () -> !badge().isVisible());
		assertFalse(badge().isVisible());
		assertEquals(5, cars[0]);
		assertFalse(run().endDialog.isVisible());
	}

	@Test
	public void thePlaneBombsTheTanksLaneAndFallsAfterThreeHits() {
		startRun(true);
		summon(false, false);
		waitForRoad();
		Plane plane = child(run(), 6);
		Entity bombs = child(run(), 5);
		Set<Bomb> falling = new HashSet<Bomb>();
		int[] bombed = new int[2];
		boolean[] downed = new boolean[2];
		drive(20, () -> {
			for (int i = 0; i < bombs.getChildCount(); i++) {
				Bomb bomb = (Bomb) bombs.getChildByIndex(i);
				// add is true only the first time a bomb shows. Index 0 counts bombs in the tank's
				// lane, or the lane it is turning into, and index 1 counts the rest.
				if (bomb.isVisible() && falling.add(bomb)) {
					bombed[laneOf(bomb.getX() + bomb.getWidth() / 2) == tankLane() ? 0 : 1]++;
				} else if (!bomb.isVisible()) {
					falling.remove(bomb);
				}
			}
			// The plane counts as downed once it was seen with life 1 and is then hidden while a
			// power-up box is out.
			downed[0] |= plane.isVisible() && plane.life == 1;
			downed[1] |= downed[0] && !plane.isVisible() && powerUpBoxOut();
			return downed[1];
		});
		assertTrue(bombed[0] > 0);
		assertEquals(0, bombed[1]);
		assertTrue(downed[1]);
		assertEquals(Plane.STATE_NONE, plane.state);
		assertFalse(run().endDialog.isVisible());
	}

	@Test
	public void theTruckLaysMinesAndLeavesAfterThreeHits() {
		startRun(true);
		summon(false, true);
		waitForRoad();
		Truck truck = child(run(), 7);
		Set<Mine> laid = new HashSet<Mine>();
		int[] mines = new int[2];
		boolean[] downed = new boolean[2];
		drive(20, () -> {
			for (int i = 0; i < trapLayer().getChildCount(); i++) {
				IEntity entity = trapLayer().getChildByIndex(i);
				// Counted like the bombs: add is true only for a mine not seen before.
				if (entity instanceof Mine && entity.isVisible() && laid.add((Mine) entity)) {
					mines[laneOf(entity.getX() + ((Mine) entity).getWidth() / 2) == tankLane() ? 0 : 1]++;
				}
			}
			downed[0] |= truck.isVisible() && truck.life == 1;
			downed[1] |= downed[0] && !truck.isVisible() && powerUpBoxOut();
			return downed[1];
		});
		assertTrue(mines[0] > 0);
		assertEquals(0, mines[1]);
		assertTrue(downed[1]);
		assertEquals(Truck.STATE_NONE, truck.state);
		assertFalse(run().endDialog.isVisible());
	}

	/**
	 * The power-up each badge tile stands for.
	 */
	private static final int[] BADGE_POWER_UPS = { -6, -4, -7, -5 };

	private Trap armour() {
		for (int i = 0; i < trapLayer().getChildCount(); i++) {
			IEntity entity = trapLayer().getChildByIndex(i);
			// Returns the first visible trap of type 8.
			if (entity instanceof Trap && entity.isVisible() && ((Trap) entity).type == 8) {
				return (Trap) entity;
			}
		}
		return null;
	}

	private boolean powerUp(int type) {
		return badge().isVisible() && BADGE_POWER_UPS[badge().getCurrentTileIndex()] == type;
	}

	/**
	 * The power-up is whichever the wave drops: armour stops a shell unless it is the powerful
	 * shot, and a coin counts double only under the coin power-up.
	 */
	@Test
	public void armourAndCoinsFollowThePowerUpDrawn() {
		startRun(false);
		summon(true, false);
		waitForRoad();
		drive(20, () -> badge().isVisible());
		drive(20, () -> armour() != null);
		Trap armour = armour();
		while (tank().line != armour.line) {
			// One swipe per pass, with 0.35 s to finish the turn.
			swipe(armour.line > tank().line ? 100 : -100, 0);
			idle(0.35);
		}
		waitFor(this::canFire);
		boolean powerful = powerUp(-5);
		down();
		// Only under power-up -5 does the shot make the trap inactive and show tile 9; otherwise
		// it stays on tile 8.
		assertEquals(powerful, !armour.active);
		assertEquals(powerful ? 9 : 8, armour.getCurrentTileIndex());

		boolean[] doubled = new boolean[1];
		drive(10, () -> {
			// Reads the badge on the step the coins change: 30 under power-up -4, and 15
			// otherwise.
			doubled[0] = powerUp(-4);
			return !coins().getText().toString().equals("0");
		});
		assertEquals(doubled[0] ? "30" : "15", coins().getText().toString());
		assertFalse(scenes().backDisabled);
	}

	/**
	 * The coin and jump power-ups are upgraded in the store; the power-up is whichever the wave
	 * drops.
	 */
	@Test
	public void aPowerUpUpgradedInTheStoreLastsLongerInTheRun() {
		stored().putBoolean("TUTORIAL_DISABLED", true).putLong("COINS", 2000).commit();
		startGame();
		idle(0.2);
		tap(child(scenes().menuScene, 4, 0));
		waitForScene(3);
		idle(0.2);
		// Buying both slots spends all 2000 coins, which shows that both buys went through.
		tap(GameTest.<PowerupSlot>child(scenes().storeScene, 0, 7).buyButton);
		tap(GameTest.<PowerupSlot>child(scenes().storeScene, 0, 8).buyButton);
		assertEquals(0, PreferenceHelper.getOpt().getLong("COINS", -1));
		tap(child(scenes().storeScene, 2, 0));
		waitForScene(1);
		idle(0.2);
		tap(child(scenes().menuScene, 4, 2));
		waitFor(() -> scenes().getCurrentScene() == 2);
		summon(true, false);
		waitForRoad();
		drive(20, () -> badge().isVisible());
		boolean upgraded = powerUp(-4) || powerUp(-6);
		// Power-ups -4 and -6, the upgraded ones, blink after 12 s instead of 10.
		assertEquals(upgraded ? 12 : 10, secondsToBlink(() -> { }), 0.1);
	}

	@Test
	public void eachTankTypeHasItsOwnSpeedTurnAndBarrels() {
		// Expected speed and turn speed for each tank type, by index. Every type shows barrel
		// child 1 after firing, and only type 2 also shows child 2.
		float[] speeds = { 10, 10.9f, 10, 11.5f };
		float[] turns = { 0.3f, 0.3f, 0.3f, 0.25f };
		stored().putBoolean("TUTORIAL_DISABLED", true).commit();
		startGame();
		for (int type = 0; type < 4; type++) {
			PreferenceHelper.getOpt().edit().putInt("TANK", type).commit();
			idle(0.2);
			tap(child(scenes().menuScene, 4, 2));
			waitForRoad();
			assertEquals(speeds[type], tank().speed, 0.01);
			assertEquals(turns[type], tank().turnSpeed, 0.01);
			down();
			assertTrue(GameTest.<Entity>child(tank(), 1).isVisible());
			assertEquals(type == 2, GameTest.<Entity>child(tank(), 2).isVisible());
			tap(pauseButton());
			idle(0.2);
			tap(this.<ButtonSprite>endDialogChild(5));
			waitForScene(1);
			assertEquals(type, GameTest.<TiledSprite>child(scenes().menuScene, 1).getCurrentTileIndex());
		}
	}
}
