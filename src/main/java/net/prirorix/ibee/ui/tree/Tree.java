/*
 * A tree component that draws its items from a pluggable provider, shows them through a list of
 * columns, and keeps the current selection and an optional filter. Selection changes go through
 * changeSelection, which skips an equal selection, replaces the stored elements and fires a
 * SelectionEvent to the handler registered with onSelection through the base class's event map.
 */
package net.prirorix.ibee.ui.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.prirorix.ibee.core.app.IEventHandler;
import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.common.event.MouseDblClickEvent;
import net.prirorix.ibee.ui.common.event.SelectionEvent;
import net.prirorix.ibee.ui.z.renderer.AZComponent;
import net.prirorix.ibee.util.misc.IFilter;

public class Tree<T> extends AZComponent {
	private TreeItemProvider<T> itemProvider;
	private List<Column<T>> columns = new ArrayList<>();
	private Selection<T> selection = new Selection<>();
	private IFilter<T> filter;

	public TreeItemProvider<T> getItemProvider() {
		return itemProvider;
	}

	public void setItemProvider(TreeItemProvider<T> itemProvider) {
		this.itemProvider = itemProvider;
	}

	public void addColumn(Column<T> col) {
		this.columns.add(col);
	}

	public void clearColumns() {
		this.columns.clear();
	}

	public List<Column<T>> getColumns() {
		return columns;
	}

	/**
	 * Wraps a single item in a one-element list so both overloads share the comparison and event
	 * logic; a null item becomes a list holding null.
	 */
	public void changeSelection(T selection) {
		List<T> sel = new ArrayList<>();
		sel.add(selection);
		changeSelection(sel);
	}

	public void changeSelection(Collection<T> selection) {
		if (selection == null && this.selection == null)
			return;
		if (selection != null && this.selection != null) {
			if (selection.equals(this.selection.getElements())) {
				return;
			}
		}
		// The stored selection is replaced, not merged, and the event carries the caller's
		// collection rather than the Selection object.
		this.selection.clear();
		this.selection.addAll(selection);
		fireEvent(new SelectionEvent<T>(selection));
	}

	public Selection<T> getSelection() {
		return this.selection;
	}

	public IFilter<T> getFilter() {
		return this.filter;
	}

	public void setFilter(IFilter<T> filter) {
		this.filter = filter;
	}

	/**
	 * The base class keeps one handler per event class, so a second call replaces the first
	 * listener instead of adding another.
	 */
	public void onSelection(IEventHandler<SelectionEvent<T>> listener) {
		onEvent(SelectionEvent.class, e -> listener.handleEvent(e));
	}

	public void onDoubleClick(IEventHandler<MouseDblClickEvent<T>> listener) {
		onEvent(MouseDblClickEvent.class, e -> listener.handleEvent(e));
	}

	/**
	 * The item argument is ignored; the whole tree is re-rendered through the inherited refresh.
	 */
	public void refresh(T item) {
		this.refresh();
	}
}
