/*
 * Tests the chart classes that turn value lists into diagrams, and the indicator panel that plots
 * measurements parsed from a test result file. The recursive helpers flatten the nodes, edges and
 * texts of nested groups depth-first, so a group's own items come before those of its subgroups.
 * Each helper returns the list it was given, which lets a call start with a fresh list inline. pts
 * turns an edge's points into one string, so a single assertion can check the edge's geometry.
 */
package net.prirorix.ibee.ui.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.q.QTestSupport;
import net.prirorix.ibee.q.analysis.YamsResultParser;
import net.prirorix.ibee.q.model.yams.IIndicator;
import net.prirorix.ibee.q.model.yams.IMeasurement;
import net.prirorix.ibee.q.model.yams.IYamsresult;
import net.prirorix.ibee.q.model.yams.IYamsresultDomain;
import net.prirorix.ibee.q.yams.YamsQuantification;
import net.prirorix.ibee.ui.diagram.DiagramUtil;
import net.prirorix.ibee.ui.diagram.TestDiagramPanel;

public class ChartsTest {

	/**
	 * Adds g's own nodes first and then recurses into each subgroup, so list indexes follow that
	 * depth-first order.
	 */
	private static List<Node> nodes(Group g, List<Node> into) {
		into.addAll(g.getNodes());
		for (Group sub : g.getGroups()) {
			nodes(sub, into);
		}
		return into;
	}

	private static List<Edge> edges(Group g, List<Edge> into) {
		into.addAll(g.getEdges());
		for (Group sub : g.getGroups()) {
			edges(sub, into);
		}
		return into;
	}

	private static List<String> texts(Group g, List<String> into) {
		for (Text t : g.getTexts()) {
			into.add(t.getText());
		}
		for (Group sub : g.getGroups()) {
			texts(sub, into);
		}
		return into;
	}

	/**
	 * Starts from each top-level group of the diagram in turn and gathers every text string below
	 * it.
	 */
	private static List<String> texts(Diagram d) {
		List<String> into = new ArrayList<>();
		for (Group g : d.getGroups()) {
			texts(g, into);
		}
		return into;
	}

	/**
	 * Writes each point as "(x,y)" using Java's double formatting, so 10 becomes "10.0". An edge
	 * without points gives an empty string.
	 */
	private static String pts(Edge e) {
		StringBuilder sb = new StringBuilder();
		for (Point p : e.getPoints()) {
			sb.append("(").append(p.getX()).append(",").append(p.getY()).append(")");
		}
		return sb.toString();
	}

	@Test
	public void barChartScalesBarsAroundTheBaseline() {
		BarChart chart = new BarChart();
		chart.addElement(new YChartElement("a", 10));
		chart.addElement(new YChartElement("b", -5));
		// Only the first group of the diagram is inspected; the bars are expected in the order
		// their elements were added.
		Group root = chart.createDiagram().getGroups().get(0);
		List<Node> bars = nodes(root, new ArrayList<>());
		// The expected numbers imply 4 units of height per value and y growing downward: value 10
		// gives a bar from 40 down to 80, and value -5 gives a bar from 80 down to 100. Both bars
		// therefore meet at the baseline 80.
		assertEquals(40, bars.get(0).getY(), 1e-9);
		assertEquals(40, bars.get(0).getHeight(), 1e-9);
		assertEquals(80, bars.get(1).getY(), 1e-9);
		assertEquals(20, bars.get(1).getHeight(), 1e-9);
		assertEquals(30, bars.get(1).getX(), 1e-9);
		assertEquals(Color.GREEN, bars.get(0).getBackColor());
		assertEquals(Color.RED, bars.get(1).getBackColor());
		// The first edge is expected to span y 40 to 100, the top of the positive bar to the
		// bottom of the negative one.
		assertEquals("(10.0,40.0)(40.0,100.0)", pts(edges(root, new ArrayList<>()).get(0)));

		// This lambda ignores its element, so every bar turns blue, the negative one included. The
		// diagram is created again so that the formatter takes effect.
		chart.setFormatter(element -> Color.BLUE);
		assertEquals(Color.BLUE, nodes(chart.createDiagram().getGroups().get(0), new ArrayList<>()).get(1).getBackColor());
	}

	@Test
	public void lineAndTimelineChartsPlaceTheirValues() {
		LineChart line = new LineChart();
		line.setConnectPoints(true);
		line.addElement(new XYChartElement("0", 0, 0));
		line.addElement(new XYChartElement("5", 5, 25));
		line.addElement(new XYChartElement("10", 10, 50));
		Diagram d = line.createDiagram();
		List<Edge> connections = edges(d.getGroups().get(0), new ArrayList<>());
		// The line chart is expected to plot negated values without scaling, so value 25 lands at
		// y -25. With connectPoints on, each consecutive pair of points is joined by one edge.
		assertEquals("(0.0,0.0)(5.0,-25.0)", pts(connections.get(0)));
		assertEquals("(5.0,-25.0)(10.0,-50.0)", pts(connections.get(1)));
		Node point = nodes(d.getGroups().get(0), new ArrayList<>()).get(1);
		assertEquals(-25, point.getY(), 1e-9);
		// The node's data keeps the original element, so the unnegated value stays readable from
		// the drawn point.
		assertEquals(25, ((XYChartElement) point.getData()).getYValue(), 1e-9);

		TimelineChart timeline = new TimelineChart();
		timeline.addElement(new XYChartElement("first", 10, 15));
		timeline.addElement(new XYChartElement("second", 20, 30));
		Diagram t = timeline.createDiagram();
		Group root = t.getGroups().get(0);
		// The root's own first edge is the baseline at y 80, 46 wide. It sits at index 0 of the
		// flattened list because the helpers take a group's own edges before its subgroups' edges.
		assertEquals("baseline", "(0.0,80.0)(46.0,80.0)", pts(root.getEdges().get(0)));
		List<Edge> bars = edges(root, new ArrayList<>());
		// Bars rise from the baseline at 2 units per value: 15 reaches y 50 and 30 reaches y 20.
		assertEquals("(10.0,80.0)(10.0,50.0)", pts(bars.get(1)));
		assertEquals("(20.0,80.0)(20.0,20.0)", pts(bars.get(2)));
		assertEquals(46, t.getSize(false).getWidth(), 1e-9);
		assertTrue(texts(root, new ArrayList<>()).containsAll(List.of("first", "second")));
	}

	@Test
	public void indicatorPanelShowsTheYamsMeasurements() {
		// The domain is initialised before parsing, and the parser fills the resource root with
		// the results read from the test XML.
		IYamsresultDomain.instance.init();
		IbeeResource resource = ResourceFactory.getInstance().createIbeeResource();
		YamsResultParser parser = new YamsResultParser();
		parser.init(new YamsQuantification());
		parser.parseResults(QTestSupport.resource("yams_result.xml"), resource);
		IIndicator indicator = ((IYamsresult) resource.getRoot()).getResult().getIndicator().get(0);
		IMeasurement second = indicator.getMeasurements().get(1);

		TestDiagramPanel panel = new TestDiagramPanel();
		IndicatorPanel<Object> indicatorPanel = new IndicatorPanel<>();
		indicatorPanel.createHazardResultViewer(panel);
		// A refresh before any indicator is set is expected to draw only the "No data" text.
		indicatorPanel.refresh();
		assertEquals(List.of("No data"), texts(panel.getDiagram()));

		indicatorPanel.setIndicator(indicator);
		indicatorPanel.setTitle("top");
		indicatorPanel.refresh();
		List<Node> points = new ArrayList<>();
		// Only nodes whose data is an XYChartElement count as measurement points, which leaves out
		// any other nodes in the diagram.
		for (Node n : DiagramUtil.getAllNodes(panel.getDiagram())) {
			if (n.getData() instanceof XYChartElement) {
				points.add(n);
			}
		}
		assertEquals(indicator.getMeasurements().size(), points.size());
		XYChartElement value = (XYChartElement) points.get(1).getData();
		assertSame(second, value.getElement());
		assertEquals(500, value.getXValue(), 1e-9);
		// The measurement value 1.1 is drawn at y -1.1, with the same negation as in LineChart.
		assertEquals(-1.1, points.get(1).getY(), 1e-9);

		// detranslateX/Y map diagram coordinates to screen coordinates, so the mouse event lands
		// on the point. The hover texts then appear in the overlay group that TestDiagramPanel
		// captures.
		panel.drag(panel.detranslateX(points.get(1).getX()), panel.detranslateY(points.get(1).getY()));
		List<String> hover = texts(panel.overlay, new ArrayList<>());
		assertTrue(hover.toString(), hover.stream().anyMatch(s -> s.startsWith("x: 500")));
		assertTrue(hover.toString(), hover.stream().anyMatch(s -> s.startsWith("y: 1.1")));
	}

	@Test
	public void barChartOfZeroValuesHasFiniteBars() {
		BarChart chart = new BarChart();
		chart.addElement(new YChartElement("a", 0));
		Node bar = nodes(chart.createDiagram().getGroups().get(0), new ArrayList<>()).get(0);
		assertEquals(40, bar.getY(), 1e-9);
		assertEquals(0, bar.getHeight(), 1e-9);
	}
}
