/*
 * Holds string constants shared across the DLNA code: the UPnP device and service type names, the
 * details this app advertises for its own media server, labels for devices being added or removed,
 * intent extra keys and broadcast action names. It also converts between a count of seconds and an
 * hours:minutes:seconds string in both directions.
 */
package com.torsazo.dlna.dataItem;

public class CommonType {
	/* the UPnP device type */
	public static final String TYPE_NAMESPACE = "schemas-upnp-org";
	public static final String TYPE_DMS = "MediaServer";
	public static final String TYPE_DMR = "MediaRenderer";
    
    
    /* service for DMR */
    public static final String TYPE_UDA_SRV_ID_AV = "AVTransport";
    public static final String TYPE_UDA_SRV_ID_RC = "RenderingControl";
    
    /* server detail info */ 
    public static final String SERVER_VERSION = "1.50";
    public static final String SERVER_TYPE_MDMS ="M-DMS";
    public static final String SERVER_DETAIL_MODEL_NAME = "Uvideo MediaServer";
    public static final String SERVER_DETAIL_MODEL_DESC = "Uvideo";
    public static final String SERVER_DETAIL_MODEL_NUMB = "1.0.1";

    public static final String ADD_DMS = "add dms";
    public static final String REMOVE_DMS = "remove dms";
    public static final String ADD_DMR = "add dmr";
    public static final String REMOVE_DMR = "remove dmr";
    
    /* the extern application referer the parameters */
    public static final String PLAY_URI = "playURI";
    
    /* the extern application start up DLNA flags */
    public static final String EXTERN_DLNA_FLAG = "DlnaFlag";
    public static final String EXTERN_URI = "externURI";
    
    
    public static final String BROADCAST_PLAY_LISTENER = "com.torsazo.dlna.PLAY_LISTENER";
    public static final String BROADCAST_EXIT_PLAY_LISTENER = "com.torsazo.dlna.EXIT_PLAY_LISTENER";
    
    
	/**
	 * Splits seconds into h:m:s without zero padding and drops fractions. For 3725.7,
	 * (int)time/3600 casts before dividing and gives 1; 3725.7%3600 is 125.7, so 125.7/60 gives 2;
	 * and 125.7%60 gives 5, producing 1:2:5.
	 */
	public static String LongToTime(float time)
	{
		String houre = String.valueOf((int)time/3600);
		String minute = String.valueOf((int)(time%3600/60));
		String second = String.valueOf((int)(time%3600%60));
		return houre+":"+minute+":"+second;  
	}

	/**
	 * Expects the hours:minutes:seconds form, padded or not, so both 1:02:05 and 1:2:5 give
	 * 3600+120+5 = 3725. Fewer than three fields throws ArrayIndexOutOfBoundsException, and a
	 * field that is not a number throws NumberFormatException.
	 */
	public static long TimeToLong( String mStringTime )
	{
		String time[] = mStringTime.split(":");
		return Long.valueOf(time[0])*3600+Long.valueOf(time[1])*60+Long.valueOf(time[2]);
	}
}
