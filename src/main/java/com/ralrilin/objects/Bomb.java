/*
 * Runs one pooled falling bomb: drop resets it, plays its animation once, scales the bomb sprite,
 * slides the shadow up to meet it and moves the whole entity down to y 1030. When the fall ends, a
 * bomb that is still visible reports an explosion to runScene with its position, size and lane.
 * Every bomb then returns itself to bombPool.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;
import com.ralrilin.pools.PoolManager;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class Bomb extends Entity {
	
	private AnimatedSprite bombAnimation;
	private Sprite bombShadow;
	/**
	 * Each modifier field is nulled when its modifier finishes, so reset only unregisters the ones
	 * still running.
	 */
	private MoveYModifier dropModifier;
	private ScaleModifier bombModifier;
	private MoveYModifier shadowModifier;

	public Bomb() {
		bombAnimation = new AnimatedSprite(0, 0, Assets.bombRegion, ContextHelper.getVBOM());
		bombAnimation.setScaleCenter(bombAnimation.getWidth()/2, bombAnimation.getHeight()/2);
		bombShadow = new Sprite(0, Param.BOMB_SHADOW_Y_OFFSET, Assets.bombShadowRegion, ContextHelper.getVBOM());
		bombShadow.setX(bombAnimation.getWidth()/2-bombShadow.getWidth()/2);
		attachChild(bombShadow);
		attachChild(bombAnimation);
		setVisible(false);
		setIgnoreUpdate(true);
	}
	
	/**
	 * Width and height come from the bomb sprite alone, not the shadow.
	 */
	public float getWidth() {
		return bombAnimation.getWidth();
	}
	
	public float getHeight() {
		return bombAnimation.getHeight();
	}

	public void drop(final int line, float dropDuration) {
		reset();
		// Frame duration is a third of the drop time in milliseconds; e.g. a 1.5 s drop gives 500
		// ms per frame, played once without looping.
		long t = (long)(1000 * dropDuration/3);
		dropModifier = new MoveYModifier(dropDuration, getY(), 1030) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				dropModifier = null;
				// A bomb hidden during the fall is recycled without exploding.
				if (Bomb.this.isVisible()) {
					ContextHelper.getSceneManager().runScene.bombExplosion(
							Bomb.this.getX(),
							Bomb.this.getY(),
							bombAnimation.getWidth(), 
							bombAnimation.getHeight(),
							line
							);
				}
				PoolManager.bombPool.recyclePoolItem(Bomb.this);
				super.onModifierFinished(pItem);
			}
		};
		// Scale and shadow finish 0.1 s before the fall, so both are in their end state when the
		// explosion is reported.
		bombModifier = new ScaleModifier(dropDuration-0.1f, Param.BOMB_START_SCALE, Param.BOMB_END_SCALE) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				bombModifier = null;
				super.onModifierFinished(pItem);
			}
		};
		shadowModifier = new MoveYModifier(dropDuration-0.1f, Param.BOMB_SHADOW_Y_OFFSET, 0) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				shadowModifier = null;
				super.onModifierFinished(pItem);
			}
		};
		bombAnimation.animate(t, false);
		bombAnimation.registerEntityModifier(bombModifier);
		bombShadow.registerEntityModifier(shadowModifier);
		registerEntityModifier(dropModifier);
	}
	
	@Override
	public void reset() {
		if (bombAnimation.isAnimationRunning()) {
			bombAnimation.stopAnimation();
		}
		if (dropModifier!=null) {
			unregisterEntityModifier(dropModifier);
		}
		if (bombModifier!=null) {
			bombAnimation.unregisterEntityModifier(bombModifier);
		}
		if (shadowModifier!=null) {
			bombShadow.unregisterEntityModifier(shadowModifier);
		}
		bombAnimation.setCurrentTileIndex(0);
		bombAnimation.setScale(Param.BOMB_START_SCALE);
		bombShadow.setY(Param.BOMB_SHADOW_Y_OFFSET);
		setVisible(true);
		setIgnoreUpdate(false);
	}
	
}
