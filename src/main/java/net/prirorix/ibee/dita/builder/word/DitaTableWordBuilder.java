package net.prirorix.ibee.dita.builder.word;

import java.math.BigInteger;

import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.style.StyleElement;
import net.prirorix.ibee.dita.style.WordStyleUtil;
import net.prirorix.ibee.dita.writer.word.TableUtil;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblGrid;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.TcPr;
import org.docx4j.wml.TcPrInner;

public class DitaTableWordBuilder extends ADitaElementWordBuilder<DitaTable> {

    @Override
    public ContentAccessor createNode(DitaTable table, ContentAccessor parent) {

        Tbl tbl = factory.createTbl();

        applyStyle(tbl, table,null);

        parent.getContent().add(tbl);
        return tbl;
    }

    protected void applyStyle(Tbl table, DitaElement element, String[] additionalStyles) {
        StyleElement styleElement = createStyleElement(element, additionalStyles);

        if (!element.getOutputClasses().contains("empty_border")) {
            TableUtil.addBorders(table, "000000");
        }

        Integer tableWidthInPercent = styleEngine.getWidth(styleElement);
        if (tableWidthInPercent == null) {
            tableWidthInPercent = 100;
        }
        TableUtil.setTableWidthInPercent(table, tableWidthInPercent);

        // Set padding
        Double before = styleEngine.getMarginTop(styleElement);
        Double after = styleEngine.getMarginBottom(styleElement);

        if (before != null || after != null) {
            double beforeValue = getValue(before, -1);
            double afterValue = getValue(after,-1);
            WordStyleUtil.setLineSpacing((int) beforeValue, (int) afterValue, table);
        }
    }
    private void applyTableGrid(Tbl table, int width) {
        // Create a TblGrid
        TblGrid tblGrid = factory.createTblGrid();

        // Define column widths (in twips, 1440 twips = 1 inch)
        for(int i = 1; i < 9;i++){
            TblGridCol col = factory.createTblGridCol();
             col.setW(BigInteger.valueOf(i*width));
             tblGrid.getGridCol().add(col); 

        }
        table.setTblGrid(tblGrid);
    }

    private void applyGridSpan(Tc cell, int span, int width) {
        // Create the cell properties
        TcPr tcPr = factory.createTcPr();

        // Set the cell width
        TblWidth tblWidth = factory.createTblWidth();
        tblWidth.setType("dxa");
        tblWidth.setW(BigInteger.valueOf(width*span)); // Set width in twips (1440 = 1 inch)
        tcPr.setTcW(tblWidth);

        // Set the grid span
        if (span > 1) {
            TcPrInner.GridSpan gridSpan = factory.createTcPrInnerGridSpan();
            gridSpan.setVal(BigInteger.valueOf(span));
            tcPr.setGridSpan(gridSpan);
        }

        cell.setTcPr(tcPr);

    }

    private static void setCellWidth(Tc tableCell, int width) {
        // Create TcPr (Table Cell Properties)
        TcPr tableCellProperties = new TcPr();
        
        // Set column width (TblWidth allows setting the width)
        TblWidth tableWidth = new TblWidth();
        tableWidth.setType("dxa"); // 'dxa' defines fixed width (in twips)
        tableWidth.setW(BigInteger.valueOf(width)); // Set the width (1/20th of a point)  // 2880 twips = 2 inches
        
        // Set the width in the table cell properties
        tableCellProperties.setTcW(tableWidth);

        // Apply the properties to the cell
        tableCell.setTcPr(tableCellProperties);

    }
}
