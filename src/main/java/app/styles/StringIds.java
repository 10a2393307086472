/*
 * Holds integer ids that DeviceInfo and PlaybackStats pass to Context.getString, some with format
 * arguments, to build network, format and report text. The fields are public, static and not
 * final, so any code can reassign an id at runtime, and every later lookup through it sees the new
 * value.
 */
package app.styles;

public abstract class StringIds {

	
	// String resource ids
	public static int mobileNetworkLabel							= 2132018261;
	/**
	 * Used for both the HSPAP subtype and the wider 3G subtype group in
	 * DeviceInfo.describeNetwork.
	 */
	public static int mobile3gLabel									= 2132018262;
	public static int mobileLteLabel								= 2132018263;
	public static int bufferHealthLabel								= 2132018265;
	public static int streamLabel									= 2132018266;
	public static int unusedLabel									= 2132018267;
	public static int bandwidthLabel								= 2132018268;
	public static int dataPathLabel									= 2132018269;		    
	public static int appLabel										= 2132018270;
	public static int unknownLabel									= 2132018272;
	public static int droppedFramesLabel							= 2132018273;
	public static int urlLabel										= 2132018274;
	public static int unknownIpLabel								= 2132018276;
	public static int deviceDetailsLabel							= 2132018277;
	public static int networkLabel									= 2132018278;
	public static int mobileOtherLabel								= 2132018279;
	public static int disconnectedLabel								= 2132018281;
	public static int noNetworkLabel								= 2132018282;
	public static int statusLabel									= 2132018283;
	public static int resolutionLabel								= 2132018284;	
	public static int formatLabel									= 2132018287;
	/**
	 * Looked up with one format argument, the video track's readable name; the pair label below
	 * takes video and audio names.
	 */
	public static int formatSingleLabel								= 2132018288;
	public static int formatPairLabel								= 2132018289;	
	public static int wifiLabel										= 2132018290;	
	public static int wifiSuffixLabel								= 2132018291;	
	
}
