/*
 * Shows charts on an SWTDiagramPanel. A SelectionViewer and ChartViewer pair displays a bar chart,
 * and an IndicatorPanel displays a YAMS indicator parsed from a test resource. Pixels are checked
 * by running the canvas paint listener on an offscreen image, with diagram coordinates turned into
 * canvas pixels by detranslateX/Y. The panel subclass records every cursor it is asked to show, so
 * a test can check the pointer after a synthetic mouse move.
 */
package net.prirorix.ibee.swt.core.panel;

import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.flush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.q.QTestSupport;
import net.prirorix.ibee.q.analysis.YamsResultParser;
import net.prirorix.ibee.q.model.yams.IIndicator;
import net.prirorix.ibee.q.model.yams.IYamsresult;
import net.prirorix.ibee.q.model.yams.IYamsresultDomain;
import net.prirorix.ibee.q.yams.YamsQuantification;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.ui.charts.BarChart;
import net.prirorix.ibee.ui.charts.IndicatorPanel;
import net.prirorix.ibee.ui.charts.XYChartElement;
import net.prirorix.ibee.ui.charts.YChartElement;
import net.prirorix.ibee.ui.charts.viewer.ChartViewer;
import net.prirorix.ibee.ui.diagram.CURSOR;
import net.prirorix.ibee.ui.diagram.DiagramUtil;
import net.prirorix.ibee.ui.diagram.viewer.SelectionViewer;

/** Charts and the YAMS indicator panel painted by the SWT canvas. */
public class ChartsOnCanvasTest {

	Shell shell;
	SWTDiagramPanel panel;

	@Before
	public void open() {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(500, 400);
		// Records the cursor and then delegates, so the real cursor is still set on the canvas.
		panel = new SWTDiagramPanel(shell) {
			@Override
			public void showCursor(CURSOR c) {
				cursors.add(c);
				super.showCursor(c);
			}
		};
	}

	List<CURSOR> cursors = new ArrayList<>();

	@After
	public void dispose() {
		SwtTestSupport.disposeShells();
	}

	/**
	 * Sends a Paint event that carries only a GC drawing on a canvas-sized image; the pixel data
	 * is copied out before the image is disposed.
	 */
	private ImageData painted() {
		Image img = new Image(display, panel.getCanvas().getSize().x, panel.getCanvas().getSize().y);
		GC gc = new GC(img);
		Event e = new Event();
		e.gc = gc;
		panel.getCanvas().notifyListeners(SWT.Paint, e);
		gc.dispose();
		ImageData data = img.getImageData();
		img.dispose();
		return data;
	}

	/**
	 * Diagram-to-canvas conversions give doubles, so they are rounded to the nearest pixel.
	 */
	private static RGB at(ImageData d, double x, double y) {
		return d.palette.getRGB(d.getPixel((int) Math.round(x), (int) Math.round(y)));
	}

	@Test
	public void barChartBarsInTheirColours() {
		SelectionViewer viewer = new SelectionViewer(panel);
		ChartViewer chartViewer = new ChartViewer(viewer);
		chartViewer.create();
		shell.open();
		// Flushing lets the shell lay out, so the canvas has a size before the chart is shown.
		flush();
		BarChart chart = new BarChart();
		chart.addElement(new YChartElement("up", 10));
		chart.addElement(new YChartElement("down", -5));
		chartViewer.viewChart(chart);
		flush();
		ImageData d = painted();
		// Bars are identified by the sign of their Y value rather than by node order.
		Node up = null, down = null;
		for (Node n : DiagramUtil.getAllNodes(panel.getDiagram())) {
			if (n.getData() instanceof YChartElement y) {
				if (y.getYValue() > 0) {
					up = n;
				} else {
					down = n;
				}
			}
		}
		// Each bar is sampled at its centre: the positive bar must be green and the negative bar
		// red.
		assertEquals(new RGB(0, 255, 0), at(d, panel.detranslateX(up.getX() + up.getWidth() / 2),
				panel.detranslateY(up.getY() + up.getHeight() / 2)));
		assertEquals(new RGB(255, 0, 0), at(d, panel.detranslateX(down.getX() + down.getWidth() / 2),
				panel.detranslateY(down.getY() + down.getHeight() / 2)));
	}

	@Test
	public void indicatorPanelDrawsTheMeasurementsAndPointsAtThem() {
		// The domain is initialised before parsing.
		IYamsresultDomain.instance.init();
		IbeeResource resource = ResourceFactory.getInstance().createIbeeResource();
		YamsResultParser parser = new YamsResultParser();
		parser.init(new YamsQuantification());
		parser.parseResults(QTestSupport.resource("yams_result.xml"), resource);
		// Only the first indicator of the parsed result is shown.
		IIndicator indicator = ((IYamsresult) resource.getRoot()).getResult().getIndicator().get(0);

		IndicatorPanel<Object> indicators = new IndicatorPanel<>();
		indicators.createHazardResultViewer(panel);
		shell.open();
		flush();
		indicators.setIndicator(indicator);
		indicators.refresh();
		flush();
		Node point = null;
		int points = 0;
		for (Node n : DiagramUtil.getAllNodes(panel.getDiagram())) {
			if (n.getData() instanceof XYChartElement) {
				points++;
				point = n;
			}
		}
		// One XYChartElement node is expected per measurement; point is left on the last such node
		// found.
		assertEquals(indicator.getMeasurements().size(), points);
		double x = panel.detranslateX(point.getX()), y = panel.detranslateY(point.getY());
		ImageData d = painted();
		int drawn = 0;
		// Scans a 7x7 window (±3 px) around the point; Math.max keeps points on the left or top
		// edge at coordinate 0, and any non-white pixel counts as drawn.
		for (int dx = -3; dx <= 3; dx++) {
			for (int dy = -3; dy <= 3; dy++) {
				if (!at(d, Math.max(0, x + dx), Math.max(0, y + dy)).equals(new RGB(255, 255, 255))) {
					drawn++;
				}
			}
		}
		assertTrue("nothing drawn at the last measurement", drawn > 0);
		// moving over the chart sets the pointer (a measurement point carries no element: default)
		Event move = new Event();
		move.x = (int) Math.round(x);
		move.y = (int) Math.round(y);
		panel.getCanvas().notifyListeners(SWT.MouseMove, move);
		// Only the last recorded cursor matters, because earlier events may have shown others.
		assertEquals(CURSOR.DEFAULT, cursors.get(cursors.size() - 1));
		// the resize cursors are built from (placeholder) images
		for (CURSOR c : new CURSOR[] { CURSOR.RESIZE_V, CURSOR.RESIZE_H, CURSOR.RESIZE_D_L, CURSOR.RESIZE_D_R }) {
			// Every resize cursor must leave a non-null cursor on the canvas.
			panel.showCursor(c);
			assertTrue(panel.getCanvas().getCursor() != null);
		}
	}
}
