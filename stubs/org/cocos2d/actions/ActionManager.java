// Stand-in for the cocos2d-android engine's action manager: holds the running actions, which the
// Director steps every frame.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.interval.RotateTo;

public class ActionManager {
	private static final ActionManager shared = new ActionManager();
	private final List<RotateTo> actions = new ArrayList<RotateTo>();

	public static ActionManager sharedManager() {
		return shared;
	}

	public void addAction(RotateTo action) {
		actions.add(action);
	}

	public void tick(float dt) {
		actions.removeIf(action -> action.step(dt));
	}

	public void removeAllActions() {
		actions.clear();
	}
}
