/*
 * Turns toolkit-independent IMenu and IToolbar models into SWT menus, toolbars and controls, then
 * clicks or types into them. menu() builds a shared model with explicit orders, a leading
 * separator, duplicate separators, a checkable sub-menu entry and a command item. Each click
 * appends a word to heard, so the tests compare that sequence. For popups, keystrokes are queued
 * with timerExec before the menu opens, so they arrive while it is showing. The SWT command
 * handlers are registered before each test.
 */
package net.prirorix.ibee.swt.core.renderer;

import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.flush;
import static net.prirorix.ibee.swt.SwtTestSupport.postKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.creator.SwtMenuCreator;
import net.prirorix.ibee.swt.core.handler.SwtCommandHandlerFactory;
import net.prirorix.ibee.swt.core.widgets.SwtButton;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.ISubMenuItem;
import net.prirorix.ibee.ui.menu.MenuFactory;
import net.prirorix.ibee.ui.toolbar.IToolbar;
import net.prirorix.ibee.ui.toolbar.ToolbarFactory;
import net.prirorix.ibee.ui.toolbar.ToolbarItem;
import net.prirorix.ibee.ui.toolbar.ZToolbarItem;
import net.prirorix.ibee.ui.z.ZSpinner;

public class MenuToolbarRendererTest {

	Shell shell;
	/**
	 * The words clicked items add, in click order; a new list for each test instance.
	 */
	List<String> heard = new ArrayList<>();

	@Before
	public void open() {
		shell = new Shell(display);
		shell.setLayout(new GridLayout());
		shell.setSize(400, 300);
		// Registering the SWT handlers lets a popup toolbar item open its menu through
		// OpenPopupCommand.
		SwtCommandHandlerFactory.getInstance().register();
	}

	@After
	public void dispose() {
		SwtTestSupport.disposeShells();
	}

	private IMenu menu() {
		IMenu menu = MenuFactory.createMenu();
		menu.addItem(MenuFactory.createSeparatorItem());
		// Copy has order 1 and Paste order 2, so they are rendered Copy then Paste regardless of
		// the order they were added.
		menu.addItem(MenuFactory.createMenuItem("Paste").setOrder(2).addClickHandler(i -> heard.add("paste")));
		menu.addItem(MenuFactory.createMenuItem("Copy").setOrder(1).addClickHandler(i -> heard.add("copy")));
		// The two order-3 separators collapse into one, and the leading unordered separator is
		// dropped, giving Copy, Paste, -, More, Run.
		menu.addItem(MenuFactory.createSeparatorItem().setOrder(3));
		menu.addItem(MenuFactory.createSeparatorItem().setOrder(3));
		ISubMenuItem more = MenuFactory.createSubMenuItem("More");
		more.setOrder(4);
		more.getMenu().addItem(MenuFactory.createMenuItem("Wrap").setCheckable(true).setSelected(true));
		menu.addItem(more);
		menu.addItem(MenuFactory.createCommandMenuItem("Run", () -> heard.add("run")).setOrder(5));
		return menu;
	}

	private static List<String> texts(Menu m) {
		List<String> l = new ArrayList<>();
		for (MenuItem i : m.getItems()) {
			// Separators are shown as "-" since they carry no text.
			l.add((i.getStyle() & SWT.SEPARATOR) != 0 ? "-" : i.getText());
		}
		return l;
	}

	@Test
	public void menuRendererOrdersItemsTrimsSeparatorsAndRunsClicks() {
		Menu swtMenu = new Menu(shell, SWT.POP_UP);
		new SWTMenuRenderer(swtMenu).renderMenu(menu(), 0, 0);
		assertEquals(List.of("Copy", "Paste", "-", "More", "Run"), texts(swtMenu));
		// Index 3 is "More"; the first entry of its sub-menu, Wrap, must carry the CHECK style and
		// start selected.
		MenuItem wrap = swtMenu.getItem(3).getMenu().getItem(0);
		assertTrue((wrap.getStyle() & SWT.CHECK) != 0 && wrap.getSelection());
		// Index 1 is Paste and index 4 is the command item Run, whose command runs on Selection.
		swtMenu.getItem(1).notifyListeners(SWT.Selection, new Event());
		swtMenu.getItem(4).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("paste", "run"), heard);
	}

	@Test
	public void popupMenusOpenAndAnswerTheKeyboard() {
		// a drop-down toolbar item opens its menu through OpenPopupCommand and the SWT popup handler
		IToolbar toolbar = ToolbarFactory.createToolbar();
		toolbar.addItem(ToolbarFactory.createPopupToolbarItem("Edit", menu(), null));
		SwtToolbarRenderer renderer = new SwtToolbarRenderer(shell);
		renderer.renderToolBar(toolbar);
		shell.open();
		flush();
		ToolItem edit = find(shell, ToolBar.class, t -> true).get(0).getItem(0);
		assertEquals("Edit", edit.getText());
		// After 700 ms, one Down and Return pick the first entry, Copy.
		display.timerExec(700, () -> {
			postKey(SWT.ARROW_DOWN, (char) 0);
			postKey(SWT.CR, SWT.CR);
		});
		// The test checks heard right after this call, so the call is expected to return only
		// after the menu has handled the keys.
		edit.notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("copy"), heard);

		// SwtMenuCreator shows a menu as the control's popup
		display.timerExec(700, () -> {
			postKey(SWT.ARROW_DOWN, (char) 0);
			postKey(SWT.ARROW_DOWN, (char) 0);
			postKey(SWT.CR, SWT.CR);
		});
		new SwtMenuCreator().showPopup(menu(), shell);
		SwtTestSupport.waitFor(() -> heard.size() == 2, 5000);
		assertEquals(List.of("copy", "paste"), heard);
	}

	@Test
	public void disabledMenuAndToolItemsDoNothing() {
		IToolbar toolbar = ToolbarFactory.createToolbar();
		// Disabled, so click() would record "print" only if it were run.
		toolbar.addItem(new ToolbarItem("Print") {
			@Override
			public boolean isEnabled() {
				return false;
			}

			@Override
			public void click() {
				heard.add("print");
			}
		});
		new SwtToolbarRenderer(shell).renderToolBar(toolbar);
		shell.open();
		flush();
		ToolItem print = find(shell, ToolBar.class, t -> true).get(0).getItem(0);
		assertFalse(print.getEnabled());
		Rectangle b = print.getBounds();
		// A real mouse click at the item's centre, converted to display coordinates, instead of a
		// synthetic Selection event.
		SwtTestSupport.clickAt(print.getParent().toDisplay(b.x + b.width / 2, b.y + b.height / 2));

		// the keyboard passes over the disabled Delete: arrow down and Return pick Copy
		IMenu menu = MenuFactory.createMenu();
		menu.addItem(MenuFactory.createMenuItem("Delete").setEnabled(false).addClickHandler(i -> heard.add("delete")));
		menu.addItem(MenuFactory.createMenuItem("Copy").setOrder(1).addClickHandler(i -> heard.add("copy")));
		display.timerExec(700, () -> {
			postKey(SWT.ARROW_DOWN, (char) 0);
			postKey(SWT.CR, SWT.CR);
		});
		new SwtMenuCreator().showPopup(menu, shell);
		SwtTestSupport.waitFor(() -> !heard.isEmpty(), 5000);
		// Only "copy" is heard, so neither the disabled tool item nor the disabled Delete ran.
		assertEquals(List.of("copy"), heard);
	}

	@Test
	public void toolbarTogglesAndZComponents() {
		IToolbar toolbar = ToolbarFactory.createToolbar();
		List<ToolbarItem> modes = new ArrayList<>();
		for (String m : new String[] { "Select", "Draw" }) {
			ToolbarItem item = new ToolbarItem(m) {
				@Override
				public void click() {
					heard.add(m);
				}
			};
			// The two toggle items act as one group: selecting one clears the other.
			item.setToggle(true);
			modes.add(item);
			toolbar.addItem(item);
		}
		modes.get(0).setSelected(true);
		// The ZSpinner (range 1..8, value 2) is placed in the toolbar through a ZToolbarItem and
		// rendered as an SWT Spinner.
		ZSpinner spinner = new ZSpinner();
		spinner.setTitle("Zoom");
		spinner.setMin(1);
		spinner.setMax(8);
		spinner.setValue(2);
		ZToolbarItem zItem = new ZToolbarItem("zoom");
		zItem.setZComponent(spinner);
		toolbar.addItem(zItem);
		new SwtToolbarRenderer(shell).renderToolBar(toolbar);
		SwtButton button = new SwtButton(shell);
		button.setText("Apply");
		button.addClickHandler(b -> heard.add("apply"));
		button.refresh();
		shell.open();
		flush();

		List<ToolItem> items = new ArrayList<>();
		// Items from all toolbars are gathered in the order found; index 0 is Select and index 1
		// is Draw.
		find(shell, ToolBar.class, t -> true).forEach(t -> items.addAll(List.of(t.getItems())));
		assertTrue(items.get(0).getSelection());
		// setSelection plus a Selection event imitates the user toggling Draw; the renderer must
		// then clear Select in both the widget and the model.
		items.get(1).setSelection(true);
		items.get(1).notifyListeners(SWT.Selection, new Event());
		assertFalse(items.get(0).getSelection());
		assertTrue(modes.get(1).isSelected());
		assertFalse(modes.get(0).isSelected());

		Spinner swtSpinner = find(shell, Spinner.class, s -> true).get(0);
		assertEquals(8, swtSpinner.getMaximum());
		swtSpinner.setSelection(5);
		// A Selection event on the SWT spinner copies its value back into the ZSpinner.
		swtSpinner.notifyListeners(SWT.Selection, new Event());
		assertEquals(5, spinner.getValue());

		find(shell, Button.class, b -> "Apply".equals(b.getText())).get(0).notifyListeners(SWT.Selection, new Event());
		// Select was only preselected with setSelected and never clicked, so only Draw and the
		// Apply button appear.
		assertEquals(List.of("Draw", "apply"), heard);
	}
}
