/*
 * Builds a static timeline diagram in which each element becomes a vertical arrow rising from a
 * horizontal baseline at its x position, with its height scaled from its y value. createDiagram
 * first scans all elements for their x and y extents and then hands them to getDiagramHorizontal.
 * That method lays out the baseline, one edge per element and the optional text labels. Elements,
 * colour, unit and the label switches are plain state set beforehand and only read when the
 * diagram is created.
 */
package net.prirorix.ibee.ui.charts;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.util.math.Frame;
import net.prirorix.ibee.util.math.NumberUtil;

public class TimelineChart extends AbstractChart {
	/**
	 * Layout margins in diagram units; the drawing is a fixed 100 units tall, so the upper and
	 * lower margins together leave a 60-unit band for the bars.
	 */
	private int BAR_WIDTH_DEFAULT = 10;
	private int MARGIN_TEXT_UPPER = 20;
	private int MARGIN_TEXT_LOWER = 20;
	private int MARGIN_TEXT_LEFT = 0;
	private int MARGIN_TEXT_RIGTH = 20;

	private boolean			vertical= false;
	private String unit = "";
	private double barWidth = BAR_WIDTH_DEFAULT;
	/**
	 * The flags are crossed over: showValue drives showYLabel, which draws the element label
	 * beside its bar, while showLabel drives showXLabel, which draws the x value below.
	 */
	private boolean showYLabel = true;
	private boolean showXLabel = true;
	/**
	 * Fallback colour for elements that carry no back colour of their own.
	 */
	private Color barColor = Color.BLACK;
	
	/**
	 * Drawn in insertion order; duplicates are kept and each draws its own arrow.
	 */
	private List<XYChartElement> elements = new ArrayList<>();

	public void addElement(XYChartElement element) {
		this.elements.add(element);
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public boolean isVertical() {
		return vertical;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setBarWidth(double barWidth) {
		this.barWidth = barWidth;
	}

	public void setBarColor(Color color) {
		this.barColor = color;
	}

	public void showValue(boolean showValue) {
		this.showYLabel = showValue;
	}

	public void showLabel(boolean showLabel) {
		this.showXLabel = showLabel;
	}
	
	@Override
	public Diagram createDiagram() {

		/*
		 * ***********************************************************************
		 * 1.Berechne Min und Max fuer X
		 * ***********************************************************************
		 */
		double minTime = 0;
		// Both bounds start at 0, so the range always contains the origin: with only positive x
		// values minTime stays 0, and an empty list leaves both bounds at 0.
		double maxTime = 0;
		for (XYChartElement element : elements) {
			if (element.getXValue() < minTime)
				minTime = element.getXValue();

			if (element.getXValue() > maxTime)
				maxTime = element.getXValue();
		}

		/*
		 * ***********************************************************************
		 * 2.Schritt: Berechne Min und Max fuer Y
		 * ***********************************************************************
		 */
		double minValue = 0;
		double maxValue = 0;
		for (XYChartElement element : elements) {
			if (element.getYValue() < minValue)
				minValue = element.getYValue();

			if (element.getYValue() > maxValue)
				maxValue = element.getYValue();
		}
		// Only the horizontal layout is built; with vertical set the caller receives null.
		if (!isVertical())
			return getDiagramHorizontal(minTime, maxTime, minValue, maxValue);
		else
			return null;
	}

	private Diagram getDiagramHorizontal(double minTime, double maxTime,
			double minValue, double maxValue) {
		/*
		 * ***********************************************************************
		 * 1.Schritt: Skalierungsgruppe erzeugen
		 * ***********************************************************************
		 */
		Diagram diagram = new Diagram();

		Group root = new net.prirorix.ibee.core.diagram.Group();
		diagram.addGroup(root);

		Group nodeGroup = new net.prirorix.ibee.core.diagram.Group();
		root.addGroup(nodeGroup);
		Group edgeGroup = new net.prirorix.ibee.core.diagram.Group();
		root.addGroup(edgeGroup);

		// The width is the x span plus 30 percent; for x in 0..200 the diagram is 260 units wide.
		// X is not scaled, so one x unit is one diagram unit.
		double widthDiagram = (maxTime - minTime) * 1.3;
		double heightDiagram = 100 - MARGIN_TEXT_UPPER - MARGIN_TEXT_LOWER;

		double scaleX = 1;
		// Maps the y range onto the 60-unit band; for y values 0..30, scaleY is 2.
		double scaleY = maxValue > minValue ? heightDiagram / (maxValue - minValue) : 1;
		
		// centerX and centerY are the diagram position of the origin. Because screen y grows
		// downward, the baseline sits maxValue*scaleY below the top margin: with maxValue 30 and
		// scaleY 2 it lies at 80, the bottom of the band.
		double centerX = -minTime * scaleX + MARGIN_TEXT_LEFT;
		double centerY = +maxValue * scaleY + MARGIN_TEXT_UPPER;
		/*
		 * ***********************************************************************
		 * 2.Schritt X-Achse einsortieren
		 * ***********************************************************************
		 */
		Edge edge = new Edge();
		root.addEdge(edge);
		List<Point> points = new ArrayList<Point>();
		Point left = new Point();
		points.add(left);
		left.setX(centerX);
		left.setY(centerY);

		Point right = new Point();
		points.add(right);
		// The baseline runs from the origin to the right margin beyond the widened x span.
		right.setX(MARGIN_TEXT_LEFT + widthDiagram + MARGIN_TEXT_RIGTH);
		right.setY(centerY);

		edge.setPoints(points);
		edge.setForeColor(Color.BLACK);
		edge.doAntiScaleX(true);
		edge.doAntiScaleY(true);

		/*
		 * ***********************************************************************
		 * 3.Schritt: Werte darstellen
		 * ***********************************************************************
		 */
		for (XYChartElement chartElement : elements) {

			Edge chartEdge = new Edge();
			edgeGroup.addEdge(chartEdge);
			List<Point> chartPoints = new ArrayList<Point>();
			Point lower = new Point();
			chartPoints.add(lower);
			// Since centerX is -minTime, an element at minTime lands at 0: with minTime -50, x =
			// 10 is drawn at 60.
			lower.setX(centerX + chartElement.getXValue() * scaleX);
			lower.setY(centerY);

			Point upper = new Point();
			chartPoints.add(upper);
			upper.setX(lower.getX());
			// Subtracting moves up for positive y and below the baseline for negative y; y = 15
			// with scaleY 2 ends 30 units above it.
			upper.setY(centerY - chartElement.getYValue() * scaleY);
			chartEdge.setPoints(chartPoints);
			// A per-element back colour overrides barColor.
			if (chartElement.getBackColor() != null) {
				chartEdge.setForeColor(chartElement.getBackColor());
			} else
				chartEdge.setForeColor(barColor);
			// The edge carries the chart entry and its model element, which stays null for entries
			// built without one.
			chartEdge.setData(chartElement);
			chartEdge.setElement(chartElement.getElement());

			chartEdge.doAntiScaleX(true);
			chartEdge.doAntiScaleY(true);
			chartEdge.setArrowType(Edge.ArrowType.ARROW_TARGET);

			/*
			 * ---------------------------------------------------------------
			 * Unterhalb der Edge den Wert anzeigen, falls selektiert
			 * ---------------------------------------------------------------
			 */
			if (showXLabel)
				showX(upper.getX(), 100- MARGIN_TEXT_LOWER, chartElement, nodeGroup);
			/*
			 * ---------------------------------------------------------------
			 * Rechts neben dem Balken den aktuellen (Balken)-Namen ausgeben
			 * ---------------------------------------------------------------
			 */
			if (showYLabel)
				showY(upper.getX(), (upper.getY() + lower.getY()) / 2,
						chartElement, nodeGroup);

		}
		diagram.setSize(new Frame(0,0,widthDiagram + MARGIN_TEXT_LEFT + MARGIN_TEXT_RIGTH, 100));

		return diagram;
	}

	/**
	 * Centred text with the x value rounded to two decimals and the chart unit appended.
	 */
	private void showX(double x, double y, XYChartElement chartElement,
			Group parent) {
		Text text = new Text();
		text.doAntiScaleX(true);
		text.doAntiScaleY(true);
		text.setX(x);
		text.setY(y);
		text.setDeltaScreenX(0);
		text.setDeltaScreenY(20);
		text.setTextAlign(Text.TextAlign.CENTER);
		text.setForeColor(Color.BLACK);
		text.setText(NumberUtil.roundTo2Decimals(chartElement.getXValue())
				+ unit);
		parent.addText(text);
	}

	/**
	 * Left-aligned element label starting 10 screen units right of the bar.
	 */
	private void showY(double x, double y, XYChartElement chartElement,
			Group parent) {
		Text text = new Text();
		text.setX(x);
		text.setDeltaScreenX(10);
		text.setDeltaScreenY(0);
		text.setY(y);
		text.doAntiScaleX(true);
		text.doAntiScaleY(true);
		text.setForeColor(Color.BLACK);
		text.setTextAlign(Text.TextAlign.LEFT);
		text.setText(chartElement.getLabel());
		parent.addText(text);
	}

	/**
	 * This chart adds no overlay.
	 */
	@Override
	public Group getChartOverlay(OverlayPaintingContext context) {
		return null;
	}

}
