// Stand-in for the cocos2d-android engine's layer: a node that, when touch-enabled, gets the
// touches that the Director hands on.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CocosNode;

public class Layer extends CocosNode {
	protected boolean isTouchEnabled_;

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	/** Hands the touch to the handler for its action; true when the layer has taken it. */
	public boolean touch(MotionEvent event) {
		if (!isTouchEnabled_) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return ccTouchesBegan(event);
		case MotionEvent.ACTION_MOVE:
			return ccTouchesMoved(event);
		case MotionEvent.ACTION_UP:
			return ccTouchesEnded(event);
		default:
			return false;
		}
	}
}
