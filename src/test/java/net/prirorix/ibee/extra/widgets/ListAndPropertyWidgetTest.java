/*
 * Drives the SWT ListWidget and two PropertyWidget classes against a small shop resource built
 * with the SelectionDialogsTest helpers. Each test builds its widgets on a fresh Shell and fires
 * synthetic SWT events (Selection, DefaultSelection, KeyDown) instead of real input. It then reads
 * the results back from the table cells, the model elements and the CommandStack. JUnit makes a
 * new instance per test method, so the resource and the items pear, knife and apple are rebuilt
 * each time and edits never carry over. The edit helper is the shared path for opening, changing
 * and closing an in-place editor.
 */
package net.prirorix.ibee.extra.widgets;

import static net.prirorix.ibee.extra.dialogs.SelectionDialogsTest.column;
import static net.prirorix.ibee.extra.dialogs.SelectionDialogsTest.item;
import static net.prirorix.ibee.extra.dialogs.SelectionDialogsTest.shop;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.ShopDomain.Category;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.modules.base.ILockable;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.ui.column.Column;

public class ListAndPropertyWidgetTest {

	private final IbeeResource res = shop();
	private final ImfNamedComponent pear = item(res, "pear", Category.FOOD);
	private final ImfNamedComponent knife = item(res, "knife", Category.TOOL);
	private final ImfNamedComponent apple = item(res, "apple", Category.FOOD);
	/**
	 * Created on the shared test display for each test instance; closeShells disposes it after the
	 * test.
	 */
	private final Shell shell = new Shell(display);

	@After
	public void closeShells() {
		SwtTestSupport.disposeShells();
	}

	/**
	 * Builds a column titled with the feature name that shows the element's attribute and sorts by
	 * compareTo on those values; a null attribute on the left element would throw
	 * NullPointerException while sorting.
	 */
	private static Column<IElement> col(IAttributeFeature attr) {
		Column<IElement> c = new Column<>();
		c.setTitle(attr.getName());
		c.setValueProvider(e -> e.giGetAttribute(attr));
		c.setSorter((a, b) -> a.giGetAttribute(attr).compareTo(b.giGetAttribute(attr)));
		return c;
	}

	@Test
	public void listWidgetSortsByHeaderSwitchesCategoryAndSelects() {
		ListWidget<IElement> list = new ListWidget<>();
		list.setFields(Arrays.asList(col(ImfNamedComponent.nameFeature), col(ShopDomain.category)));
		// Two named lists are registered, and "food" is chosen before createContents, so the first
		// table shows only pear and apple in the order they were added.
		list.addMultiList(new ArrayList<>(Arrays.asList(pear, knife, apple)), "all");
		list.addMultiList(new ArrayList<>(Arrays.asList(pear, apple)), "food");
		list.setMultiCategory("food");
		list.createContents(shell);
		Table table = list.getSwtTable();
		assertEquals(Arrays.asList("name", "category"), Arrays.asList(table.getColumn(0).getText(), table.getColumn(1).getText()));
		assertEquals(Arrays.asList("pear", "apple"), column(table, 0));

		// The first Combo found on the shell is the list chooser; index 0 is "all", the first list
		// added.
		Combo combo = find(shell, Combo.class, c -> true).get(0);
		combo.select(0);
		// A programmatic select in SWT sends no Selection event, so the listener has to be
		// notified by hand for the widget to switch lists.
		combo.notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("FOOD", "FOOD", "TOOL"), column(table, 1));
		// The first click on the name header sorts ascending (apple, knife, pear); the second
		// click on the same header reverses the order and leaves the sort direction at SWT.DOWN.
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("apple", "knife", "pear"), column(table, 0));
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("pear", "knife", "apple"), column(table, 0));
		assertEquals(SWT.DOWN, table.getSortDirection());

		// Elements are passed as apple, pear but come back as pear, apple, the current row order
		// after the descending sort, so getSelection follows the table order and not the argument
		// order.
		list.setSelection(Arrays.asList(apple, pear));
		assertEquals(Arrays.asList(pear, apple), list.getSelection());
	}

	@Test
	public void listWidgetWithOneColumnIsFilled() {
		ListWidget<IElement> list = new ListWidget<>();
		list.setFields(Arrays.asList(col(ImfNamedComponent.nameFeature)));
		// Without any named lists, setElements alone fills the rows in list order, even with a
		// single column.
		list.setElements(new ArrayList<>(Arrays.asList(pear, knife)));
		list.createContents(shell);
		assertEquals(Arrays.asList("pear", "knife"), column(list.getSwtTable(), 0));
	}

	/** Opens the row's editor by double-click, lets edit change it and presses the key in it. */
	private static void edit(Table table, int row, java.util.function.Consumer<Control> edit, int key) {
		// The row is selected first and the event carries the TableItem, so the double-click
		// handler knows which row to open.
		table.setSelection(row);
		Event dbl = new Event();
		dbl.item = table.getItem(row);
		table.notifyListeners(SWT.DefaultSelection, dbl);
		// Takes the first child control of the table other than the table itself, which assumes
		// only one editor is open.
		Control editor = find(table, Control.class, c -> c != table).get(0);
		edit.accept(editor);
		Event e = new Event();
		e.keyCode = key;
		// The tests use CR to commit an edit and ESC to discard it.
		editor.notifyListeners(SWT.KeyDown, e);
	}

	@Test
	public void propertyWidgetEditsAttributesWithUndo() throws Exception {
		CommandStack stack = new CommandStack();
		PropertyWidget widget = new PropertyWidget(stack);
		// The provider returns four items in a fixed order, and the rows appear in that order, as
		// the first column check below shows.
		widget.setItemProvider(element -> {
			List<PropertyWidget.Item> items = new ArrayList<>();
			for (IAttributeFeature f : new IAttributeFeature[] { ImfNamedComponent.nameFeature, ShopDomain.count,
					ShopDomain.category, ShopDomain.fragile }) {
				PropertyWidget.Item item = widget.createItem();
				item.feature = f;
				items.add(item);
			}
			return items;
		});
		shell.setLayout(new FillLayout());
		widget.setElement(apple);
		// The element and the edit flag are set before createContents builds the table.
		widget.setEditAble(true);
		widget.createContents(shell);
		Table table = find(shell, Table.class, t -> true).get(0);
		assertEquals(Arrays.asList("name", "count", "category", "fragile"), column(table, 0));
		assertEquals("apple", table.getItem(0).getText(1));

		edit(table, 0, c -> ((Text) c).setText("green apple"), SWT.CR);
		edit(table, 1, c -> ((Spinner) c).setSelection(7), SWT.CR);
		edit(table, 2, c -> ((Combo) c).setText("TOOL"), SWT.CR);
		// ESC discards the change, so fragile keeps "" and only the first three edits reach the
		// stack, giving a size of 3.
		edit(table, 3, c -> ((Combo) c).setText("true"), SWT.ESC);
		assertEquals("green apple", apple.getName());
		assertEquals("7", apple.giGetAttribute(ShopDomain.count));
		assertEquals("TOOL", apple.giGetAttribute(ShopDomain.category));
		assertEquals("", apple.giGetAttribute(ShopDomain.fragile));
		assertEquals(Arrays.asList("green apple", "7", "TOOL", ""), column(table, 1));
		assertEquals(3, stack.getSize());
		// Closing an editor by commit or by cancel removes its control from the table.
		assertTrue(find(table, Control.class, c -> c != table).isEmpty());

		// Undo runs last-in-first-out, so two undos revert category (back to FOOD) and then count
		// (back to ""), while the name change stays; refresh re-reads the cells before the check.
		stack.undo();
		stack.undo();
		widget.refresh();
		assertEquals(Arrays.asList("green apple", "", "FOOD", ""), column(table, 1));
		// Redo reapplies only the most recent undone command, the count change to 7.
		stack.redo();
		assertEquals("7", apple.giGetAttribute(ShopDomain.count));

		// With editing off, a double-click opens no editor.
		widget.setEditAble(false);
		table.setSelection(0);
		table.notifyListeners(SWT.DefaultSelection, new Event());
		assertTrue(find(table, Control.class, c -> c != table).isEmpty());
		// A null element empties the table and leaves nothing selected.
		widget.setElement(null);
		widget.refresh();
		assertEquals(0, table.getItemCount());
		assertNull(widget.getSelectedItem());
	}

	@Test
	public void enumEditorOfTheExtraPropertyWidgetKeepsTheStoredValue() {
		// The PropertyWidget from the extra package has the same simple name as the one imported
		// above, so it is fully qualified.
		net.prirorix.ibee.extra.PropertyWidget widget = new net.prirorix.ibee.extra.PropertyWidget(new CommandStack());
		widget.setItemProvider(element -> {
			net.prirorix.ibee.extra.PropertyWidget.Item item = widget.createItem();
			item.feature = ShopDomain.category;
			return Arrays.asList(item);
		});
		widget.setElement(apple);
		widget.setEditAble(true);
		widget.createContents(shell);
		Table table = find(shell, Table.class, t -> true).get(0);
		// The enum editor is opened and committed with CR without any change; the stored value
		// must still be FOOD afterwards.
		edit(table, 0, c -> { }, SWT.CR);
		assertEquals("FOOD", apple.giGetAttribute(ShopDomain.category));
	}

	@Test
	public void propertyWidgetRefusesEditOfLockedElementAndKeepsTheOldValue() {
		// The supplier is added to the root's suppliers list and named before it is locked, so its
		// name starts as "acme".
		ImfNamedComponent acme = res.create(ShopDomain.supplier);
		((ImfModel) res.getRoot()).giGetList(ShopDomain.suppliers).add(acme);
		acme.setName("acme");
		((ILockable) acme).setLocked(true);
		CommandStack stack = new CommandStack();
		PropertyWidget widget = new PropertyWidget(stack);
		widget.setItemProvider(element -> {
			PropertyWidget.Item item = widget.createItem();
			item.feature = ImfNamedComponent.nameFeature;
			return Arrays.asList(item);
		});
		widget.setElement(acme);
		widget.setEditAble(true);
		widget.createContents(shell);
		Table table = find(shell, Table.class, t -> true).get(0);
		// Arms a delayed Return press before edit starts, since the commit inside edit runs
		// synchronously on this thread.
		SwtTestSupport.pressReturnLater(700);
		edit(table, 0, c -> ((Text) c).setText("other"), SWT.CR);
		// The refused edit leaves the model, the cell and the stack untouched, and the editor is
		// still closed.
		assertEquals("acme", acme.getName());
		assertEquals("acme", table.getItem(0).getText(1));
		assertEquals(0, stack.getSize());
		assertTrue(find(table, Control.class, c -> c != table).isEmpty());
	}
}
