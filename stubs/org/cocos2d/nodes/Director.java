// Stand-in for the cocos2d-android engine's director: runs the scene with a frame loop on the main
// looper, which steps actions, fires schedules and calls draw, and hands the GL view's touches to
// the running scene's touch-enabled layers, menus first. It renders nothing.
package org.cocos2d.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.types.CCPoint;

public class Director {
	private static final Director shared = new Director();
	/** About 60 frames a second. */
	private static final long FRAME_MILLIS = 16;

	private View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Scene runningScene;
	private long lastFrame;
	private final Runnable frame = new Runnable() {
		public void run() {
			mainLoop();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public static Director sharedDirector() {
		return shared;
	}

	Context context() {
		return view.getContext();
	}

	public void attachInView(View view) {
		this.view = view;
		view.setOnTouchListener((touched, event) -> dispatchTouch(event));
	}

	public void runWithScene(Scene scene) {
		runningScene = scene;
		resume();
	}

	/**
	 * This stub swaps the scene at once; cocos2d-android makes the switch at the start of the next
	 * frame.
	 */
	public void replaceScene(Scene scene) {
		runningScene = scene;
	}

	public Scene getRunningScene() {
		return runningScene;
	}

	public void pause() {
		handler.removeCallbacks(frame);
	}

	public void resume() {
		pause();
		lastFrame = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	/** Turns a point on the view, y down from its top, into GL space, y up from its bottom. */
	public CCPoint convertToGL(float x, float y) {
		return CCPoint.ccp(x, view.getHeight() - y);
	}

	private void mainLoop() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrame) / 1000f;
		lastFrame = now;
		ActionManager.sharedManager().tick(dt);
		runningScene.visit(dt, true);
	}

	private boolean dispatchTouch(MotionEvent event) {
		List<Layer> layers = new ArrayList<Layer>();
		collectLayers(runningScene, layers);
		for (Layer layer : layers) {
			if (layer.touch(event)) {
				break;
			}
		}
		return true;
	}

	private static void collectLayers(CocosNode node, List<Layer> layers) {
		if (node instanceof Layer) {
			layers.add(node instanceof Menu ? 0 : layers.size(), (Layer) node);
		}
		for (CocosNode child : node.children) {
			collectLayers(child, layers);
		}
	}
}
