/*
 * Checks the panel's mapping between screen and diagram coordinates, its fitting and centering,
 * and how ScrolledViewer and SelectionViewer change zoom and translation in response to wheel and
 * mouse input. diagram builds an empty diagram whose size frame is the only input these calls
 * need.
 */
package net.prirorix.ibee.ui.diagram.viewer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.ui.diagram.DiagramPanel;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.ui.diagram.TestDiagramPanel;
import net.prirorix.ibee.util.math.Frame;

/** Zoom and pan arithmetic of the panel and its viewers (client area 400 x 300). */
public class ViewerTest {

	private static Diagram diagram(double w, double h) {
		Diagram d = new Diagram();
		d.setSize(new Frame(0, 0, w, h));
		return d;
	}

	@Test
	public void panelMapsScreenAndDiagramAndCenters() {
		TestDiagramPanel panel = new TestDiagramPanel();
		panel.translateToCenterX(true);
		panel.translateToCenterY(true);
		panel.setZoom(2);
		panel.setTranslateX(10);
		panel.setTranslateY(20);
		// With centering on, translateX(s) = s / zoom - clientWidth / (2 * zoom) + translateX, so
		// 300 / 2 - 100 + 10 = 60; detranslateX inverts it. The visible frame is the client size
		// divided by the zoom, 200 x 150.
		assertEquals(60, panel.translateX(300), 1e-9);
		assertEquals(300, panel.detranslateX(60), 1e-9);
		assertEquals(20 - 150 / 2.0, panel.translateY(0), 1e-9);
		Frame visible = panel.getVisibleFrame();
		assertEquals(200, visible.getWidth(), 1e-9);
		assertEquals(150, visible.getHeight(), 1e-9);

		panel.setDiagram(diagram(200, 50));
		// Fitting gives 400 / 200 = 2 across and 300 / 100 = 3 down, and the smaller value, 2, is
		// kept. The translation 100,50 is the centre of the 200 x 100 extent.
		panel.center(true);
		assertEquals("height below 100 counts as 100; the smaller zoom wins", 2, panel.getZoomY(), 1e-9);
		assertEquals(100, panel.getTranslateX(), 1e-9);
		assertEquals(50, panel.getTranslateY(), 1e-9);

		panel.setMaxZoom(1.5);
		// setZoom clamps to the maximum zoom.
		panel.setZoom(3);
		assertEquals(1.5, panel.getZoomX(), 1e-9);
		panel.setPaperSize(DiagramPanel.PAPERSIZE.DIN_A4_LANDSCAPE);
		// Once a paper size is set, the diagram frame takes the paper's dimensions.
		Frame paper = panel.getDiagramFrame();
		assertEquals(1169, paper.getWidth(), 1e-9);
		assertEquals(827, paper.getHeight(), 1e-9);
	}

	@Test
	public void scrolledViewerZoomsOrScrollsWithTheWheel() {
		TestDiagramPanel panel = new TestDiagramPanel();
		ScrolledViewer viewer = new ScrolledViewer(panel);
		viewer.create();
		viewer.setDiagram(diagram(400, 3000));
		double zoom = panel.getZoomY();
		double y = panel.getTranslateY();
		viewer.canTranslateVertical(true);
		// Each wheel step scrolls 30 screen pixels, so two steps move the translation by 60 /
		// zoom.
		panel.scroll(2);
		assertEquals(y + 60 / zoom, panel.getTranslateY(), 1e-9);
		viewer.canZoomVertical(true);
		// With vertical zooming on, the wheel zooms out by 1.2 instead of scrolling.
		panel.scroll(1);
		assertEquals(zoom / 1.2, panel.getZoomY(), 1e-9);
		viewer.canTranslateHorizontal(true);
		double x = panel.getTranslateX();
		panel.press(100, 100, MouseButton.LEFT);
		// A left drag of 10 screen pixels to the left moves the translation by 10 divided by the
		// zoom.
		panel.drag(90, 100);
		panel.release(90, 100);
		assertEquals(x + 10 / panel.getZoomX(), panel.getTranslateX(), 1e-9);
	}

	@Test
	public void selectionViewerZoomsIntoTheDraggedFrame() {
		TestDiagramPanel panel = new TestDiagramPanel();
		SelectionViewer viewer = new SelectionViewer(panel);
		viewer.create();
		viewer.setDiagram(diagram(100, 50));
		viewer.refresh();
		// Each axis is fitted separately: 400 / 100 = 4 and 300 / 50 = 6.
		assertEquals(4, panel.getZoomX(), 1e-9);
		assertEquals(6, panel.getZoomY(), 1e-9);
		panel.press(40, 30, MouseButton.LEFT);
		panel.drag(200, 150);
		// At those zooms the screen drag covers the diagram frame (10,5) to (50,25), which is 40 x
		// 20. That gives zooms of 400 / 40 = 10 and 300 / 20 = 15, with the translation at the
		// frame's top-left.
		panel.release(200, 150);
		assertEquals(10, panel.getZoomX(), 1e-9);
		assertEquals(15, panel.getZoomY(), 1e-9);
		assertEquals(10, panel.getTranslateX(), 1e-9);
		assertEquals(5, panel.getTranslateY(), 1e-9);
		panel.press(200, 150, MouseButton.LEFT);
		panel.release(40, 30);
		assertEquals("dragging leftwards shows the whole diagram again", 4, panel.getZoomX(), 1e-9);
	}

	@Test
	public void scrolledViewerWithMarginScrollsWithoutDrift() {
		TestDiagramPanel panel = new TestDiagramPanel();
		ScrolledViewer viewer = new ScrolledViewer(panel);
		// The margin is set before create, and a wheel scroll still moves exactly 60 / zoom.
		viewer.setMargin(10, 10);
		viewer.create();
		viewer.setDiagram(diagram(400, 3000));
		viewer.canTranslateVertical(true);
		double y = panel.getTranslateY();
		panel.scroll(2);
		assertEquals(y + 60 / panel.getZoomY(), panel.getTranslateY(), 1e-9);
	}
}
