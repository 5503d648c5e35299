// Stand-in for the cocos2d-android engine's node: keeps position, scale, rotation, visibility and
// children ordered by z, runs actions and calls scheduled methods by name. It draws nothing.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.interval.RotateTo;

public class CocosNode {
	protected final List<CocosNode> children = new ArrayList<CocosNode>();
	protected float scaleX = 1;
	protected float scaleY = 1;
	private int zOrder;
	private float positionX;
	private float positionY;
	private float rotation;
	private boolean visible = true;
	private final Map<String, Timer> timers = new LinkedHashMap<String, Timer>();

	private static class Timer {
		final Method method;
		final float interval;
		float elapsed;

		Timer(Method method, float interval) {
			this.method = method;
			this.interval = interval;
		}
	}

	/** Looks up the public method of the given name and parameter types on the target. */
	protected static Method selector(Object target, String name, Class<?>... types) {
		try {
			Method method = target.getClass().getMethod(name, types);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	protected static void perform(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addChild(CocosNode child) {
		addChild(child, 0);
	}

	public void addChild(CocosNode child, int z) {
		child.zOrder = z;
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z) {
			i++;
		}
		children.add(i, child);
	}

	public void removeChild(CocosNode child, boolean cleanup) {
		children.remove(child);
		// With cleanup this stub only drops the timers; cocos2d-android also stops the child's
		// running actions.
		if (cleanup) {
			child.timers.clear();
		}
	}

	public void setPosition(float x, float y) {
		positionX = x;
		positionY = y;
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public void setScaleY(float scale) {
		scaleY = scale;
	}

	public void setRotation(float angle) {
		rotation = angle;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void runAction(RotateTo action) {
		action.start(this);
		ActionManager.sharedManager().addAction(action);
	}

	/** Calls the public method name(float dt) of this node every interval seconds, or every frame for 0. */
	public void schedule(String name, float interval) {
		timers.put(name, new Timer(selector(this, name, float.class), interval));
	}

	public void unschedule(String name) {
		timers.remove(name);
	}

	public void draw(GL10 gl) {
	}

	/** One frame: fires the due schedules of this node and its children, and draws the visible ones. */
	void visit(float dt, boolean shown) {
		for (Map.Entry<String, Timer> entry : new ArrayList<Map.Entry<String, Timer>>(timers.entrySet())) {
			Timer timer = entry.getValue();
			if (timers.get(entry.getKey()) != timer) {
				continue;
			}
			timer.elapsed += dt;
			if (timer.elapsed >= timer.interval) {
				float elapsed = timer.elapsed;
				timer.elapsed = 0;
				perform(timer.method, this, elapsed);
			}
		}
		shown = shown && visible;
		if (shown) {
			draw(null);
		}
		for (CocosNode child : new ArrayList<CocosNode>(children)) {
			child.visit(dt, shown);
		}
	}
}
