/*
 * Checks a TableStringColumn subclass whose rows are StringBuilders: NameColumn reads a row as its
 * text and writes by replacing that text. The test confirms that setValue stores before it
 * notifies listeners, that getProperty reflects the row value and the header, that validators
 * decide isValid, and how compareTo orders mixed case.
 */
package net.prirorix.ibee.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TableColumnTest {

	private static class NameColumn extends TableStringColumn<StringBuilder> {
		@Override
		protected String getValueUser(StringBuilder el) {
			return el.toString();
		}

		@Override
		protected void setValueUser(String value, StringBuilder el) {
			el.setLength(0);
			el.append(value);
		}
	}

	@Test
	public void editsStoreThenNotifyAndValidate() {
		NameColumn col = new NameColumn();
		col.setHeader("Name");
		col.addValidator((value, el, c) -> !value.isEmpty());
		List<String> heard = new ArrayList<>();
		col.addMoficiationListener((value, el, c) -> heard.add(value + "=" + el));
		StringBuilder row = new StringBuilder("old");
		col.setValue("new", row);
		// The listener already sees the row holding new, so the value is stored before listeners
		// are told.
		assertEquals(List.of("new=new"), heard);
		assertEquals("new", col.getProperty(row).getValue());
		assertEquals("Name", col.getProperty(row).getLabel());
		assertFalse(col.isValid("", row));
		assertTrue(col.isValid("x", row));
		// A plain case-sensitive comparison would put abc after ABD, since a sorts after A; here
		// abc sorts first.
		assertTrue(col.compareTo(new StringBuilder("abc"), new StringBuilder("ABD")) < 0);
	}
}
