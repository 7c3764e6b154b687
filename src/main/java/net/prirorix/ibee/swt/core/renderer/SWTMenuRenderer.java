/*
 * Builds native SWT menu items from an abstract menu model and wires their selection back to the
 * model. renderMenu first disposes the previous items when autoClear is on. createContextMenu then
 * walks the model items in order, recursing into submenus and handing wrapped items to their own
 * builder. Finally cleanMenu prunes empty submenus and redundant separators across the whole tree.
 * The SWT menu passed to the constructor is reused for every render, so autoClear decides whether
 * a new render replaces or appends to what is already shown.
 */
package net.prirorix.ibee.swt.core.renderer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.prirorix.ibee.core.command.ExecutionException;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.ui.common.UiData;
import net.prirorix.ibee.ui.menu.ICommandMenuItem;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.IMenuItem;
import net.prirorix.ibee.ui.menu.IMenuRenderer;
import net.prirorix.ibee.ui.menu.MenuSeparator;
import net.prirorix.ibee.ui.menu.SubMenuItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SWTMenuRenderer implements IMenuRenderer {

	/**
	 * Defaults to true so repeated renders replace rather than accumulate items.
	 */
	boolean autoClear = true;
	private Menu swtMenu;

	public SWTMenuRenderer(Menu swtMenu) {
        this.swtMenu = swtMenu;
	}

    private void createContextMenu(Menu swtMenu, IMenu ibeeMenu) {
		// The list returned by getItems is sorted in place, ascending by order; Collections.sort
		// is stable, so items with equal order keep their listed sequence.
		final List<IMenuItem> items = ibeeMenu.getItems();
        // Sort according to user defined order
        Collections.sort(items, new Comparator<IMenuItem>() {
            public int compare(IMenuItem o1, IMenuItem o2) {
                if (o1.getOrder() == o2.getOrder()) {
                    return 0;
                } else if (o1.getOrder() < o2.getOrder()) {
                    return -1;
                } else {
                    return +1;
                }
            }
        });
        for (final IMenuItem ibeeItem : items) {
            if (ibeeItem instanceof MenuSeparator) {
                new MenuItem(swtMenu, SWT.SEPARATOR);
            } else if (ibeeItem instanceof SwtWrappedMenuItem) {
                SwtWrappedMenuItem wrappedMenu = (SwtWrappedMenuItem) ibeeItem;
                wrappedMenu.createMenu(swtMenu);
            } else if (ibeeItem instanceof SubMenuItem) {
                MenuItem swtItem = new MenuItem(swtMenu, SWT.CASCADE);
                swtItem.setText(ibeeItem.getTitle());
                swtItem.setEnabled(ibeeItem.getEnabled());
                // The submenu is parented to the current menu and filled by recursion, so nesting
                // depth follows the model.
                Menu subMenu = new Menu(swtMenu);
                swtItem.setMenu(subMenu);
                createContextMenu(subMenu, ((SubMenuItem) ibeeItem).getMenu());
            } else {
                MenuItem swtItem = null;
                // Checkable items become SWT check items; anything that is not a separator,
                // wrapped item or submenu becomes a push item.
                if (ibeeItem.getCheckable()) {
                    swtItem = new MenuItem(swtMenu, SWT.CHECK);
                } else {
                    swtItem = new MenuItem(swtMenu, SWT.PUSH);
                }
                if (ibeeItem.getTitle() != null) {
                    swtItem.setText(ibeeItem.getTitle());
                }
                if (ibeeItem.isSelected()) {
                    swtItem.setSelection(true);
                }
                swtItem.setEnabled(ibeeItem.getEnabled());
                String imagePath = ibeeItem.getIcon();
                if (imagePath != null) {
                    Image img = ImageUtil.getImage(imagePath,
                            ibeeItem.getIconClass(), 16, 16);
                    swtItem.setImage(img);
                }
                installAccelerator(swtItem, ibeeItem);
                swtItem.addSelectionListener(new SelectionListener() {
                    public void widgetSelected(SelectionEvent e) {
                        // Marks only the clicked item as selected among its siblings at this menu
                        // level, so the model records a single selected item per level.
                        for (IMenuItem next : items) {
                            next.setSelected(next == ibeeItem);
                        }
                        // Command items run their command, and failures are logged rather than
                        // passed to SWT; any other item must be the model's MenuItem type, and its
                        // click is fired with zero coordinates.
                        if (ibeeItem instanceof ICommandMenuItem) {
                            try {
                                ((ICommandMenuItem) ibeeItem).getCommand()
                                        .execute();
                            } catch (ExecutionException e1) {
                                LogUtil.log(e1);
                            }
                        } else {
                            ((net.prirorix.ibee.ui.menu.MenuItem) ibeeItem)
                                    .fireClick(0, 0);
                        }
                    }

                    public void widgetDefaultSelected(SelectionEvent e) {
                    }
                });
            }
        }
    }

    private void installAccelerator(MenuItem swtItem, IMenuItem ibeeItem) {
        UiData data = ibeeItem.getData();
        if (data instanceof AcceleratorData) {
            AcceleratorData acceleratorData = (AcceleratorData) data;
            int keyStroke = acceleratorData.getKeyStroke();
            // A key stroke of zero means no accelerator and leaves the item unchanged.
            if (keyStroke != 0) {
                swtItem.setAccelerator(keyStroke);
            }
        }
    }

	private void cleanMenu(Menu menu) {
		// Runs after the whole menu is built. Submenus are cleaned first so an emptied cascade can
		// be removed, consecutive separators collapse to one, and a leading or trailing separator
		// is dropped. For example, A, sep, empty submenu, sep, B becomes A, sep, B, because
		// lastWasSeparator is not reset when the empty cascade is skipped.
		boolean lastWasSeparator = false;
		for (MenuItem item : menu.getItems()) {
			Menu subMenu = item.getMenu();
			if (subMenu != null) {
				cleanMenu(subMenu);
				if (subMenu.getItemCount() == 0) {
					item.dispose();
					continue;
				}
			}
			boolean isSeparator = item.getStyle() == SWT.SEPARATOR;
			if (isSeparator && lastWasSeparator) {
				item.dispose();
			}
			lastWasSeparator = isSeparator;
		}
		// The collapsing above leaves at most one separator at each end, so one check at the front
		// and one at the back suffice.
		if (menu.getItemCount() > 0) {
			MenuItem first = menu.getItem(0);
			if (first.getStyle() == SWT.SEPARATOR) {
				first.dispose();
			}
		}
		if (menu.getItemCount() > 0) {
			MenuItem last = menu.getItem(menu.getItemCount() - 1);
			if (last.getStyle() == SWT.SEPARATOR) {
				last.dispose();
			}
		}
	}

	@Override
	public void renderMenu(IMenu menu, double x, double y) {
		if (autoClear) {
			clear();
		}
		createContextMenu(swtMenu, menu);
		cleanMenu(swtMenu);
	}

	@Override
	public void setAutoClear(boolean value) {
		autoClear = value;
	}

	public void clear() {
		// getItems returns a snapshot array, so disposing items inside the loop does not disturb
		// the iteration.
		for (MenuItem item : this.swtMenu.getItems()) {
			{
				item.dispose();
			}
		}
	}
}
