/*
 * Runs one endless tank run: each frame onManagedUpdate advances a set of timers, scrolls two
 * background sections, moves every spawned object down by tank.speed, tests it against the tank's
 * hitbox and returns it to its pool once it passes the bottom of the screen. Swipes map to a move,
 * a jump or a shot, and a shot resolves its hits at once against traps, the plane, the truck and
 * cars in the tank's line. Every LINE_PADDING pixels of scroll a new row comes from LandGenerator,
 * or, while timeToPlane is set, the enemy cycle of car wave, truck or plane takes a step instead.
 * Each item taken from a PoolManager pool is kept in a per-type list so hide can hand it all back.
 * start calls resetLevel, which uses sprites built in populate, so populate must have run first.
 */
package com.ralrilin.scenes;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.GameScene;
import com.ralrilin.core.LandGenerator;
import com.ralrilin.core.Param;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.SceneManager;
import com.ralrilin.objects.BonusBox;
import com.ralrilin.objects.BonusIcon;
import com.ralrilin.objects.Car;
import com.ralrilin.objects.EndDialog;
import com.ralrilin.objects.Mine;
import com.ralrilin.objects.Plane;
import com.ralrilin.objects.Tank;
import com.ralrilin.objects.TankSlot;
import com.ralrilin.objects.Trap;
import com.ralrilin.objects.Truck;
import com.ralrilin.pools.BonusPool;
import com.ralrilin.pools.CarPool;
import com.ralrilin.pools.CollectBonusPool;
import com.ralrilin.pools.CollectCoinPool;
import com.ralrilin.pools.ExplosionPool;
import com.ralrilin.pools.MinePool;
import com.ralrilin.pools.PoolManager;
import com.ralrilin.pools.TrackPool;
import com.ralrilin.pools.TrapPool;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.list.SmartList;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class RunScene extends GameScene {

	/**
	 * Shared source for power-up types, car lines and background indices.
	 */
	private Random random = new Random();

	/**
	 * Set by resetLevel and cleared in updateScroll once the drive-in ends, which is also when
	 * swipe gestures are switched on; while closing is true onManagedUpdate freezes the scene.
	 */
	public boolean intro;
	public boolean closing;

	private TrackPool trackPool = PoolManager.trackPool;
	/**
	 * Each obtained list holds the items currently taken from the pool beside it and attached to a
	 * layer; an item leaves its list in the same step that recycles it, so recyclePools can return
	 * everything still out.
	 */
	private ArrayList<Sprite> obtainedTracks = new ArrayList<Sprite>();

	private TrapPool trapPool = PoolManager.trapPool;
	private ArrayList<Trap> obtainedTraps = new ArrayList<Trap>();

	private BonusPool bonusPool = PoolManager.bonusPool;
	private ArrayList<BonusBox> obtainedBonuses = new ArrayList<BonusBox>();

	private ExplosionPool explosionPool = PoolManager.explosionPool;
	private ArrayList<AnimatedSprite> obtainedExp = new ArrayList<AnimatedSprite>();

	private CarPool carPool = PoolManager.carPool;
	private ArrayList<Car> obtainedCars = new ArrayList<Car>();

	private CollectCoinPool collectCoinPool = PoolManager.collectCoinPool;
	private ArrayList<AnimatedSprite> obtainedCoinEffects = new ArrayList<AnimatedSprite>();

	private CollectBonusPool collectBonusPool = PoolManager.collectBonusPool;
	private ArrayList<AnimatedSprite> obtainedBonusEffects = new ArrayList<AnimatedSprite>();

	private MinePool minePool = PoolManager.minePool;
	private ArrayList<Mine> obtainedMines = new ArrayList<Mine>();

	/**
	 * One hitbox per line (three lines, indexed by tank.line): bomb boxes sit around the tank's
	 * resting row, plane boxes cover the top 400 pixels of each line and serve fire for both plane
	 * and truck.
	 */
	private Rectangle[] bombHitboxes = new Rectangle[3];
	private Rectangle[] planeHitboxes = new Rectangle[3];

	private LandGenerator landGenerator = LandGenerator.getInstance();

	/**
	 * Pixels of travel left before updateTrack lays the next pair of track marks.
	 */
	private float trackRange;
	private float speedIncTimer;
	/**
	 * The tank's y during the drive-in; once it reaches 970 it stops changing and still serves as
	 * the row where track marks are laid.
	 */
	private float tankY;
	/**
	 * y of backGroup, rising from -1280 toward 0 by tank.speed per tick; nextSection pulls it back
	 * by 1280.
	 */
	private float backY;

	private int coinsCount;
	/**
	 * Total scrolled pixels, including the drive-in; updateRoadCount turns it into the shown
	 * distance.
	 */
	private long roadCount;
	private float roadCountTimer;
	private int planesDestroyed;

	private Sprite[] backs;
	private SpriteGroup backGroup;
	/**
	 * Index into backs of the section in the lower slot (y 1280 inside the group), which scrolls
	 * out at the bottom; nextIdx is the one in the upper slot (y 0) coming in from above.
	 */
	private int curIdx;
	private int nextIdx;
	private TiledSprite tutorialLabel;
	private Sprite shellIcon;
	private Sprite reloadIcon;

	private ButtonSprite pauseButton;

	private Text roadCountText;
	private Text coinsCountText;
	private Text shellCountText;

	private Tank tank;

	private Sprite tankShadow;

	private Plane plane;
	private Truck truck;

	public Entity bombLayer;
	public Rectangle blackRect;

	/**
	 * Car-wave state: carTimer counts down to the next car, carCounter counts cars spawned in the
	 * wave, carInWave counts cars destroyed in it, carLine is the last spawn line (-1 at wave
	 * start) and carBonusGranted limits the wave to one reward box.
	 */
	private float carTimer;
	private boolean carBonusGranted;
	private int carCounter;
	private boolean carMoving;
	private int carInWave;
	private int carLine;

	public Entity expLayer;
	private Entity groundLayer;
	private Entity trapLayer;

	public EndDialog endDialog;

	private BonusIcon bonusIcon;
	/**
	 * Active power-up: bonusType holds its cell value and bonusTimer its remaining seconds before
	 * the icon starts to blink.
	 */
	private boolean bonusEnabled;
	private float bonusTimer;
	private int bonusType;

	/**
	 * Throttle for updateScroll; every scroll step moves by tank.speed pixels per tick rather than
	 * by elapsed time, so this timer sets the real scroll rate.
	 */
	private float updateTimer;
	private int carsDestroyed;
	private int dotsDestroyed;
	private float reloadTimer;

	/**
	 * Pixel countdown to the next row; it is an int, so updateLand's subtraction of a float speed
	 * truncates each time.
	 */
	private int nextLine;

	private float shadowOffsetX;
	private float shadowOffsetY;
	/**
	 * Counts objects destroyed by ramming them while jumping under the jump power-up.
	 */
	private int inJumpDestroyed;
	/**
	 * The turn speed of the selected tank, which a power-up leaves in place when it ends.
	 */
	private float tankTurnSpeed;
	/**
	 * Non-null while a shake runs, so earthquake never stacks two shakes on the scene.
	 */
	private PathModifier quakeModifier;
	/**
	 * Non-null while the reload icon spins; reloadingOn and reloadOff use it as the on/off flag.
	 */
	private LoopEntityModifier reloadModifier;

	@Override
	public void stop() {
		ContextHelper.getSceneManager().offGestureDetector();
		super.stop();
	}

	/**
	 * Each swipe handler returns the result of the tank call or fire, which tells the gesture
	 * detector whether the swipe was used.
	 */
	public boolean onSwipeLeft() {
		return tank.moveHorizontal(-Param.TANK_STEP_X);
	}

	public boolean onSwipeRight() {
		return tank.moveHorizontal(Param.TANK_STEP_X);
	}

	public boolean onSwipeUp() {
		return tank.jump();
	}

	public boolean onSwipeDown() {
		return fire();
	}

	/**
	 * A shot is only possible while moving or jumping and not reloading; with no shells it plays
	 * the empty sound but still returns true, so the swipe counts as handled; in any other state
	 * it returns false.
	 */
	private boolean fire() {
		boolean res = false;
		if ((tank.state == Tank.STATE_MOVE || tank.state == Tank.STATE_JUMP) && !tank.reloading) {
			if (tank.bulletCount > 0) {
				tank.shot();
				earthquake();
				testHit();
				reloadingOn();
				reloadTimer = Param.TANK_BASE_RELOAD;
				// Set after tank.shot so the label shows the count that shot leaves.
				shellCountText.setText(String.valueOf(tank.bulletCount));
			} else {
				Assets.playSound(Assets.noAmmoSound);
			}
			res = true;
		}
		return res;
	}

	private void reloadingOn() {
		// The null check keeps repeated shots from registering a second spin on the icon.
		if (reloadModifier == null) {
			reloadModifier = new LoopEntityModifier(
					new RotationModifier(1f, 0, 360f));
			shellIcon.setVisible(false);
			reloadIcon.setVisible(true);
			reloadIcon.setIgnoreUpdate(false);
			reloadIcon.registerEntityModifier(reloadModifier);
		}
	}

	/**
	 * Works whether or not a spin is running, which is why resetLevel can call it at the start of
	 * every run.
	 */
	private void reloadOff() {
		reloadIcon.setIgnoreUpdate(true);
		reloadIcon.setVisible(false);
		shellIcon.setVisible(true);
		if (reloadModifier != null) {
			reloadIcon.unregisterEntityModifier(reloadModifier);
			reloadModifier = null;
		}
	}

	/**
	 * Resolves a shot along the tank's line. Traps are checked in list order, oldest first; each
	 * matching active trap that can't be jumped explodes, and the first one stops the shell unless
	 * the shell-up power-up is active (pierces every trap) or the tank is type 2 (the first trap
	 * has count 1, is passed, and the second, with count 2, stops it). Only when nothing stopped
	 * the shell do the plane, the truck and the first intact car in the line take the hit.
	 */
	private void testHit() {
		boolean isHit = false;

		synchronized (obtainedTraps) {
			int count = 0;
			for (int i = 0; i < obtainedTraps.size(); i++) {
				Trap trap = obtainedTraps.get(i);
				if (trap.line == tank.line && trap.active && !trap.canJump) {

					// Armor is only removed by the shell-up power-up; otherwise it still explodes
					// and stops the shell but stays on the road.
					if (trap.type != LandGenerator.CELL_ARMOR
							|| (bonusEnabled && bonusType == LandGenerator.CELL_SHELL_UP)) {
						trap.destroyTrap();
					}

					createExplosion(trap.getX(), trap.getY(), trap.getWidth(),
							trap.getHeight(), false);

					if (trap.type == LandGenerator.CELL_BUNKER) {
						dotsDestroyed++;
					}

					count++;
					// The -5 bonus shell and tank type 2 pass through traps
					if ((bonusEnabled && bonusType == LandGenerator.CELL_SHELL_UP)
							|| (tank.type == TankSlot.TANK_TYPE_2 && count < 2)) {
						continue;
					}
					isHit = true;
					break;
				}
			}
		}

		if (!isHit) {

			// Plane and truck are tested separately, so one shot can damage both. Under shell-up
			// either dies at once whatever its life; otherwise it dies when life reaches 0 and
			// drops a reward box in the tank's line.
			if (plane.isVisible() && planeHitboxes[tank.line].collidesWith(plane.hitbox)) {
				plane.life--;
				createExplosion(plane.getX(), plane.getY(), plane.getWidth(),
						plane.getHeight(), false);
				if ((bonusEnabled && bonusType == LandGenerator.CELL_SHELL_UP)
						|| plane.life == 0) {
					// Passing false ends this enemy phase, as the same call does when the plane or
					// truck leaves on its own in planeStep and truckStep.
					landGenerator.resetTimeToPlane(false);
					plane.resetState();
					giveBonus(Param.GIVE_BONUS_OFFSET);
					planesDestroyed++;
				}
			}

			if (truck.isVisible() && planeHitboxes[tank.line].collidesWith(truck.hitbox)) {
				truck.life--;
				createExplosion(truck.getX(), truck.getY(), truck.getWidth(),
						truck.getHeight(), false);
				if ((bonusEnabled && bonusType == LandGenerator.CELL_SHELL_UP)
						|| truck.life == 0) {
					landGenerator.resetTimeToPlane(false);
					truck.resetState();
					giveBonus(Param.GIVE_BONUS_OFFSET);
				}
			}

			synchronized (obtainedCars) {
				for (int i = 0; i < obtainedCars.size(); i++) {
					Car car = obtainedCars.get(i);
					// Only the first intact car in the line is hit; the break stops the shell
					// there.
					if (car.line == tank.line && !car.destroyed) {
						car.destroy(true);

						createExplosion(car.getX(), car.getY(), car.getWidth(),
								car.getHeight(), false);

						carsDestroyed++;

						carInWave++;
						// The reward box appears at the car's y after the second car of a wave is
						// destroyed, once per wave and only while no power-up is active.
						if(!carBonusGranted && !bonusEnabled && carInWave >= 2){
							giveBonus(car.getY());
							carBonusGranted = true;
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * The type is -(0..3 + 4), so it falls in -7..-4: the four power-ups handled in updateBonuses.
	 */
	private void giveBonus(float y) {
		// The box starts in the tank's current line at the given y and then scrolls with the land
		// like any spawned box.
		BonusBox bonus = bonusPool.obtainPoolItem();
		bonus.setType(-(random.nextInt(4) + 4));
		bonus.setPosition(Param.getColX(tank.line) - bonus.center, y);
		bonus.pulseOn();
		trapLayer.attachChild(bonus);
		synchronized (obtainedBonuses) {
			obtainedBonuses.add(bonus);
		}
	}

	/**
	 * Called with a bomb's bounds and line: the explosion always shows, but the run ends only if
	 * the tank overlaps that line's bomb hitbox, and then the end dialog follows once the
	 * explosion fades.
	 */
	public void bombExplosion(float tX, float tY, float tWidth, float tHeight,
			int line) {
		boolean isGameOver = bombHitboxes[line].collidesWith(tank.hitBox);
		createExplosion(tX, tY, tWidth, tHeight, isGameOver);
		if(isGameOver){
			tank.destroy(true);
		}
	}

	/**
	 * Centers the effect on the target: a 100-wide effect on a 60-wide box at x 200 goes to 200 -
	 * (50 - 30) = 180, so both centers sit at 230. Shell pickups also pass true and use the coin
	 * effect.
	 */
	private void spawnEffect(float tX, float tY, float tWidth, float tHeight,
			boolean isCoin) {

		AnimatedSprite eff;
		if (isCoin) {
			eff = collectCoinPool.obtainPoolItem();
		} else {
			eff = collectBonusPool.obtainPoolItem();
		}

		eff.setPosition(tX - (eff.getWidth() / 2 - tWidth / 2), tY
				- (eff.getHeight() / 2 - tHeight / 2));
		expLayer.attachChild(eff);
		eff.animate(Param.EFF_ANIM_FRAME, false);

		if (isCoin) {
			obtainedCoinEffects.add(eff);
		} else {
			obtainedBonusEffects.add(eff);
		}
	}

	/**
	 * Uses the same centering as spawnEffect, then plays the animation once, fades the sprite out
	 * and, when isGameOver is true, opens the end dialog only after the fade. The sprite stays in
	 * obtainedExp and scrolls down until it leaves the screen.
	 */
	private void createExplosion(float tX, float tY, float tWidth,
			float tHeight, final boolean isGameOver) {
		AnimatedSprite exp = explosionPool.obtainPoolItem();
		exp.setPosition(tX - (exp.getWidth() / 2 - tWidth / 2), tY
				- (exp.getHeight() / 2 - tHeight / 2));
		expLayer.attachChild(exp);
		Assets.playExpSound();
		exp.animate(Param.EXP_ANIM_FRAME, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(
					AnimatedSprite pAnimatedSprite) {
				pAnimatedSprite.registerEntityModifier(new AlphaModifier(Param.EXP_ALPHA_TIME, 1, 0){
					@Override
					protected void onModifierFinished(IEntity pItem) {
						if (isGameOver) {
							showEndDialog(false);
						}
						super.onModifierFinished(pItem);
					}
				});
			}
		});
		synchronized (obtainedExp) {
			obtainedExp.add(exp);
		}
		earthquake();
	}

	/**
	 * Shakes the whole scene through five points around its origin; the finish callback clears the
	 * field so the next explosion can start a new shake.
	 */
	public void earthquake() {
		if (quakeModifier == null) {
			quakeModifier = new PathModifier(Param.QUAKE_TIME, new PathModifier.Path(5).to(
					Param.QUAKE_OFFSET, 0).to(-Param.QUAKE_OFFSET, 0).to(0, -Param.QUAKE_OFFSET).to(0, Param.QUAKE_OFFSET).to(0, 0), EaseElasticOut
					.getInstance()) {
				@Override
				protected void onModifierFinished(final IEntity pItem) {
					quakeModifier = null;
					super.onModifierFinished(pItem);
				}
			};
			registerEntityModifier(quakeModifier);
		}
	}

	/**
	 * While paused or closing nothing runs, not even children's updates, since the base update is
	 * skipped too; the scroll step comes first because it spawns and moves the objects the later
	 * steps work on.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (!paused && !closing) {
			updateScroll(pSecondsElapsed);
			updateSpeed(pSecondsElapsed);
			updateRoadCount(pSecondsElapsed);
			updateReload(pSecondsElapsed);
			updateBonusTime(pSecondsElapsed);
			updateCarGenerator(pSecondsElapsed);
			super.onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Spawns a car every CAR_PAUSE seconds; carTimer is set to 0 at wave start, so the first car
	 * appears on the next frame. After CAR_TOTAL cars the wave stops and resetTimeToPlane(true) is
	 * called.
	 */
	private void updateCarGenerator(float pSecondsElapsed) {
		if (carMoving && tank.state != Tank.STATE_NONE) {

			carTimer -= pSecondsElapsed;

			if (carTimer > 0) {
				return;
			}

			carTimer = Param.CAR_PAUSE;

			if(carCounter < Param.CAR_TOTAL){
				Car car = carPool.obtainPoolItem();
				// getRandomLine runs inside this argument and updates carLine, so moveForward
				// below gets the line the car was placed in.
				car.setPosition(Param.getColX(getRandomLine()) - car.center,
						0 - car.getHeight());
				car.moveForward(carLine);
				trapLayer.attachChild(car);
				synchronized (obtainedCars) {
					obtainedCars.add(car);
				}
				carCounter++;
			}else{
				landGenerator.resetTimeToPlane(true);
				carMoving = false;
			}
		}
	}
	
	/**
	 * Keeps two cars in a row out of the same line by bumping a repeat to the next line, wrapping
	 * 2 to 0: with carLine 2 a roll of 2 becomes 0. With carLine -1 at wave start any roll stands.
	 */
	private int getRandomLine() {
		int res = random.nextInt(3);
		if(res == carLine){
			res++;
			if(res > 2){
				res = 0;
			}
		}
		carLine = res;
		return res;
	}

	/**
	 * When the timer runs out the icon starts blinking but the power-up stays active until the
	 * icon reports expired; the timer does not run while the tank's state is NONE.
	 */
	private void updateBonusTime(float pSecondsElapsed) {
		if (bonusEnabled && tank.state != Tank.STATE_NONE) {

			bonusTimer -= pSecondsElapsed;

			if (bonusTimer > 0) {
				return;
			}
			if (!bonusIcon.isBlink) {
				bonusIcon.blink();
			}
			if (bonusIcon.expired) {
				resetBonus();
			}
		}
	}

	private void updateReload(float pSecondsElapsed) {
		// Once the timer set in fire reaches zero the icon goes back to the shell and the tank can
		// fire again.
		if (tank.reloading) {

			reloadTimer -= pSecondsElapsed;

			if (reloadTimer > 0) {
				return;
			}
			reloadOff();
			tank.reloading = false;
		}
	}

	/**
	 * The label changes only every ROAD_COUNT_TIMER seconds; showEndDialog parses this label, so
	 * the final distance is the last value shown, not roadCount itself.
	 */
	private void updateRoadCount(float pSecondsElapsed) {
		if (tank.state != Tank.STATE_NONE) {

			roadCountTimer -= pSecondsElapsed;

			if (roadCountTimer > 0) {
				return;
			}
			roadCountTimer = Param.ROAD_COUNT_TIMER;

			// Scrolled pixels converted to displayed distance
			int dist = (int) (roadCount / Param.PIXELS_PER_METER);
			roadCountText.setText(String.valueOf(dist));
		}
	}

	/**
	 * Every TANK_SPEED_INC_TIMER seconds speed grows by one step; the max check comes before the
	 * add, and nothing here ever lowers the speed.
	 */
	private void updateSpeed(float pSecondsElapsed) {
		if (tank.state != Tank.STATE_NONE) {

			if (tank.speed >= Param.TANK_MAX_SPEED) {
				return;
			}

			speedIncTimer -= pSecondsElapsed;

			if (speedIncTimer > 0) {
				return;
			}
			speedIncTimer = Param.TANK_SPEED_INC_TIMER;
			tank.speed += Param.TANK_SPEED_STEP;
		}
	}

	/**
	 * Runs once per RUN_UPDATE_TIMER. During the drive-in only the tank and its shadow move and
	 * tracks are laid without scrolling; afterwards the land scrolls, objects move and rows spawn,
	 * and the first such tick switches swipes on.
	 */
	private void updateScroll(float pSecondsElapsed) {
		if (tank.state != Tank.STATE_NONE) {

			updateTimer -= pSecondsElapsed;

			if (updateTimer > 0) {
				return;
			}
			updateTimer = Param.RUN_UPDATE_TIMER;

			// The tank drives in from the bottom before the land starts scrolling
			if (tankY > 970) {
				tankY -= tank.speed;
				tank.setY(tankY);
				tankShadow.setY(tankY + shadowOffsetY);
				updateTrack(0);
			} else {
				// intro makes this happen once per run, on the first tick after the drive-in.
				if (intro) {
					ContextHelper.getSceneManager().onGestureDetector();
					intro = false;
				}
				backY += tank.speed;
				// Reaching 0 means the upper section fully covers the screen, so the sections
				// swap.
				if (backY >= 0) {
					nextSection();
				}
				backGroup.setY(backY);
				updateTrack(tank.speed);
				updateLand();
			}
			// The truck drives down at 0.75 of the scroll speed and stops at y 140, where state 3
			// lets truckStep act.
			if (truck != null && truck.state == Truck.STATE_IN) {
				float truckY = truck.getY() + tank.speed * Param.TRUCK_IN_SPEED;
				if (truckY > Param.TRUCK_Y) {
					truck.setY(Param.TRUCK_Y);
					truck.state = Truck.STATE_READY;
				} else {
					truck.setY(truckY);
				}
			}
			// Added during the drive-in too, so the distance already counts those pixels.
			roadCount += tank.speed;
		}
	}

	/**
	 * One step of the plane per row tick in the enemy phase. A parked plane flies to the tank's
	 * line; a ready one aims at tank.nextLine when it is 0 or more (a move in progress), else at
	 * tank.line. Out of bombs or recalled, it leaves and ends the phase; while reloading it dodges
	 * if above the tank; otherwise it bombs when aligned or moves to the tank's line.
	 */
	private void planeStep() {
		if (plane.state == Plane.STATE_NONE) {
			plane.moveToPos(tank.line);
		} else if (plane.state == Plane.STATE_READY) {

			int tankLine;
			if (tank.nextLine >= 0) {
				tankLine = tank.nextLine;
			} else {
				tankLine = tank.line;
			}

			if (plane.bombCounter == 0 || plane.returnToBase) {
				landGenerator.resetTimeToPlane(false);
				plane.moveToBase();
			} else {
				if (plane.reloading) {
					if (plane.line == tankLine) {
						plane.dodge();
					}
				} else {
					if (plane.line == tankLine) {
						plane.dropBomb();
					} else {
						plane.moveToPos(tankLine);
					}
				}
			}
		}
	}

	/**
	 * Same decision pattern as planeStep, with the truck laying mines; a new mine is centered on
	 * the truck's x, placed MINE_Y below its top, and scrolls with the land in trapLayer.
	 */
	private void truckStep() {
		if (truck.state == Truck.STATE_NONE) {
			truck.moveIn();
		} else if (truck.state == Truck.STATE_READY) {

			int tankLine;
			if (tank.nextLine >= 0) {
				tankLine = tank.nextLine;
			} else {
				tankLine = tank.line;
			}

			if (truck.mineCounter == 0 || truck.returnToBase) {
				landGenerator.resetTimeToPlane(false);
				truck.moveOut();
			} else {
				if (truck.reloading) {
					if (truck.line == tankLine) {
						truck.dodge();
					}
				} else {
					if (truck.line == tankLine) {
						truck.dropMine();
						Mine mine = minePool.obtainPoolItem();
						mine.spawn(truck.getX() + truck.getWidth() / 2
								- mine.getWidth() / 2, truck.getY() + Param.MINE_Y);
						trapLayer.attachChild(mine);
						obtainedMines.add(mine);
					} else {
						truck.turn(tankLine);
					}
				}
			}
		}
	}

	/**
	 * Moves all spawned objects first, then decides whether a new row is due. nextLine is an int,
	 * so with 100 left and speed 7.5 the subtraction gives 92.5, truncated to 92.
	 */
	private void updateLand() {
		updateTraps();
		updateMines();
		updateBonuses();
		updateExplosions();
		updateTutorial();
		updateCars();

		nextLine -= tank.speed;
		// A row tick: during the enemy phase it only steps the current enemy or starts a car wave,
		// so no land rows spawn; otherwise it either skips EMPTY_RANGE blank rows or spawns one
		// row of cells.
		if (nextLine <= 0) {
			nextLine = Param.LINE_PADDING;

			if (landGenerator.timeToPlane) {
				// A running car wave blocks the truck and plane steps until updateCarGenerator
				// ends it.
				if (!carMoving) {
					if(landGenerator.carEnabled){
						carBonusGranted = false;
						carMoving = true;
						carTimer = 0;
						carCounter = 0;
						carInWave = 0;
						carLine = -1;
					} else if(landGenerator.timeToTruck){
						truckStep();
					}else{
						planeStep();
					}
				}
			} else {
				if (landGenerator.isEmptyRange) {
					landGenerator.emptyLine++;
					if (landGenerator.emptyLine >= Param.EMPTY_RANGE) {
						landGenerator.isEmptyRange = false;
						landGenerator.emptyLine = 0;
					}
				} else {
					int[] line = landGenerator.getLine();
					for (int i = 0; i < line.length; i++) {
						// Values from 100 up are tutorial labels, 0 and up are traps, below -1 are bonuses
						if (line[i] >= 100) {
							// New rows start just above the screen at y equal to minus their
							// height; the label is centered on x 480, the same x used for the
							// plane and end dialog, and its tile is the cell value minus 100.
							tutorialLabel.setPosition(480 - tutorialLabel.getWidth() / 2, 0 - tutorialLabel.getHeight());
							tutorialLabel.setCurrentTileIndex(line[i]-100);
							tutorialLabel.setVisible(true);
						} else if (line[i] >= 0) {
							synchronized (obtainedTraps) {
								Trap trap = trapPool.obtainPoolItem();
								trap.setType(line[i], i);
								trap.setPosition(Param.getColX(i) - trap.center,
										0 - trap.getHeight());
								trapLayer.attachChild(trap);
								obtainedTraps.add(trap);
							}
						} else if (line[i] < -1) {
							// While a power-up is active, cells of -4 and below (the power-ups)
							// are skipped, so coin and shell boxes still spawn but no second
							// power-up does; a cell of -1 spawns nothing.
							if (bonusEnabled && line[i] <= -4) {
								continue;
							}

							BonusBox bonus = bonusPool.obtainPoolItem();
							bonus.setType(line[i]);
							bonus.setPosition(
									Param.getColX(i) - bonus.center, 0
											- bonus.getHeight());
							bonus.pulseOn();
							trapLayer.attachChild(bonus);
							synchronized (obtainedBonuses) {
								obtainedBonuses.add(bonus);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The label scrolls with the land and is hidden, not recycled, once it reaches the bottom.
	 */
	private void updateTutorial() {
		if (tutorialLabel.isVisible()) {
			float nY = tutorialLabel.getY() + tank.speed;

			if (nY >= Param.CAMERA_HEIGHT) {
				tutorialLabel.setVisible(false);
			} else {
				tutorialLabel.setY(nY);
			}
		}
	}

	/**
	 * Each list is walked from the end so remove(i) never shifts an item that is still to be
	 * visited.
	 */
	private void updateExplosions() {
		synchronized (obtainedExp) {
			int end = obtainedExp.size() - 1;
			for (int i = end; i >= 0; i--) {
				AnimatedSprite exp = obtainedExp.get(i);
				float nY = exp.getY() + tank.speed;
				if (nY >= Param.CAMERA_HEIGHT) {
					explosionPool.recyclePoolItem(exp);
					obtainedExp.remove(i);
				} else {
					exp.setY(nY);
				}
			}

			end = obtainedCoinEffects.size() - 1;
			for (int i = end; i >= 0; i--) {
				AnimatedSprite exp = obtainedCoinEffects.get(i);
				float nY = exp.getY() + tank.speed;
				if (nY >= Param.CAMERA_HEIGHT) {
					collectCoinPool.recyclePoolItem(exp);
					obtainedCoinEffects.remove(i);
				} else {
					exp.setY(nY);
				}
			}

			end = obtainedBonusEffects.size() - 1;
			for (int i = end; i >= 0; i--) {
				AnimatedSprite exp = obtainedBonusEffects.get(i);
				float nY = exp.getY() + tank.speed;
				if (nY >= Param.CAMERA_HEIGHT) {
					collectBonusPool.recyclePoolItem(exp);
					obtainedBonusEffects.remove(i);
				} else {
					exp.setY(nY);
				}
			}
		}
	}
	
	/**
	 * Intact cars move CAR_SPEED_UP pixels faster than the land, so they close in on the tank;
	 * wrecks move with the land and never collide. Touching an intact car destroys it; the tank
	 * survives only when jumping under the jump power-up, otherwise it dies and the method returns
	 * at once.
	 */
	private void updateCars(){
		if (tank.state != Tank.STATE_NONE) {

			synchronized (obtainedCars) {
				int end = obtainedCars.size() - 1;

				for (int i = end; i >= 0; i--) {
					Car car = obtainedCars.get(i);

					float y = car.getY();
					float nY = tank.speed + y
							+ (car.destroyed ? 0 : Param.CAR_SPEED_UP);

					if (nY >= Param.CAMERA_HEIGHT) {

						carPool.recyclePoolItem(car);
						obtainedCars.remove(i);

					} else {
						car.setY(nY);

						if (car.collidesWith(tank.hitBox)) {

							if (!car.destroyed) {

								car.destroy(false);

								createExplosion(car.getX(), car.getY(),
										car.getWidth(), car.getHeight(), false);

								carsDestroyed++;

								carInWave++;
								// Any of the three failing conditions means the tank is not
								// protected by the jump power-up.
								if (!bonusEnabled || bonusType != LandGenerator.CELL_JUMP
										|| tank.state != Tank.STATE_JUMP) {

									tank.destroy(true);

									createExplosion(tank.getX(), tank.getY(),
											tank.getWidth(), tank.getHeight(), true);

									return;
								} else {
									inJumpDestroyed++;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Moves boxes and handles pickups. A coin adds 30 under the coin multiplier, otherwise
	 * COIN_INC; a shell box adds SHELL_BONUS_INC shells; any of the four power-ups goes through
	 * collectBonus. Boxes that reach the bottom untouched are recycled.
	 */
	private void updateBonuses() {
		synchronized (obtainedBonuses) {
			int end = obtainedBonuses.size() - 1;
			for (int i = end; i >= 0; i--) {
				BonusBox bonus = obtainedBonuses.get(i);
				float nY = bonus.getY() + tank.speed;
				if (nY >= Param.CAMERA_HEIGHT) {
					bonusPool.recyclePoolItem(bonus);
					obtainedBonuses.remove(i);
				} else {
					bonus.setY(nY);
					if (bonus.collidesWith(tank.hitBox)) {
						bonusPool.recyclePoolItem(bonus);
						obtainedBonuses.remove(i);
						if (bonus.type == LandGenerator.CELL_COIN) {
							Assets.playPickupGold();
							coinsCount += bonusEnabled
									&& bonusType == LandGenerator.CELL_COIN_MULT ? 30
									: Param.COIN_INC;
							coinsCountText.setText(String.valueOf(coinsCount));
							spawnEffect(bonus.getX(), bonus.getY(),
									bonus.getWidth(), bonus.getHeight(), true);
						} else if (bonus.type == LandGenerator.CELL_SHELL) {
							Assets.playSound(Assets.pickupBulletsSound);
							tank.bulletCount += Param.SHELL_BONUS_INC;
							shellCountText.setText(String
									.valueOf(tank.bulletCount));
							spawnEffect(bonus.getX(), bonus.getY(),
									bonus.getWidth(), bonus.getHeight(), true);
						} else if (bonus.type == LandGenerator.CELL_COIN_MULT
								|| bonus.type == LandGenerator.CELL_JUMP
								|| bonus.type == LandGenerator.CELL_MOB_UP
								|| bonus.type == LandGenerator.CELL_SHELL_UP) {
							Assets.playSound(Assets.pickupPowerupSound);
							collectBonus(bonus.type);
							spawnEffect(bonus.getX(), bonus.getY(),
									bonus.getWidth(), bonus.getHeight(), false);
						}
					}
				}
			}
		}
	}

	/**
	 * A new power-up replaces any active one. resetBonus restores the tank's turnSpeed before -7
	 * lowers it to 0.2. The -5 bonus also adds one shell.
	 */
	private void collectBonus(int type) {
		// Clears the old power-up and icon first, so the icon's collectBonus and the turn-speed
		// change start from the tank's base values.
		resetBonus();
		bonusTimer = Param.getBonusValidity(type);
		bonusEnabled = true;
		bonusType = type;
		bonusIcon.collectBonus(type);
		if (type == LandGenerator.CELL_MOB_UP) {
			tank.turnSpeed = Param.TANK_UP_TURN;
		} else if (type == LandGenerator.CELL_SHELL_UP) {
			tank.bulletCount++;
			shellCountText.setText(String
					.valueOf(tank.bulletCount));
		}
	}

	/**
	 * Jumpable traps are ignored while jumping. On contact under the jump power-up while jumping,
	 * the trap is destroyed whatever its type; otherwise the tank dies, and the tutorial restarts
	 * the run at once while a real run shows the end dialog after the explosion fades. Inactive
	 * traps only scroll.
	 */
	private void updateTraps() {
		synchronized (obtainedTraps) {
			int end = obtainedTraps.size() - 1;
			for (int i = end; i >= 0; i--) {
				Trap trap = obtainedTraps.get(i);
				float nY = trap.getY() + tank.speed;
				if (nY >= Param.CAMERA_HEIGHT) {
					trapPool.recyclePoolItem(trap);
					obtainedTraps.remove(i);
				} else {
					trap.setY(nY);
					if (trap.active) {
						if (tank.state == Tank.STATE_JUMP && trap.canJump) {
							continue;
						}
						if (trap.collidesWith(tank.hitBox)) {
							if (bonusEnabled
									&& bonusType == LandGenerator.CELL_JUMP
									&& tank.state == Tank.STATE_JUMP) {
								trap.destroyTrap();
								createExplosion(trap.getX(), trap.getY(),
										trap.getWidth(), trap.getHeight(),
										false);
								if (trap.type == LandGenerator.CELL_BUNKER) {
									dotsDestroyed++;
								}
								inJumpDestroyed++;
								continue;
							}

							tank.destroy(!trap.canJump);

							if (LandGenerator.getInstance().isTutorial) {
								createExplosion(tank.getX(), tank.getY(),
										tank.getWidth(), tank.getHeight(),
										false);
								ContextHelper.getSceneManager().restartRun();
							} else {
								createExplosion(tank.getX(), tank.getY(),
										tank.getWidth(), tank.getHeight(), true);
							}

							// Only one trap can end the run per tick.
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * A jumping tank passes over mines; a mine that hits the tank is consumed and ends the run
	 * after the explosion fades.
	 */
	private void updateMines() {
		int end = obtainedMines.size() - 1;
		for (int i = end; i >= 0; i--) {
			Mine mine = obtainedMines.get(i);
			float nY = mine.getY() + tank.speed;
			if (nY >= Param.CAMERA_HEIGHT) {
				minePool.recyclePoolItem(mine);
				obtainedMines.remove(i);
			} else {
				mine.setY(nY);
				if (mine.collidesWith(tank.hitBox)) {
					if (tank.state == Tank.STATE_JUMP) {
						continue;
					}
					minePool.recyclePoolItem(mine);
					obtainedMines.remove(i);
					tank.destroy(false);
					createExplosion(tank.getX(), tank.getY(), tank.getWidth(),
							tank.getHeight(), true);
				}
			}
		}
	}

	/**
	 * A speed of 0 during the drive-in leaves laid marks in place, since the ground is not moving
	 * yet.
	 */
	private void updateTrackOnScene(float backSpeed) {
		if (backSpeed != 0) {
			int end = obtainedTracks.size() - 1;
			for (int i = end; i >= 0; i--) {
				Sprite track = obtainedTracks.get(i);
				float nY = track.getY() + backSpeed;
				if (nY >= Param.CAMERA_HEIGHT) {
					trackPool.recyclePoolItem(track);
					obtainedTracks.remove(i);
				} else {
					track.setY(nY);
				}
			}
		}
	}

	/**
	 * Lays a pair of marks each TRACK_RANGE pixels, or TRACK_RANGE_IN_TURN while turning. While
	 * jumping trackRange keeps falling but nothing is laid, so a pair is laid on the first tick
	 * after landing.
	 */
	private void updateTrack(float backSpeed) {
		updateTrackOnScene(backSpeed);

		trackRange -= tank.speed;
		if (trackRange > 0 || tank.state == Tank.STATE_JUMP) {
			return;
		}

		boolean turnLeft = tank.state == Tank.STATE_TURN_LEFT;
		boolean turnRight = tank.state == Tank.STATE_TURN_RIGHT;

		if (turnLeft || turnRight) {
			trackRange = Param.TRACK_RANGE_IN_TURN;
		} else {
			trackRange = Param.TRACK_RANGE;
		}

		// Marks that would start below the screen are not laid, though trackRange has already been
		// reset.
		float trackY = tankY + Param.TRACK_OFFSET_Y;

		if (trackY >= Param.CAMERA_HEIGHT) {
			return;
		}

		float tankRotation = 0;

		// Marks copy the tank's rotation only while it turns, so straight runs lay upright marks.
		if (turnLeft || turnRight) {
			tankRotation = tank.getRotation();
		}

		Sprite leftTrack = trackPool.obtainPoolItem();
		leftTrack.setPosition(tank.getCenter() - Param.TRACK_OFFSET_X - leftTrack.getWidth(),
				trackY);

		Sprite rightTrack = trackPool.obtainPoolItem();
		rightTrack.setPosition(tank.getCenter() + Param.TRACK_OFFSET_X, trackY);

		if (turnLeft) {
			leftTrack.setRotation(tankRotation);
			rightTrack.setRotation(tankRotation);
		} else if (turnRight) {
			leftTrack.setRotation(tankRotation);
			rightTrack.setRotation(tankRotation);
		}

		groundLayer.attachChild(leftTrack);
		groundLayer.attachChild(rightTrack);
		obtainedTracks.add(leftTrack);
		obtainedTracks.add(rightTrack);
	}

	@Override
	public void populate() {

		// Children are drawn in attach order: backgrounds, ground with tracks and tutorial label,
		// traps, shadow, tank, bombs, plane, truck, explosions, HUD, dim overlay, end dialog;
		// later layers draw on top.
		backs = new Sprite[Assets.backRegions.size()];

		backGroup = new SpriteGroup(Assets.backRegions.get(0).getTexture(),
				Assets.backRegions.size(), ContextHelper.getVBOM()) {
			// Replaces the base update: it submits every child sprite to the batch each frame and
			// does not run the children's own updates.
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed) {
				final SmartList<IEntity> children = this.mChildren;

				if (children != null) {
					final int childCount = children.size();
					for (int i = 0; i < childCount; i++) {
						this.drawWithoutChecks((Sprite) children.get(i));
					}
					this.submit();
				}
				return;
			}
		};

		attachChild(backGroup);

		groundLayer = new Entity();
		groundLayer.setIgnoreUpdate(true);
		attachChild(groundLayer);

		tutorialLabel = new TiledSprite(0, 0, Assets.tutorialTextureRegion,
				ContextHelper.getVBOM());
		tutorialLabel.setIgnoreUpdate(true);
		groundLayer.attachChild(tutorialLabel);

		trapLayer = new Entity();
		attachChild(trapLayer);
		Sprite background;
		for (int i = 0; i < Assets.backRegions.size(); i++) {
			background = new Sprite(0, 0, Assets.backRegions.get(i),
					ContextHelper.getVBOM());
			background.setIgnoreUpdate(true);
			background.setVisible(false);
			background.setScaleCenter(0, 0);
			background.setScale(Param.BACK_SCALE, Param.BACK_SCALE);
			backGroup.attachChild(background);
			backs[i] = background;
		}

		tank = new Tank(Param.TANK_RESP_X, Param.CAMERA_HEIGHT, Assets.tankRegion, ContextHelper.getVBOM());
		tankShadow = new Sprite(0, 0, Assets.tankShadowRegion,
				ContextHelper.getVBOM());

		final float tsWidth2 = tankShadow.getWidth() / 2;
		final float tsHeight2 = tankShadow.getHeight() / 2;

		// Offsets that center the shadow under the tank; rotation and scale pivot on the shadow's
		// center so it turns with the tank.
		shadowOffsetX = tank.getWidth() / 2 - tsWidth2;
		shadowOffsetY = tank.getHeight() / 2 - tsHeight2;

		tankShadow.setScaleCenter(tsWidth2, tsHeight2);
		tankShadow.setRotationCenter(tsWidth2, tsHeight2);

		tank.addShadow(tankShadow, shadowOffsetX, shadowOffsetY);

		attachChild(tankShadow);
		attachChild(tank);

		bombLayer = new Entity();
		attachChild(bombLayer);

		plane = new Plane(0, Param.PLANE_RESP_Y);
		plane.setX(480 - plane.getWidth() / 2);
		attachChild(plane);

		truck = new Truck();
		attachChild(truck);

		expLayer = new Entity();
		attachChild(expLayer);

		shellIcon = new Sprite(Param.CAMERA_LEFT + Param.SHELL_ICON_X_OFFSET, 1176,
				Assets.shellIconRegion, ContextHelper.getVBOM());
		shellIcon.setIgnoreUpdate(true);
		shellIcon.setScaleCenter(0, 0);
		shellIcon.setScale(Param.SHELL_ICON_SCALE);

		reloadIcon = new Sprite(Param.CAMERA_LEFT + Param.SHELL_ICON_X_OFFSET, 1176,
				Assets.reloadIconRegion, ContextHelper.getVBOM());
		reloadIcon.setIgnoreUpdate(true);
		reloadIcon.setScaleCenter(0, 0);
		reloadIcon.setScale(Param.SHELL_ICON_SCALE);
		reloadIcon.setRotationCenter(reloadIcon.getWidthScaled() / 2,
				reloadIcon.getHeightScaled() / 2);

		Sprite distIcon = new Sprite(Param.CAMERA_LEFT + Param.DIST_ICON_X_OFFSET, Param.DIST_ICON_Y_OFFSET,
				Assets.distIconRegion, ContextHelper.getVBOM());
		distIcon.setIgnoreUpdate(true);
		distIcon.setFlippedHorizontal(true);
		distIcon.setScaleCenter(0, 0);
		distIcon.setScale(Param.DIST_ICON_SCALE);

		Sprite coinIcon = new Sprite(Param.CAMERA_LEFT + Param.COIN_ICON_X_OFFSET, Param.COIN_ICON_Y_OFFSET,
				Assets.coinIconRegion, ContextHelper.getVBOM());
		coinIcon.setIgnoreUpdate(true);
		coinIcon.setScaleCenter(0, 0);
		coinIcon.setScale(Param.COIN_ICON_SCALE);

		bonusIcon = new BonusIcon(Param.CAMERA_RIGHT - Param.BONUS_ICON_X_OFFSET, Param.BONUS_ICON_Y_OFFSET,
				Assets.bonusIconBgRegion, ContextHelper.getVBOM());

		// The ten-digit start string sizes the text buffer to ten characters; resetLevel replaces
		// it with 0 before the run starts.
		roadCountText = new Text(Param.CAMERA_LEFT + Param.ROAD_COUNT_X_OFFSET, Param.ROAD_COUNT_Y_OFFSET,
				Assets.runFont, "0123456789", ContextHelper.getVBOM());
		roadCountText.setIgnoreUpdate(true);
		
		coinsCountText = new Text(Param.CAMERA_LEFT + Param.COIN_COUNT_X_OFFSET, Param.COIN_COUNT_Y_OFFSET,
				Assets.coinsFont, "0123456789", ContextHelper.getVBOM());
		coinsCountText.setIgnoreUpdate(true);
		
		shellCountText = new Text(Param.CAMERA_LEFT + Param.SHELL_COUNT_X_OFFSET, 1189,
				Assets.runFont, "0123456789", ContextHelper.getVBOM());
		shellCountText.setIgnoreUpdate(true);

		endDialog = new EndDialog(0, 0, Assets.endDialogBack,
				ContextHelper.getVBOM());
		endDialog.setX(480 - endDialog.getWidth() / 2);
		endDialog.reset();

		blackRect = new Rectangle(0, 0, Param.CAMERA_WIDTH, Param.CAMERA_HEIGHT, ContextHelper.getVBOM());
		blackRect.setIgnoreUpdate(true);
		blackRect.setColor(Color.BLACK);
		blackRect.setAlpha(Param.BLACK_ALPHA);
		blackRect.setVisible(false);

		Rectangle rect;
		for (int i = 0; i < bombHitboxes.length; i++) {
			// 970 is the tank's resting y, so each bomb box starts 200 pixels above the tank's
			// middle row and is offset 45 pixels left of its line's column x.
			rect = new Rectangle(Param.getColX(i) - 45, 970
					+ tank.getHeight() / 2 - 200, Param.EXP_HITBOX_WIDTH, Param.EXP_HITBOX_HEIGHT,
					ContextHelper.getVBOM());
			rect.setVisible(false);
			rect.setIgnoreUpdate(true);
			bombHitboxes[i] = rect;
			attachChild(rect);
		}
		
		for (int i = 0; i < planeHitboxes.length; i++) {
			rect = new Rectangle(Param.getColX(i) - 45, 0,
					90, 400, ContextHelper.getVBOM());
			rect.setVisible(false);
			rect.setIgnoreUpdate(true);
			planeHitboxes[i] = rect;
			attachChild(rect);
		}

		pauseButton = new ButtonSprite(0, 0, Assets.pauseButtonRegion.getTextureRegion(0), Assets.pauseButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		pauseButton.setPosition(Param.CAMERA_RIGHT - Param.PAUSE_BUTTON_OFFSET_RIGHT - pauseButton.getWidth(), 1274 - pauseButton.getHeight());
		// Scaling around the bottom-right corner keeps the button fixed to the screen corner at
		// any scale.
		pauseButton.setScaleCenter(pauseButton.getWidth(), pauseButton.getHeight());
		pauseButton.setScale(Param.PAUSE_BUTTON_SCALE);
		pauseButton.setIgnoreUpdate(true);
		pauseButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				showEndDialog(true);
			}
		});

		attachChild(distIcon);
		attachChild(coinIcon);

		attachChild(roadCountText);
		attachChild(coinsCountText);
		
		attachChild(bonusIcon);
		attachChild(shellIcon);
		attachChild(reloadIcon);
		attachChild(shellCountText);
		
		attachChild(pauseButton);
		
		attachChild(blackRect);
		attachChild(endDialog);

		super.populate();
	}

	@Override
	public void enableControl() {
		// The pause button is only touchable while controls are on; showEndDialog removes it
		// again.
		ContextHelper.getSceneManager().registerTouchArea(pauseButton);
		super.enableControl();
	}
	
	@Override
	public void start() {
		// resetLevel runs before the base start so the scene is already reset when it starts.
		ContextHelper.getSceneManager().setCurrentScene(SceneManager.RUN_SCENE);
		resetLevel();
		super.start();
	}

	/**
	 * The visibility check makes a second call, such as a later explosion's game-over, do nothing.
	 * The dialog slides down from just above the screen to center on y 640; only when the slide
	 * ends does it get its buttons and the scene pause. isPause is true from the pause button and
	 * false after a death.
	 */
	public void showEndDialog(boolean isPause) {
		if (!endDialog.isVisible()) {
			
			ContextHelper.getSceneManager().unregisterTouchArea(pauseButton);
			ContextHelper.getSceneManager().offGestureDetector();
			
			// The distance comes from the shown label, so it is the last value updateRoadCount
			// wrote.
			endDialog.applyCounters(Integer.parseInt(roadCountText.getText()
					.toString()), coinsCount, planesDestroyed, carsDestroyed,
					dotsDestroyed, inJumpDestroyed, isPause);

			blackRect.setVisible(true);
			endDialog
					.registerEntityModifier(new MoveYModifier(Param.END_DLG_DURATION, -endDialog
							.getHeight(), 640 - endDialog.getHeight() / 2) {
						@Override
						protected void onModifierFinished(IEntity pItem) {
							endDialog.registerButtons();
							ContextHelper.getSceneManager().setPaused(true);
							super.onModifierFinished(pItem);
						}
					});
			endDialog.setIgnoreUpdate(false);
			endDialog.setVisible(true);
			Assets.pauseTankEngine();
			Assets.playSound(Assets.popupSound);
		}
	}

	@Override
	public void hide() {
		// Backgrounds, pooled items, power-up, dialog, overlay and shake are all undone so the
		// next start begins from a blank scene.
		backs[curIdx].setVisible(false);
		backs[nextIdx].setVisible(false);

		recyclePools();

		resetBonus();
		endDialog.reset();
		blackRect.setVisible(false);

		if (quakeModifier != null) {
			unregisterEntityModifier(quakeModifier);
			// An interrupted shake can leave the scene off its origin, so its position is
			// restored.
			setPosition(0, 0);
			quakeModifier = null;
		}

		for (int i = 0; i < bombLayer.getChildCount(); i++) {
			bombLayer.getChildByIndex(i).setVisible(false);
		}

		// The shell count carries over to the next run through preferences.
		PreferenceHelper.getOpt().edit().putInt(PreferenceHelper.BULLETS, tank.bulletCount).commit();

		super.hide();
	}

	private void resetBonus() {
		bonusEnabled = false;
		// tankTurnSpeed is captured in resetLevel, so this undoes the power-up's turn speed.
		tank.turnSpeed = tankTurnSpeed;
		bonusIcon.reset();
	}

	private void recyclePools() {
		int i;
		for (i = 0; i < obtainedTracks.size(); i++) {
			trackPool.recyclePoolItem(obtainedTracks.get(i));
		}
		obtainedTracks.clear();

		for (i = 0; i < obtainedTraps.size(); i++) {
			trapPool.recyclePoolItem(obtainedTraps.get(i));
		}
		obtainedTraps.clear();

		for (i = 0; i < obtainedBonuses.size(); i++) {
			bonusPool.recyclePoolItem(obtainedBonuses.get(i));
		}
		obtainedBonuses.clear();

		for (i = 0; i < obtainedExp.size(); i++) {
			explosionPool.recyclePoolItem(obtainedExp.get(i));
		}
		obtainedExp.clear();

		for (i = 0; i < obtainedCars.size(); i++) {
			carPool.recyclePoolItem(obtainedCars.get(i));
		}
		obtainedCars.clear();

		for (i = 0; i < obtainedCoinEffects.size(); i++) {
			collectCoinPool.recyclePoolItem(obtainedCoinEffects.get(i));
		}
		obtainedCoinEffects.clear();

		for (i = 0; i < obtainedBonusEffects.size(); i++) {
			collectBonusPool.recyclePoolItem(obtainedBonusEffects.get(i));
		}
		obtainedBonusEffects.clear();

		for (i = 0; i < obtainedMines.size(); i++) {
			minePool.recyclePoolItem(obtainedMines.get(i));
		}
		obtainedMines.clear();
	}

	/**
	 * Picks a random section for the upper slot that differs from the one now in it: with four
	 * backs and nextIdx 3, a roll of 3 wraps to 0. resetLevel needs at least two backs.
	 */
	private void updateIdx() {
		int max = backs.length;
		int index = random.nextInt(max);
		if (index == nextIdx) {
			if (index == max - 1) {
				index = 0;
			} else {
				index++;
			}
		}
		curIdx = nextIdx;
		nextIdx = index;
	}

	private void nextSection() {
		// For example, backY 3 becomes -1277, keeping the overshoot.
		backY -= 1280;

		backs[curIdx].setVisible(false);

		updateIdx();

		// The section that was scrolling in moves to the lower slot and the group has just moved
		// up by 1280, so it stays on screen at the same place while a new section takes the upper
		// slot.
		backs[curIdx].setY(1280);

		Sprite next = backs[nextIdx];
		next.setY(0);
		next.setVisible(true);
	}

	private void resetLevel() {
		// Puts section 0 in the lower slot (on screen at backY -1280) and section 1 in the upper
		// slot, above the screen.
		intro = true;
		speedIncTimer = Param.TANK_SPEED_INC_TIMER;
		coinsCount = 0;
		roadCount = 0;
		planesDestroyed = 0;
		carsDestroyed = 0;
		dotsDestroyed = 0;
		inJumpDestroyed = 0;
		carMoving = false;
		roadCountText.setText("0");
		coinsCountText.setText("0");
		tankY = Param.CAMERA_HEIGHT;
		backY = -1280;
		curIdx = 0;
		nextIdx = 1;

		Sprite current = backs[curIdx];
		Sprite next = backs[nextIdx];
		current.setPosition(0, 1280);
		current.setVisible(true);
		next.setPosition(0, 0);
		next.setVisible(true);
		backGroup.setPosition(0, backY);
		tutorialLabel.setVisible(false);

		closing = false;

		nextLine = Param.LINE_PADDING;

		landGenerator.reset();

		// Order matters: the tank is reset before its turn speed is captured, and resetBonus below
		// restores that captured value.
		tank.resetState();
		tankTurnSpeed = tank.turnSpeed;
		plane.resetState();
		truck.resetState();

		reloadOff();

		resetBonus();

		Assets.resetSound();
		ContextHelper.getInstance().loadAdOnStart();

		// Shows the shell count the tank holds after its reset.
		shellCountText.setText(String.valueOf(tank.bulletCount));
	}
}
