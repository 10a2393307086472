/*
 * Groups integer view ids as public static non-final ints, so any code can reassign one, and every
 * later lookup through that field sees the new value. Two names, bandwidthLabel and
 * resolutionLabel, also exist in StringIds with different values, so the class prefix decides
 * which id is meant.
 */
package app.styles;

public abstract class ViewIds {	
		// View resource ids
		public static int titleView  								        = 2131363012;
		public static int closeButton  								        = 2131363134;
		public static int valueView			 						        = 2131363136;
		public static int graphView				 						    = 2131363137;	
		public static int bandwidthLabel								    = 2131363139;
		public static int bufferLabel	    							        = 2131363141;
		public static int resolutionLabel  								    = 2131363144;
		public static int formatView				 						= 2131363146;
		public static int codecView				 				        	= 2131363148;
		public static int protocolView				 						= 2131363149;
		public static int sizeView				 							= 2131363150;
		public static int timeView  								        = 2131363151;
		public static int urlView				 						    = 2131363153;
		public static int statusView				 						= 2131363156;
		public static int ipView				 							= 2131363159;
		public static int errorView				 							= 2131363161;
		public static int networkView				 						= 2131363163;
		public static int deviceView				 						= 2131363164;
		public static int footerView								        = 2131363166;
	
}
