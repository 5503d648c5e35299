// Stand-in for the cocos2d-android engine's sprite: its size is that of its image. It draws nothing.
package org.cocos2d.nodes;

import android.graphics.Bitmap;

public class Sprite extends CocosNode {
	private final float width;
	private final float height;
	private int opacity = 255;

	protected Sprite(Bitmap image) {
		width = image.getWidth();
		height = image.getHeight();
	}

	/** A sprite of the image at the given path in the assets. */
	public static Sprite sprite(String path) {
		return new Sprite(TextureManager.sharedTextureManager().addImage(path));
	}

	public static Sprite sprite(Bitmap image) {
		return new Sprite(image);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
