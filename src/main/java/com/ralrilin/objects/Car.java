/*
 * Runs one car made of a shadow, a two-frame looping sprite and an invisible hit box. moveForward
 * puts it on a lane, starts the animation and shows it. destroy freezes the sprite on tile 2 and
 * also hides the car when total is set. The car starts hidden with updates off, so moveForward
 * must come first.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class Car extends Entity{
	
	public int line; // текущая линия
	/**
	 * Half the sprite width, used to centre the shadow and as the x of the scale pivot.
	 */
	public float center;
	private Sprite carShadow = new Sprite(0, 0, Assets.carShadowRegion, ContextHelper.getVBOM());
	private AnimatedSprite carSprite;
	private Rectangle hitBox;	
	public boolean destroyed;	
	
	public Car() {
		carShadow.setIgnoreUpdate(true);
		carSprite = new AnimatedSprite(0, 0, Assets.carRegion, ContextHelper.getVBOM());
		center = carSprite.getWidth() / 2;
		carShadow.setPosition(center - carShadow.getWidth() / 2, carSprite.getHeight() / 2 - carShadow.getHeight() / 2);
		hitBox = new Rectangle(Param.CAR_HITBOX_X, Param.CAR_HITBOX_Y, Param.CAR_HITBOX_WIDTH, Param.CAR_HITBOX_HEIGHT, ContextHelper.getVBOM());
		hitBox.setIgnoreUpdate(true);
		hitBox.setVisible(false);
		attachChild(carShadow);
		attachChild(carSprite);
		attachChild(hitBox);		
		setScaleCenter(center, carSprite.getHeight() / 2);			
		setScale(Param.CAR_SCALE);		
		setVisible(false);
		setIgnoreUpdate(true);
	}
	
	/**
	 * Tests only the hit box, which is a child of the car and so follows its position and scale.
	 */
	public boolean collidesWith(IShape otherHitBox){
		return hitBox.collidesWith(otherHitBox);
	}
	
	/**
	 * The Entity itself has no size, so width and height come from the unscaled car sprite.
	 */
	public float getWidth() {
		return carSprite.getWidth();
	}
	
	public float getHeight() {
		return carSprite.getHeight();
	}
	
	public void destroy(boolean total) {
		if (carSprite.isAnimationRunning()) carSprite.stopAnimation();
		carSprite.setCurrentTileIndex(2);
		destroyed = true;
		// With total false the car stays visible and updating on tile 2. The destroyed flag is set
		// either way and is cleared again by moveForward.
		if (total) {
			setVisible(false);
			setIgnoreUpdate(true);
		}
	}
	
	public void moveForward(int pLine){		
		line = pLine;
		destroyed = false;
		carSprite.animate(new long[]{Param.CAR_MOVE_DUR, Param.CAR_MOVE_DUR}, new int[]{0, 1}, true);		
		setVisible(true);
		setIgnoreUpdate(false);
		Assets.playSound(Assets.carSound);
	}

}
