/*
 * Keeps contributions by id, extension lists by menu id and a list of filters. extendMenu wraps a
 * contribution, given directly or looked up by id at build time, in a MenuExtension and re-sorts
 * that menu's list by ascending priority. MenuCreator reads these lists and calls isFiltered per
 * extension; getInstance lazily creates one shared registry.
 */
package net.prirorix.ibee.ui.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.app.IPart;
import net.prirorix.ibee.ui.app.UiPart;
import net.prirorix.ibee.util.misc.IFilter;

/**
 * 
 * Register menu items using the registerMenu method.
 * 
 *
 */
public class MenuRegistry {
	
	/**
	 * Package-visible shared instance, created on the first getInstance call.
	 */
	static MenuRegistry instance = null;
	
	private Map<String, List<MenuExtension>> extensions = new HashMap<>();
	private Map<String, MenuContribution> menus = new HashMap<>();

	private List<IFilter<MenuContext>> menuFilter = new ArrayList<>();
	
	public static MenuRegistry getInstance() {
		if (instance == null) {
			instance = new MenuRegistry();
		}
		return instance;
	}
	
	public MenuExtension extendMenu(String menuId, MenuContribution contribution) {
		return extendMenu(menuId, contribution, 0d);
	}
	
	public MenuExtension extendMenu(String menuId, String contributionId) {
		return extendMenu(menuId, contributionId, 0d);
	}
	
	public MenuExtension extendMenu(String menuId, String contributionId, double priority) {
		MenuExtension link = new MenuExtension();
		// The id is resolved each time the menu is built, so the target may be registered before
		// or after this call; an id with nothing registered contributes nothing and yields null.
		MenuContribution contribution = new MenuContribution() {
			@Override
			public IMenu contributeToMenu(IMenu parent, UiPart part) {
				MenuContribution contribution = getMenuContribution(contributionId);
				if (contribution == null) {
					return null;
				}
				else {
					return contribution.contributeToMenu(parent, part);
				}
			}

			@Override
			public String getId() {
				// Returns the target id, so MenuCreator recurses into the extensions registered
				// under it.
				return contributionId;
			}
		};
		link.setMenuContribution(contribution);
		link.setPriority(priority);
		extendMenuInternal(menuId, link);
		return link;
	}
	
	public MenuExtension extendMenu(String menuId, MenuContribution contribution, double priority) {
		MenuExtension link = new MenuExtension();
		link.setMenuContribution(contribution);
		link.setPriority(priority);
		extendMenuInternal(menuId, link);
		return link;
	}
	

	private void extendMenuInternal(String menuId, MenuExtension link) {
		List<MenuExtension> extensions = this.extensions.get(menuId);
		if (extensions == null) {
			extensions = new ArrayList<>();
			this.extensions.put(menuId, extensions);
		}
		extensions.add(link);
		
		// Collections.sort is stable: extensions added with priorities 1, 0 then 0 end up as the
		// two 0s in added order, then the 1.
		Collections.sort(extensions, new Comparator<MenuExtension>() {
			@Override
			public int compare(MenuExtension o1, MenuExtension o2) {
				if (o1.getPriority() < o2.getPriority()) {
					return -1;
				}
				else if (o1.getPriority() == o2.getPriority()) {
					return 0;
				}
				else {
					return 1;
				}
			}
		});
	}
	
	public List<MenuExtension> getExtensions(String id) {
		List<MenuExtension> extensions = this.extensions.get(id);
		if (extensions == null) {
			// Shared immutable empty list; callers can iterate it but not add to it.
			return Collections.EMPTY_LIST;
		}
		else {
			return extensions;
		}
	}



	public void registerMenu(MenuContribution menu) {
		// A second contribution with the same id replaces the first.
		this.menus.put(menu.getId(), menu);
	}
	
	public MenuContribution getMenuContribution(String id) {
		return this.menus.get(id);
	}

	public void registerFilter(IFilter<MenuContext> filter) {
		menuFilter.add(filter);
	}
	
	public boolean isFiltered(String menu, MenuExtension extension, IPart part) {
		MenuContext context = new MenuContext();
		context.menu = menu;
		context.menuExtension = extension;
		context.part = part;
		for (IFilter<MenuContext> filter : menuFilter) {
			// The first rejecting filter ends the check; with no filters every extension passes,
			// and true means accepted.
			if (!filter.accept(context)) {
				return false;
			}
		}
		return true;
	}

}
