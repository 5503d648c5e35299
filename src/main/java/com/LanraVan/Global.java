package com.LanraVan;

public class Global {

	/**
	 * Speed change per step; boat speed is capped at BOAT_MAX_SPEED.
	 */
	public final static float BOAT_INTERVAL_SPEED = (float) 0.1;	
	public final static float BOAT_MAX_SPEED = (float) 3.0;	
	
	public final static int HELICOPTER_SPEED = 7;
	
	public static final int ITEM_SPEED = 1;

}
