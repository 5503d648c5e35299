/*
 * Holds fixed speed values for boats, helicopters and items as public static constants.
 */
package com.LanraVan;

public class Global {

	public final static float BOAT_INTERVAL_SPEED = 0.1f;	
	public final static float BOAT_MAX_SPEED = 3.0f;	
	
	public final static int HELICOPTER_SPEED = 7;
	
	public static final int ITEM_SPEED = 1;

}
