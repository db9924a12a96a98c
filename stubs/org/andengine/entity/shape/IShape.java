package org.andengine.entity.shape;

/**
 * Stand-in for the engine's shape interface.
 */
public interface IShape {

	boolean collidesWith(IShape pOtherShape);
}
