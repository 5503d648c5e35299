// Stand-in for the cocos2d-android engine's texture manager: keeps the images loaded from the
// assets, by path.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches bitmaps decoded from assets by path in one shared map; a failed open throws
 * UncheckedIOException.
 */
public class TextureManager {
	private static final TextureManager shared = new TextureManager();
	private final Map<String, Bitmap> textures = new HashMap<String, Bitmap>();

	public static TextureManager sharedTextureManager() {
		return shared;
	}

	public Bitmap addImage(String path) {
		Bitmap image = textures.get(path);
		if (image == null) {
			try (InputStream in = Director.sharedDirector().context().getAssets().open(path)) {
				image = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			textures.put(path, image);
		}
		return image;
	}

	public void removeAllTextures() {
		textures.clear();
	}
}
