package org.andengine.entity;

/**
 * Stand-in for the engine's entity interface: the members that the game and the stand-in's
 * modifiers call on an entity of any kind.
 */
public interface IEntity {

	float getX();

	float getY();

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	void setRotation(float pRotation);

	void setScale(float pScale);

	void setAlpha(float pAlpha);

	boolean isVisible();

	void setVisible(boolean pVisible);

	void onUpdate(float pSecondsElapsed);
}
