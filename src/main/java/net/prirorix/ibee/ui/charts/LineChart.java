/*
 * Plots XYChartElement points as circles, optionally joined by straight edges, and supplies a
 * separate overlay with the title and axes. createDiagram finds the x and y ranges, computes
 * diagramFrame from them and then lays out the points; that frame becomes the diagram size and is
 * also read by the axis-line helpers. getChartOverlay is called separately with the viewer's
 * visible region and builds a new overlay group each time, so the title and axes are placed
 * against the current viewport instead of being stored in the diagram. Axes appear only if
 * createXAxis or createYAxis was called.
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
import net.prirorix.ibee.core.diagram.Symbol;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.core.diagram.primitives.PCircle;
import net.prirorix.ibee.ui.charts.axis.Axis;
import net.prirorix.ibee.ui.charts.axis.AxisDirection;
import net.prirorix.ibee.util.math.Frame;

public class LineChart extends AbstractChart {

	/**
	 * Point marker: a Symbol holding a single PCircle primitive, used for every data point.
	 */
	public static class LargeCircle extends Symbol {
		private static final long serialVersionUID = 1L;

		public LargeCircle() {
			PCircle c = new PCircle(0.5, 0.5, 0.25);
			super.addPrimitive(c);
		}
		
	}
	
	/**
	 * Diagram-space bounds set by calcDiagramFrame; null until createDiagram runs.
	 */
	private Frame diagramFrame;

	/**
	 * Margins added around the data in diagramFrame; all are zero, so the frame fits the data
	 * range exactly.
	 */
	private int MARGIN_TEXT_UPPER = 0;
	private int MARGIN_TEXT_LOWER = 0;
	private int MARGIN_TEXT_LEFT = 0;
	private int MARGIN_TEXT_RIGHT = 0;
	
	private boolean vertical = false;
	
	private boolean showArrows = false;
	private boolean connectPoints = false;
	private boolean showBars = false;
	private Color lineColor = Color.RED;
	private Color blobColor = Color.EMORANGE;

	/**
	 * overlayGroup and overlayPaintingContext are set only in getChartOverlay and are read by the
	 * overlay helpers, so those helpers must not run before it.
	 */
	private Group overlayGroup;
	private OverlayPaintingContext overlayPaintingContext;
	/**
	 * Created anew by each diagram build; createValueNode and the axis-line helpers add their
	 * shapes to it.
	 */
	private Group nodeGroup;
	
	private Axis xAxis;
	private Axis yAxis;
	
	private List<XYChartElement> elements = new ArrayList<XYChartElement>();
	
	public LineChart() {
	}
	
	public void addElement(XYChartElement element) {
		elements.add(element);
	}
	
	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
	
	public boolean isVertical() {
		return vertical;
	}
	
	public void setShowBars(boolean value) {
		this.showBars = value;
	}
	
	public void setLineColor(Color color) {
		this.lineColor = color;
	}
	
	public void setBlobColor(Color color) {
		this.blobColor = color;
	}
	
	public void setShowArrows(boolean showArrows) {
		this.showArrows = showArrows;
	}
	
	public void setConnectPoints(boolean connectPoints) {
		this.connectPoints = connectPoints;
	}
	
	
	/**
	 * Each call replaces the previous axis; the caller configures the returned Axis, and it is
	 * painted in the overlay.
	 */
	public Axis createXAxis() {
		this.xAxis = new Axis(AxisDirection.HORIZONTAL);
		return this.xAxis;
	}

	public Axis createYAxis() {
		this.yAxis = new Axis(AxisDirection.VERTICAL);
		return this.yAxis;
	}
	
	@Override
	public Diagram createDiagram() {
		
		// Both ranges start at zero, so the origin is always inside them; for x values 2 to 10,
		// minTime stays 0, not 2.
		double minTime = 0.0;
		double maxTime = 0.0;
		for (XYChartElement element : elements) {
			if (element.getXValue() < minTime) {
				minTime = element.getXValue();
			}
			if (element.getXValue() > maxTime) {
				maxTime = element.getXValue();
			}
		}
		
		double minValue = 0.0;
		double maxValue = 0.0;
		for (XYChartElement element : elements) {
			if (element.getYValue() < minValue) {
				minValue = element.getYValue();
			}
			if (element.getYValue() > maxValue) {
				maxValue = element.getYValue();
			}
		}
		
		// Must come before the layout, which sets the diagram size from diagramFrame.
		calcDiagramFrame(minTime, maxTime, minValue, maxValue);
		
		Diagram diagram = getDiagramHorizontal(minTime, maxTime, minValue, maxValue);
		
		
		return diagram;
	}

	
	private void calcDiagramFrame(double minX, double maxX, double minY, double maxY) {
		
		// y is negated because points are drawn at -value; for example, x 0 to 10 and y 0 to 50
		// with zero margins give the arguments 0, -50, 10 and 50.
		diagramFrame = new Frame(-MARGIN_TEXT_LEFT, -maxY - MARGIN_TEXT_UPPER,
				maxX - minX + MARGIN_TEXT_LEFT + MARGIN_TEXT_RIGHT, 
				maxY - minY + MARGIN_TEXT_LOWER + MARGIN_TEXT_UPPER);
	}

	
	private Diagram getDiagramHorizontal(double minX, double maxX, double minY, double maxY) {
		Diagram diagram = new Diagram();
		Group root = new Group();
		diagram.addGroup(root);
		
		this.nodeGroup = new Group();
		root.addGroup(nodeGroup);
		
		Group edgeGroup = new Group();
		root.addGroup(edgeGroup);
		
		
		// TODO: scaleX und scaleY aus den x- und y-Achsen ermitteln
		double scaleX = 1.0;
		// With scale 1 and offset 0, a point maps to (x - minX, -y); for example, element (5, 25)
		// with minX 0 lands at (5, -25), above the y = 0 baseline because diagram y grows
		// downward.
		double scaleY = 1.0;
		double offsetX = 0.0;
		double offsetY = 0.0;
		
		
		double lastX = 0.0;
		double lastY = 0.0; 
		
		// first marks the point that has no predecessor, so n points give n - 1 edges, joined in
		// insertion order rather than sorted by x.
		boolean first = true;
		for (XYChartElement chartElement : elements) {
			double xValue = offsetX + (chartElement.getXValue() - minX) * scaleX;
			double yValue = offsetY - chartElement.getYValue() * scaleY;
		
			if (connectPoints) {
				if (first) {
					first = false;
				} else {
					Edge connectionEdge = new Edge();
					edgeGroup.addEdge(connectionEdge);
					connectionEdge.setForeColor(lineColor);
					List<Point> points = new ArrayList<>();
					points.add(new Point(lastX, lastY));
					points.add(new Point(xValue, yValue));
					connectionEdge.setPoints(points);
					connectionEdge.doAntiScaleX(true);
					connectionEdge.doAntiScaleY(true);
				}
				// The last position is updated only when connecting, since only the edges use it.
				lastX = xValue;
				lastY = yValue;
			}
			
			// Every point gets its circle, whether or not it is connected.
			createValueNode(xValue, yValue, chartElement);
		}
		

		diagram.setSize(diagramFrame);
		return diagram;
	}

	private void createValueNode(double xValue, double yValue, XYChartElement chartElement) {
		Node node = new Node();
		nodeGroup.addNode(node);
		Symbol symbol = new LargeCircle();
		node.setSymbol(symbol);
		node.setForeColor(blobColor);
		node.setBackColor(blobColor);
		node.setX(xValue);
		node.setY(yValue);
		// The node is 14 units square, and the -7 screen offsets below are half that size,
		// centring the marker on (xValue, yValue).
		node.setWidth(14.0);
		node.setHeight(14.0);
		node.doAntiScaleX(true);
		node.doAntiScaleY(true);
		// The element stays attached as node data so the shape can be mapped back to its value.
		node.setData(chartElement);
		node.setDeltaScreenX(-7.0);
		node.setDeltaScreenY(-7.0);
	}

	
	
	/**
	 * Both lines read diagramFrame and add to nodeGroup, so they need a prior createDiagram.
	 */
	private void createAxisLines() {
		createHorizontalLine();
		createVerticalLine();
	}

	private void createHorizontalLine() {
		// The x axis runs along y = 0 from 1000 units left of the frame to its right edge, with
		// the arrow at the right end, which is the second point.
		double leftX = diagramFrame.getX() - 1000.0;
		double rightX = diagramFrame.getX() + diagramFrame.getWidth();
		double bottomY = 0.0;
		
		Edge horizontalLine = new Edge();
		List<Point> points = new ArrayList<>();
		points.add(new Point(leftX, bottomY));
		points.add(new Point(rightX, bottomY));
		horizontalLine.setPoints(points);
		horizontalLine.setForeColor(Color.BLACK);
		horizontalLine.setLineWidth(2.0);
		horizontalLine.setArrowType(Edge.ArrowType.ARROW_TARGET);
		horizontalLine.doAntiScaleX(true);
		horizontalLine.doAntiScaleY(true);
		nodeGroup.addEdge(horizontalLine);
	}

	private void createVerticalLine() {
		// The y axis runs along x = 0 from the frame's bottom to its top, and the arrow is at the
		// top because the top is the second point.
		double leftX = 0.0;
		double topY = diagramFrame.getY();
		double bottomY = topY + diagramFrame.getHeight();
		
		Edge verticalLine = new Edge();
		List<Point> points = new ArrayList<>();
		points.add(new Point(leftX, bottomY));
		points.add(new Point(leftX, topY));
		verticalLine.setPoints(points);
		verticalLine.setForeColor(Color.BLACK);
		verticalLine.setLineWidth(2.0);
		verticalLine.setArrowType(Edge.ArrowType.ARROW_TARGET);
		verticalLine.doAntiScaleX(true);
		verticalLine.doAntiScaleY(true);
		nodeGroup.addEdge(verticalLine);
	}

	protected void createTitleOverlay() {
		// Without a title, no text is added and the overlay holds only the axes.
		String title = super.getTitle();
		if (title == null) {
			return;
		}

		Text text = new Text();
		
		// The title is centred horizontally in the visible region at its top edge, then moved 15
		// units down in screen space; because it is placed against the visible region on each
		// overlay build, it stays in view while panning.
		text.setX(overlayPaintingContext.getVisibleScreen().getX() + overlayPaintingContext.getVisibleScreen().getWidth() / 2);
		text.setY(overlayPaintingContext.getVisibleScreen().getY());
		text.setDeltaScreenY(15.0);
		
		text.doAntiScaleX(true);
		text.doAntiScaleY(true);
		text.setForeColor(Color.BLACK);
		text.setTextAlign(Text.TextAlign.CENTER);
		text.setText(title);
		text.setFontStyle(Text.FontStyle.ITALIC);
		text.setFontType(Text.FontType.OPENSANS);
		text.setTextSize(16d);

		overlayGroup.addText(text);
	}
	
	protected void createXAxisOverlay() {
		
		if (this.xAxis == null) {
			return;
		}
		
		// paintAxis builds the axis from the current visible region; a null result adds nothing to
		// the overlay.
		Group xAxisOverlay = this.xAxis.paintAxis(overlayPaintingContext);
		if (xAxisOverlay != null) {
			overlayGroup.addGroup(xAxisOverlay);
		}
	}
	
	protected void createYAxisOverlay() {
		
		if (this.yAxis == null) {
			return;
		}
		
		Group yAxisOverlay = this.yAxis.paintAxis(overlayPaintingContext);
		if (yAxisOverlay != null) {
			overlayGroup.addGroup(yAxisOverlay);
		}
	}
	
	private void createAxisOverlays() {
		createXAxisOverlay();
		createYAxisOverlay();
	}

	/**
	 * Each call replaces the stored context and overlay group, and the title is added before the
	 * axes.
	 */
	@Override
	public Group getChartOverlay(OverlayPaintingContext overlayPaintingContext) {
		this.overlayPaintingContext = overlayPaintingContext;
		
		overlayGroup = new Group();
		
		// Titel
		createTitleOverlay();
		
		// Achsen
		createAxisOverlays();
		
		return overlayGroup;
	}
	
}
