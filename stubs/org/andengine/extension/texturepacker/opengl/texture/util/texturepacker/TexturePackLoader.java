package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.InputStream;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the texture pack extension's loader: reads a pack's XML,
 * {@code <texture file width height>} with {@code <textureregion id src x y width height/>} rows,
 * from the assets under the base path.
 */
public class TexturePackLoader {

	private final TextureManager mTextureManager;
	private final String mAssetBasePath;

	public TexturePackLoader(TextureManager pTextureManager, String pAssetBasePath) {
		mTextureManager = pTextureManager;
		mAssetBasePath = pAssetBasePath;
	}

	public TexturePack loadFromAsset(AssetManager pAssetManager, String pAssetPath) throws TexturePackParseException {
		try (InputStream in = pAssetManager.open(mAssetBasePath + pAssetPath)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			String image = null;
			BitmapTextureAtlas texture = null;
			TexturePackTextureRegionLibrary library = new TexturePackTextureRegionLibrary();
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals("texture")) {
					image = parser.getAttributeValue(null, "file");
					// The atlas here always uses BILINEAR, while the extension takes filtering and
					// wrapping from the texture tag's attributes.
					texture = new BitmapTextureAtlas(mTextureManager, number(parser, "width"), number(parser, "height"),
							TextureOptions.BILINEAR);
				} else if (parser.getName().equals("textureregion")) {
					// The rotated and trimmed flags and source offsets in a row are dropped here,
					// while the extension's regions keep them.
					library.put(number(parser, "id"), new TexturePackerTextureRegion(texture, number(parser, "x"),
							number(parser, "y"), number(parser, "width"), number(parser, "height")));
				}
			}
			if (image == null) {
				throw new IllegalArgumentException("No texture in " + pAssetPath);
			}
			return new TexturePack(pAssetManager, mAssetBasePath + image, texture, library);
		} catch (Exception e) {
			throw new TexturePackParseException(e);
		}
	}

	private static int number(XmlPullParser pParser, String pAttribute) {
		return Integer.parseInt(pParser.getAttributeValue(null, pAttribute));
	}
}
