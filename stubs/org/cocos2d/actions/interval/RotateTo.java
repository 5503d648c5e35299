// Stand-in for the cocos2d-android engine's RotateTo action: turns its node from its rotation at
// the start to the given angle over the given duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class RotateTo {
	private final float duration;
	private final float angle;
	private CocosNode target;
	private float startAngle;
	private float elapsed;

	private RotateTo(float duration, float angle) {
		this.duration = duration;
		this.angle = angle;
	}

	public static RotateTo action(float duration, float angle) {
		return new RotateTo(duration, angle);
	}

	public void start(CocosNode node) {
		target = node;
		startAngle = node.getRotation();
	}

	/** Advances the turn by dt seconds and tells whether it is done. */
	public boolean step(float dt) {
		elapsed += dt;
		float t = Math.min(1, elapsed / duration);
		// This stub turns straight from start to angle; cocos2d-android's RotateTo turns the
		// shorter way round.
		target.setRotation(startAngle + (angle - startAngle) * t);
		return t >= 1;
	}
}
