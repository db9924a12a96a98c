package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.adt.list.SmartList;
import org.andengine.util.color.Color;

/**
 * Stand-in for the engine's entity: a node of the scene tree with position, rotation, scale,
 * colour, visibility, update handlers and modifiers. It draws nothing. An update runs the update
 * handlers, then the modifiers, then the children, unless the entity ignores updates.
 */
public class Entity implements IEntity {

	protected SmartList<IEntity> mChildren;
	private Entity mParent;

	protected float mX;
	protected float mY;
	private float mRotation;
	private float mRotationCenterX;
	private float mRotationCenterY;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mScaleCenterX;
	private float mScaleCenterY;
	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;
	private boolean mVisible = true;
	private boolean mIgnoreUpdate;

	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setX(float pX) {
		mX = pX;
	}

	public void setY(float pY) {
		mY = pY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public void setRotationCenter(float pX, float pY) {
		mRotationCenterX = pX;
		mRotationCenterY = pY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScale(float pScale) {
		setScale(pScale, pScale);
	}

	public void setScale(float pScaleX, float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}

	public void setScaleCenter(float pX, float pY) {
		mScaleCenterX = pX;
		mScaleCenterY = pY;
	}

	public void setColor(Color pColor) {
		mRed = pColor.getRed();
		mGreen = pColor.getGreen();
		mBlue = pColor.getBlue();
		mAlpha = pColor.getAlpha();
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public boolean isIgnoreUpdate() {
		return mIgnoreUpdate;
	}

	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		mIgnoreUpdate = pIgnoreUpdate;
	}

	/**
	 * The game's entities override this; the base has nothing of its own to reset.
	 */
	public void reset() {
	}

	public Entity getParent() {
		return mParent;
	}

	public boolean hasParent() {
		return mParent != null;
	}

	/**
	 * Unlike the engine, which throws IllegalStateException when the entity already has a parent,
	 * this stub does not check: the child stays in its old parent's list too. Any child that is
	 * not an Entity fails the cast with ClassCastException.
	 */
	public void attachChild(IEntity pEntity) {
		if (mChildren == null) {
			mChildren = new SmartList<IEntity>();
		}
		((Entity) pEntity).mParent = this;
		mChildren.add(pEntity);
	}

	public boolean detachSelf() {
		if (mParent == null) {
			return false;
		}
		mParent.mChildren.remove(this);
		mParent = null;
		return true;
	}

	public int getChildCount() {
		return mChildren == null ? 0 : mChildren.size();
	}

	public IEntity getChildByIndex(int pIndex) {
		return mChildren.get(pIndex);
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		synchronized (mUpdateHandlers) {
			mUpdateHandlers.add(pUpdateHandler);
		}
	}

	public void clearUpdateHandlers() {
		synchronized (mUpdateHandlers) {
			mUpdateHandlers.clear();
		}
	}

	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		synchronized (mEntityModifiers) {
			mEntityModifiers.add(pEntityModifier);
		}
	}

	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) {
		synchronized (mEntityModifiers) {
			return mEntityModifiers.remove(pEntityModifier);
		}
	}

	public void clearEntityModifiers() {
		synchronized (mEntityModifiers) {
			mEntityModifiers.clear();
		}
	}

	public final void onUpdate(float pSecondsElapsed) {
		if (!mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Handlers and modifiers are walked over a copy, so one that is added or removed during the
	 * walk (or from another thread) does not disturb it; one removed meanwhile is skipped, one added
	 * runs from the next update. Children are walked by index.
	 */
	protected void onManagedUpdate(float pSecondsElapsed) {
		IUpdateHandler[] handlers;
		synchronized (mUpdateHandlers) {
			handlers = mUpdateHandlers.toArray(new IUpdateHandler[0]);
		}
		for (IUpdateHandler handler : handlers) {
			if (mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}

		IEntityModifier[] modifiers;
		synchronized (mEntityModifiers) {
			modifiers = mEntityModifiers.toArray(new IEntityModifier[0]);
		}
		for (IEntityModifier modifier : modifiers) {
			if (mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					unregisterEntityModifier(modifier);
				}
			}
		}

		if (mChildren != null) {
			for (int i = 0; i < mChildren.size(); i++) {
				mChildren.get(i).onUpdate(pSecondsElapsed);
			}
		}
	}

	/**
	 * Scale about the scale centre, then rotation (degrees, clockwise on screen) about the
	 * rotation centre, then the position, for this entity and each parent up to the root.
	 */
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		// This stub returns a new array on each call. The engine's two-argument form returns one
		// shared temporary array that the next conversion overwrites, so callers there must copy
		// the values first.
		float[] point = { pX, pY };
		for (Entity entity = this; entity != null; entity = entity.mParent) {
			point[0] = entity.mScaleCenterX + (point[0] - entity.mScaleCenterX) * entity.mScaleX;
			point[1] = entity.mScaleCenterY + (point[1] - entity.mScaleCenterY) * entity.mScaleY;
			rotate(point, entity.mRotation, entity.mRotationCenterX, entity.mRotationCenterY);
			point[0] += entity.mX;
			point[1] += entity.mY;
		}
		return point;
	}

	/**
	 * As with the local-to-scene conversion, this stub returns a fresh array. The engine reuses
	 * one shared temporary array that the next call overwrites.
	 */
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		ArrayList<Entity> chain = new ArrayList<Entity>();
		for (Entity entity = this; entity != null; entity = entity.mParent) {
			chain.add(entity);
		}
		float[] point = { pX, pY };
		for (int i = chain.size() - 1; i >= 0; i--) {
			Entity entity = chain.get(i);
			point[0] -= entity.mX;
			point[1] -= entity.mY;
			rotate(point, -entity.mRotation, entity.mRotationCenterX, entity.mRotationCenterY);
			point[0] = entity.mScaleCenterX + (point[0] - entity.mScaleCenterX) / entity.mScaleX;
			point[1] = entity.mScaleCenterY + (point[1] - entity.mScaleCenterY) / entity.mScaleY;
		}
		return point;
	}

	private static void rotate(float[] pPoint, float pDegrees, float pCenterX, float pCenterY) {
		if (pDegrees != 0) {
			double radians = Math.toRadians(pDegrees);
			float cos = (float) Math.cos(radians);
			float sin = (float) Math.sin(radians);
			float dX = pPoint[0] - pCenterX;
			float dY = pPoint[1] - pCenterY;
			pPoint[0] = pCenterX + dX * cos - dY * sin;
			pPoint[1] = pCenterY + dX * sin + dY * cos;
		}
	}
}
