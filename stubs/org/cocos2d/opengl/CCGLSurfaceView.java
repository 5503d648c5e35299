// Stand-in for the cocos2d-android engine's GL view. It renders nothing; the Director takes its
// touches when it attaches to it.
package org.cocos2d.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) {
		super(context);
	}
}
