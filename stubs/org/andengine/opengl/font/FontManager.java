package org.andengine.opengl.font;

/**
 * Stand-in for the engine's font manager: fonts keep their own state here.
 */
public class FontManager {
}
