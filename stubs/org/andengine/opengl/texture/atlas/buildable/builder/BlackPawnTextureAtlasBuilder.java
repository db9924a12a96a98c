package org.andengine.opengl.texture.atlas.buildable.builder;

/**
 * Stand-in for the engine's packing atlas builder, with its spacing and padding.
 */
public class BlackPawnTextureAtlasBuilder<T> implements ITextureAtlasBuilder<T> {

	public BlackPawnTextureAtlasBuilder(int pTextureAtlasBorderSpacing, int pTextureAtlasSourceSpacing,
			int pTextureAtlasSourcePadding) {
	}
}
