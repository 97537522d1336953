package au.gov.pelvedex.scgt.config;

public class ApplicationConstants {
	
	final public static int AD_IMAGE_WIDTH = 320;
	/**
	 * Values are in milliseconds; 1000 * 60 * 5 is 300000, and the product fits in int before
	 * widening to long.
	 */
	final public static long CACHE_LIFETIME = 1000 * 60 * 5;  // expire after 5 mins
	final public static long AD_POPUP_INTERVAL = 1000 * 5;  // every 5 seconds a new ad
	
	final public static String SCG_MAP_FILENAME = "scg.png";
	final public static String SFS_MAP_FILENAME = "sfs.png";

}
