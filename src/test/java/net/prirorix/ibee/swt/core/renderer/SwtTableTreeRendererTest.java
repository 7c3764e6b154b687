/*
 * Checks SwtTableRenderer and SwtTreeRenderer against the generic Table and Tree models. The tests
 * cover column titles and values, colours and icons, header sorting, selection and double-click
 * callbacks, filtering, cell editing and lazily loaded tree children. Each test gets a new 400x300
 * shell with a FillLayout, and heard collects callback output in the order it arrives. Widgets are
 * read only after the shell is opened and flush has processed pending events.
 */
package net.prirorix.ibee.swt.core.renderer;

import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.flush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.column.IColorProvider;
import net.prirorix.ibee.ui.column.IEditingSupport;
import net.prirorix.ibee.ui.table.Table;
import net.prirorix.ibee.ui.tree.Tree;
import net.prirorix.ibee.ui.tree.TreeItemProvider;
import net.prirorix.ibee.util.Tuple;

public class SwtTableTreeRendererTest {

	Shell shell;
	List<Object> heard = new ArrayList<>();

	@Before
	public void open() {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(400, 300);
	}

	@After
	public void dispose() {
		SwtTestSupport.disposeShells();
	}

	/**
	 * Reads column col of every row from top to bottom, which gives the displayed order.
	 */
	private static List<String> texts(org.eclipse.swt.widgets.Table t, int col) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < t.getItemCount(); i++) {
			l.add(t.getItem(i).getText(col));
		}
		return l;
	}

	@Test
	public void tableShowsSortsColoursFiltersAndReportsSelection() {
		Table<String> table = new Table<>();
		Column<String> name = table.createColumn("Name", s -> s);
		name.setColorProvider(new IColorProvider<String>() {
			// Only "fig" gets red text; returning null keeps the default colour.
			public Color getForeground(String s) { return s.equals("fig") ? Color.RED : null; }
			public Color getBackground(String s) { return null; }
		});
		// The icon is given as a resource path plus the class used to load it, and every row gets
		// the same one.
		name.setIconProvider(s -> new Tuple<>("/img/fruit.png", SwtTableTreeRendererTest.class));
		table.createColumn("Length", s -> String.valueOf(s.length()));
		table.setTableData(new ArrayList<>(List.of("pear", "Apple", "fig")));
		table.onSelect(e -> heard.add("select " + e.getItems()));
		table.onDoubleClick(e -> heard.add("open " + e.getItem()));
		SwtTableRenderer<String> renderer = new SwtTableRenderer<>(shell);
		renderer.render(table);
		shell.open();
		flush();
		org.eclipse.swt.widgets.Table swt = renderer.getSwtTable();
		assertEquals(List.of("Name", "Length"), List.of(swt.getColumn(0).getText(), swt.getColumn(1).getText()));
		assertEquals(List.of("pear", "Apple", "fig"), texts(swt, 0));
		assertEquals("3", swt.getItem(2).getText(1));
		// Compared by RGB value rather than as Color objects.
		assertEquals(display.getSystemColor(SWT.COLOR_RED).getRGB(), swt.getItem(2).getForeground(0).getRGB());
		assertNotNull(swt.getItem(0).getImage(0));

		// header clicks: ascending (case-insensitive by the shown value), descending, unsorted
		swt.getColumn(0).notifyListeners(SWT.Selection, new Event());
		flush();
		assertEquals(List.of("Apple", "fig", "pear"), texts(swt, 0));
		assertEquals(SWT.UP, swt.getSortDirection());
		swt.getColumn(0).notifyListeners(SWT.Selection, new Event());
		flush();
		assertEquals(List.of("pear", "fig", "Apple"), texts(swt, 0));

		// In the descending order, index 1 is "fig". Table.setSelection raises no event, so
		// Selection and then MouseDoubleClick are sent by hand, and heard gets one entry for each.
		swt.setSelection(1);
		swt.notifyListeners(SWT.Selection, new Event());
		swt.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals(List.of("select [fig]", "open fig"), heard);
		assertEquals(List.of("fig"), table.getSelection());

		// The filter keeps names longer than 3 characters, so after update "fig" is gone.
		table.setFilter(s -> s.length() > 3);
		renderer.update();
		flush();
		assertEquals(List.of("pear", "Apple"), texts(swt, 0));
	}

	@Test
	public void clickedCellEditsAndShowsTheNewValue() {
		Table<String[]> table = new Table<>();
		Column<String[]> name = table.createColumn("Name", r -> r[0]);
		SwtTableRenderer<String[]> renderer = new SwtTableRenderer<>(shell);
		// getCellEditor asks the renderer for its SWT table only when called, because that table
		// exists only after render.
		name.setEditingSupport(new IEditingSupport() {
			public boolean canEdit(Object row) { return true; }
			public Object getValue(Object row) { return ((String[]) row)[0]; }
			// Records the value and writes it into the row array that the column's value provider
			// reads.
			public void setValue(Object row, Object value) { heard.add(value); ((String[]) row)[0] = (String) value; }
			public Object getCellEditor() { return new TextCellEditor(renderer.getSwtTable()); }
		});
		table.setTableData(new ArrayList<>(List.of(new String[] { "pear" }, new String[] { "fig" })));
		renderer.render(table);
		shell.open();
		flush();
		org.eclipse.swt.widgets.Table swt = renderer.getSwtTable();
		// Selecting fig first makes the following click land on a selected row.
		swt.setSelection(1);
		// a left click on a cell of the selected row opens the cell editor
		Rectangle b = swt.getItem(1).getBounds(0);
		Event click = new Event();
		// Left button, 5 pixels inside the first cell of row 1 and at half its height.
		click.button = 1;
		click.x = b.x + 5;
		click.y = b.y + b.height / 2;
		swt.notifyListeners(SWT.MouseDown, click);
		// The typed keys go through the display's event queue, so the test waits up to 3000 ms for
		// setValue to record "plum".
		SwtTestSupport.type("plum");
		SwtTestSupport.postKey(SWT.CR, SWT.CR);
		SwtTestSupport.waitFor(() -> !heard.isEmpty(), 3000);
		assertEquals(List.of("plum"), heard);
		// The row now shows the new value, so the renderer updated it after setValue.
		assertEquals("plum", swt.getItem(1).getText(0));
	}

	@Test
	public void treeShowsChildrenLazilyAndReportsSelection() {
		Map<String, List<String>> children = Map.of("root", List.of("b", "a"), "a", List.of("a2", "a1"), "b",
				List.of());
		Tree<String> tree = new Tree<>();
		tree.setItemProvider(new TreeItemProvider<String>() {
			public String getRootItem() { return "root"; }
			// Missing keys give an empty list. Each call returns a new ArrayList, so the caller
			// may change it without touching the immutable Map.of lists.
			public List<String> getChilds(String parent) { return new ArrayList<>(children.get(parent) == null ? List.of() : children.get(parent)); }
		});
		Column<String> col = new Column<>();
		col.setTitle("Item");
		// Values are shown upper-cased, while the sorter compares the model strings.
		col.setValueProvider(s -> s.toUpperCase());
		col.setSorter(String::compareTo);
		tree.addColumn(col);
		tree.onSelection(e -> heard.add("select " + e.getItems()));
		tree.onDoubleClick(e -> heard.add("open " + e.getItem()));
		SwtTreeRenderer<String> renderer = new SwtTreeRenderer<>(shell);
		// Set before render, this sort makes root's children, supplied as b then a, show as A then
		// B.
		renderer.sortColumn(1);
		renderer.render(tree);
		shell.open();
		flush();
		org.eclipse.swt.widgets.Tree swt = renderer.getSwtTree();
		// The root itself is not shown; its two children are the top-level items.
		assertEquals(2, swt.getItemCount());
		assertEquals("A", swt.getItem(0).getText());
		assertEquals("B", swt.getItem(1).getText());
		TreeItem a = swt.getItem(0);
		a.setExpanded(true);
		Event expand = new Event();
		expand.item = a;
		// setExpanded raises no Expand event, so one is sent with the item set. Only then do a's
		// children, supplied as a2 then a1, appear sorted with A1 first.
		swt.notifyListeners(SWT.Expand, expand);
		flush();
		assertEquals(2, a.getItemCount());
		assertEquals("A1", a.getItem(0).getText());
		swt.setSelection(a.getItem(1));
		swt.notifyListeners(SWT.Selection, new Event());
		swt.notifyListeners(SWT.MouseDoubleClick, new Event());
		// After sorting, index 1 under a is a2.
		assertEquals(List.of("select [a2]", "open a2"), heard);
		// No icon provider was set, so items carry no image.
		assertNull(swt.getItem(1).getImage());
	}
}
