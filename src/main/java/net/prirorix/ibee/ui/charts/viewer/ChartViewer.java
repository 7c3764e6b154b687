/*
 * Shows a Chart inside an IDiagramViewer and adds two overlays: an axis overlay rebuilt from the
 * chart before each overlay repaint, and a hover overlay that marks the node under the mouse and
 * labels its x and y values. create must run once before use, since it creates the viewer and
 * registers the overlays and all listeners. viewChart then swaps in the chart's diagram, or a "No
 * data" diagram when the chart is null. The listeners share the chart field and the down flag, so
 * hover updates pause while a mouse button is held.
 */
package net.prirorix.ibee.ui.charts.viewer;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.DiagramData;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.ui.charts.Chart;
import net.prirorix.ibee.ui.charts.OverlayPaintingContext;
import net.prirorix.ibee.ui.charts.XYChartElement;
import net.prirorix.ibee.ui.charts.YChartElement;
import net.prirorix.ibee.ui.common.listener.IMouseDownListener;
import net.prirorix.ibee.ui.common.listener.IMouseMoveListener;
import net.prirorix.ibee.ui.common.listener.IMouseUpListener;
import net.prirorix.ibee.ui.common.listener.IResizedListener;
import net.prirorix.ibee.ui.diagram.IDiagramPaintListener;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.ui.diagram.viewer.IDiagramViewer;
import net.prirorix.ibee.util.math.Frame;
import net.prirorix.ibee.util.math.NumberUtil;

public class ChartViewer
{
	private int MARGIN_DFAULT = 30;
	private Chart chart;
	/**
	 * True between a mouse press and release while a chart is shown; hover marking is skipped
	 * while it is set.
	 */
	private boolean down = false;
	private IDiagramViewer viewer;

	/**
	 * Holds the hover highlight and its value labels; emptied on each mouse move before it is
	 * rebuilt.
	 */
	private Group chartElementOverlay;

	/**
	 * Holds the group the chart builds for its axes; emptied and refilled before each overlay
	 * repaint.
	 */
	private Group axisOverlay;

	private Point zeroPoint = new Point();

	/**
	 * Fill and outline color of the hover highlight copy.
	 */
	private Color overlayColor = Color.EMBLUE;

	public ChartViewer(IDiagramViewer viewer)
	{
		this.viewer = viewer;
		chartElementOverlay = new Group();
		axisOverlay = new Group();

		this.viewer.setMargin(MARGIN_DFAULT, MARGIN_DFAULT);
	}

	public void setOverlayColor(Color color)
	{
		this.overlayColor = color;
	}

	public void create()
	{
		viewer.create();
		viewer.getDiagramPanel().addOverlay(axisOverlay);
		viewer.getDiagramPanel().addOverlay(chartElementOverlay);
		this.viewer.getDiagramPanel().addResizedListener(new IResizedListener()
		{
			@Override
			public void resized(double width, double height)
			{
				viewer.refresh();
			}
		});

		this.viewer.getDiagramPanel().addMouseDownListener(new IMouseDownListener()
		{
			@Override
			public void mouseDown(double x, double y, MouseButton btn)
			{
				// Press and release only change the down flag while a chart is shown.
				if (chart == null)
				{
					return;
				}
				down = true;
			}
		});
		this.viewer.getDiagramPanel().addMouseUpListener(new IMouseUpListener()
		{
			@Override
			public void mouseUp(double x, double y, MouseButton btn)
			{
				if (chart == null)
				{
					return;
				}
				down = false;
			}
		});
		this.viewer.getDiagramPanel().addMouseMoveListener(new IMouseMoveListener()
		{
			@Override
			public void mouseMove(double x, double y)
			{
				// Without a chart any leftover highlight is dropped, but this path returns before
				// paintOverlay is called.
				if (chart == null)
				{
					chartElementOverlay.clear();
					return;
				}
				if (down)
				{
					return;
				}
				// Hit-testing runs on the coordinates translated by the panel, which
				// getSelectedNode compares against node positions with the current zoom.
				x = viewer.getDiagramPanel().translateX(x);
				y = viewer.getDiagramPanel().translateY(y);

				DElement e = getSelectedNode(viewer.getDiagram(), x, y, viewer.getDiagramPanel().getZoomX(),
						viewer.getDiagramPanel().getZoomY());
				// The old marking is removed before a new one is built, so at most one node is
				// marked at a time.
				chartElementOverlay.clear();
				if (e != null && e instanceof Node)
				{
					DiagramData data = e.getData();
					// highlight the hovered node with a slightly larger copy
					Node marked = new Node();
					Node node = (Node) e;
					// Position, anti-scaling, positioning and symbol are copied so that the copy
					// is placed the same way as the node it marks.
					marked.setX(node.getX());
					marked.setY(node.getY());
					marked.setWidth(node.getWidth() + 4);
					marked.setHeight(node.getHeight() + 4);
					marked.doAntiScaleX(node.doAntiScaleX());
					marked.doAntiScaleY(node.doAntiScaleY());
					marked.setBackColor(overlayColor);
					marked.setForeColor(overlayColor);
					marked.setDeltaScreenX(node.getDeltaScreenX() - 3);
					marked.setDeltaScreenY(node.getDeltaScreenY() - 3);
					marked.setPositioning(node.getPositioning());
					marked.setSymbol(node.getSymbol());
					chartElementOverlay.addNode(marked);

					Group secondGroup = new Group();
					chartElementOverlay.addGroup(secondGroup);

					// Both labels start at the mouse point, 15 screen units to its right; the y
					// label sits 20 units below the x label (offsets 5 and 25), so data that is
					// both XY and Y gets two stacked lines.
					if (data instanceof XYChartElement)
					{
						XYChartElement chartElement = (XYChartElement) data;
						String s = "x: " + NumberUtil.roundTo2Decimals(chartElement.getXValue()) + " t.u";
						Text text = new Text();
						text.setX(x);
						text.setY(y);
						text.setTextSize(12);
						text.setText(s);
						text.setForeColor(Color.GRAY);
						text.doAntiScaleX(true);
						text.doAntiScaleY(true);
						text.setDeltaScreenX(15);
						text.setDeltaScreenY(5);
						text.setFontStyle(Text.FontStyle.ITALIC);
						text.setFontType(Text.FontType.OPENSANS);
						secondGroup.addText(text);
					}

					if (data instanceof YChartElement)
					{
						YChartElement chartElement = (YChartElement) data;
						String s = "y: " + NumberUtil.roundTo2Decimals(chartElement.getYValue()) + "%";
						Text text = new Text();
						text.setX(x);
						text.setY(y);
						text.setTextSize(12);
						text.setText(s);
						text.setForeColor(Color.GRAY);
						text.doAntiScaleX(true);
						text.doAntiScaleY(true);
						text.setDeltaScreenX(15);
						text.setDeltaScreenY(25);
						text.setFontStyle(Text.FontStyle.ITALIC);
						text.setFontType(Text.FontType.OPENSANS);
						secondGroup.addText(text);
					}
				}
				// Repaints after every move while a chart is shown, even when nothing is hit, so a
				// highlight left from an earlier move disappears.
				viewer.paintOverlay();
			}
		});

		this.viewer.getDiagramPanel().addDiagramPaintListener(new IDiagramPaintListener()
		{
			@Override
			public void repaintOverlayPre(Group overlay)
			{
				// Emptied first so that no chart, or a null group from the chart, leaves no old
				// axes behind.
				axisOverlay.clear();
				if (chart == null)
				{
					return;
				}
				// The chart builds its axis group from the visible frame of the panel and from the
				// viewer itself.
				OverlayPaintingContext context = new OverlayPaintingContext();
				context.setVisibleScreen(viewer.getDiagramPanel().getVisibleFrame());
				context.setViewer(viewer);
				Group group = chart.getChartOverlay(context);
				if (group != null)
				{
					axisOverlay.addGroup(group);
				}
			}

			@Override
			public void repaintOverlayPost(Group overlay)
			{
			}

			@Override
			public void repaintDiagramPre(Diagram diagram)
			{
			}

			@Override
			public void repaintDiagramPost(Diagram diagram)
			{
			}
		});
	}

	/**
	 * Builds a 100 by 100 diagram holding one centered "No data" text at its middle point (50,
	 * 50), with anti-scaling on in both directions.
	 */
	private Diagram createNoDataDiagram()
	{
		Diagram diagram = new Diagram();
		diagram.setSize(new Frame(0, 0, 100, 100));
		Group root = new Group();
		diagram.addGroup(root);

		Text text = new Text();
		root.addText(text);
		text.setText("No data");
		text.setTextAlign(Text.TextAlign.CENTER);
		text.doAntiScaleX(true);
		text.doAntiScaleY(true);
		text.setX(50);
		text.setY(50);
		text.setForeColor(Color.BLACK);
		return diagram;
	}

	public IDiagramViewer getViewer()
	{
		return viewer;
	}

	public Chart getChart()
	{
		return chart;
	}

	/**
	 * A null chart clears the hover overlay and shows the placeholder diagram; otherwise the chart
	 * builds a fresh diagram. Both paths end with a viewer refresh.
	 */
	public void viewChart(Chart chart)
	{
		this.chart = chart;
		if (chart == null)
		{
			this.viewer.setDiagram(createNoDataDiagram());
			if (this.chartElementOverlay != null)
			{
				this.chartElementOverlay.clear();
			}
			this.viewer.refresh();
			return;
		}
		Diagram diagram = chart.createDiagram();
		this.viewer.setDiagram(diagram);
		this.viewer.refresh();
	}

	/**
	 * Searches the top-level groups in order and returns the first hit, or null for a null diagram
	 * or when no node matches.
	 */
	public static Node getSelectedNode(Diagram diagram, double x, double y, double zoomX, double zoomY)
	{
		Node selectedNode = null;
		if (diagram == null)
		{
			return null;
		}
		for (Group group : diagram.getGroups())
		{
			Node test = getSelectedNode(group, x, y, zoomX, zoomY);
			if (test != null)
			{
				return test;
			}
		}
		return selectedNode;
	}

	/**
	 * Depth-first search that checks the group's own nodes before its subgroups and returns the
	 * first match. Only nodes carrying an element or data can match.
	 */
	public static Node getSelectedNode(Group group, double x, double y, double zoomX, double zoomY)
	{
		Node node = null;
		for (Node node2 : group.getNodes())
		{
			// Screen offset and width are divided by zoomX to get diagram units; node x 10, delta
			// 20, width 40 and zoom 2 give the open span (20, 40).
			double offsetX = node2.getDeltaScreenX() / zoomX;

			// only the horizontal position is checked
			if (x > (node2.getX() + offsetX) && x < (node2.getX() + offsetX + (node2.getWidth() / zoomX))
					&& (node2.getElement() != null || node2.getData() != null))
			{
				node = node2;
				return node2;
			}
		}
		for (Group group2 : group.getGroups())
		{
			Node test = getSelectedNode(group2, x, y, zoomX, zoomY);
			if (test != null)
			{
				node = test;
				return node;
			}
		}
		return node;
	}
}
