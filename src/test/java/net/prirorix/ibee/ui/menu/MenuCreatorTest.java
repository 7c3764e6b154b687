/*
 * Drives MenuCreator over a MenuRegistry to check how registered contributions become one menu. It
 * covers priority order with separators between priority groups, submenus placed by id, elided
 * submenus, filters, and contributions bound to a part type. TestPart is a minimal UiPart for
 * createMenu, item() builds a contribution that adds one plain item with its argument as both
 * title and id, and titles() flattens a menu to its item titles with "-" for each separator.
 */
package net.prirorix.ibee.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.core.app.Part;
import net.prirorix.ibee.ui.app.UiPart;

public class MenuCreatorTest {

	static class TestPart extends Part implements UiPart {
		@Override
		public void refreshPart() {
		}

		@Override
		public boolean refreshRequired() {
			return false;
		}

		@Override
		public String getId() {
			return "test";
		}
	}

	private static MenuContribution item(String title) {
		return new MenuContribution() {
			@Override
			public IMenu contributeToMenu(IMenu parent, UiPart part) {
				parent.addItem(MenuFactory.createMenuItem(title));
				return null;
			}

			@Override
			public String getId() {
				return title;
			}
		};
	}

	private static List<String> titles(IMenu menu) {
		List<String> result = new ArrayList<>();
		for (IMenuItem i : menu.getItems()) {
			result.add(i instanceof MenuSeparator ? "-" : i.getTitle());
		}
		return result;
	}

	@Test
	public void contributionsOrderedByPriorityWithSeparators() {
		MenuRegistry registry = new MenuRegistry();
		// The Edit submenu is registered under the id edit, so extendMenu("main", "edit", 2) can
		// place it by that id.
		registry.registerMenu(new SubmenuContribution("Edit", "edit"));
		registry.extendMenu("main", item("A"), 1);
		registry.extendMenu("main", item("B"), 0);
		registry.extendMenu("main", "edit", 2);
		registry.extendMenu("main", item("C"), 1);
		registry.extendMenu("edit", item("Copy"));
		// unregistered was never registered, and the expected result has no entry for it.
		registry.extendMenu("main", "unregistered", 3);
		// Flat is elided: the expected list holds Flat followed directly by Inline in the main
		// menu itself, not Inline inside a nested menu.
		registry.extendMenu("main", new SubmenuContribution("Flat", "flat"), 3).setElide(true);
		registry.extendMenu("flat", item("Inline"));
		MenuCreator creator = new MenuCreator();
		creator.setRegistry(registry);

		IMenu menu = creator.createMenu("main", new TestPart());

		// Priority 0 comes first, then 1, 2 and 3, with a separator between each pair of groups; A
		// and C keep their registration order within priority 1.
		assertEquals(List.of("B", "-", "A", "C", "-", "Edit", "-", "Flat", "Inline"), titles(menu));
		// Index 5 is the Edit entry; its submenu holds Copy, which was added through the edit id.
		assertEquals(List.of("Copy"), titles(((ISubMenuItem) menu.getItems().get(5)).getMenu()));
	}

	@Test
	public void filtersAndPartTypesLimitContributions() {
		MenuRegistry registry = new MenuRegistry();
		registry.extendMenu("m", item("kept"));
		registry.extendMenu("m", item("dropped"));
		// This extension is typed to OtherPart, so it contributes only for an OtherPart: the plain
		// TestPart menu below holds just kept.
		registry.extendMenu("m", new TMenuExtension<OtherPart>(OtherPart.class) {
			@Override
			protected IMenu create(IMenu parent, OtherPart part) {
				parent.addItem(MenuFactory.createMenuItem("other"));
				return null;
			}

			@Override
			public String getId() {
				return "other";
			}
		});
		// The filter removes the extension whose contribution id is dropped; item() uses the title
		// as the id.
		registry.registerFilter(ctx -> !ctx.menuExtension.getMenuContribution().getId().equals("dropped"));
		MenuCreator creator = new MenuCreator();
		creator.setRegistry(registry);
		TestPart part = new TestPart();
		assertEquals(List.of("kept"), titles(creator.createMenu("m", part)));
		assertTrue(titles(creator.createMenu("m", new OtherPart())).contains("other"));
	}

	static class OtherPart extends TestPart {
	}
}
