package org.andengine.opengl.texture.atlas.buildable.builder;

/**
 * Stand-in for the engine's atlas builder.
 */
public interface ITextureAtlasBuilder<T> {

	class TextureAtlasBuilderException extends Exception {

		private static final long serialVersionUID = 1L;
	}
}
