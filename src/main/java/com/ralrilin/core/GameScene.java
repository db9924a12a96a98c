package com.ralrilin.core;

import org.andengine.entity.Entity;

/**
 * Base of the menu, run and store scenes, which SceneManager holds as children. The scenes are
 * constructed before the game's art is loaded, so each builds its content the first time it is
 * shown. A scene starts hidden and not updated.
 */
public abstract class GameScene extends Entity {

	/**
	 * Set while the scene is stopped or frozen behind a dialog; enableControl clears it.
	 */
	public boolean paused;
	private boolean populated;

	public GameScene() {
		setVisible(false);
		setIgnoreUpdate(true);
	}

	/**
	 * Subclasses build their content, then call this.
	 */
	public void populate() {
		populated = true;
	}

	/**
	 * Subclasses reset their state for a new visit, then call this.
	 */
	public void start() {
	}

	/**
	 * Builds the content on first use, starts, shows the scene and has the gates open onto it; the
	 * gates hand control back through enableControl once they are open.
	 */
	public void show() {
		if (!populated) {
			populate();
		}
		start();
		setVisible(true);
		setIgnoreUpdate(false);
		ContextHelper.getSceneManager().openGates(this);
	}

	/**
	 * Freezes the scene and lets go of its controls, so a scene that is leaving takes no input.
	 */
	public void stop() {
		paused = true;
		ContextHelper.getSceneManager().clearTouchAreas();
		clearUpdateHandlers();
	}

	public void hide() {
		setVisible(false);
		setIgnoreUpdate(true);
	}

	public void enableControl() {
		paused = false;
	}
}
