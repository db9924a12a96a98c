/*
 * Starts the game on a new install and checks what the first start does: it gives 50 shells,
 * clears the first-run flag, writes a marker file to external storage and ends on the menu scene
 * with its music playing and the saved high score shown. If that file already exists, the start
 * gives only 5 shells.
 */
package com.ralrilin.wot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ralrilin.core.PreferenceHelper;

import java.io.File;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Test;

public class StartTest extends GameTest {

	@Test
	public void freshInstallGetsFiftyShellsAndLoadsOntoTheMenu() {
		// The high score is committed before startGame so that the menu reads it when it builds.
		stored().putInt("HIGHSCORE", 1234).commit();

		startGame();

		assertEquals(50, PreferenceHelper.getOpt().getInt("BULLETS", 0));
		assertFalse(PreferenceHelper.getOpt().getBoolean("FIRST_RUN", true));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "fd27f448.dat").exists());
		assertEquals(1, scenes().getCurrentScene());
		assertFalse(GameTest.<Entity>child(scenes(), 5).isVisible());
		assertTrue(playing("menuMusic"));
		// This is child 3 of the menu scene, and then that entity's own child 3.
		Text highscore = child(scenes().menuScene, 3, 3);
		assertEquals("1234", highscore.getText().toString());
	}

	@Test
	public void earlierInstallGetsFiveShells() throws Exception {
		// A marker file left by an earlier install makes this start give fewer shells than a fresh
		// one.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "fd27f448.dat").createNewFile());

		startGame();

		assertEquals(5, PreferenceHelper.getOpt().getInt("BULLETS", 0));
	}
}
