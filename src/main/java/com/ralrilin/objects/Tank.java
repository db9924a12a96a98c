/*
 * Drives the player's tank sprite. resetState reads the chosen type and bullet count from
 * preferences, then sets speeds, flame placement and animation frames before starting the drive
 * loop. Input arrives through jump, moveHorizontal and shot; jump and moveHorizontal act only in
 * STATE_MOVE and run matching modifiers on the tank and its shadow, whose finish callbacks put the
 * state back to STATE_MOVE. destroy freezes the tank on a crash frame and saves the bullet count.
 * addShadow must be called before resetState or destroy, since both use the shadow.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.LandGenerator;
import com.ralrilin.core.Param;
import com.ralrilin.core.PreferenceHelper;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.JumpModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Tank extends AnimatedSprite {
	
	// Tank states
	public static final int STATE_NONE = 0;
	/**
	 * The state moveForward sets, and the only one from which jump and moveHorizontal start
	 * anything.
	 */
	public static final int STATE_MOVE = 1;
	public static final int STATE_TURN_LEFT = 2;
	public static final int STATE_TURN_RIGHT = 3;
	/**
	 * Held from jump until its modifier finishes; speed carries the jump bonus for that span.
	 */
	public static final int STATE_JUMP = 4;
	
	// Tank state
	public int line;
	/**
	 * Lane the running turn heads to (line plus or minus one), or -1 when no turn runs; line
	 * itself changes only when the turn finishes.
	 */
	public int nextLine;
	public int state;
	/**
	 * One of the TankSlot type constants, read from the preference that the store's select button
	 * writes.
	 */
	public int type;
	/**
	 * Loaded from preferences by resetState, lowered by shot, and written back only in destroy.
	 */
	public int bulletCount;
	/**
	 * Base speed plus the type bonus, raised by JUMP_SPEED_UP only while a jump lasts.
	 */
	public float speed;
	/**
	 * Duration of a whole lane change rather than a rate; the boss tank subtracts from it, so its
	 * turns finish sooner.
	 */
	public float turnSpeed;
	/**
	 * Set by shot and cleared only by resetState in this class.
	 */
	public boolean reloading;
	
	// Current sprite frames indexes
	private int[] moveFrames = new int[2];
	/**
	 * Crash frames for destroy: upFrame when hitTop is true, downFrame otherwise.
	 */
	private int upFrame;
	private int downFrame;
	
	/**
	 * Distance from the tank's position to the shadow's, applied on reset and kept through lane
	 * changes.
	 */
	private float shOffsetX;
	private float shOffsetY;
	/**
	 * Limits for getX() in moveHorizontal; a target beyond either starts no turn.
	 */
	private float leftBorder;
	private float rightBorder;
	/**
	 * Field initialisers run after the super constructor, so getWidth() already reflects the
	 * texture; measured once and reused for centring.
	 */
	private float halfWidth = getWidth() / 2f;
	
	/**
	 * Invisible collision rectangle; as a child it follows the tank's position, rotation and
	 * scale.
	 */
	public Rectangle hitBox;
	/**
	 * Muzzle flames stay hidden and frozen until shot; fire2 is only shown for type 2.
	 */
	private AnimatedSprite fire;
	private AnimatedSprite fire2;

	private Sprite shadow;
	
	/**
	 * Held so clearModifiers can unregister them; each finish callback sets its own field back to
	 * null.
	 */
	private ParallelEntityModifier turnModifier;
	private ParallelEntityModifier jumpModifier;
	private ParallelEntityModifier shadowTurnModifier;
	private SequenceEntityModifier shadowJumpModifier;
	
	/**
	 * Puts the rotation and scale pivots at the centre, so turns and jump scaling happen about the
	 * middle. Flame X is left at 0 here because resetState sets it per type.
	 */
	public Tank(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		
		float halfHeight = getHeight() / 2f;
		
		setRotationCenter(halfWidth, halfHeight);
		setScaleCenter(halfWidth, halfHeight);
		
		// These bounds apply to getX(), the left edge, so the tank's centre stays within 280..681.
		// With halfWidth = 100, x may range from 180 to 581.
		leftBorder = Param.COL_1_X - halfWidth;
		rightBorder = Param.COL_3_X - halfWidth + 1f;
		
		hitBox = new Rectangle(0, Param.TANK_HITBOX_Y, Param.TANK_HITBOX_WIDTH, Param.TANK_HITBOX_HEIGHT, ContextHelper.getVBOM());
		// Puts the hitbox's left edge 45 units left of the tank's centre line.
		hitBox.setX(getWidth() / 2f - 45f);
		hitBox.setIgnoreUpdate(true);
		hitBox.setVisible(false);
		
		attachChild(hitBox);
		
		float x = 0f;
		fire = new AnimatedSprite(x, 0, Assets.tankFireRegion,
				ContextHelper.getVBOM());
		
		fire.setY(-Param.FIRE_Y_OFFSET);
		fire.setVisible(false);
		fire.setIgnoreUpdate(true);
		
		fire2 = new AnimatedSprite(x, 0, Assets.tankFireRegion, ContextHelper
				.getVBOM());
		fire2.setY(-Param.FIRE_Y_OFFSET);
		fire2.setVisible(false);
		fire2.setIgnoreUpdate(true);
		
		attachChild(fire);
		attachChild(fire2);
	}
	
	
	/**
	 * Keeps a reference only; resetState, jump and moveHorizontal move and scale this separate
	 * entity in step with the tank.
	 */
	public void addShadow(Sprite shadow, float offsetX, float offsetY) {
		
		this.shadow = shadow;
		shOffsetX = offsetX;
		shOffsetY = offsetY;
	}
	
	/**
	 * Left edge plus halfWidth; for example, x 180 with halfWidth 100 gives 280.
	 */
	public float getCenter() {
		
		return getX() + halfWidth;
	}
	
	/**
	 * Prepares the tank for a new run. clearModifiers comes first, so an unfinished turn or jump
	 * can't keep moving it after the reset; the closing moveForward leaves the state at
	 * STATE_MOVE.
	 */
	public void resetState() {
		
		clearModifiers();
		
		type = PreferenceHelper.getOpt().getInt(PreferenceHelper.TANK, TankSlot.TANK_TYPE_0);
		
		boolean tutorial = LandGenerator.getInstance().isTutorial;
		// Speed is rebuilt from the base on each reset, which also drops any jump bonus left by a
		// jump that never landed.
		speed = tutorial ? Param.TUTORIAL_BASE_SPEED : Param.TANK_BASE_SPEED;
		turnSpeed = Param.TANK_BASE_TURN;
		
		// The racing tank only gains speed; the boss tank gains speed and gets a shorter turn
		// duration. Types 0 and 2 keep the base values.
		if(type == TankSlot.TANK_TYPE_1) {
			
			speed += Param.RACING_TANK_SPEED_UP;
		}
		else if(type == TankSlot.TANK_TYPE_3) {
			
			speed += Param.BOSS_TANK_SPEED_UP;
			turnSpeed -= Param.BOSS_TANK_TURN_SPEED_UP;
		}
		
		// Type 2 places two flames FIRE_X_OFFSET either side of the centre; every other type
		// centres one. Example: halfWidth 100, flame width 40 and offset 20 give x 60 and 100.
		if(type == TankSlot.TANK_TYPE_2) {
			
			fire.setX(halfWidth - Param.FIRE_X_OFFSET - fire.getWidth() / 2f);
			fire2.setX(halfWidth + Param.FIRE_X_OFFSET - fire2.getWidth() / 2f);
		}
		else {
			
			fire.setX(halfWidth - fire.getWidth() / 2f);
		}
		
		bulletCount = PreferenceHelper.getOpt().getInt(PreferenceHelper.BULLETS, 0);
		
		// Starts in lane 1 with no turn pending and not reloading.
		line = 1;
		reloading = false;
		nextLine = -1;
		
		setScale(1f);
		setRotation(0f);
		setPosition(Param.TANK_RESP_X, Param.CAMERA_HEIGHT);
		
		shadow.setScale(1f);
		shadow.setRotation(0f);
		shadow.setPosition(Param.TANK_RESP_X + shOffsetX, Param.CAMERA_HEIGHT
				+ shOffsetY);
		shadow.setVisible(true);
		
		hideFire();
		
		// Each type has four frames in the sheet, two drive frames and then the crash frames.
		// Types 2 and 3 store the down frame before the up frame; an unknown type keeps the
		// previous frames.
		switch (type) {
		
			case TankSlot.TANK_TYPE_0: {
				
				moveFrames[0] = 0;
				moveFrames[1] = 1;
				upFrame = 2;
				downFrame = 3;
				
				break;
			}
			case TankSlot.TANK_TYPE_1: {
				
				moveFrames[0] = 4;
				moveFrames[1] = 5;
				upFrame = 6;
				downFrame = 7;
				
				break;
			}
			case TankSlot.TANK_TYPE_2: {
				
				moveFrames[0] = 8;
				moveFrames[1] = 9;
				upFrame = 11;
				downFrame = 10;
				
				break;
			}
			case TankSlot.TANK_TYPE_3: {
				
				moveFrames[0] = 12;
				moveFrames[1] = 13;
				upFrame = 15;
				downFrame = 14;
				break;
			}
		}
		
		// Lifts any update freeze and shows the tank before the drive loop starts.
		setIgnoreUpdate(false);
		setVisible(true);
		moveForward();
	}
	
	/**
	 * Stops both flames and freezes their updates; called on reset, on destroy and when the first
	 * flame's one-shot run ends.
	 */
	private void hideFire() {
		
		if(fire.isAnimationRunning())
			fire.stopAnimation();
		
		fire.setVisible(false);
		fire.setIgnoreUpdate(true);
		
		if(fire2.isAnimationRunning())
			fire2.stopAnimation();
		
		fire2.setVisible(false);
		fire2.setIgnoreUpdate(true);
	}
	
	/**
	 * Sets STATE_NONE first so jump and moveHorizontal refuse input afterwards. stopAnimation with
	 * a frame halts the drive loop on the chosen crash frame, and the bullet count saved here is
	 * what the next resetState loads.
	 */
	public void destroy(boolean hitTop) {
		
		state = STATE_NONE;
		
		clearModifiers();
		stopAnimation(hitTop ? upFrame : downFrame);
		hideFire();
		Assets.stopTankEngine();
		
		PreferenceHelper.getOpt().edit()
				.putInt(PreferenceHelper.BULLETS, bulletCount).commit();
		
		shadow.setVisible(false);
	}
	
	/**
	 * Leaves state untouched: resetState restores STATE_MOVE through moveForward, and destroy sets
	 * STATE_NONE itself. The fields stay non-null until the next jump or turn replaces them.
	 */
	public void clearModifiers() {
		
		if(turnModifier != null) {
			
			unregisterEntityModifier(turnModifier);
		}
		
		if(jumpModifier != null) {
			
			unregisterEntityModifier(jumpModifier);
		}
		
		if(shadowTurnModifier != null) {
			
			shadow.unregisterEntityModifier(shadowTurnModifier);
		}
		
		if(shadowJumpModifier != null) {
			
			shadow.unregisterEntityModifier(shadowJumpModifier);
		}
	}
	
	/**
	 * Plays the flame once at 70 ms per frame; its finish listener hides both flames, so fire2's
	 * run ends with it. Each call plays the shot sound, lowers bulletCount by one and sets
	 * reloading, without checking the count here.
	 */
	public void shot() {
		
		fire.setIgnoreUpdate(false);
		fire.setVisible(true);
		
		fire.animate(70, false, new IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				hideFire();
			}
		});
		Assets.playTankShot();
		bulletCount--;
		reloading = true;
		
		if(type == TankSlot.TANK_TYPE_2) {
			
			fire2.setIgnoreUpdate(false);
			fire2.setVisible(true);
			fire2.animate(70, false);
		}
	}
	
	/**
	 * The isAnimationRunning guard stops a repeated call from restarting the two-frame drive loop;
	 * each call still plays the engine sound and sets STATE_MOVE.
	 */
	public void moveForward() {
		
		if(!isAnimationRunning()) {
			
			animate(new long[] { Param.TANK_MOVE_DUR, Param.TANK_MOVE_DUR }, moveFrames);
		}
		
		Assets.playTankEngine();
		state = STATE_MOVE;
	}
	
	/**
	 * Returns false and does nothing unless in STATE_MOVE. Scale rises over 30% of JUMP_TIME,
	 * holds for 20% and falls over 50%, so it ends together with the JumpModifier. The
	 * JumpModifier's equal start and end points make the arc vertical only.
	 */
	public boolean jump() {
		
		if(state != STATE_MOVE) {
			
			return false;
		}
		
		final float x = getX();
		final float y = getY();
		
		jumpModifier = new ParallelEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(Param.JUMP_TIME * 0.3f, 1f, Param.JUMP_SCALE),
				new DelayModifier(Param.JUMP_TIME * 0.2f),
				new ScaleModifier(Param.JUMP_TIME * 0.5f, Param.JUMP_SCALE, 1f)),
				
				new JumpModifier(Param.JUMP_TIME, x, x, y, y, Param.JUMP_HEIGHT)) {
					
					@Override
					protected void onModifierFinished(IEntity pItem) {
						
						// Landing effects and removal of the speed bonus happen only if the tank
						// is still jumping when the arc ends.
						if(state == STATE_JUMP) {
							
							speed -= Param.JUMP_SPEED_UP;
							state = STATE_MOVE;
							
							Assets.playSound(Assets.landingSound);
							ContextHelper.getSceneManager().earthquake();
						}
						
						jumpModifier = null;
						
						super.onModifierFinished(pItem);
					}
				};
		
		state = STATE_JUMP;
		speed += Param.JUMP_SPEED_UP;
		
		// The shadow scales to JUMP_SHADOW_SCALE on the same 30/20/50 timing, so it stays in step
		// with the tank.
		shadowJumpModifier = new SequenceEntityModifier(
				new ScaleModifier(Param.JUMP_TIME * 0.3f, 1f, Param.JUMP_SHADOW_SCALE),
				new DelayModifier(Param.JUMP_TIME * 0.2f),
				new ScaleModifier(Param.JUMP_TIME * 0.5f, Param.JUMP_SHADOW_SCALE, 1f)) {
					
					@Override
					protected void onModifierFinished(IEntity pItem) {
						
						shadowJumpModifier = null;
						super.onModifierFinished(pItem);
					}
				};
		
		Assets.playSound(Assets.jumpSound);
		
		registerEntityModifier(jumpModifier);
		shadow.registerEntityModifier(shadowJumpModifier);
		
		return true;
	}
	
	/**
	 * Returns false only when not in STATE_MOVE; a target outside leftBorder..rightBorder returns
	 * true but starts nothing. Example: x 280, offset 200 and rightBorder 581 give nX 480, which
	 * is allowed, so the state becomes STATE_TURN_RIGHT.
	 */
	public boolean moveHorizontal(int offset) {
		
		if(state != STATE_MOVE) {
			
			return false;
		}
		
		final float oX = getX();
		float nX = oX + offset;
		
		if(nX < leftBorder || nX > rightBorder) {
			
			return true;
		}
		
		float turnAngle = offset > 0 ? Param.TURN_ANGLE : -Param.TURN_ANGLE;
		
		// Rotation phases take 20%, 50% and 30% of turnSpeed, adding up to the MoveXModifier's
		// full turnSpeed, so the tank is level again when it reaches nX.
		turnModifier = new ParallelEntityModifier(new SequenceEntityModifier(
				
				new RotationModifier(turnSpeed * 0.2f, 0, turnAngle),
				new DelayModifier(turnSpeed * 0.5f),
				new RotationModifier(turnSpeed * 0.3f, turnAngle, 0)),
				new MoveXModifier(turnSpeed, oX, nX)) {
					
					@Override
					protected void onModifierFinished(IEntity pItem) {
						
						// line changes only here, on finish. If the state changed during the turn,
						// line keeps its value, but nextLine is still cleared.
						if(state == STATE_TURN_LEFT) {
							
							line--;
							state = STATE_MOVE;
						}
						else if(state == STATE_TURN_RIGHT) {
							
							line++;
							state = STATE_MOVE;
						}
						
						turnModifier = null;
						nextLine = -1;
						
						super.onModifierFinished(pItem);
					}
				};
		
		// Mirrors the tank's turn and keeps the shadow shOffsetX to the side of the tank's X.
		shadowTurnModifier = new ParallelEntityModifier(
				new SequenceEntityModifier(new RotationModifier(turnSpeed * 0.2f,
						0, turnAngle), new DelayModifier(turnSpeed * 0.5f),
						new RotationModifier(turnSpeed * 0.3f, turnAngle, 0)),
						
						new MoveXModifier(turnSpeed, shOffsetX + oX, shOffsetX + nX)) {
							
							@Override
							protected void onModifierFinished(IEntity pItem) {
								
								shadowTurnModifier = null;
								super.onModifierFinished(pItem);
							}
						};
		
		// nextLine gives callers the destination lane while the turn runs.
		state = offset > 0 ? STATE_TURN_RIGHT : STATE_TURN_LEFT;
		nextLine = offset > 0 ? line + 1 : line - 1;
		
		registerEntityModifier(turnModifier);
		shadow.registerEntityModifier(shadowTurnModifier);
		
		return true;
	}
}
