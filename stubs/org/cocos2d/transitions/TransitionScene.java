// Stand-in for the cocos2d-android engine's transition: runs the outgoing and the incoming scene
// together for its duration, then hands over to the incoming one.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;

public class TransitionScene extends Scene {
	private final Scene inScene;

	public TransitionScene(float duration, Scene scene) {
		inScene = scene;
		addChild(scene, 0);
		addChild(Director.sharedDirector().getRunningScene(), 1);
		schedule("finish", duration);
	}

	public void finish(float dt) {
		Director.sharedDirector().replaceScene(inScene);
	}
}
