package com.pelneno.mobilereload.myumobile;

/**
 * One agency cell of MRGridviewAdapter: the drawable id of its icon.
 */
public class MRAgencyObject {
	private int icon;

	public MRAgencyObject(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}
}
