// Stand-in for the cocos2d-android engine's image menu item: when tapped it calls its target's
// method by name. It draws nothing.
package org.cocos2d.menus;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;

public class MenuItemImage extends Sprite {
	private final CocosNode target;
	private final Method selector;

	private MenuItemImage(String normalImage, CocosNode target, String selector) {
		super(TextureManager.sharedTextureManager().addImage(normalImage));
		this.target = target;
		this.selector = selector(target, selector);
	}

	/**
	 * The selected image is ignored in this stub; cocos2d-android shows it while the item is
	 * pressed.
	 */
	public static MenuItemImage item(String normalImage, String selectedImage, CocosNode target, String selector) {
		return new MenuItemImage(normalImage, target, selector);
	}

	boolean contains(float x, float y) {
		return Math.abs(x - getPositionX()) <= getWidth() * scaleX / 2 && Math.abs(y - getPositionY()) <= getHeight() * scaleY / 2;
	}

	void activate() {
		perform(selector, target);
	}
}
