/*
 * Base for diagram renderers that holds the view state the drawing code shares: pan offset, zoom
 * per axis, whether each axis is centered in the client area, selection styling, background color,
 * visible frame and the selected objects. Subclasses supply getClientWidth and getClientHeight,
 * and getCoordX and getCoordY use that state to turn diagram coordinates into screen coordinates.
 */
package net.prirorix.ibee.ui.diagram.renderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.util.math.Frame;

public abstract class DiagramRenderer  implements IDiagramRenderer{
	protected boolean isDiagramCoordSystemX = false;
	protected boolean isDiagramCoordSystemY = false;
	protected double translateX = 0;
	protected double translateY = 0;
	protected double zoomX = 1;
	protected double zoomY = 1;
	protected boolean tanslateToCenterX = true;
	protected boolean tanslateToCenterY = true;		
	protected Color selectionForeColor = Color.RED;
	protected Color selectionBackColor = null;
	protected Color backgroundColor = Color.WHITE;
	protected int selectionLineWidth = 1;
	/**
	 * This is a set, so duplicates passed to setSelectedElements collapse into one entry, and
	 * getSelectedElements does not keep the order they were given in.
	 */
	protected Set<Object> selection = new HashSet<Object>();
	protected List<DElement> selectedDiagramElements = new ArrayList<DElement>();
	protected Frame visibleFrame = null;
		
	public void setSelectedElements(List<Object> elements) {
		// Clearing first makes each call replace the previous selection rather than add to it.
		this.selection.clear();
		this.selection.addAll(elements);
	}
	
	public void setTranslate(double translateX, double translateY) {
		this.translateX = translateX;
		this.translateY = translateY;
	}
	
	public void setZoomX(double zoomX) {
		this.zoomX = zoomX;
	}

	public void setZoomY(double zoomY) {
		this.zoomY = zoomY;
	}

	@Override
	public List<Object> getSelectedElements() {
		// Returns a copy, so callers may change the list without touching the selection.
		return new ArrayList<Object>(selection);
	}

	public boolean translateToCenterX() {
		return tanslateToCenterX;
	}

	public boolean translateToCenterY() {
		return tanslateToCenterY;
	}

	public void translateToCenterX(boolean value) {
		tanslateToCenterX = value;
	}

	public void translateToCenterY(boolean value) {
		tanslateToCenterY = value;
	}

	/**
	 * Maps a diagram x to a screen x by shifting by the pan offset, scaling by zoom and, when
	 * centering, adding half the client width. For example, x=150, translateX=100, zoomX=2 and
	 * width 400 give 50*2+200=300 when centered or 100 otherwise, and a zoom of 0 puts every point
	 * at the same spot.
	 */
	protected double getCoordX(double x) {
		if(isDiagramCoordSystemX) return x;
		if(tanslateToCenterX) {
			double clientWidth = getClientWidth();
			return (x-translateX)*zoomX + clientWidth/2.0;
		}else {
			return (x-translateX)*zoomX;
		}
	}

	protected double getCoordY(double y) {
		if(isDiagramCoordSystemY) return y;
		if(tanslateToCenterY) {
			double clientHeight = getClientHeight();
			return (y-translateY)*zoomY + clientHeight/2.0;
		}else {
			return (y-translateY)*zoomY;
		}
	}
	
	@Override
	public void setVisibleFrame(Frame frame) {
		this.visibleFrame = frame;
	}

	@Override
	public void setSelectionForeColor(Color color) {
		this.selectionForeColor = color;		
	}

	@Override
	public void setSelectionBackColor(Color color) {
		this.selectionBackColor = color;
	}

	@Override
	public void setSelectionLineWidth(int width) {
		this.selectionLineWidth = width;
	}

	@Override
	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
	}	
}
