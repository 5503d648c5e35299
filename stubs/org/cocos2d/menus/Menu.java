// Stand-in for the cocos2d-android engine's menu: a layer of items; a touch that starts and ends
// on an item activates it.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class Menu extends Layer {
	private MenuItemImage selected;

	private Menu(MenuItemImage... items) {
		for (MenuItemImage item : items) {
			addChild(item);
		}
		isTouchEnabled_ = true;
	}

	public static Menu menu(MenuItemImage... items) {
		return new Menu(items);
	}

	private MenuItemImage itemAt(MotionEvent event) {
		CCPoint point = Director.sharedDirector().convertToGL(event.getX(), event.getY());
		for (CocosNode child : children) {
			MenuItemImage item = (MenuItemImage) child;
			if (item.isVisible() && item.contains(point.x - getPositionX(), point.y - getPositionY())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Unlike the engine's Menu, this stub does not mark the picked item as selected, so no
	 * selected image is shown.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		selected = itemAt(event);
		return selected != null;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return selected != null;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		MenuItemImage item = selected;
		selected = null;
		if (item != null && item == itemAt(event)) {
			item.activate();
		}
		return item != null;
	}
}
