/*
 * Tests the element selection dialogs over a small shop model. Each test instance builds a
 * resource with pear and apple (FOOD) and knife (TOOL) and a parent shell, then opens a dialog
 * without blocking. The test drives the table, filter text, column combo and buttons by setting
 * widget state and firing SWT events, because programmatic state changes such as setChecked,
 * Table.setSelection and Combo.select send no events. Covered are checkbox multi-selection with
 * sorting, filters and the select-all toggle, single selection across named lists with library
 * names, the plain element list with its Done enablement, and per-column filters, including a
 * list-valued column.
 */
package net.prirorix.ibee.extra.dialogs;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.property.AttrPropertyIMF;
import net.prirorix.ibee.core.property.ListPropertyIMF;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.dialog.ADialog.DialogStatus;

public class SelectionDialogsTest {

	/**
	 * Initializes ShopDomain before creating the root. Each call returns a new resource with its
	 * own shop root.
	 */
	public static IbeeResource shop() {
		ShopDomain.instance.init();
		IbeeResource res = ResourceFactory.getInstance().createIbeeResource();
		res.setRoot(res.create(ShopDomain.shop));
		return res;
	}

	/**
	 * Sets the category as the enum's string form and appends the item to the root's items list,
	 * so items keep their creation order.
	 */
	public static ImfNamedComponent item(IbeeResource res, String name, ShopDomain.Category cat) {
		ImfNamedComponent e = res.create(ShopDomain.item);
		e.setName(name);
		e.giSetAttribute(ShopDomain.category, ShopDomain.CategoryEnum.instance.toString(cat));
		((ImfModel) res.getRoot()).giGetList(ShopDomain.items).add(e);
		return e;
	}

	/**
	 * Reads one column's texts in display order. All table assertions compare against this order.
	 */
	public static List<String> column(Table table, int col) {
		List<String> l = new ArrayList<>();
		for (TableItem i : table.getItems()) {
			l.add(i.getText(col));
		}
		return l;
	}

	/**
	 * JUnit creates a new instance for each test method, so every test gets a fresh resource,
	 * fresh items and a fresh parent shell.
	 */
	private final IbeeResource res = shop();
	private final ImfNamedComponent pear = item(res, "pear", ShopDomain.Category.FOOD);
	private final ImfNamedComponent apple = item(res, "apple", ShopDomain.Category.FOOD);
	private final ImfNamedComponent knife = item(res, "knife", ShopDomain.Category.TOOL);
	private final Shell parent = new Shell(display);

	@After
	public void closeShells() {
		SwtTestSupport.disposeShells();
	}

	/**
	 * setChecked alone fires nothing. A Selection event carrying the item and detail CHECK mimics
	 * the user toggling the box, which is the event the dialog reacts to.
	 */
	private static void check(Table table, int row, boolean on) {
		TableItem item = table.getItem(row);
		item.setChecked(on);
		Event e = new Event();
		e.item = item;
		e.detail = SWT.CHECK;
		table.notifyListeners(SWT.Selection, e);
	}

	@Test
	public void checkboxDialogSortsFiltersAndSelects() {
		DlgSelectElementsFromListImf<ImfNamedComponent> dlg = new DlgSelectElementsFromListImf<>(parent, "Pick");
		dlg.setBlocking(false);
		dlg.setElements(Arrays.asList(pear, apple, knife));
		dlg.setSelection(Arrays.asList(knife));
		dlg.addProperties(Arrays.asList(new AttrPropertyIMF("name", ImfNamedComponent.nameFeature),
				new AttrPropertyIMF("category", ShopDomain.category)));
		dlg.open();
		Shell shell = dlg.getShell();
		Table table = find(shell, Table.class, t -> true).get(0);
		// Although the elements are given as pear, apple, knife, the rows come up sorted ascending
		// by name. knife was preselected and sits at row 1.
		assertEquals(Arrays.asList("apple", "knife", "pear"), column(table, 0));
		assertEquals(Arrays.asList("FOOD", "TOOL", "FOOD"), column(table, 1));
		assertTrue(table.getItem(1).getChecked());
		Button select = button(shell, "Select");
		assertTrue(select.getEnabled());
		check(table, 1, false);
		// With nothing checked, Select is disabled.
		assertFalse(select.getEnabled());
		check(table, 1, true);

		// A header click on the name column reverses the order to descending: pear, knife, apple.
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("pear", "knife", "apple"), column(table, 0));

		Text filter = find(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0).get(0);
		// "*p*" keeps pear and apple in the current descending order. The summary lists the filter
		// under the upper-cased column name.
		filter.setText("*p*");
		assertEquals(Arrays.asList("pear", "apple"), column(table, 0));
		Text summary = find(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) != 0).get(0);
		assertEquals("NAME=[*p*]", summary.getText());
		check(table, 0, true);
		Button all = button(shell, "Select All Currently Displayed");
		// The select-all toggle reflects whether every displayed row is checked: it is off with
		// only row 0 checked and on once row 1 is checked too.
		assertFalse(all.getSelection());
		check(table, 1, true);
		assertTrue(all.getSelection());
		// Clicking the toggle while all displayed rows are checked unchecks them. That leaves only
		// knife, hidden by the filter, selected; the second click checks pear and apple again.
		click(all);
		assertEquals(Arrays.asList(knife), dlg.getSelectedElements());
		assertFalse(table.getItem(0).getChecked());
		click(all);
		click(button(shell, "Clear Filter"));
		assertEquals(3, table.getItemCount());
		// After the filter is cleared the order is pear, knife, apple, so unchecking row 1 drops
		// knife and leaves pear and apple.
		check(table, 1, false);
		click(select);
		assertEquals(DialogStatus.DONE, dlg.getDialogStatus());
		assertTrue(shell.isDisposed());
		assertEquals(Arrays.asList(pear, apple), dlg.getSelectedElements());
	}

	@Test
	public void singleSelectionOverCategoriesWithLibraryNames() {
		IbeeResource other = shop();
		ImfNamedComponent hammer = item(other, "hammer", ShopDomain.Category.TOOL);
		IbeeLibrary lib = new IbeeLibrary();
		lib.setResource(other);
		// The hammer comes from a second resource attached as library "tools.lib", used below to
		// check library names.
		res.addLibrary(lib, "tools.lib", -1);

		DlgSelectElementsFromResourceBase<ImfNamedComponent> dlg = new DlgSelectElementsFromResourceBase<>(parent,
				"One", res);
		dlg.setBlocking(false);
		dlg.setMultiSelection(false);
		// Two named lists. setMultiCategory picks "tools", so its items show first, sorted as
		// hammer, knife.
		dlg.addMultiList(Arrays.asList(apple, pear), "food");
		dlg.addMultiList(Arrays.asList(knife, hammer), "tools");
		dlg.setMultiCategory("tools");
		dlg.addProperties(Arrays.asList(new AttrPropertyIMF("name", ImfNamedComponent.nameFeature)));
		dlg.open();
		Shell shell = dlg.getShell();
		// Single-selection mode shows no check boxes.
		assertTrue(find(shell, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0).isEmpty());
		Table table = find(shell, Table.class, t -> true).get(0);
		assertEquals(Arrays.asList("hammer", "knife"), column(table, 0));
		// Elements from the library get " [tools.lib]", with a leading space; elements of the
		// dialog's own resource get an empty string.
		assertEquals(" [tools.lib]", dlg.getLibName(hammer));
		assertEquals("", dlg.getLibName(knife));

		// The category combo is the one holding the two list names.
		Combo combo = find(shell, Combo.class, c -> c.getItemCount() == 2).get(0);
		assertEquals("tools", combo.getText());
		// Selecting index 0 and firing Selection switches the table to the food list, sorted as
		// apple, pear.
		combo.select(0);
		combo.notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("apple", "pear"), column(table, 0));
		// Row 1 of the food list is pear, so the selection is pear alone.
		table.setSelection(1);
		table.notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList(pear), dlg.getSelectedElements());
		click(button(shell, "Select"));
		assertEquals(DialogStatus.DONE, dlg.getDialogStatus());
		assertEquals(Arrays.asList(pear), dlg.getSelectedElements());
	}

	@Test
	public void elementListDialogTakesSelectedOrAllRows() {
		DlgSelectElementFromList dlg = new DlgSelectElementFromList(parent, "Elements");
		dlg.setBlocking(false);
		dlg.setElements(new ArrayList<IElement>(Arrays.asList(pear, apple, knife)));
		dlg.open();
		Shell shell = dlg.getShell();
		Table table = find(shell, Table.class, t -> true).get(0);
		// This dialog keeps the input order until a header click, which then sorts ascending.
		assertEquals(Arrays.asList("pear", "apple", "knife"), column(table, 0));
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("apple", "knife", "pear"), column(table, 0));
		Button done = button(shell, "Done");
		// Done stays disabled while no row is selected.
		assertFalse(done.getEnabled());

		Text filter = find(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0).get(0);
		// A pattern without wildcards, "k", leaves only knife; clearing the text brings all rows
		// back.
		filter.setText("k");
		assertEquals(Arrays.asList("knife"), column(table, 0));
		filter.setText("");
		// In ascending order, rows 0 and 2 are apple and pear, which is the selection returned
		// after Done.
		table.setSelection(new int[] { 0, 2 });
		table.notifyListeners(SWT.Selection, new Event());
		assertTrue(done.getEnabled());
		click(done);
		assertEquals(Arrays.asList(apple, pear), dlg.getSelection());

		dlg = new DlgSelectElementFromList(parent, "Elements");
		dlg.setBlocking(false);
		dlg.setElements(new ArrayList<IElement>(Arrays.asList(pear, apple, knife)));
		dlg.setSelection(new ArrayList<IElement>(Arrays.asList(apple)));
		dlg.open();
		shell = dlg.getShell();
		table = find(shell, Table.class, t -> true).get(0);
		// The preselected apple is row 1, since the input order pear, apple, knife is kept.
		assertEquals(1, table.getSelectionIndex());
		assertTrue(button(shell, "Done").getEnabled());
		// With no row selected, Done leaves the dialog open. After "Select All Elements", Done
		// closes it and returns all three elements in input order.
		table.deselectAll();
		click(button(shell, "Done"));
		assertFalse(shell.isDisposed());
		click(button(shell, "Select All Elements"));
		click(button(shell, "Done"));
		assertTrue(shell.isDisposed());
		assertEquals(Arrays.asList(pear, apple, knife), dlg.getSelection());
	}

	@Test
	public void elementListWithoutFilterShowsTheFirstCategory() {
		DlgSelectElementFromList dlg = new DlgSelectElementFromList(parent, "Elements");
		dlg.setBlocking(false);
		// With the filter disabled, the table shows the first list that was added, "tools".
		dlg.enableFilter(false);
		dlg.addMultiList(Arrays.asList(knife), "tools");
		dlg.addMultiList(Arrays.asList(pear, apple), "food");
		dlg.open();
		assertEquals(Arrays.asList("knife"), column(find(dlg.getShell(), Table.class, t -> true).get(0), 0));
	}

	@Test
	public void filterPatternsPerColumnCombineAndListColumnsFilterByTheirText() {
		// peeler is added to this test's resource only, so the other tests still see three items.
		ImfNamedComponent peeler = item(res, "peeler", ShopDomain.Category.TOOL);
		DlgSelectElementsFromListImf<IElement> dlg = new DlgSelectElementsFromListImf<>(parent, "Pick");
		dlg.setBlocking(false);
		dlg.setElements(Arrays.asList(pear, apple, knife, peeler));
		dlg.addProperties(Arrays.asList(new AttrPropertyIMF("name", ImfNamedComponent.nameFeature),
				new AttrPropertyIMF("category", ShopDomain.category)));
		dlg.open();
		Shell shell = dlg.getShell();
		Table table = find(shell, Table.class, t -> true).get(0);
		Combo column = find(shell, Combo.class, c -> true).get(0);
		Text filter = find(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0).get(0);
		Text summary = find(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) != 0).get(0);
		// "pe" on the name column keeps pear and peeler; apple and knife lack "pe".
		filter.setText("pe");
		assertEquals(Arrays.asList("pear", "peeler"), column(table, 0));
		// Switching the column combo empties the text field but keeps the NAME filter stored.
		// Adding "t" on the category column leaves peeler, the only TOOL whose name has "pe".
		column.select(1);
		column.notifyListeners(SWT.Selection, new Event());
		assertEquals("", filter.getText());
		filter.setText("t");
		assertEquals(Arrays.asList("peeler"), column(table, 0));
		assertTrue(summary.getText().contains("NAME=[pe]") && summary.getText().contains("CATEGORY=[t]"));
		// Switching back to the name column shows its stored pattern "pe" again.
		column.select(0);
		column.notifyListeners(SWT.Selection, new Event());
		assertEquals("pe", filter.getText());
		// Clear Filter drops the patterns of both columns, restoring all 4 rows and an empty
		// summary.
		click(button(shell, "Clear Filter"));
		assertEquals(4, table.getItemCount());
		assertEquals("", summary.getText());

		IElement order1 = res.create(ShopDomain.order);
		order1.giGetList(ShopDomain.orderItems).add(pear);
		order1.giGetList(ShopDomain.orderItems).add(knife);
		IElement order2 = res.create(ShopDomain.order);
		order2.giGetList(ShopDomain.orderItems).add(apple);
		DlgSelectElementsFromListImf<IElement> orders = new DlgSelectElementsFromListImf<>(parent, "Orders");
		orders.setBlocking(false);
		orders.setElements(Arrays.asList(order1, order2));
		// The list column shows the names of an order's items joined by commas, e.g. "pear,knife".
		// Ascending sort puts "apple" first.
		orders.addProperties(Arrays.asList(new ListPropertyIMF<>("items", ShopDomain.orderItems,
				ImfNamedComponent.nameFeature)));
		orders.open();
		table = find(orders.getShell(), Table.class, t -> true).get(0);
		assertEquals(Arrays.asList("apple", "pear,knife"), column(table, 0));
		// "*knife" matches only text that ends in knife, so only the joined "pear,knife" row
		// stays.
		find(orders.getShell(), Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0).get(0).setText("*knife");
		assertEquals(Arrays.asList("pear,knife"), column(table, 0));
	}
}
