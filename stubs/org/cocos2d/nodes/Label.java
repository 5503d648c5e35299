// Stand-in for the cocos2d-android engine's text label: keeps its text and draws nothing.
package org.cocos2d.nodes;

public class Label extends CocosNode {
	private String text;

	private Label(String text) {
		this.text = text;
	}

	/**
	 * The font name and size are ignored in this stub; cocos2d-android renders the text with them.
	 */
	public static Label label(String text, String fontName, float fontSize) {
		return new Label(text);
	}

	public void setString(String text) {
		this.text = text;
	}
}
