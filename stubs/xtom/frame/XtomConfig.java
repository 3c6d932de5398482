// Stands in for the xtom.frame library (not served by any registry): library settings.
package xtom.frame;

public class XtomConfig {
	/** When true, pictures are fetched from the network only over Wi-Fi. */
	public static boolean IMAGELOAD_ONLYWIFI = false;
}
