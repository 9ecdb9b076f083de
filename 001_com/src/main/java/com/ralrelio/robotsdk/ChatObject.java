/*
 * Holds one chat message for display: its text, a formatted time string, the layout resource used
 * to draw its row, and an isright flag that stays zero unless setIsRight is called, which the
 * adapter reads to decide whether the text is a JSON list of suggested questions.
 */
package com.ralrelio.robotsdk;

public class ChatObject {
	private String text; //文本
	private String time; //时间
	private int	isright;
	private int layoutID;
	
	public ChatObject(){
		isright = 0;
	}
	
	public ChatObject(String text, String time, int layoutID) {
		super();
		this.text = text;
		this.time = time;
		this.layoutID = layoutID;
	}
	
	public int getIsright() {
		return isright;
	}

	public void setIsRight(int isright) {
		this.isright = isright;
	}

	public int getLayoutID() {
		return layoutID;
	}

	public void setLayoutID(int layoutID) {
		this.layoutID = layoutID;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
}
