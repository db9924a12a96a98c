/*
 * Acts as the root scene that holds the menu, run and store scenes as children and switches
 * between them behind two gate sprites that slide shut and open. changeScene and showMenu slide
 * the gates closed, then hide the old scene and show the new one, or show the menu. openGates
 * spins the wheel, slides the gates apart and calls enableControl on the given scene. Touches
 * arrive only between onGestureDetector and offGestureDetector: in the store they feed a scroll
 * detector whose callbacks go to storeScene, and elsewhere they become swipes passed to runScene.
 * backDisabled is true while the gates are shown and false once gatesHide runs.
 */
package com.ralrilin.core;

import com.ralrilin.scenes.MenuScene;
import com.ralrilin.scenes.RunScene;
import com.ralrilin.scenes.StoreScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;

public class SceneManager extends Scene implements IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener {
	
	/**
	 * Scene ids used by currentScene, setPaused, changeScene and getSceneByName; NONE_SCENE
	 * matches no scene, so getSceneByName returns null for it.
	 */
	public static final int NONE_SCENE = 0;
	public static final int MENU_SCENE = 1;
	public static final int RUN_SCENE = 2;
	public static final int STORE_SCENE = 3;

	public boolean backDisabled;
	/**
	 * Minimum travel along the dominant axis before a swipe fires, set by updateSwipeDist from the
	 * sensitivity preference.
	 */
	private float swipeDist;

	public MenuScene menuScene; 
	public RunScene runScene;
	public StoreScene storeScene;
	
	private Sprite loaderTop;
	private Sprite loaderBottom;
	private Sprite loaderWheel;
	/**
	 * Starts as NONE_SCENE and changes only through setCurrentScene; changeScene and showMenu do
	 * not update it.
	 */
	private int currentScene; 
	
	/**
	 * Start point of the current drag; isGesture goes false after a handled swipe, so one drag
	 * fires at most one handled swipe until the next touch down.
	 */
	private boolean isGesture;
	private float tX, tY;
	private SurfaceScrollDetector mScrollDetector;
	
	private Sprite loading;
	
	public SceneManager() {
		// With binding on, the touch area that took ACTION_DOWN keeps receiving the move events of
		// that touch.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
		this.setBackgroundEnabled(false);
		
		menuScene = new MenuScene(); 
		runScene = new RunScene();
		storeScene = new StoreScene();

		loaderTop = new Sprite(0, 0, Assets.loader1Region, ContextHelper.getVBOM());
		Sprite connector = new Sprite(0, 0, Assets.loader2Region, ContextHelper.getVBOM());
		connector.setIgnoreUpdate(true);
		// Centres the connector horizontally on loaderTop and puts its vertical middle on
		// loaderTop's bottom edge; e.g. a 480x300 top and a 100x40 connector give x=190, y=280,
		// and the wheel reuses that spot.
		float x = loaderTop.getWidth()/2 - connector.getWidth()/2;
		float y = loaderTop.getHeight()-connector.getHeight()/2;
		connector.setPosition(x, y);
		loaderTop.attachChild(connector);
		loaderWheel = new Sprite(0, 0, Assets.loader3Region, ContextHelper.getVBOM());
		loaderWheel.setPosition(x, y);
		// Rotating about its own middle makes the wheel spin in place during openGates.
		loaderWheel.setRotationCenter(loaderWheel.getWidth()/2, loaderWheel.getHeight()/2);
		loaderTop.attachChild(loaderWheel);
		
		loaderBottom = new Sprite(0, 0, Assets.loader1Region, ContextHelper.getVBOM());
		// The bottom gate reuses the top texture mirrored vertically.
		loaderBottom.setFlippedVertical(true);

		// Gates start hidden and not updating, with backDisabled false.
		gatesHide();

		// Attach order sets draw order: scenes first, then the preloader, then the gates, so the
		// gates cover everything.
		attachChild(runScene);
		attachChild(storeScene);
		attachChild(menuScene);

		buildPreloader();
		
		attachChild(loaderBottom);
		attachChild(loaderTop);

		// Call updateSwipeDist again whenever the sensitivity preference changes, because the
		// distance is cached here.
		updateSwipeDist();
		mScrollDetector = new SurfaceScrollDetector(this);
	}
	
	public void updateSwipeDist() {
		// An unset preference counts as medium sensitivity.
		switch (PreferenceHelper.getOpt().getInt(PreferenceHelper.SENSITIVITY, PreferenceHelper.SENS_MEDIUM)) {
		case PreferenceHelper.SENS_LOW:
			swipeDist = Param.SWIPE_DIST_LOW;
			break;
		case PreferenceHelper.SENS_MEDIUM:
			swipeDist = Param.SWIPE_DIST_MED;
			break;
		case PreferenceHelper.SENS_HIGH:
			swipeDist = Param.SWIPE_DIST_HIGH;
			break;				
		}
	}
	
	/**
	 * Places both gates in the closed position, the top gate's bottom edge and the bottom gate's
	 * top edge both at y 640, and resets the wheel so openGates can spin it.
	 */
	private void gatesReadyToOpen() {
		backDisabled = true;
		loaderTop.setPosition(0, 640-loaderTop.getHeight());
		loaderTop.setVisible(true);
		loaderTop.setIgnoreUpdate(false);
		loaderBottom.setPosition(0, 640);
		loaderBottom.setVisible(true);
		loaderBottom.setIgnoreUpdate(false);
		loaderWheel.setVisible(true);
		loaderWheel.setIgnoreUpdate(false);
		loaderWheel.setRotation(0);
	}
	
	/**
	 * Places the gates just outside the view, the top gate above y 0 and the bottom gate at
	 * CAMERA_HEIGHT, so the close animations slide them in.
	 */
	private void gatesReadyToClose() {
		backDisabled = true;
		loaderTop.setPosition(0, -loaderTop.getHeight());
		loaderTop.setVisible(true);
		loaderTop.setIgnoreUpdate(false);
		loaderBottom.setPosition(0, Param.CAMERA_HEIGHT);
		loaderBottom.setVisible(true);
		loaderBottom.setIgnoreUpdate(false);
		loaderWheel.setVisible(true);
		loaderWheel.setIgnoreUpdate(false);
		loaderWheel.setRotation(0);
	}
	
	private void gatesHide() {
		backDisabled = false;
		loaderTop.setVisible(false);
		loaderTop.setIgnoreUpdate(true);
		loaderBottom.setVisible(false);
		loaderBottom.setIgnoreUpdate(true);
		loaderWheel.setVisible(false);
		loaderWheel.setIgnoreUpdate(true);
	}
	
	public void onGestureDetector() {
		this.setOnSceneTouchListener(this);
	}
	
	/**
	 * Clearing the gesture keeps a half-finished drag from carrying into the next time detection
	 * is switched on.
	 */
	public void offGestureDetector() {
		this.setOnSceneTouchListener(null);
		clearGesture();
	}
	
	private void clearGesture() {
		isGesture = false;
		tX=0;
		tY=0;
	}

	/**
	 * Scroll callbacks come from mScrollDetector, which is fed only while currentScene is
	 * STORE_SCENE.
	 */
	@Override
	public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		if (storeScene!=null)
			storeScene.onScrollStarted(pScollDetector, pPointerID, pDistanceX, pDistanceY);
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		if (storeScene!=null)
			storeScene.onScroll(pScollDetector, pPointerID, pDistanceX, pDistanceY);		
	}

	@Override
	public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		if (storeScene!=null)
			storeScene.onScrollFinished(pScollDetector, pPointerID, pDistanceX, pDistanceY);		
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (currentScene == STORE_SCENE) {
			mScrollDetector.onTouchEvent(pSceneTouchEvent);
		}
		else {
			swipeDetect(pSceneTouchEvent);
		}
		// Returning false reports the event as unhandled.
		return false;
	}

	/**
	 * Example: down at (100,200), move to (180,210) gives dx 80 and dy 10, so the swipe is
	 * horizontal. With swipeDist 60, 80 >= 60 calls onSwipeRight. Ties where |dx| equals |dy|
	 * count as vertical, and a negative dy means up. If the handler returns false, the start point
	 * stays and later moves can try again. Any other action, such as up or cancel, clears the
	 * gesture.
	 */
	private void swipeDetect(TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionDown()) {
			isGesture = true;
			tX = pSceneTouchEvent.getX();
			tY = pSceneTouchEvent.getY();
		}
		else if(pSceneTouchEvent.isActionMove()) {
			if(isGesture) {
				float cX = pSceneTouchEvent.getX();
				float cY = pSceneTouchEvent.getY();
				boolean isHorizontalSwipe = Math.abs(cX-tX) > Math.abs(cY-tY);
				if(isHorizontalSwipe) {
					if(cX-tX >= swipeDist) {
						if(onSwipeRight()) clearGesture();
					}
					else if(cX-tX <= -swipeDist) {
						if(onSwipeLeft()) clearGesture();
					}
				}
				else {
					if(cY-tY <= -swipeDist) {
						if(onSwipeUp()) clearGesture();
					}
					else if(cY-tY >= swipeDist) {
						if(onSwipeDown()) clearGesture();
					}
				}
			}
		}
		else {
			clearGesture();
		}
	}
	
	/**
	 * Each swipe handler delegates to runScene, and its boolean result decides whether swipeDetect
	 * ends the gesture.
	 */
	public boolean onSwipeLeft() {
		return runScene.onSwipeLeft();
	}
	
	public boolean onSwipeRight() {
		return runScene.onSwipeRight();
	}
	
	public boolean onSwipeUp() {
		return runScene.onSwipeUp();
	}
	
	public boolean onSwipeDown() {
		return runScene.onSwipeDown();
	}
	
	public void earthquake() {
		runScene.earthquake();
	}
	
	public void setPaused(boolean paused) {
		// Does nothing when no scene is current; otherwise sets paused on that scene.
		if (currentScene!=NONE_SCENE) {
			getSceneByName(currentScene).paused = paused;
		}
	}
	
	public void buildPreloader() {
		loading = new Sprite(0, 0, Assets.loadingTextureRegion, ContextHelper.getVBOM());
		loading.setIgnoreUpdate(true);
		loading.setVisible(false);
		attachChild(loading);
	}
	
	public void showPreloader() {
		loading.setVisible(true);
	}
	
	/**
	 * Drops the sprite reference and asks AssetsLoader to unload the preloader assets; showMenu
	 * calls it once the gates have closed.
	 */
	private void hidePreloader() {
		loading.setVisible(false);
		loading = null;
		AssetsLoader.getInstance().unloadPreloader();
	}
	
	public int getCurrentScene() {
		return currentScene;
	}

	public void setCurrentScene(int currentScene) {
		this.currentScene = currentScene;
	}
	
	/**
	 * Works in two stages: the wheel first turns from 0 to -360 over GATE_WHEEL_DUR. Then both
	 * gates slide apart over GATE_OPEN_DUR, the top gate rising past y 0 by its height plus half
	 * the wheel's height and the bottom gate falling to CAMERA_HEIGHT. Only the top gate's finish
	 * hides the gates and enables control, because the two slides share a duration.
	 */
	public void openGates(final GameScene scene) {
		gatesReadyToOpen();
		loaderWheel.registerEntityModifier(new RotationModifier(Param.GATE_WHEEL_DUR, 0f, -360f) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				loaderTop.registerEntityModifier(new MoveYModifier(Param.GATE_OPEN_DUR, loaderTop.getY(), 0-loaderTop.getHeight()-loaderWheel.getHeight()/2) {
					@Override
					protected void onModifierFinished(IEntity pItem) {
						gatesHide();
						scene.enableControl();
						super.onModifierFinished(pItem);
					}
				});
				loaderBottom.registerEntityModifier(new MoveYModifier(Param.GATE_OPEN_DUR, loaderBottom.getY(), Param.CAMERA_HEIGHT));
				super.onModifierFinished(pItem);
			}
		});
	}
	
	/**
	 * Closes the gates from outside the view, and when the bottom gate arrives it hides the
	 * preloader and shows the menu; the gates stay shown until openGates runs.
	 */
	public void showMenu() {
		gatesReadyToClose();
		Assets.playSound(Assets.gatesSound);
		loaderTop.registerEntityModifier(new MoveYModifier(Param.GATE_CLOSE_DUR, loaderTop.getY(), 640-loaderTop.getHeight()));
		loaderBottom.registerEntityModifier(new MoveYModifier(Param.GATE_CLOSE_DUR, loaderBottom.getY(), 640) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				hidePreloader();
				menuScene.show();
				super.onModifierFinished(pItem);
			}
		});
		Assets.playMenuTheme();
	}
	
	/**
	 * Passing the same id twice stops, hides and then shows the run scene again.
	 */
	public void restartRun() {
		changeScene(RUN_SCENE, RUN_SCENE);
	}
	
	/**
	 * pScene and nScene must be one of the three scene ids, because NONE_SCENE gives null from
	 * getSceneByName. The old scene is stopped at once, and the hide and show run only when the
	 * top gate finishes closing. The gates are left closed.
	 */
	public void changeScene(final int pScene, final int nScene) {
		getSceneByName(pScene).stop();
		gatesReadyToClose();
		Assets.playSound(Assets.gatesSound);
		loaderTop.registerEntityModifier(new MoveYModifier(Param.GATE_CLOSE_DUR, loaderTop.getY(), 640-loaderTop.getHeight()) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				getSceneByName(pScene).hide();
				getSceneByName(nScene).show();
				super.onModifierFinished(pItem);
			}
		});
		loaderBottom.registerEntityModifier(new MoveYModifier(Param.GATE_CLOSE_DUR, loaderBottom.getY(), 640));
	}
	
	/**
	 * Maps an id to its scene field and returns null for any other value.
	 */
	private GameScene getSceneByName(int scene) {
		GameScene _scene = null;
		switch (scene) {
		case MENU_SCENE:
			_scene = menuScene;
			break;
		case RUN_SCENE:
			_scene = runScene;
			break;
		case STORE_SCENE:
			_scene = storeScene;
			break;
		}
		return _scene;
	}
	
	/**
	 * Registers each button as a touch area of this scene; unregisterButtons undoes it with the
	 * same array.
	 */
	public void registerButtons(ButtonSprite [] buttons) {
		for (int i=0; i<buttons.length; i++) {
			registerTouchArea(buttons[i]);
		}
	}

	public void unregisterButtons(ButtonSprite [] buttons) {
		for (int i=0; i<buttons.length; i++) {
			unregisterTouchArea(buttons[i]);
		}
	}
	
}
