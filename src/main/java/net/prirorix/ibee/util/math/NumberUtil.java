/*
 * Rounding and scientific-notation helpers for doubles.
 */
package net.prirorix.ibee.util.math;

public class NumberUtil {
	public static double toDouble(Double d, double def) {
		if (d == null) {
			return def;
		}
		return d;
	}
	
	public static double roundTo2Decimals(double value) {
		return Math.round(value*100.0)/100.0;
	}
	
	public static double round(double value, int digits) {
		double n = Math.pow(10, digits);
		return Math.round(value*n)/n;
	}

	/**
	 * Normalizes to a mantissa in [1,10) while counting e, rounds to digits decimals, and
	 * normalizes again if rounding reached 10. So 9.996 with 2 gives 1.0E1, and 12345 with 2 gives
	 * 1.23E4.
	 */
	public static String toScientific(double value, int digits) {
		int e = 0;
		
		// remove negative zero
		value += 0.0;
		
		if (value == 0.0) {
			return "0";
		}
		
		while (Math.abs(value)<1.0) {
			value *= 10.0;
			e--;
		}
		
		while (Math.abs(value)>=10.0) {
			value /= 10.0;
			e++;
		}
	
		value = round(value,digits);
		while (Math.abs(value)>=10.0) {
			value /= 10.0;
			e++;
		}
		
		String v=""+value;
		v=v.substring(0,Math.min(v.length(), digits + (value < 0 ? 3 : 2)));
		return v + "E" + e;			
	}

	/**
	 * Keeps digits decimals after the leading digit: 0.012345 with 2 has scale 0.01 and gives
	 * 0.0123.
	 */
	public static double roundScientific(double value, int digits) {
		if (value == 0.0) return 0.0;

        double abs = Math.abs(value);
        double exp = Math.floor(Math.log10(abs));
        double scale = Math.pow(10, exp);

        double factor = Math.pow(10, digits);
        return Math.round((value / scale) * factor) / factor * scale;
        
	}
}
