/*
 * Builds a truck from a bottom and a top animated sprite, a mine sprite drawn between them and an
 * invisible hitbox, and moves it between three columns indexed 0 to 2. resetState parks it hidden
 * at y = -height on a random column in STATE_NONE, moveIn shows it and starts its animation and
 * base timer, turn and dodge slide it sideways, and moveOut slides it back to y = -height and
 * resets it. onManagedUpdate runs the countdowns: the base timer sets returnToBase, the reload
 * timer re-shows the mine after dropMine, and the smoke timer spawns pooled smoke while life is
 * below TRUCK_LIFE. Pending finish callbacks check state against STATE_NONE so that a reset
 * cancels their effects.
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
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class Truck extends Entity {
	public static final int STATE_NONE = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_IN = 2;
	public static final int STATE_READY = 3;
	
	
	public int state;
	
	
	/**
	 * Counts down only while reloading is true; dropMine sets it to TRUCK_RELOAD_TIMER.
	 */
	private float reloadTimer;
	/**
	 * Set to TRUCK_BASE_TIMER by moveIn and counted down each frame until returnToBase becomes
	 * true.
	 */
	private float baseTimer;
	private float smokeTimer;
	
	/**
	 * Column index passed to Param.getColX; a turn writes it only when its modifier finishes, so
	 * during STATE_MOVE it still holds the starting column.
	 */
	public int line;
	
	public boolean reloading;
	public boolean returnToBase;
	
	
	public int mineCounter;
	
	
	/**
	 * Smoke starts once this drops below TRUCK_LIFE, and a value of 1 switches to the
	 * GEN_SMOKE_TIMEOUT_MIN interval.
	 */
	public int life;

	
	
	private Random random = new Random();
	
	
	private AnimatedSprite bottomSide;
	private AnimatedSprite topSide;
	
	
	public Rectangle hitbox;
	
	private Mine mine;
	
	
	/**
	 * Kept in fields so resetState can unregister them; each finish callback sets its field back
	 * to null.
	 */
	private MoveYModifier outModifier;
	
	private ParallelEntityModifier turnModifier;
	
	
	public Truck()
	{
		super();
		
		bottomSide = new AnimatedSprite(0, 0, Assets.truckBottomRegion, ContextHelper.getVBOM());
		
		topSide = new AnimatedSprite(0, 0, Assets.truckTopRegion, ContextHelper.getVBOM());
		
		// The mine is taken from the pool once and kept for the truck's lifetime; dropMine and
		// reloading only toggle its visibility.
		mine = PoolManager.minePool.obtainPoolItem();
		// Centres the mine horizontally on the bottom sprite.
		mine.setPosition(bottomSide.getWidth()/2 - mine.getWidth()/2, Param.MINE_Y);
		
		hitbox = new Rectangle(Param.TRUCK_HITBOX_X, Param.TRUCK_HITBOX_Y, Param.TRUCK_HITBOX_WIDTH, Param.TRUCK_HITBOX_HEIGHT, ContextHelper.getVBOM());
		hitbox.setIgnoreUpdate(true);
		hitbox.setVisible(false);
		
		// Turning tilts the truck about the centre of its body.
		setRotationCenter(bottomSide.getWidth()/2, bottomSide.getHeight()/2);
		
		// Attach order is draw order, so the mine shows above the bottom sprite and below the top
		// sprite.
		attachChild(bottomSide);
		attachChild(mine);
		attachChild(topSide);
		attachChild(hitbox);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		if(!returnToBase)
		{
			baseTimer -= pSecondsElapsed;
			if(baseTimer <= 0)
			{
				returnToBase = true;
			}
		}
		
		if(reloading)
		{
			reloadTimer -= pSecondsElapsed;
			if(reloadTimer <= 0)
			{
				reloading = false;
				mine.setVisible(true);
			}
		}
		
		// Smoke only while the truck is active and has lost at least one life.
		if(state != STATE_NONE  && life < Param.TRUCK_LIFE)
		{
			updateSmokeGenerator(pSecondsElapsed);
		}
		
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	
	private void updateSmokeGenerator(float pSecondsElapsed)
	{
		smokeTimer -= pSecondsElapsed;
		
		if(smokeTimer > 0)
		{
			return;
		}
		
		
		// The timer is refilled only after it has run out, so one smoke puff is spawned per
		// interval.
		smokeTimer = (life == 1) ? Param.GEN_SMOKE_TIMEOUT_MIN : Param.GEN_SMOKE_TIMEOUT_MAX;
		
		final Sprite smoke = PoolManager.smokePool.obtainPoolItem();
		// The smoke goes on the expLayer rather than on the truck, so it is placed from the
		// truck's own getX/getY and then drifts independently.
		smoke.setPosition(getX() + Param.SMOKE_X_OFFSET + getRandomOffset(), getY() + Param.SMOKE_TRUCK_Y_OFFSET + getRandomOffset());
		
		// The parallel modifier ends with its longest child, and only then is the sprite returned
		// to the pool.
		smoke.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(Param.SMOKE_MOVE_TIME, smoke.getY(), smoke.getY() + Param.SMOKE_MOVE_DIST),
				new RotationModifier(Param.SMOKE_ROT_TIME, 0, 360),
				new ScaleModifier(Param.SMOKE_SCALE_TIME, Param.SMOKE_START_SCALE, Param.SMOKE_END_SCALE),
				new AlphaModifier(Param.SMOKE_ALPHA_TIME, Param.SMOKE_ALPHA_START, Param.SMOKE_ALPHA_END))
		{
			@Override
			protected void onModifierFinished(IEntity pItem)
			{
				PoolManager.smokePool.recyclePoolItem(smoke);
				super.onModifierFinished(pItem);
			}
		});
		
		// SmokePool does not detach recycled sprites, so a reused puff may still be on the layer;
		// this check keeps it from being attached twice.
		if(!smoke.hasParent())
		{
			ContextHelper.getSceneManager().runScene.expLayer.attachChild(smoke);
		}
	}
	
	
	/**
	 * chance is 0..99: values 0–33 give an offset from -(SMOKE_R_OFFSET-1) to 0, 34–66 give 0, and
	 * 67–99 give 0 to SMOKE_R_OFFSET-1. For example, chance 50 returns 0.
	 */
	private int getRandomOffset()
	{
		int chance = random.nextInt(100);
		
		return (chance <= 33) ? -random.nextInt(Param.SMOKE_R_OFFSET) : (chance <= 66) ? 0 : random.nextInt(Param.SMOKE_R_OFFSET);
	}
	
	
	public float getWidth()
	{
		return bottomSide.getWidth();
	}
	
	public float getHeight()
	{
		return bottomSide.getHeight();
	}
	
	
	/**
	 * Left x that centres the truck body on the column.
	 */
	private float getLineX(int line)
	{
		return  Param.getColX(line) - bottomSide.getWidth()/2;
	}
	
	
	/**
	 * Hides the mine and starts the reload; onManagedUpdate shows it again once reloadTimer
	 * reaches zero.
	 */
	public void dropMine()
	{
		mineCounter--;
		
		mine.setVisible(false);
		
		reloadTimer = Param.TRUCK_RELOAD_TIMER;
		
		reloading = true;
		
		Assets.playSound(Assets.mineSet);
	}
	
	
	public void turn(int nLine)
	{
		int tLine = nLine;
		float angle;
		
		if(Math.abs(line - nLine) > 1)
		{
			if(nLine > line)
			{
				tLine--;
			} else
			{
				tLine++;
			}
		}
		
		final int targetLine = tLine;
		
		
		float oX = getX();
		float nX = getLineX(tLine);
		
		
		angle = (nLine > line) ? Param.TRUCK_TURN_ANGLE : -Param.TRUCK_TURN_ANGLE;
		
		// Over TRUCK_TURN_SPEED the truck slides to the new x while it tilts during the first 20%,
		// holds for 50%, and straightens during the last 30%.
		turnModifier = new ParallelEntityModifier(
				new SequenceEntityModifier(
					new RotationModifier(Param.TRUCK_TURN_SPEED * 0.2f, 0, angle),
					new DelayModifier(Param.TRUCK_TURN_SPEED * 0.5f),
					new RotationModifier(Param.TRUCK_TURN_SPEED * 0.3f, angle, 0)),
				new MoveXModifier(Param.TRUCK_TURN_SPEED, oX, nX))
		{
			@Override
			protected void onModifierFinished(IEntity pItem)
			{
				// If resetState ran during the turn, the state stays NONE and line keeps its new
				// random column.
				if(state != STATE_NONE)
				{
					state = STATE_READY;
					line = targetLine;
				}
				turnModifier = null;
				super.onModifierFinished(pItem);
			}
		};
		
		
		state = STATE_MOVE;
		
		
		registerEntityModifier(turnModifier);
	}
	
	
	/**
	 * From column 0 or 2 it goes to 1; from column 1 a coin flip picks 0 or 2.
	 */
	public void dodge()
	{
		int toLine = 2;
		
		if(line == 0 || line == 2)
		{
			toLine = 1;
		} else
		{
			if(random.nextInt(2) > 0)
			{
				toLine = 0;
			}
		}
		
		
		turn(toLine);
	}
	
	
	/**
	 * Makes a truck parked by resetState active; it does not change the position.
	 */
	public void moveIn()
	{
		bottomSide.animate(Param.TRUCK_MOVE_FRAME, true);
		topSide.animate(Param.TRUCK_MOVE_FRAME, true);
		
		mine.setVisible(true);
		
		baseTimer = Param.TRUCK_BASE_TIMER;
		
		setVisible(true);
		setIgnoreUpdate(false);
		
		state = STATE_IN;
		
		Assets.playSound(Assets.carSound);
	}
	
	
	/**
	 * Slides up to y = -height, the same parking y that resetState uses, then resets unless a
	 * reset already happened.
	 */
	public void moveOut()
	{
		outModifier = new MoveYModifier(Param.TRUCK_MOVE_DUR, getY(), -bottomSide.getHeight())
		{
			@Override
			protected void onModifierFinished(IEntity pItem)
			{
				if(state != STATE_NONE)
				{
					resetState();
				}
				
				outModifier = null;
				super.onModifierFinished(pItem);
			}
		};
		
		registerEntityModifier(outModifier);
		
		Assets.playSound(Assets.carSound);
	}
	
	
	/**
	 * Returns the truck to its parked STATE_NONE condition with full mines and life, not visible
	 * and not updating.
	 */
	public void resetState()
	{
		setVisible(false);
		setIgnoreUpdate(true);
		
		if(bottomSide.isAnimationRunning())
		{
			bottomSide.stopAnimation();
		}
		
		if(topSide.isAnimationRunning())
		{
			topSide.stopAnimation();
		}
		
		mine.setVisible(false);
		
		// Removing the modifiers and the tilt is posted through ContextHelper.runOnUpdateThread;
		// resetState is itself called from inside outModifier's finish callback.
		ContextHelper.runOnUpdateThread(new Runnable()
		{
			public void run()
			{
				if(outModifier != null)
				{
					unregisterEntityModifier(outModifier);
				}
				
				if(turnModifier != null)
				{
					unregisterEntityModifier(turnModifier);
				}
				
				setRotation(0);
			}
		});
		
		
		// STATE_NONE makes any still-pending turn or out callbacks skip their state changes.
		state = STATE_NONE;
		
		mineCounter = Param.TRUCK_TOTAL_MINES;
		
		life = Param.TRUCK_LIFE;
		
		returnToBase = false;
		reloading = false;
		
		smokeTimer = Param.GEN_SMOKE_TIMEOUT_MAX;
		
		// A new random column 0..2, placed at y = -height so the next moveIn starts from there.
		line = random.nextInt(3);
		
		setPosition(Param.getColX(line) - bottomSide.getWidth()/2, -bottomSide.getHeight());
	}
}
