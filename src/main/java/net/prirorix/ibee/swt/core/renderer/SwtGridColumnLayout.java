/*
 * Lays out a nebula Grid that is the first child of the composite, splitting its width among
 * pixel-sized and weighted columns. layout takes the composite area minus the table trim as the
 * usable width. layoutTableTree computes the column widths and resizes the table, in an order that
 * depends on whether it grows or shrinks. The first layout call also triggers one extra
 * composite.layout(), so the column widths are applied a second time against settled sizes.
 */
package net.prirorix.ibee.swt.core.renderer;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.nebula.jface.gridviewer.GridColumnLayout;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scrollable;

/**
 * When the Grid is created usually the whole table gets resized which is 
 * sub-optimal. To not resize the whole table we have to resize the columns
 * twice. 
 *
 */
public class SwtGridColumnLayout extends GridColumnLayout {

	private boolean relayout = true;
	
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		// Requires the first child to be the Grid; the cast in layoutTableTree fails for any other
		// Scrollable.
		Scrollable table = (Scrollable) composite.getChildren()[0];
		int tableWidth = table.getSize().x;
		int trim = computeTrim(table, tableWidth);
		int width = Math.max(0, area.width - trim);
		if (width > 1) {
			layoutTableTree(table, width, area, tableWidth < area.width);
		}
		if (relayout) {
			relayout = false;
			composite.layout();
		}
	}
	
	private int computeTrim(Scrollable scrollable, int currentWidth) {
		int trim;
		// Once the table has a real width, trim is its outer width minus its client width, e.g.
		// 500 minus 483 gives 17; before that it is estimated from the border as 2 * border + 1.
		if (currentWidth > 1) {
			trim= currentWidth - scrollable.getClientArea().width;
		} else {
			trim= 2 * scrollable.getBorderWidth() + 1;
		}
		return trim;
	}


	private void layoutTableTree(Scrollable scrollable, int width, Rectangle area, boolean increase) {
		int numberOfColumns= getColumnCount(scrollable);
		int[] widths= new int[numberOfColumns];
		int[] weightColumnIndices= new int[numberOfColumns];// first n entries are valid
		int numberOfWeightColumns= 0;
		int fixedWidth= 0;
		int totalWeight= 0;

		((Grid) scrollable).getColumns();
		
		for (int i= 0; i < numberOfColumns; i++) {
			ColumnLayoutData col= getLayoutData(scrollable, i);
			if (col instanceof ColumnPixelData) {
				ColumnPixelData cpd= (ColumnPixelData) col;
				int pixels= cpd.width;
				if (cpd.addTrim) {
					pixels+= getColumnTrim();
				}
				widths[i]= pixels;
				fixedWidth+= pixels;
			} else if (col instanceof ColumnWeightData) {
				ColumnWeightData cw= (ColumnWeightData) col;
				weightColumnIndices[numberOfWeightColumns++]= i;
				totalWeight+= cw.weight;
				widths[i]= cw.minimumWidth;
			} else {
				Assert.isTrue(false, "Unknown column layout data"); //$NON-NLS-1$
			}
		}
		
		// First pass: check if stuff fits.
		boolean recalculate;
		// Weighted columns share the width left after the fixed ones. A column whose share falls
		// below its minimum is pinned at that minimum, moved to the fixed total and removed, and
		// the pass restarts. Example: width 300, a 100px column, and weights 1 (min 50) and 3 (min
		// 180). The weight-3 column gets 150 and is pinned to 180, then the weight-1 column gets
		// 20 and is pinned to 50, giving 100, 50, 180 even though that exceeds 300.
		do {
			recalculate= false;
			for (int i= 0; i < numberOfWeightColumns; i++) {
				int colIndex= weightColumnIndices[i];
				ColumnWeightData cw= (ColumnWeightData) getLayoutData(scrollable, colIndex);
				int minWidth= cw.minimumWidth;
				int allowedWidth= (totalWeight == 0) ? 0 : ((width - fixedWidth) * cw.weight) / totalWeight;
				if (allowedWidth < minWidth) {
					numberOfWeightColumns--;
					totalWeight -= cw.weight;
					fixedWidth += minWidth;
					widths[colIndex] = minWidth;
					System.arraycopy(weightColumnIndices, i + 1, weightColumnIndices, i, numberOfWeightColumns - i);
					recalculate= true;
					break;

				} else {
					widths[colIndex]= allowedWidth;
				}
			}
		} while (recalculate);
		
		// When growing, the table is widened before the columns so they have room; when shrinking,
		// the columns are narrowed first and the table afterwards.
		if (increase) {
			scrollable.setBounds(0, 0, area.width, area.height);
		}
		
		setColumnWidths(scrollable, widths);
		scrollable.update();
		
		if (!increase) {
			scrollable.setBounds(0, 0, area.width, area.height);		
		}
	}
	
}
