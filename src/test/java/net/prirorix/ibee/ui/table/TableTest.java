/*
 * Checks that Table and Tree pass selection changes to their handlers only when the selection
 * really changes. It also checks that a fired double-click event reaches the double-click handler,
 * and how a Column derives its cell value.
 */
package net.prirorix.ibee.ui.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.common.event.MouseDblClickEvent;
import net.prirorix.ibee.ui.tree.Tree;

public class TableTest {

	@Test
	public void selectionChangesReachTheHandlersOnce() {
		Table<String> table = new Table<>();
		Column<String> col = table.createColumn("Upper", String::toUpperCase);
		table.setTableData(List.of("a", "b"));
		List<Object> heard = new ArrayList<>();
		table.onSelect(e -> heard.add(new ArrayList<>(e.getItems())));
		table.onDoubleClick(e -> heard.add("dbl " + e.getItem()));
		table.changeSelection(List.of("a", "b"));
		// The second, identical selection fires nothing, so heard holds one selection entry before
		// the double click.
		table.changeSelection(List.of("a", "b"));
		table.fireEvent(new MouseDblClickEvent<>("a"));
		assertEquals(List.of(List.of("a", "b"), "dbl a"), heard);
		assertEquals(List.of("a", "b"), table.getSelection());
		assertEquals("B", col.getValue("b"));
		// A Column built without a value function yields an empty string.
		assertEquals("", new Column<String>().getValue("b"));

		Tree<String> tree = new Tree<>();
		List<Object> treeHeard = new ArrayList<>();
		tree.onSelection(e -> treeHeard.add(e.getFirstItem()));
		tree.changeSelection("x");
		tree.changeSelection("x");
		// Selecting x twice gives one event; y then replaces the selection, which holds only y
		// afterwards.
		tree.changeSelection("y");
		assertEquals(List.of("x", "y"), treeHeard);
		assertEquals(List.of("y"), tree.getSelection());
	}
}
