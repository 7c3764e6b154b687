package net.prirorix.ibee.dita.writer.word;

import java.math.BigInteger;
import java.util.List;

import net.prirorix.ibee.dita.style.WordStyleUtil;

import org.docx4j.jaxb.Context;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.STBorder;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblBorders;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.TcPr;

/**
 * Borders and widths of Word tables and cells.
 */
public class TableUtil {

	private static final int GRID_COLUMN_WIDTH = 2000;

	/**
	 * Single lines of the colour HEX (RRGGBB) around the table and between all cells.
	 */
	public static void addBorders(Tbl table, String hex) {
		CTBorder border = new CTBorder();
		border.setColor(hex);
		border.setSz(BigInteger.valueOf(4));
		border.setSpace(BigInteger.ZERO);
		border.setVal(STBorder.SINGLE);
		TblBorders borders = new TblBorders();
		borders.setTop(border);
		borders.setBottom(border);
		borders.setLeft(border);
		borders.setRight(border);
		borders.setInsideH(border);
		borders.setInsideV(border);
		WordStyleUtil.getProperties(table).setTblBorders(borders);
	}

	/**
	 * Word counts percentages in fiftieths of a percent. The table also gets a grid, which
	 * Word requires; addGridColumns fills it.
	 */
	public static void setTableWidthInPercent(Tbl table, int percent) {
		TblWidth width = Context.getWmlObjectFactory().createTblWidth();
		width.setType("pct");
		width.setW(BigInteger.valueOf(percent * 50L));
		WordStyleUtil.getProperties(table).setTblW(width);
		if (table.getTblGrid() == null) {
			table.setTblGrid(Context.getWmlObjectFactory().createTblGrid());
		}
	}

	/**
	 * Extends the table's grid to at least COLUMNS columns of equal width; readers such as pandoc
	 * leave out a table whose grid has fewer columns than its rows.
	 */
	public static void addGridColumns(Tbl table, int columns) {
		if (table.getTblGrid() == null) {
			table.setTblGrid(Context.getWmlObjectFactory().createTblGrid());
		}
		List<TblGridCol> gridCols = table.getTblGrid().getGridCol();
		while (gridCols.size() < columns) {
			TblGridCol col = Context.getWmlObjectFactory().createTblGridCol();
			col.setW(BigInteger.valueOf(GRID_COLUMN_WIDTH));
			gridCols.add(col);
		}
	}

	/**
	 * WIDTH in twips (1440 twips = 1 inch); replaces the cell's properties.
	 */
	public static void setCellWidth(Tc tableCell, int width) {
		// Create TcPr (Table Cell Properties)
		TcPr tableCellProperties = new TcPr();

		// Set column width (TblWidth allows setting the width)
		TblWidth tableWidth = new TblWidth();
		tableWidth.setType("dxa"); // 'dxa' defines fixed width (in twips)
		tableWidth.setW(BigInteger.valueOf(width));

		// Set the width in the table cell properties
		tableCellProperties.setTcW(tableWidth);

		// Apply the properties to the cell
		tableCell.setTcPr(tableCellProperties);
	}

}
