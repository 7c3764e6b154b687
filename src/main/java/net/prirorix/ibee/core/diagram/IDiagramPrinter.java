/*
 * Contract for printing a Diagram to a file with a minimum size and margin.
 */
package net.prirorix.ibee.core.diagram;

import java.io.File;

public interface IDiagramPrinter {

	void printDiagram(Diagram diagram, File f);

	void setMinimumSize(Point p);
	
	void setMargin(double margin);
}
