// Stand-in for the cocos2d-android engine's rectangle type, with only what the game calls.
package org.cocos2d.types;

/**
 * Edges count as inside: touching rectangles intersect, and border points are contained.
 */
public class CCRect {
	private final float x, y, width, height;

	private CCRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static CCRect make(float x, float y, float width, float height) {
		return new CCRect(x, y, width, height);
	}

	public static boolean intersectsRect(CCRect a, CCRect b) {
		return a.x <= b.x + b.width && b.x <= a.x + a.width && a.y <= b.y + b.height && b.y <= a.y + a.height;
	}

	public static boolean containsPoint(CCRect r, CCPoint p) {
		return p.x >= r.x && p.x <= r.x + r.width && p.y >= r.y && p.y <= r.y + r.height;
	}
}
