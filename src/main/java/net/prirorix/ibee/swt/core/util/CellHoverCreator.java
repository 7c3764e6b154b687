/*
 * Attaches hover tooltips to an SWT table or tree that list every column header beside the hovered
 * row's text, one "header: value" line per column. Each overload makes a ToolTip with a yellow
 * background and fills it on MouseHover. It hides the tooltip when the pointer is over no row or
 * moves at all, and frees the color when the widget is disposed.
 */
package net.prirorix.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class CellHoverCreator {

	public void connectHovering(final Table table) {
		// create a default listener to display the cell text on hover
		final ToolTip tooltip = new ToolTip(table.getDisplay());
		// the color holds a native resource, so it is disposed in the Dispose listener below
		final Color color = new Color(table.getDisplay(), 255, 255, 0);
		tooltip.setBackgroundColor(color);
		table.addListener(SWT.MouseHover, (Event event) -> {
			final Point point = new Point(event.x, event.y);
			final TableItem item = table.getItem(point);
			if (item != null) {
				final StringBuffer buf = new StringBuffer();
				for (int i = 0; i < table.getColumnCount(); i++) {
					final TableColumn col = table.getColumn(i);
					buf.append(col.getText() + ": " + item.getText(i) + "\n");
				}

				// trim drops the newline after the last column; with zero columns the text is
				// empty
				final String cellText = buf.toString().trim();
				// event coordinates are relative to the table, so they are converted to screen
				// coordinates
				final Point location = table.toDisplay(event.x, event.y);
				if (!table.isDisposed()) {
					tooltip.show(cellText, location, true);
				}
			} else {
				tooltip.hide();
			}
		});

		table.addListener(SWT.Dispose, (Event event) -> color.dispose());

		// any mouse movement hides the tooltip, so it stays up only while the pointer rests
		table.addListener(SWT.MouseMove, (Event event) -> tooltip.hide());
	}

	/**
	 * same steps as the table overload, using the tree's columns and items
	 */
	public void connectHovering(final Tree tree) {
		// create a default listener to display the cell text on hover
		final ToolTip tooltip = new ToolTip(tree.getDisplay());
		final Color color = new Color(tree.getDisplay(), 255, 255, 0);
		tooltip.setBackgroundColor(color);
		tree.addListener(SWT.MouseHover, (Event event) -> {
			final Point point = new Point(event.x, event.y);
			final TreeItem item = tree.getItem(point);
			if (item != null) {
				final StringBuffer buf = new StringBuffer();
				for (int i = 0; i < tree.getColumnCount(); i++) {
					final TreeColumn col = tree.getColumn(i);
					buf.append(col.getText() + ": " + item.getText(i) + "\n");
				}
				final String cellText = buf.toString().trim();
				final Point location = tree.toDisplay(event.x, event.y);
				if (!tree.isDisposed()) {
					tooltip.show(cellText, location, true);
				}
			} else {
				tooltip.hide();
			}
		});

		tree.addListener(SWT.Dispose, (Event event) -> {
			color.dispose();
		});

		tree.addListener(SWT.MouseMove, (Event event) -> {
			tooltip.hide();
		});
	}
}
