package com.ralrilin.wot;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): runs the game on Robolectric, its host here, for run.seconds of
 * engine time and prints the app's log. Left out of the default test run.
 */
public class Launcher extends GameTest {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		launch();
		for (int i = 0; i < Double.parseDouble(System.getProperty("run.seconds", "20")) * 20; i++) {
			step();
		}
		System.out.println("MainActivity is running; current scene " + scenes().getCurrentScene()
				+ " (1 menu, 2 run, 3 store)");
	}
}
