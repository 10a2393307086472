package app.styles;

/**
 * Must match the generated layout id of the same build.
 */
public abstract class LayoutIds {
	
	// Layout resource ids
	public static int statsLayout	 							= 2131558782;	

}
