/*
 * Static helpers that convert time units by factors of 1000 and write a JavaFX Color to an object
 * stream as four doubles, then read it back.
 */
package cz.priritor.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javafx.scene.paint.Color;

public class Util {

	public static long microToNano(long micro) {
		return 1000 * micro;
	}
	
	public static long miliToMicro(long mili) {
		return 1000 * mili;
	}
	
	/**
	 * e.g. 2 ms becomes 2,000 µs, then 2,000,000 ns; long multiplication wraps on overflow without
	 * an error.
	 */
	public static long miliToNano(long mili) {
		return microToNano(miliToMicro(mili));
	}
	
	public static long secondsToMili(long seconds) {
		return 1000 * seconds;
	}
	
	public static long secondsToMicro(long seconds) {
		return miliToMicro(secondsToMili(seconds));
	}
	
	public static long secondsToNano(long seconds) {
		return miliToNano(secondsToMili(seconds));
	}
	
	public static void serializeColor(ObjectOutputStream oos, Color color) throws IOException {
		// Writes red, green, blue and opacity in that order, or four -1 values for null, which
		// deserializeColor reads back as null.
		oos.writeDouble((color == null ? -1 : color.getRed()));
		oos.writeDouble((color == null ? -1 : color.getGreen()));
		oos.writeDouble((color == null ? -1 : color.getBlue()));
		oos.writeDouble((color == null ? -1 : color.getOpacity()));
	}
	
	public static Color deserializeColor(ObjectInputStream ois) throws IOException {
		double r = ois.readDouble();
		double g = ois.readDouble();
		double b = ois.readDouble();
		double a = ois.readDouble();
		
		// Only four -1 values give null; any other values go to the Color constructor, which
		// throws IllegalArgumentException for a component outside 0 to 1.
		if (r == g && g == b && b == a && a == -1) {
			return null;
		} else {
			return new Color(r, g, b, a);
		}
	}
	
}
