/*
 * Displays one IElement as a property table with a name column and a value column, using a JFace
 * TableViewer whose rows are Item objects. An IItemProvider produces the rows for the current
 * element, and each row's ItemController can override its value text, its editor control and its
 * color, with a null return leaving the default in place. With editing switched on, a double-click
 * overlays an editor on the value cell; Enter or losing focus commits, Escape cancels, and a
 * commit runs setAttribute inside a RecordCommand on the CommandStack. Configure the provider, the
 * edit flag and the element before relying on the table, and call refresh after setElement because
 * it does not reload rows.
 */
package net.prirorix.ibee.extra.widgets;

import java.util.Iterator;
import java.util.List;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IEnumType;
import net.prirorix.ibee.core.iml.domain.types.BooleanType;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.resource.edit.RecordCommand;
import net.prirorix.ibee.swt.core.app.SwtWidget;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.util.string.StringUtil;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class PropertyWidget extends SwtWidget {
	/**
	 * Value column index; the code below passes the literal 1 for that column, so the two numbers
	 * have to agree.
	 */
	final int EDITABLECOLUMN = 1;
	private TableViewer viewer;
	private TableEditor editor;
	private IElement element;
	private IItemProvider itemProvider;
	/**
	 * Double-clicks are ignored until setEditAble(true) is called.
	 */
	private boolean editAble = false;
	/**
	 * Committed edits are executed through this stack, each wrapped in a RecordCommand.
	 */
	private CommandStack cmdStack;

	public PropertyWidget(CommandStack cmdStack) {
		this.cmdStack = cmdStack;
	}

	public void setEditAble(boolean value) {
		this.editAble = value;
	}

	/**
	 * Every method returns null, which callers treat as "use the default"; a subclass overrides
	 * them per row to customize it.
	 */
	public static class ItemController {

	
		/**
		 * Returns null if value could not be determined (a standard value is then used).
		 */
		public String getItemValue(TableViewer viewer, Item item) {
			
			return null;
		}

		public Control edit(TableViewer viewer, Item item) {

			return null;
		}

		public Color getForeColor(TableViewer viewer, Item itm) {

			return null;
		}

	}

	/**
	 * Inner class, so rows come from createItem and read the enclosing widget's viewer and
	 * element.
	 */
	public class Item {
		public String name;
		public ItemController itemController = new ItemController();
		public IElement element;
		public IAttributeFeature feature;

		public String getName() {
			if (name != null) {
				return name;
			}
			if (feature != null) {
				return feature.getName();
			}
			return "?";
		}

		/**
		 * Falls back from the controller to getAttribute and finally to "", so the value is never
		 * null.
		 */
		public String getValue() {
			String value = itemController.getItemValue(viewer, this);
			if (value == null && feature != null) {
				IElement element = getElement();
				value = getAttribute(element, feature);
			}
			if (value == null) {
				value = "";
			}
			return value;
		}

		/**
		 * Returns the element of the item (or the default element).
		 */
		public IElement getElement() {
			if (element != null) {
				return element;
			}
			return PropertyWidget.this.element;
		}
	}

	public interface IItemProvider {
		public List<Item> getItems(IElement element);
	}

	public Item createItem() {
		return new Item();
	}

	public void setItemProvider(IItemProvider provider) {
		this.itemProvider = provider;
	}

	public Composite createContents(Composite parent) {

		// create a composite like this:
		// parent
		// - composite <- this is the contents
		// - table
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		GridData data = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);
		// Create a table viewer and have it fill the whole composite
		TableColumnLayout treeColumnLayout = new TableColumnLayout();
		// Setting this layout replaces the GridLayout above; its column weights, 1 and 1 here,
		// split the width evenly.
		composite.setLayout(treeColumnLayout);
		viewer = new TableViewer(composite, SWT.FULL_SELECTION);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		data = new GridData(GridData.FILL_BOTH);
		viewer.getTable().setLayoutData(data);
		super.createContextMenu(viewer.getTable());

		viewer.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void dispose() {
			}


			@Override
			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {

			}

			@Override
			public Object[] getElements(Object input) {
				// The input object is ignored; rows always come from the widget's current element,
				// and the table is empty without an element or a provider.
				if (PropertyWidget.this.element == null) {
					return new Object[0];
				}
				if (itemProvider != null) {
					return itemProvider.getItems(PropertyWidget.this.element)
							.toArray();
				}
				return new Object[0];
			}
		});

		TableViewerColumn column = createTableViewerColumn("Property", 150, 0);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((Item) element).getName();
			};

			@Override
			public Color getForeground(Object object) {
				Item item = (Item) object;
				return item.itemController.getForeColor(viewer, item);
			};
		});
		treeColumnLayout.setColumnData(column.getColumn(), new ColumnWeightData(
				1));

		column = createTableViewerColumn("Value", 150, 1);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object object) {
				Item item = (Item) object;
				return item.getValue();
			};
			@Override
			public Color getForeground(Object object) {
				Item item = (Item) object;
				return item.itemController.getForeColor(viewer, item);
			};
		});
		treeColumnLayout.setColumnData(column.getColumn(), new ColumnWeightData(
				1));

		// One editor control at a time sits over a cell, stretched to the cell width with a
		// 50-pixel minimum.
		editor = new TableEditor(viewer.getTable());
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;
		viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				if (!editAble) {
					return;
				}
				// Clean up any previous editor control
				Control oldEditor = editor.getEditor();
				if (oldEditor != null)
					oldEditor.dispose();

				// Identify the selected row
				TableItem item = viewer.getTable().getItem(
						viewer.getTable().getSelectionIndex());
				if (item == null) {
					return;
				}

				final Item content = getSelectedItem();
				// The control that will be the editor must be a child of the
				// Table
				final Control editorUi = openEditor(viewer, content);
				// No editor for this row, for example no feature or an unhandled type, so the
				// double-click has no effect.
				if (editorUi == null) {
					return;
				}
				editorUi.setFocus();

				editorUi.addFocusListener(new FocusListener() {

					@Override
					public void focusLost(FocusEvent e) {
						// The control may already have been disposed by closeEditor, so a late
						// focus event must not close it twice.
						if (editorUi.isDisposed()) {
							return;
						}
						closeEditor(content, true);
					}

					@Override
					public void focusGained(FocusEvent e) {
					}
				});

				editorUi.addKeyListener(new KeyListener() {

					@Override
					public void keyReleased(KeyEvent e) {
					}

					@Override
					public void keyPressed(KeyEvent e) {
						// Enter keeps the new value and Escape drops it; either way the editor is
						// removed.
						if (e.keyCode == SWT.CR) {
							closeEditor(content, true);
						}
						if (e.keyCode == SWT.ESC) {
							closeEditor(content, false);
						}
					}
				});

				editor.setEditor(editorUi, item, 1);
			}
		});

		refresh();
		return composite;
	}

	private Control openEditor(TableViewer viewer, Item item) {
		// A controller control has priority; otherwise an enum feature gets a read-only combo of
		// its options, a Boolean one a true/false combo, a String one a text field with all text
		// selected and an Integer one a spinner; any other type yields null.
		Control editorUi = item.itemController.edit(viewer, item);
		if (editorUi == null) {
			if (item.feature != null) {
				if (item.feature.getType() instanceof IEnumType) {
					Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
					for (Object option : ((IEnumType) item.feature.getType())
							.getEnums()) {
						String optionAsString = ((IEnumType) item.feature
								.getType()).toString(option);
						cmb.add(optionAsString);
					}
					// For a read-only combo this picks the option whose text matches the current
					// value, if there is one.
					cmb.setText(item.getValue());
					editorUi = cmb;
				} else if (item.feature.getType() instanceof BooleanType) {
					Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
					cmb.add(Boolean.TRUE.toString());
					cmb.add(Boolean.FALSE.toString());
					cmb.setText(item.getValue());
					editorUi = cmb;
				} else if (item.feature.getType() instanceof StringType) {
					Text newEditor = new Text(viewer.getTable(), SWT.NONE);
					newEditor.setText(item.getValue());
					newEditor.selectAll();
					editorUi = newEditor;
				} else if (item.feature.getType() instanceof IntegerType) {
					Spinner newEditor = new Spinner(viewer.getTable(),
							SWT.NONE);
					// Full int range; the shown value is parsed with 0 passed as
					// StringUtil.toInt's default.
					newEditor.setMinimum(Integer.MIN_VALUE);
					newEditor.setMaximum(Integer.MAX_VALUE);
					int value = StringUtil.toInt(item.getValue(), 0);
					newEditor.setSelection(value);
					editorUi = newEditor;
				}
			}
		}
		return editorUi;
	}

	/**
	 * Text and combo return their text and a spinner its number as a decimal string; other control
	 * kinds return null, so closeEditor does not commit them.
	 */
	private String getEditorValue(TableEditor editor) {
		Control uiControl = editor.getEditor();
		if (uiControl == null) {
			return null;
		}
		if (uiControl instanceof Text) {
			return ((Text) uiControl).getText();
		}
		if (uiControl instanceof Combo) {
			return ((Combo) uiControl).getText();
		}
		if (uiControl instanceof Spinner) {
			return "" + ((Spinner) uiControl).getSelection();
		}
		return null;
	}

	private void closeEditor(final Item item, final boolean commit) {
		try {
			if (editor == null || editor.getEditor() == null) {
				return;
			}
			final IElement element = item.getElement();
			final Control uiControl = editor.getEditor();
			if (uiControl == null) {
				return;
			}
			final String newValue = getEditorValue(editor);

			// Only a changed value is written, e.g. a text field left at "abc" on a row already
			// showing "abc" creates no command.
			if (commit && newValue != null && !newValue.equals(item.getValue())) {
				cmdStack.executeWithoutError(new RecordCommand(element
						.giGetResource(), "Set Attribute "
						+ item.getName() + ": " + newValue) {
					
					@Override
					protected void executeRecorded() {
						if (commit) { // TODO: really necessary?
							setAttribute(element, item.feature, newValue);
						}
					}

				});
				if (commit) {
					// Column 1 is the value column; the cell is updated in place rather than by
					// reloading the viewer.
					editor.getItem().setText(1, newValue);
				}
			}
		} catch (IbeeException ex) {
			// Error:
			// - close editor
			// - show error message
			// - set original value
			Control editorUi = editor.getEditor();
			if (editorUi != null) {
				editorUi.dispose();
				editor.setEditor(null);
			}
			final String oldValue = item.getValue();
			editor.getItem().setText(1, oldValue);
			SwtUtil.showError(ex, viewer.getTable().getShell());
		}
		// Reached after the try finishes or the catch handles the error, so any editor still
		// attached is removed whether the edit was committed, unchanged or cancelled.
		Control editorUi = editor.getEditor();
		if (editorUi != null) {
			editorUi.dispose();
			editor.setEditor(null);
		}
	}

	protected void setAttribute(IElement element, IAttributeFeature feature,
			String value) {
		element.giSetAttribute(feature, value);
	}

	protected String getAttribute(IElement element, IAttributeFeature feature) {
		return element.giGetAttribute(feature);
	}

	private TableViewerColumn createTableViewerColumn(String header, int width,
			int idx) {
		final TableViewerColumn column = new TableViewerColumn(viewer,
				SWT.LEFT, idx);
		column.getColumn().setText(header);
		column.getColumn().setWidth(width);
		column.getColumn().setResizable(true);
		column.getColumn().setMoveable(true);
		return column;
	}

	public void refresh() {
		// setInput makes the viewer ask the content provider again, which fetches the rows from
		// the item provider anew.
		viewer.setInput(this.element);
		viewer.refresh();
	}

	/**
	 * Disposes an open editor without committing and leaves the rows as they are until refresh.
	 */
	public void setElement(IElement element) {
		if (editor != null) {
			Control oldEditor = editor.getEditor();
			if (oldEditor != null)
				oldEditor.dispose();
		}
		this.element = element;
	}

	public PropertyWidget.Item getSelectedItem() {
		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();
		// The table has no SWT.MULTI, so at most one row is selected; null is returned when none
		// is.
		Iterator<?> it = selection.iterator();
		if (it.hasNext()) {
			return (PropertyWidget.Item) it.next();
		}
		return null;
	}
}
