// Stand-in for the cocos2d-android engine's fade transition; the fade itself is not drawn.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class FadeTransition extends TransitionScene {
	public FadeTransition(float duration, Scene scene) {
		super(duration, scene);
	}
}
