/*
 * An enemy plane that slides sideways between lane columns, drops bombs and trails smoke when
 * damaged, driven by countdown timers that onManagedUpdate decrements each frame. moveToPos and
 * moveToBase start a horizontal MoveXModifier and set STATE_MOVE; when a moveToPos move ends the
 * plane enters STATE_WAIT, which the update loop turns into STATE_READY after commandPause.
 * dropBomb also puts it into STATE_WAIT and starts the reload countdown. resetState returns it to
 * STATE_NONE, hidden just off one screen edge, which moveToPos treats as the plane appearing.
 * Smoke and bomb sprites come from shared pools and are attached to layers of the run scene.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;
import com.ralrilin.pools.PoolManager;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;

public class Plane extends Entity {
	public static final int STATE_NONE = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_WAIT = 2;
	public static final int STATE_READY = 3;

	private TiledSprite planeSprite;
	private Sprite planeShadow;
	public Rectangle hitbox;
	private Random random = new Random();

	/**
	 * Seconds spent in STATE_WAIT after a move or a bomb before the plane becomes STATE_READY.
	 */
	private float commandPause;

	private float bombDuration;

	/**
	 * Counts down only while returnToBase is false; moveToPos sets it when the plane appears, and
	 * reaching zero raises returnToBase.
	 */
	private float baseTimer;

	private float waitTimer;
	public boolean reloading;
	private float reloadTimer;
	private float reloadPause;
	
	private float smokeTimer;

	public boolean returnToBase;
	public int state;
	/**
	 * Lane index 0 to 2 while on screen; resetState sets -1 or 3 to mark the left or right
	 * off-screen side.
	 */
	public int line;
	public int bombCounter;
	public int life;
	/**
	 * The move in progress, kept so resetState can unregister it; the finish callbacks set it to
	 * null.
	 */
	private MoveXModifier moveModifier;

	public Plane(float pX, float pY) {
		super(pX, pY);

		planeSprite = new TiledSprite(0, 0, Assets.planeRegion,
				ContextHelper.getVBOM());
		planeSprite.setIgnoreUpdate(true);
		
		planeShadow = new Sprite(0, 0, Assets.planeShadowRegion, ContextHelper.getVBOM());
		planeShadow.setIgnoreUpdate(true);
		planeShadow.setPosition(planeSprite.getWidth()/2-planeShadow.getWidth()/2, Param.PLANE_SHADOW_Y_OFFSET);
		attachChild(planeShadow);
		attachChild(planeSprite);

		hitbox = new Rectangle(Param.PLANE_HITBOX_X, Param.PLANE_HITBOX_Y, Param.PLANE_HITBOX_WIDTH, Param.PLANE_HITBOX_HEIGHT, ContextHelper.getVBOM());
		hitbox.setIgnoreUpdate(true);
		hitbox.setVisible(false);
		attachChild(hitbox);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (!returnToBase) {
			baseTimer -= pSecondsElapsed;
			if (baseTimer <= 0) {
				returnToBase = true;
			}
		}
		
		if(reloading){
			reloadTimer -= pSecondsElapsed;
			if(reloadTimer <= 0){
				reloading = false;	
			}
		}

		if (state == STATE_WAIT) {
			waitTimer -= pSecondsElapsed;
			if (waitTimer <= 0) {
				state = STATE_READY;
			}
		}
		
		// Smoke is produced only while the plane is active and has lost life.
		if((state != STATE_NONE) && (life<Param.PLANE_LIFE)){
			updateSmokeGenerator(pSecondsElapsed);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	/**
	 * rDir is 0..99, so 34 values give a negative offset, 33 give zero and 33 give a positive one,
	 * each magnitude below SMOKE_R_OFFSET.
	 */
	private int getRandomOffset(){
		int rDir = random.nextInt(100);
		return rDir<=33?-random.nextInt(Param.SMOKE_R_OFFSET):(rDir<=66?0:random.nextInt(Param.SMOKE_R_OFFSET));
	}
	
	private void updateSmokeGenerator(float pSecondsElapsed){
		smokeTimer -= pSecondsElapsed;
		if(smokeTimer > 0) return;
		// Life 1 picks the MIN interval; any other damaged level picks the MAX one.
		smokeTimer = life==1?Param.GEN_SMOKE_TIMEOUT_MIN:Param.GEN_SMOKE_TIMEOUT_MAX;
		final Sprite smoke = PoolManager.smokePool.obtainPoolItem();
		smoke.setPosition(getX()+Param.SMOKE_X_OFFSET+getRandomOffset(), getY()+Param.SMOKE_Y_OFFSET+getRandomOffset());
		// The four modifiers run together, and when the group finishes the puff is returned to the
		// smoke pool.
		smoke.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(Param.SMOKE_MOVE_TIME, smoke.getY(), smoke.getY()+Param.SMOKE_MOVE_DIST),
				new RotationModifier(Param.SMOKE_ROT_TIME, 0, 360),
				new ScaleModifier(Param.SMOKE_SCALE_TIME, Param.SMOKE_START_SCALE, Param.SMOKE_END_SCALE),
				new AlphaModifier(Param.SMOKE_ALPHA_TIME, Param.SMOKE_ALPHA_START, Param.SMOKE_ALPHA_END)
				){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				PoolManager.smokePool.recyclePoolItem(smoke);
				super.onModifierFinished(pItem);
			}
		});
		// A recycled puff may still be attached to the layer, so it is attached only when it has
		// no parent.
		if(!smoke.hasParent()){
			ContextHelper.getSceneManager().runScene.expLayer.attachChild(smoke);
		}
	}
	
	public void dropBomb(){
		bombCounter--;		
		Bomb bomb = PoolManager.bombPool.obtainPoolItem();
		// Centres the bomb on the plane sprite.
		bomb.setPosition(getX()+planeSprite.getWidth()/2-bomb.getWidth()/2, getY()+planeSprite.getHeight()/2-bomb.getHeight()/2);
		ContextHelper.getSceneManager().runScene.bombLayer.attachChild(bomb);
		bomb.drop(line, bombDuration);
		
		reloadTimer = reloadPause;
		reloading = true;

		// A plane in STATE_NONE drops without starting a command wait.
		if (state != STATE_NONE) {
			state = STATE_WAIT;
			this.waitTimer = commandPause;
		}
		Assets.playSound(Assets.bombSound);
	}
	
	public float getWidth(){
		return planeSprite.getWidth();
	}
	
	public float getHeight(){
		return planeSprite.getHeight();
	}
	
	/**
	 * From an outer lane (0 or 2) the plane goes to the middle lane 1; from any other lane it
	 * picks 0 or 2 at random.
	 */
	public void dodge(){
		int toLine = 2;
		if(line == 0 || line == 2){
			toLine = 1;
		}else{
			toLine = random.nextInt(2)>0?0:2;
		}
		moveToPos(toLine);
	}
	
	public void moveToBase(){
		int dir = random.nextInt(2);
		float oX = getX();
		float nX = Param.CAMERA_RIGHT; // right
		if(dir>0){
			nX = Param.CAMERA_LEFT-planeSprite.getWidth(); // left
		}
		// Takes 0.3 s per lane to position -1 on the left or 3 on the right, e.g. 0.9 s from
		// line 0 to the right.
		float turnSpeed = Param.PLANE_TURN_SPEED * Math.abs((dir>0?-1:3)-line);
		moveModifier = new MoveXModifier(turnSpeed, oX, nX){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				moveModifier = null;
				// Once off screen the plane is hidden and reset, unless it was already reset
				// meanwhile.
				if(state!=STATE_NONE) resetState();
				super.onModifierFinished(pItem);
			}
		};
		// Tile 1 is shown while moving right, tile 2 while moving left, tile 0 when idle.
		planeSprite.setCurrentTileIndex(nX>oX?1:2);
		registerEntityModifier(moveModifier);
		state = STATE_MOVE;
		Assets.playSound(Assets.planeMoveSound);
	}

	public void moveToPos(final int nLine) {
		float oX = getX(); // old x
		float nX = getLineX(nLine); // new x pos
		// Duration grows with lanes crossed, e.g. from -1 to lane 1 takes 2 × PLANE_TURN_SPEED;
		// the same lane gives zero.
		float turnSpeed = Param.PLANE_TURN_SPEED * Math.abs(line - nLine);
		moveModifier = new MoveXModifier(turnSpeed, oX, nX) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				moveModifier = null;
				planeSprite.setCurrentTileIndex(0); // default
				line = nLine;
				// Skipped when the plane was reset during the move, so a hidden plane never starts
				// waiting.
				if (state != STATE_NONE) {
					state = STATE_WAIT;
					waitTimer = commandPause;
				}
				super.onModifierFinished(pItem);
			}
		};
		planeSprite.setCurrentTileIndex(nX > oX ? 1 : 2); // right or left
		registerEntityModifier(moveModifier);
		if(state == STATE_NONE){ // plane is appearing
			setVisible(true);
			setIgnoreUpdate(false);
			baseTimer = Param.PLANE_BASE_TIMER;
			Assets.playSound(Assets.planeMoveSound);
		}
		state = STATE_MOVE;
	}

	private float getLineX(int key) {
		// Offsets by half the sprite width so the plane's centre sits on the column.
		return Param.getColX(key) - planeSprite.getWidth() / 2;
	}

	public void resetState() {
		state = STATE_NONE;
		bombCounter = Param.PLANE_TOTAL_BOMBS;
		life = Param.PLANE_LIFE;
		reloadPause = Param.PLANE_RELOAD_WAIT;
		commandPause = Param.PLANE_STEP_WAIT_BASE;
		bombDuration = Param.BOMB_DROP_DURATION;
		smokeTimer = Param.GEN_SMOKE_TIMEOUT_MAX;
		returnToBase = false;
		baseTimer = 0;
		int dir = random.nextInt(2);
		// Matches the off-screen x chosen below, so the first moveToPos times its move from the
		// correct side.
		line = dir>0?-1:3;
		waitTimer = 0;
		reloading = false;
		reloadTimer = 0;
		setVisible(false);
		setIgnoreUpdate(true);
		setPosition(dir>0?Param.CAMERA_LEFT-planeSprite.getWidth():Param.CAMERA_RIGHT, Param.PLANE_RESP_Y);
		planeSprite.setCurrentTileIndex(0);
		// Stops a move in progress so its finish callback cannot change state after the reset.
		if(moveModifier != null) unregisterEntityModifier(moveModifier);
	}
}
