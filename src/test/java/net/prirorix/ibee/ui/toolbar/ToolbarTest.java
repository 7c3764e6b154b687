/*
 * Checks toolbar items built by ToolbarFactory. A command item runs its runnable on click and
 * reports selection to the toolbar's listeners, and a popup item hands an OpenPopupCommand with
 * its menu and parent to the registered handler. A second test renders a ZToolbarItem with a
 * recording renderer and checks that changing the title renders it again. The popup handler is set
 * before the popup is clicked and removed after each test.
 */
package net.prirorix.ibee.ui.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.core.command.HandlerRegistry;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.MenuFactory;
import net.prirorix.ibee.ui.menu.OpenPopupCommand;
import net.prirorix.ibee.ui.z.renderer.AZRenderer;
import net.prirorix.ibee.ui.z.renderer.IZComponent;

public class ToolbarTest {

	/** the toolkit's handlers (registered by factories) answer again after this test */
	@After
	public void dropHandler() {
		HandlerRegistry.setHandler(OpenPopupCommand.class, null);
	}

	@Test
	public void factoryItemsRunTheirCommandAndPopup() {
		List<String> ran = new ArrayList<>();
		ICommandToolbarItem cmd = ToolbarFactory.createCommandToolbarItem("Run", "img/run.png", ToolbarTest.class,
				() -> ran.add("run"));
		IToolbar toolbar = ToolbarFactory.createToolbar();
		cmd.appendTo(toolbar);
		List<IToolbarItem> selected = new ArrayList<>();
		toolbar.addSelectionListener(selected::add);
		cmd.click();
		((ToolBar) toolbar).notifySelection(cmd);
		assertEquals(List.of("run"), ran);
		assertEquals("Run", cmd.getText());
		assertSame(ToolbarTest.class, cmd.getIconClass());
		assertEquals(List.of(cmd), selected);

		IMenu menu = MenuFactory.createMenu();
		List<OpenPopupCommand> opened = new ArrayList<>();
		HandlerRegistry.setHandler(OpenPopupCommand.class, opened::add);
		IPopupToolbarItem popup = ToolbarFactory.createPopupToolbarItem("More", menu, "parent");
		popup.click();
		popup.isDropDown(true);
		popup.click();
		popup.dropDown();
		// Of the click before isDropDown(true), the click after it and dropDown(), two opened the
		// popup; the test asserts only that count.
		assertEquals(2, opened.size());
		assertSame(menu, opened.get(0).getMenu());
		// The first command carries the same menu object and the parent string given to the
		// factory.
		assertEquals("parent", opened.get(0).getUiParent());
	}

	@Test
	public void newTitleIsRenderedAgain() {
		List<String> rendered = new ArrayList<>();
		ZToolbarItem item = new ZToolbarItem("old");
		new AZRenderer<IZComponent>() {
			@Override
			protected void doRender(IZComponent component) {
				rendered.add(((IToolbarItem) component).getText());
			}
		}.render(item);
		// render has already drawn old once; setTitle leads to a second doRender with new.
		item.setTitle("new");
		assertEquals(List.of("old", "new"), rendered);
	}
}
