/*
 * Colors table rows whose data the IFilter rejects and resets the background of accepted rows.
 * Each item gets an SWT.Modify listener that reruns update across all items, and the constructor
 * runs update once so colors are right from the start. setColor takes effect only at the next
 * update.
 */
package fr.zalvonex.ibee.swt.core.table;

import java.util.Arrays;
import java.util.Collection;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.util.misc.IFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

public class TableSyntaxHighlighter<T> {

	private Collection<TableItem> items;

	private Color color = Color.YELLOW;

	private IFilter<T> acceptor;

	public void setColor(Color color) {
		this.color = color;
	}

	public TableSyntaxHighlighter(TableItem item, IFilter<T> validator) {
		this(Arrays.asList(item), validator);
	}

	public TableSyntaxHighlighter(Collection<TableItem> items,
			IFilter<T> validator) {
		this.items = items;
		this.acceptor = validator;
		for (TableItem item : items) {

			Listener editListener = new Listener() {
				public void handleEvent(Event event) {
					update();
				}
			};

			item.addListener(SWT.Modify, editListener);
		}
		update();
	}

	@SuppressWarnings("unchecked")
	public void update() {
		for (TableItem item : items) {
			// Item data is cast to T without a check, so every item must carry data of the
			// filter's type.
			if (acceptor.accept((T) item.getData())) {
				// A null background restores the table's default color.
				item.setBackground(null);
			} else {
				org.eclipse.swt.graphics.Color swtColor = SwtUtil
						.toSwtColor(color);
				item.setBackground(swtColor);
			}
		}
	}

}
