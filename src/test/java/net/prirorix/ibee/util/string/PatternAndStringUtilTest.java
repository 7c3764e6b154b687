/*
 * Pins down PatternUtil wildcard and bracket handling and StringUtil conversions with fallback
 * values.
 */
package net.prirorix.ibee.util.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PatternAndStringUtilTest {

	@Test
	public void patterns() {
		assertTrue(PatternUtil.wildCardMatch("hello world", "he*o"));
		// wildCardMatch accepts he*o inside hello world, but wildCardMatchTotal needs the whole
		// string to match; the total match also accepts Hello, so case is ignored there.
		assertFalse(PatternUtil.wildCardMatchTotal("hello world", "he*o"));
		assertTrue(PatternUtil.wildCardMatchTotal("Hello", "he*o"));
		assertTrue(PatternUtil.validateExpr("abc123", PatternUtil.createPattern("/[0-9]+"), null));
		// Only the outermost brace pair is passed to the function, nested braces included, and it
		// is wrapped once.
		assertEquals("a<{b{c}}>d", PatternUtil.replaceLine("a{b{c}}d", '{', '}', s -> "<" + s + ">"));
	}

	@Test
	public void strings() {
		// A string with non-digits yields the fallback, and null is allowed as the fallback.
		assertEquals(Long.valueOf(-1), StringUtil.toLong("x12", -1L));
		assertEquals(Long.valueOf(12), StringUtil.toLong("12", -1L));
		assertNull(StringUtil.toLong("x", (Long) null));
		// A comma is accepted as the decimal separator.
		assertEquals(1.5, StringUtil.toDouble("1,5", 0.0), 0.0);
		assertEquals(Integer.valueOf(7), StringUtil.toInt("x", 7));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.md5("abc"));
	}

	@Test
	public void totalMatchAnchorsTheLastCardAtTheEnd() {
		// The last card must match up to the end: .txt matches at the end of a.txt.txt although an
		// earlier .txt also fits.
		assertTrue(PatternUtil.wildCardMatchTotal("a.txt.txt", "*.txt"));
	}

	@Test
	public void deletingAMiddleLineKeepsItsNeighboursApart() {
		assertEquals("a\nc", StringUtil.deleteMatchingLines("a\nxb\nc", "x"));
	}
}
