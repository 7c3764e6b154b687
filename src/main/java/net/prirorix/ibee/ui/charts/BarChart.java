/*
 * Turns a list of YChartElement values into a bar diagram: one rectangle per element, a value
 * label beside each bar and, in the horizontal layout, a line joining the bar tips. createDiagram
 * scans the elements for their range and hands it to one of two layout methods, chosen by the
 * vertical flag. Each call rebuilds the whole diagram from the current elements, unit and
 * formatter, so these must be set before createDiagram.
 */
package net.prirorix.ibee.ui.charts;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Rect;
import net.prirorix.ibee.core.diagram.Symbol;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.util.math.NumberUtil;

public class BarChart extends AbstractChart {

	/**
	 * Thickness of each bar in diagram units; consecutive bars are placed BAR_WIDTH + 10 apart.
	 */
	private int BAR_WIDTH = 20;
	/**
	 * Part of the 100-unit drawing extent kept free for labels, so bars are scaled into the
	 * remaining 60 units.
	 */
	private int MARGIN_TEXT = 40;
	
	private boolean vertical = false;
	private String unit = "";

	private List<YChartElement> elements = new ArrayList<>();
	
	public BarChart() {
		
	}
	
	public void addElement(YChartElement element) {
		elements.add(element);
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
	
	@Override
	public Diagram createDiagram() {
		
		// Both bounds start at zero, so the range always includes the baseline, even when every
		// value is positive or every value is negative.
		double minValue = 0.0;
		double maxValue = 0.0;
		for (YChartElement element : elements) {
			if (element.getYValue() < minValue) {
				minValue = element.getYValue();
			}
			if (element.getYValue() > maxValue) {
				maxValue = element.getYValue();
			}
		}
		
		if (this.isVertical()) {
			return getDiagramVertical(minValue, maxValue);
		} 
		else {
			return getDiagramHorizontal(minValue, maxValue);
		}
	}
	
	private Diagram getDiagramHorizontal(double minValue, double maxValue) {
		Diagram diagram = new Diagram();
		Group root = new Group();
		diagram.addGroup(root);
		
		// Example: values 10 and -5 give scaleY = 60 / 15 = 4 and offsetY = 40 + 10 * 4 = 80, so
		// the bar for 10 spans y 40 to 80, the bar for -5 spans y 80 to 100, and y 0 to 40 is left
		// for labels.
		double scaleY = (maxValue > minValue) ? (double)(100 - MARGIN_TEXT) / (maxValue - minValue) : 0.0;
		// offsetY is the y of the zero baseline; diagram y grows downward, so positive bars begin
		// above it and negative bars begin at it.
		double offsetY = (double) MARGIN_TEXT + maxValue * scaleY;
		double x = 0.0;
		
		Group g = new Group();
		root.addGroup(g);
		
		Group edgeGroup = new Group();
		root.addGroup(edgeGroup);

		Node lastNode = null;
		double lastNodeYmiddle = 0.0;
		for (YChartElement chartElement : elements) {
			Node node = new Node();
			node.setX(x);
			node.setY((chartElement.getYValue() < 0) ? offsetY  : offsetY - chartElement.getYValue() * scaleY);
			node.setWidth(BAR_WIDTH);
			node.setHeight(Math.abs(chartElement.getYValue()) * scaleY);
			node.setForeColor(Color.BLACK);
			node.setBackColor(Color.GREEN);
			if (chartElement.getYValue() < 0) {
				node.setBackColor(Color.RED);
			}
			if (chartFormatter != null) {
				// A formatter, when set, overrides the green/red colouring by sign.
				node.setBackColor(chartFormatter.getColor(chartElement));
			}
			Symbol symbol = new Rect();
			node.setSymbol(symbol);
			g.addNode(node);
			// The element is stored on the node as data so it can be found again from the drawn
			// shape.
			node.setData(chartElement);
			node.setElement(chartElement.getElement());
			
			// The edge endpoint is the outer tip of the bar: its top for positive values and its
			// bottom for negative ones.
			double nodeYmiddle = node.getY();
			if (chartElement.getYValue() < 0) {
				nodeYmiddle = nodeYmiddle + node.getHeight();
			}
			// Edges join each bar to its predecessor in insertion order, so the first bar starts
			// no edge.
			if (lastNode != null) {
				Edge edge = new Edge();
				edgeGroup.addEdge(edge);
				edge.setForeColor(Color.BLUE);
				List<Point> points = new ArrayList<>();
				points.add(new Point(lastNode.getX() + lastNode.getWidth()/2, lastNodeYmiddle));
				points.add(new Point(node.getX() + node.getWidth()/2, nodeYmiddle));
				edge.setPoints(points);
			}
			lastNodeYmiddle = nodeYmiddle;
			lastNode = node;
			
			// The label sits 10 units above the bar's top edge, aligned with the bar's left x.
			showValue(x, node.getY() - 10, chartElement, g);
			
			x += BAR_WIDTH + 10;
		}
		return diagram;
	}

	public Diagram getDiagramVertical(double minValue, double maxValue) {
		Diagram diagram = new Diagram();
		Group root = new Group();
		diagram.addGroup(root);
		
		// The vertical layout scales values along x into the same 60-unit span; for example,
		// values 5 and 10 give min 0, scaleX = 6 and offsetX = 0, so the bar for 10 runs from x 0
		// to 60.
		double scaleX = (maxValue > minValue) ? (double)(100 - MARGIN_TEXT) / (maxValue - minValue) : 0.0;
		double offsetX = minValue * scaleX;
		double y = 0.0;
		
		Group g = new Group();
		root.addGroup(g);
		
		for (YChartElement chartElement : elements) {
			Node node = new Node();
			node.setY(y);
			node.setX((chartElement.getYValue() > 0) ? offsetX  : offsetX + chartElement.getYValue() * scaleX);
			node.setHeight(BAR_WIDTH);
			node.setWidth(Math.abs(chartElement.getYValue()) * scaleX);
			node.setForeColor(Color.BLACK);
			node.setBackColor(Color.GREEN);
			if (chartElement.getYValue() < 0) {
				node.setBackColor(Color.RED);
			}
			if (chartFormatter != null) {
				node.setBackColor(chartFormatter.getColor(chartElement));
			}
			Symbol symbol = new Rect();
			node.setSymbol(symbol);
			g.addNode(node);
			node.setData(chartElement);
			node.setElement(chartElement.getElement());
			
			// The label goes 10 units past the bar's right end, at half the bar thickness down.
			showValue(node.getX() + node.getWidth() + 10, y + BAR_WIDTH / 2, chartElement, g);
			
			y += BAR_WIDTH + 10;
		}
		return diagram;
	}
	
	private void showValue(double x, double y, YChartElement chartElement, Group g) {
		Text text = new Text();
		text.setX(x);
		text.setY(y);
		text.doAntiScaleX(true);
		text.doAntiScaleY(true);
		text.setForeColor(Color.BLACK);
		// The label text is the value passed through NumberUtil.roundTo2Decimals with the unit
		// appended; the unit is the empty string unless setUnit was called.
		text.setText(NumberUtil.roundTo2Decimals(chartElement.getYValue()) + this.unit);
		g.addText(text);
	}
	
	
	
	/**
	 * Bar charts supply no overlay, so viewers receive null here.
	 */
	@Override
	public Group getChartOverlay(OverlayPaintingContext overlayPaintingContext) {
		return null;
	}

}
