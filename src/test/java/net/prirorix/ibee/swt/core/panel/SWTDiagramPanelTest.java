/*
 * Drives a StandardDiagramEditor and two viewers on a real SWTDiagramPanel through synthetic mouse
 * and key events, then reads the result back from the model and from painted pixels. The model is
 * the boxes map plus the links list; creator rebuilds a whole Diagram from them whenever it is
 * called. Config connects the editor to that model: the toolbar tools create boxes and links, and
 * move and delete edit the map, each through edit() so that undo and redo on the shared
 * CommandStack reverse them. Centring is switched off, so boxes can be hit at their model
 * coordinates.
 */
package net.prirorix.ibee.swt.core.panel;

import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.flush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.command.IUndoRedoCommand;
import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Rect;
import net.prirorix.ibee.core.diagram.util.IDiagramCreator;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.ui.app.IComponent;
import net.prirorix.ibee.ui.diagram.KeyCodes;
import net.prirorix.ibee.ui.diagram.editor.DefaultDiagramConfig;
import net.prirorix.ibee.ui.diagram.editor.StandardDiagramEditor;
import net.prirorix.ibee.ui.diagram.editor.ResizeElementMode;
import net.prirorix.ibee.ui.diagram.toolbar.TBElementItem;
import net.prirorix.ibee.ui.diagram.toolbar.TBLineItem;
import net.prirorix.ibee.util.math.Frame;
import net.prirorix.ibee.ui.diagram.viewer.ScrolledViewer;
import net.prirorix.ibee.ui.diagram.viewer.SelectionViewer;
import net.prirorix.ibee.ui.toolbar.IToolbar;

public class SWTDiagramPanelTest {

	/** The model: named blue boxes {x, y, w, h}; every edit goes through the command stack. */
	Map<String, double[]> boxes = new LinkedHashMap<>();
	/**
	 * Each link is named "source-target"; creator splits on "-", so box names must not contain a
	 * dash and each link must name two existing boxes.
	 */
	List<String> links = new ArrayList<>();
	/**
	 * The one stack that every edit() goes through; tests that undo pass it to the editor with
	 * setCommandStack.
	 */
	CommandStack stack = new CommandStack();
	Shell shell;
	SWTDiagramPanel panel;

	/**
	 * execute and redo both run apply, and undo runs revert; executeWithoutError runs the command
	 * right away and keeps it for undo.
	 */
	void edit(Runnable apply, Runnable revert) {
		stack.executeWithoutError(new IUndoRedoCommand() {
			public void execute() { apply.run(); }
			public void redo() { apply.run(); }
			public void undo() { revert.run(); }
			public boolean canUndo() { return true; }
			public boolean canRedo() { return true; }
			public boolean isEmpty() { return false; }
		});
	}

	/**
	 * The arguments are ignored. Edges run between box centres, for example A {20,20,60,40} has
	 * its centre at (50,40), and edges are added to the group before nodes.
	 */
	IDiagramCreator creator = (element, resource) -> {
		Diagram d = new Diagram();
		Group g = new Group();
		d.addGroup(g);
		for (String l : links) {
			double[] a = boxes.get(l.split("-")[0]), b = boxes.get(l.split("-")[1]);
			Edge e = new Edge();
			e.setPoints(List.of(new Point(a[0] + a[2] / 2, a[1] + a[3] / 2), new Point(b[0] + b[2] / 2, b[1] + b[3] / 2)));
			e.setElement(l);
			g.addEdge(e);
		}
		for (Map.Entry<String, double[]> b : boxes.entrySet()) {
			Node n = new Node();
			double[] f = b.getValue();
			n.setX(f[0]);
			n.setY(f[1]);
			n.setWidth(f[2]);
			n.setHeight(f[3]);
			n.setSymbol(new Rect());
			n.setBackColor(Color.BLUE);
			n.setForeColor(Color.BLACK);
			n.setElement(b.getKey());
			g.addNode(n);
		}
		return d;
	};

	class Config extends DefaultDiagramConfig {
		@Override
		public IDiagramCreator getDiagramCreator() {
			return creator;
		}

		@Override
		public IToolbar getToolbar(IComponent page) {
			IToolbar tb = new net.prirorix.ibee.ui.toolbar.ToolBar();
			tb.addItem(new TBElementItem("Box") {
				public Object create(Object element, double x, double y) {
					// The name comes from the map size: with only A present, the first new box is
					// "N1". New boxes are 40x30 with their corner at the click point.
					String name = "N" + boxes.size();
					edit(() -> boxes.put(name, new double[] { x, y, 40, 30 }), () -> boxes.remove(name));
					return name;
				}

				public boolean canCreate(Object element) {
					return true;
				}

				public boolean isEnabled(Object element) {
					return true;
				}
			});
			tb.addItem(new TBLineItem("Link") {
				// A link must start on a box and end on a different box.
				public boolean isSource(Object e) {
					return boxes.containsKey(e);
				}

				public boolean isTarget(Object e, Object target) {
					return boxes.containsKey(target) && e != target;
				}

				public Object create(Object source, Object target, CommandStack commandStack) {
					String name = source + "-" + target;
					edit(() -> links.add(name), () -> links.remove(name));
					return name;
				}
			});
			return tb;
		}

		/**
		 * Every element may be selected, moved and deleted.
		 */
		public boolean canSelect(Object e) { return true; }
		public boolean canMove(Object e) { return true; }
		public boolean canDelete(Object e) { return true; }

		@Override
		public boolean move(Object resource, List<Object> list, double dx, double dy) {
			// Dragging A from (50,40) to (150,90) gives dx 100 and dy 50, moving it from (20,20)
			// to (120,70); undo subtracts the same amounts.
			edit(() -> list.forEach(o -> { boxes.get(o)[0] += dx; boxes.get(o)[1] += dy; }),
					() -> list.forEach(o -> { boxes.get(o)[0] -= dx; boxes.get(o)[1] -= dy; }));
			return true;
		}

		@Override
		public boolean delete(Object resource, List<Object> list) {
			// Undo restores the whole snapshot; the LinkedHashMap keeps the original key order, so
			// A stays ahead of N1.
			Map<String, double[]> before = new LinkedHashMap<>(boxes);
			edit(() -> boxes.keySet().removeAll(list), () -> { boxes.clear(); boxes.putAll(before); });
			return true;
		}
	}

	@Before
	public void open() {
		// JUnit creates a new instance per test, so every test starts with only A, 60x40 at
		// (20,20).
		boxes.put("A", new double[] { 20, 20, 60, 40 });
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(500, 400);
		panel = new SWTDiagramPanel(shell);
	}

	@After
	public void dispose() {
		SwtTestSupport.disposeShells();
	}

	private Canvas canvas() {
		return panel.getCanvas();
	}

	/**
	 * count is 1 so each press reads as a single click.
	 */
	private void mouse(int type, int x, int y, int button) {
		Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = button;
		e.count = 1;
		canvas().notifyListeners(type, e);
	}

	/**
	 * One intermediate move at the midpoint means the editor sees motion between press and
	 * release.
	 */
	private void drag(int x1, int y1, int x2, int y2) {
		mouse(SWT.MouseDown, x1, y1, 1);
		mouse(SWT.MouseMove, (x1 + x2) / 2, (y1 + y2) / 2, 0);
		mouse(SWT.MouseMove, x2, y2, 0);
		mouse(SWT.MouseUp, x2, y2, 1);
	}

	/**
	 * Each key is sent as a press and then a release with the same mask and code, because some
	 * bindings act on press and others on release.
	 */
	private void key(int stateMask, int keyCode) {
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event e = new Event();
			e.stateMask = stateMask;
			e.keyCode = keyCode;
			canvas().notifyListeners(type, e);
		}
	}

	/** The colour the canvas paints at (x, y): its paint listener run on an image. */
	private RGB pixel(int x, int y) {
		Image img = new Image(display, canvas().getSize().x, canvas().getSize().y);
		GC gc = new GC(img);
		Event e = new Event();
		e.gc = gc;
		e.width = img.getBounds().width;
		e.height = img.getBounds().height;
		canvas().notifyListeners(SWT.Paint, e);
		gc.dispose();
		// Reads one pixel from the image data before the image is disposed.
		RGB rgb = img.getImageData().palette.getRGB(img.getImageData().getPixel(x, y));
		img.dispose();
		return rgb;
	}

	private static final RGB BLUE = new RGB(0, 0, 255);

	@Test
	public void editorSelectsMovesCreatesDeletesUndoesAndRedoes() {
		StandardDiagramEditor editor = new StandardDiagramEditor(panel, new Config());
		editor.setCommandStack(stack);
		panel.translateToCenterX(false);
		panel.translateToCenterY(false);
		panel.create();
		shell.open();
		flush();
		// The input is set after the shell is open and laid out;
		// editorShowsItsInputOnceTheCanvasHasASize covers the opposite order.
		editor.setInput("diagram", null);
		flush();
		assertEquals(BLUE, pixel(50, 40));

		// select and move A by dragging it
		drag(50, 40, 150, 90);
		assertEquals(List.of("A"), new ArrayList<>(editor.getSelection()));
		assertEquals(120, boxes.get("A")[0], 1e-9);
		assertEquals(70, boxes.get("A")[1], 1e-9);
		assertEquals(BLUE, pixel(150, 90));
		// A now covers 120..180 × 70..110, so its old spot (50,40) is no longer blue.
		assertTrue(!BLUE.equals(pixel(50, 40)));

		// create a node with the toolbar's Box tool
		ToolItem box = null;
		for (ToolBar tb : find(shell, ToolBar.class, t -> true)) {
			for (ToolItem item : tb.getItems()) {
				if ("Box".equals(item.getText())) {
					box = item;
				}
			}
		}
		// Selection arms the Box tool, and the next click at (300,250) places N1 there, so
		// (310,260) lies inside it.
		box.notifyListeners(SWT.Selection, new Event());
		mouse(SWT.MouseDown, 300, 250, 1);
		mouse(SWT.MouseUp, 300, 250, 1);
		assertEquals(List.of("A", "N1"), new ArrayList<>(boxes.keySet()));
		assertEquals(BLUE, pixel(310, 260));

		// delete the new node, undo (Ctrl+Z) and redo (Ctrl+Y)
		assertEquals(List.of("N1"), new ArrayList<>(editor.getSelection()));
		// Key code 127 maps to KeyCodes.DEL on release, and it deletes the selected N1.
		key(0, 127);
		assertEquals(List.of("A"), new ArrayList<>(boxes.keySet()));
		key(SWT.CTRL, 'z');
		assertEquals(List.of("A", "N1"), new ArrayList<>(boxes.keySet()));
		key(SWT.CTRL, 'y');
		assertEquals(List.of("A"), new ArrayList<>(boxes.keySet()));
		// The stack holds move, create and delete; three undos restore N1, remove it again, then
		// move A back to x 20.
		key(SWT.CTRL, 'z');
		key(SWT.CTRL, 'z');
		key(SWT.CTRL, 'z');
		assertEquals(20, boxes.get("A")[0], 1e-9);
		assertEquals(List.of("A"), new ArrayList<>(boxes.keySet()));
	}

	@Test
	public void editorShowsItsInputOnceTheCanvasHasASize() {
		StandardDiagramEditor editor = new StandardDiagramEditor(panel, new Config());
		panel.translateToCenterX(false);
		panel.translateToCenterY(false);
		panel.create();
		// Here the input is set before the shell is shown, and the box must still appear once the
		// canvas has a size.
		editor.setInput("diagram", null);
		shell.open();
		flush();
		assertEquals(BLUE, pixel(50, 40));
	}

	private void tool(String text) {
		// Fires Selection on every item with this text, in every toolbar in the shell.
		for (ToolBar tb : find(shell, ToolBar.class, t -> true)) {
			for (ToolItem item : tb.getItems()) {
				if (text.equals(item.getText())) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
	}

	@Test
	public void editorLinksAndResizesOnTheCanvas() {
		boxes.put("B", new double[] { 220, 180, 60, 40 });
		// Resizes are committed through edit() on the boxes map, so they can be undone, and
		// rebuildDiagram makes the canvas show the new size.
		StandardDiagramEditor editor = new StandardDiagramEditor(panel, new Config()) {
			@Override
			protected ResizeElementMode createResizeElementMode(ResizeElementMode.ResizeMode mode, Node node) {
				return new ResizeElementMode(mode, this, node) {
					@Override
					protected void commitSize(Frame f) {
						double[] box = boxes.get(node.getElement());
						double[] before = box.clone();
						// Undo copies the four saved numbers back into the same array, so the map
						// keeps the same array object.
						edit(() -> { box[0] = f.getX(); box[1] = f.getY(); box[2] = f.getWidth(); box[3] = f.getHeight(); },
								() -> System.arraycopy(before, 0, box, 0, 4));
						rebuildDiagram();
					}
				};
			}
		};
		editor.setCommandStack(stack);
		panel.translateToCenterX(false);
		panel.translateToCenterY(false);
		panel.create();
		shell.open();
		flush();
		editor.setInput("diagram", null);

		// link A to B with the Link tool
		tool("Link");
		// The click on A at (50,40) picks the source; the click at (250,200), inside B (220..280 ×
		// 180..220), picks the target.
		mouse(SWT.MouseDown, 50, 40, 1);
		mouse(SWT.MouseUp, 50, 40, 1);
		mouse(SWT.MouseMove, 150, 120, 0);
		mouse(SWT.MouseDown, 250, 200, 1);
		mouse(SWT.MouseUp, 250, 200, 1);
		assertEquals(List.of("A-B"), links);
		// the new link is selected: drawn in the selection colour (red)
		RGB onLink = pixel(150, 120);
		// The colour check has a tolerance so that smoothed line edges still pass.
		assertTrue(onLink.toString(), onLink.red > 200 && onLink.green < 100 && onLink.blue < 100);
		assertEquals(List.of("A-B"), new ArrayList<>(editor.getSelection()));

		// select B (away from the link's end) and drag its right border 30 to the right
		mouse(SWT.MouseDown, 270, 210, 1);
		mouse(SWT.MouseUp, 270, 210, 1);
		assertEquals(List.of("B"), new ArrayList<>(editor.getSelection()));
		// Hovering on B's right border (x = 280) before the drag lets the editor choose a resize;
		// dragging 30 px widens B from 60 to 90, which puts (300,200) inside it.
		mouse(SWT.MouseMove, 280, 200, 0);
		drag(280, 200, 310, 200);
		assertEquals(90, boxes.get("B")[2], 1e-9);
		assertEquals(BLUE, pixel(300, 200));
		// The first undo reverts the resize and the second removes the link.
		key(SWT.CTRL, 'z');
		assertEquals(60, boxes.get("B")[2], 1e-9);
		key(SWT.CTRL, 'z');
		assertTrue(links.isEmpty());
	}

	@Test
	public void selectionViewerZoomsToRubberBand() {
		SelectionViewer viewer = new SelectionViewer(panel);
		// A zero margin makes the band map exactly onto the canvas; creator is called directly,
		// after B was added.
		viewer.setMargin(0, 0);
		viewer.create();
		shell.open();
		flush();
		boxes.put("B", new double[] { 220, 180, 60, 40 });
		viewer.setDiagram(creator.create("diagram", null));
		viewer.refresh();
		flush();
		// drag a band around A (diagram 20..80 x 20..60): A then fills the canvas
		double zoomBefore = panel.getZoomX();
		// Casting truncates the converted coordinates toward zero.
		int x1 = (int) panel.detranslateX(20), y1 = (int) panel.detranslateY(20);
		int x2 = (int) panel.detranslateX(80), y2 = (int) panel.detranslateY(60);
		drag(x1, y1, x2, y2);
		// A is only 60 units wide, so filling the canvas must more than double the zoom.
		assertTrue(panel.getZoomX() > zoomBefore * 2);
		// Allowing 1 pixel of error, A's left edge (x 20) ends up at the canvas's left.
		assertEquals(20, panel.getTranslateX(), 1);
		int w = canvas().getSize().x, h = canvas().getSize().y;
		assertEquals(BLUE, pixel(w / 2, h / 2));
		// A point near the bottom-right corner is still inside A, so A fills the canvas in both
		// directions.
		assertEquals(BLUE, pixel(w - 5, h - 5));
	}

	@Test
	public void scrolledViewerZoomsWithWheelAndPansByDragging() {
		ScrolledViewer viewer = new ScrolledViewer(panel);
		viewer.canZoomVertical(true);
		viewer.canTranslateHorizontal(true);
		viewer.create();
		shell.open();
		flush();
		viewer.setDiagram(creator.create("diagram", null));
		viewer.refresh();
		double zoom = panel.getZoomY();
		Event wheel = new Event();
		wheel.count = 3;
		// A positive wheel count zooms in vertically, because vertical zoom was enabled.
		canvas().notifyListeners(SWT.MouseWheel, wheel);
		assertTrue(panel.getZoomY() > zoom);
		double tx = panel.getTranslateX();
		// Dragging 50 px to the left must raise translateX, because horizontal panning was
		// enabled.
		drag(200, 200, 150, 200);
		assertTrue(panel.getTranslateX() > tx);
	}

	@Test
	public void additionalKeyMapsOverrideDefaults() {
		// Defaults: Ctrl+z on press gives UNDO and 127 on release gives DEL; an unmapped 'q' gives
		// -1 on press and its own code on release.
		assertEquals(KeyCodes.UNDO, panel.getDefaultKeyCodePressed(SWT.CTRL, 'z'));
		assertEquals(KeyCodes.DEL, panel.getDefaultKeyCodeReleased(0, 127));
		assertEquals(-1, panel.getDefaultKeyCodePressed(0, 'q'));
		assertEquals('q', panel.getDefaultKeyCodeReleased(0, 'q'));
		List<Integer> pressed = new ArrayList<>();
		panel.addKeyPressedListener(pressed::add);
		Map<SWTKeyCode, Integer> extra = new HashMap<>();
		extra.put(new SWTKeyCode(SWT.CTRL, 'q'), KeyCodes.DEL);
		// Ctrl+q maps to DEL on press, and a plain q maps to ESC only on release.
		extra.put(new SWTKeyCode(0, 'q', SWTKeyCode.KeyCodeActivationTime.Release), KeyCodes.ESC);
		panel.setAdditionalKey(extra);
		panel.create();
		key(SWT.CTRL | SWT.SHIFT, 'q');
		key(0, 'q');
		// The pressed listener hears one value per press: Ctrl+Shift+q still matches the Ctrl+q
		// entry and gives DEL, and a plain q gives -1 because its ESC mapping acts only on
		// release.
		assertEquals(List.of(KeyCodes.DEL, -1), pressed);
	}
}

