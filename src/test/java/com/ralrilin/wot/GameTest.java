package com.ralrilin.wot;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ralrilin.core.Assets;
import com.ralrilin.core.SceneManager;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.andengine.audio.music.Music;
import org.andengine.engine.options.resolutionpolicy.CropResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game under Robolectric and plays it as a player would: engine time passes only when
 * the main looper is idled, touches go to the game's view in camera units mapped through the crop
 * policy, and BACK is a key press.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/**
	 * Starts the game as a new user would and waits for the loading thread and the gates, until the
	 * menu takes input.
	 */
	protected void startGame() {
		launch();
		waitFor(() -> scenes() != null && scenes().getCurrentScene() == SceneManager.MENU_SCENE && !scenes().backDisabled);
	}

	/**
	 * The player's stored preferences, to set before the game starts.
	 */
	protected static SharedPreferences.Editor stored() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/**
	 * Starts MainActivity as the launcher would.
	 */
	protected void launch() {
		// The tracks live in static fields that outlast a test: release what an earlier test left.
		Assets.stopMenuTheme();
		Assets.stopGameTheme();
		Assets.stopTankEngine();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	protected SceneManager scenes() {
		return activity.mScene;
	}

	protected void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/**
	 * Lets engine time pass in small steps, and the loading thread run, until the condition holds.
	 */
	protected void waitFor(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > 2000) {
				fail("Waited in vain");
			}
			step();
		}
	}

	/**
	 * A twentieth of a second of engine time, and a moment of real time for the loading thread.
	 */
	protected void step() {
		idle(0.05);
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until the gates have opened onto the given scene.
	 */
	protected void waitForScene(int scene) {
		waitFor(() -> scenes().getCurrentScene() == scene && !scenes().backDisabled);
	}

	protected void touch(int action, float x, float y) {
		View view = activity.findViewById(android.R.id.content);
		CropResolutionPolicy policy = activity.getEngine().getEngineOptions().getResolutionPolicy();
		float scale = view.getWidth() / (policy.getRight() - policy.getLeft());
		float top = (1280 - view.getHeight() / scale) / 2;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, (x - policy.getLeft()) * scale, (y - top) * scale, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Taps the middle of a shape where it is on the screen.
	 */
	protected void tap(RectangularShape shape) {
		float[] middle = shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, shape.getHeight() / 2);
		tap(middle[0], middle[1]);
	}

	/**
	 * Drags a finger from the middle of the screen by the given distance.
	 */
	protected void swipe(float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, 480, 640);
		touch(MotionEvent.ACTION_MOVE, 480 + dx, 640 + dy);
		touch(MotionEvent.ACTION_UP, 480 + dx, 640 + dy);
	}

	protected void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0.05);
	}

	/**
	 * A child of an entity, by the indexes of each step down the tree.
	 */
	@SuppressWarnings("unchecked")
	protected static <T> T child(Entity entity, int... path) {
		Entity found = entity;
		for (int index : path) {
			found = (Entity) found.getChildByIndex(index);
		}
		return (T) found;
	}

	/**
	 * Runs an action that should end the app; the exit is caught instead of ending the test run.
	 */
	protected static void assertExits(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new Exit();
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			action.run();
			fail("The app did not exit");
		} catch (Exit e) {
			// The app called System.exit.
		} finally {
			System.setSecurityManager(previous);
		}
	}

	private static class Exit extends SecurityException {

		private static final long serialVersionUID = 1L;
	}

	/**
	 * Whether the track kept in the named field of Assets (menuMusic, gameMusic or moveSound) is
	 * playing.
	 */
	protected static boolean playing(String track) {
		try {
			Field field = Assets.class.getDeclaredField(track);
			field.setAccessible(true);
			Music music = (Music) field.get(null);
			return music != null && music.isPlaying();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
