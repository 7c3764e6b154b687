/*
 * Adapts a generic table column to JFace's ColumnLabelProvider, casting each row element to the
 * column's type. Text comes from the column value. Tooltip, colors and image come from the
 * column's optional providers, which are read once in the constructor, with fixed fallbacks when a
 * provider is absent.
 */
package net.prirorix.ibee.swt.core.renderer;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.column.IColorProvider;
import net.prirorix.ibee.ui.column.IIconProvider;
import net.prirorix.ibee.ui.table.ITooltipSupport;
import net.prirorix.ibee.util.Tuple;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SwtColumnLabelProvider<T> extends ColumnLabelProvider {

	private Column<T> column;
	private IColorProvider<T> colorProvider;
	private IIconProvider<T> iconProvider;
    private ITooltipSupport<T> tooltipSupport; 
	
	private static final Color DEFAULT_BACKGROUND_COLOR = Color.WHITE;
	private static final Color DEFAULT_FOREGROUND_COLOR = Color.BLACK;
	
	public SwtColumnLabelProvider(Column<T> column) {
		this.column = column;
		this.colorProvider = column.getColorProvider();
		this.iconProvider = column.getIconProvider();
		this.tooltipSupport = column.getTooltipSupport();
	}
	
	@Override
	public String getText(Object element) {
		return column.getValue((T)element);
	}
	
    @Override
    public String getToolTipText(Object element) {
        // Without tooltip support the tooltip repeats the cell text.
        if (tooltipSupport != null) {
            return tooltipSupport.getTooltip((T)element);
        }
        return column.getValue((T)element);
    }

	@Override
	public org.eclipse.swt.graphics.Color getBackground(Object element) {
		// Model colors are converted to SWT colors on each call; rows default to black text on
		// white when the column has no color provider.
		if (colorProvider != null) {
			return SwtUtil.toSwtColor(colorProvider.getBackground((T)element));
		}
		return SwtUtil.toSwtColor(DEFAULT_BACKGROUND_COLOR);
	}
	
	@Override
	public org.eclipse.swt.graphics.Color getForeground(Object element) {
		if (colorProvider != null) {
			return SwtUtil.toSwtColor(colorProvider.getForeground((T)element));
		}
		return SwtUtil.toSwtColor(DEFAULT_FOREGROUND_COLOR);
	}

	@Override
	public Image getImage(Object element) {
		// The provider returns a path and a class that ImageUtil uses to resolve the icon;
		// returning null shows no image in the cell.
		if (iconProvider != null) {
			Tuple<String, Class<?>> imageInfo = iconProvider.getImage((T)element);
			return ImageUtil.getImage(imageInfo.first, imageInfo.second);
		}
		return null;
	}
	
}
