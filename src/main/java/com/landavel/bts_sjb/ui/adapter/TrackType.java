/*
 * Plain holder for a code and name pair with a selection flag that starts false.
 */
package com.landavel.bts_sjb.ui.adapter;

public class TrackType {
	public TrackType() {
	}

	public String code;
	public String name;
	public boolean selected = false;

}
