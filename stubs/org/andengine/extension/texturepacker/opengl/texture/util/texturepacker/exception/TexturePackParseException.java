package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception;

/**
 * Stand-in for the texture pack extension's error: the pack's XML is missing or malformed.
 */
public class TexturePackParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public TexturePackParseException(Throwable pCause) {
		super(pCause);
	}
}
