/*
 * Pairs a button label with its checked flag. Only the flag can be read or changed through
 * methods.
 */
package com.garbenor.zsyct.bean;

/**
 * 选择面板单选按钮的状态
 */
public class RadioButtonStateInfo {
	String name;
	boolean ischecked;

	public RadioButtonStateInfo(String name, boolean ischecked) {
		super();
		this.name = name;
		this.ischecked = ischecked;
	}
	public boolean isIschecked() {
		return ischecked;
	}
	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
