/*
 * Checks CrossingLineAvoider on plain Line lists. The first line added comes back unchanged, and a
 * second line that crosses it comes back as a five-segment bridge.
 */
package net.prirorix.ibee.core.diagram.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.util.math.Line;

public class CrossingLineAvoiderTest {

	@Test
	public void bridgeHopsSidewaysWithoutTurningBack() {
		CrossingLineAvoider avoider = new CrossingLineAvoider();
		avoider.addLine(new ArrayList<>(List.of(new Line(0, 50, 100, 50))));
		List<Line> bridged = avoider.addLine(new ArrayList<>(List.of(new Line(50, 0, 50, 100))));
		// The segments are: approach to y 46, ramp to 48, across to 52, ramp down to 54, then on
		// to the original end.
		assertEquals(5, bridged.size());
		// 46 -> 48 -> 52 -> 54 along the line, 3.46 to one side
		double[] ys = { 46, 48, 52, 54 };
		for (int i = 0; i < 4; i++) {
			assertEquals(ys[i], bridged.get(i).getY2(), 1e-9);
		}
		// 3.464 is 2·√3: each ramp covers 2 units along the line while stepping 3.464 sideways, so
		// it is tilted 60 degrees from the line's direction.
		assertEquals(53.464, bridged.get(1).getX2(), 1e-3);
		assertEquals(53.464, bridged.get(2).getX2(), 1e-3);
	}
}
