/*
 * Builds SWT controls from an IToolbar model. Each item is placed in its own one-item ToolBar
 * inside a composite with a RowLayout, or directly in the parent if the parent already uses a
 * RowLayout. Each call to renderToolBar disposes the bar's existing children and recreates every
 * item. ZToolbarItems are handed to spinner or button renderers. Toggle items form a group in
 * which only one can be selected, selectable items are independent checks, and drop-down popup
 * items open their popup. doRender only updates the text of an item that has already been
 * rendered.
 */
package net.prirorix.ibee.swt.core.renderer;

import java.util.HashMap;
import java.util.Map;

import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.ui.diagram.editor.IWrappedToolbarItem;
import net.prirorix.ibee.ui.toolbar.IPopupToolbarItem;
import net.prirorix.ibee.ui.toolbar.IToolbar;
import net.prirorix.ibee.ui.toolbar.IToolbarItem;
import net.prirorix.ibee.ui.toolbar.IToolbarRenderer;
import net.prirorix.ibee.ui.toolbar.ToolbarItem;
import net.prirorix.ibee.ui.toolbar.ZToolbarItem;
import net.prirorix.ibee.ui.z.ZButton;
import net.prirorix.ibee.ui.z.ZSpinner;
import net.prirorix.ibee.ui.z.renderer.AZComponent;
import net.prirorix.ibee.ui.z.renderer.AZRenderer;
import net.prirorix.ibee.ui.z.renderer.IZComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SwtToolbarRenderer extends AZRenderer<IZComponent> implements IToolbarRenderer {

	private Composite parent;
	/**
	 * This default image size is used whenever an item reports a width or height of 0 or less.
	 */
	private int imgWidth = 24;
	private int imgHeight = 24;
	private int spacing = 3;
	/**
	 * vertical and spacing are read only when the bar is first created, and not at all when the
	 * parent already has a RowLayout.
	 */
	private boolean vertical = false;
	IToolbar toolbar;
	private Composite bar;
	private boolean enableText = true;
	/**
	 * Maps each toggle item to its ToolItem. It is rebuilt on every render and lets a click keep
	 * only one toggle selected.
	 */
	private Map<IToolbarItem, ToolItem> toggleButtons = new HashMap<>();
	
	public SwtToolbarRenderer(Composite parent) {
		this.parent = parent;
	}

	public void setVertical(boolean value) {
		this.vertical = value;
	}
	
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public Composite getToolbar() {
		return bar;
	}
	
	public void renderToolBar(IToolbar toolbar) {
		this.toolbar = toolbar;
		// The existing bar is reused and emptied. When the bar is the parent itself, every child
		// of the parent is disposed.
		if (bar != null) {
			for (Control c : bar.getChildren()) {
				if (!c.isDisposed()) {
					c.dispose();
				}
			}
		} else {
			int style = 0;
			if (this.vertical) {
				style |= SWT.VERTICAL;
			}
			Object currLayout = this.parent.getLayout();
			if (!(currLayout instanceof RowLayout)) {
				bar = new Composite(this.parent, style);
				RowLayout rowLayout = new RowLayout();
				rowLayout.spacing = this.spacing;
				rowLayout.wrap = true;
				rowLayout.center = true;
				rowLayout.pack = true;
				rowLayout.marginBottom = 0;
				rowLayout.marginTop = 0;
				rowLayout.marginLeft = 0;
				rowLayout.marginRight = 0;
				rowLayout.marginWidth = 0;
				rowLayout.marginHeight = 0;
				bar.setLayout(rowLayout);
			} else {
				bar = this.parent;
			}
			// This key sets the bar's CSS class for e4 CSS styling.
			bar.setData("org.eclipse.e4.ui.css.CssClassName", "button");
		}
		
		this.toggleButtons.clear();
		for (net.prirorix.ibee.ui.toolbar.IToolbarItem item : toolbar.getItems()) {
			// Only ToolbarItem instances are rendered, and any other IToolbarItem is skipped.
			if (item instanceof ToolbarItem) {
				ToolbarItem tbItem = (ToolbarItem) item;
				this.renderToolbarItem(tbItem);
			}
		}

		bar.requestLayout();
		toolbar.refreshNeeded(false);
	}
	
	private void renderToolbarItem(ToolbarItem item) {
		item.setRenderer(this);

		net.prirorix.ibee.ui.toolbar.IToolbarItem item2 = item;
		// A wrapper item is unwrapped only to decide whether it holds a Z component. Otherwise the
		// wrapper itself receives the ToolItem and listeners.
		if ((Object) item instanceof IWrappedToolbarItem) {
			item2 = ((IWrappedToolbarItem) (Object) item).getWrappedItem();
		}
		if (item2 instanceof ZToolbarItem) {
			renderZToolbarItem((ZToolbarItem)item2);
			return;
		}
		
		// Toggle and selectable items get CHECK, but a drop-down popup replaces that with
		// DROP_DOWN rather than adding to it, and FLAT is always added. Example: a toggle that is
		// also a drop-down ends up as DROP_DOWN | FLAT.
		int style = ((item.isToggle() || item.isSelectable()) ? SWT.CHECK : 0);
		if (isDropDown(item)) {
			style = SWT.DROP_DOWN;
		}
		style |= SWT.FLAT;
		// Each item gets its own ToolBar, so the bar's RowLayout positions and wraps items one by
		// one.
		ToolBar internalTb = new ToolBar(bar, style);
		ToolItem swtItem = new ToolItem(internalTb, style);
		swtItem.setData("org.eclipse.e4.ui.css.CssClassName", "button");
		item.setUIObject(swtItem);
		swtItem.setEnabled(item.isEnabled());
		String tooltip = item.getTooltip();
		// When the item has no tooltip, its text is used as the tooltip.
		if (tooltip == null) {
			tooltip = item.getText();
		}
		if (tooltip != null) {
			swtItem.setToolTipText(tooltip);
		}
		String imagePath = item.getIcon();
		if (imagePath != null) {
			// A positive size on the item overrides the renderer's defaults. Example: width 0 and
			// height 16 give a 24 by 16 image.
			int imgWidth = item.getWidth();
			if (imgWidth <= 0) {
				imgWidth = this.imgWidth  ;
			}
			int imgHeight = item.getHeight();
			if (imgHeight <= 0) {
				imgHeight = this.imgHeight;
			}
			Image img = ImageUtil.getImage(imagePath, item.getIconClass(), imgWidth, imgHeight);
			swtItem.setImage(img);
			swtItem.setWidth(imgWidth);
		}
		String text = item.getText();

		// Text is shown when there is no icon, or when enableText is on, which is the default,
		// even if there is an icon.
		if (imagePath == null || enableText) {
			if (text != null) {
				swtItem.setText(text);
			}
		}
		if (item.isToggle()) {
			this.toggleButtons.put(item, swtItem);
			if (item.isSelected()) {
				swtItem.setSelection(true);
			}
		} else if (item.isSelectable()) {
			if (item.isSelected()) {
				swtItem.setSelection(true);
			}
		}
		swtItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if (item.isToggle()) {
					// Clicking a toggle marks it selected and every other toggle unselected, then
					// syncs each ToolItem. The clicked toggle stays checked even if the user tried
					// to uncheck it.
					for (IToolbarItem next : toggleButtons.keySet()) {
						next.setSelected(next == item);
						ToolItem swtItem = toggleButtons.get(next);
						swtItem.setSelection(next.isSelected());
					}
				} else if (item.isSelectable()) {
					// A selectable item copies the widget's check state into the model.
					item.setSelected(swtItem.getSelection());
				}
				
				net.prirorix.ibee.ui.toolbar.IToolbarItem item2 = item;
				if ((Object) item instanceof IWrappedToolbarItem) {
					item2 = ((IWrappedToolbarItem) (Object) item).getWrappedItem();
				}
				// The popup is given the ToolItem as its UI parent before click runs.
				if (item2 instanceof IPopupToolbarItem) {
					((IPopupToolbarItem)item2).setUiParent(swtItem);
				}
				item.click();
				((net.prirorix.ibee.ui.toolbar.ToolBar)toolbar).notifySelection(item);
			}
		});

		// This listener is added alongside the selection adapter above, so a drop-down selection
		// runs both.
		if (isDropDown(item)) {
			swtItem.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// The result is not null here, because isDropDown already confirmed the item
					// is an IPopupToolbarItem.
					IPopupToolbarItem popup = getDropdownToolbarItem(item);
					popup.dropDown();
				}
	        });
		}
	}
	
	private void renderZToolbarItem(ZToolbarItem item) {
		AZComponent z = item.getZComponent();
		if ((Object) z instanceof ZSpinner) {
			ZSpinner spinner = (ZSpinner) (Object) z;
			// A new renderer is created for each render and places its control directly in the
			// bar. Z components other than spinners and buttons produce nothing.
			SwtZSpinnerRenderer renderer = new SwtZSpinnerRenderer(bar);
			renderer.render(spinner);
		} else if ((Object) z instanceof ZButton) {
			ZButton button = (ZButton) (Object) z;
			SwtButtonRenderer renderer = new SwtButtonRenderer(bar);
			renderer.render(button);
		}
	}
	
	public void setImageSize(int width, int height) {
		this.imgWidth = width;
		this.imgHeight = height;
	}

	public void select(int index) {
	}

	/**
	 * Unwraps one level of wrapper before checking whether the item is a drop-down popup item.
	 */
	private boolean isDropDown(IToolbarItem item) {
		if (item instanceof IWrappedToolbarItem) {
			item = ((IWrappedToolbarItem)item).getWrappedItem();
		}
		if (!(item instanceof IPopupToolbarItem)) {
			return false;
		}
		if (((IPopupToolbarItem) item).isDropDown()) {
			return true;
		}
		return false;
	}
	
	private IPopupToolbarItem getDropdownToolbarItem(IToolbarItem item) {
		if (item instanceof IWrappedToolbarItem) {
			item = ((IWrappedToolbarItem)item).getWrappedItem();
		}
		if (!(item instanceof IPopupToolbarItem)) {
			return null;
		}
		return (IPopupToolbarItem)item;
	}

	public void enableText(boolean value) {
		this.enableText = value;
	}

	@Override
	protected void doRender(IZComponent component) {
		// Only the text of an item whose UI object is an SWT Item is updated. Other items are left
		// unchanged.
		IToolbarItem toolbar = (IToolbarItem) component;
		Object uiObject = component.getUIObject();
		if (uiObject instanceof Item) {
			Item item = (Item) uiObject;
			String text = toolbar.getText();
			if (text != null) {
				item.setText(text);
			}
			// The new text can change the item's width, so the bar asks for a new layout.
			bar.requestLayout();
		}
	}
}
