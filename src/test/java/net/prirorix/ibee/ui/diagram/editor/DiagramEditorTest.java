/*
 * Drives a DiagramEditor through TestDiagramPanel against an in-memory model in which boxes maps
 * names to frames and links maps names to source and target pairs. Config's creator rebuilds the
 * whole diagram from these maps each time it is called. Its edit callbacks (move, delete, click,
 * edit) and the tools' create calls append text to log, which each test compares with expected
 * strings. The resize modes created in setUp only log their result and never change the model.
 * Grid snapping, guides, selection, undo and tool flow are therefore all checked through the model
 * maps, the log, the selection and the panel's recorded overlay or cursor.
 */
package net.prirorix.ibee.ui.diagram.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.command.IUndoRedoCommand;
import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.core.diagram.util.IDiagramCreator;
import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.ui.app.IComponent;
import net.prirorix.ibee.ui.diagram.CURSOR;
import net.prirorix.ibee.ui.diagram.DiagramUtil;
import net.prirorix.ibee.ui.diagram.IHoverProvider;
import net.prirorix.ibee.ui.diagram.KeyCodes;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.ui.diagram.TestDiagramPanel;
import net.prirorix.ibee.ui.diagram.toolbar.TBElementItem;
import net.prirorix.ibee.ui.diagram.toolbar.TBLineItem;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.MenuFactory;
import net.prirorix.ibee.ui.toolbar.IToolbar;
import net.prirorix.ibee.ui.toolbar.ToolBar;
import net.prirorix.ibee.util.math.Frame;

public class DiagramEditorTest {

	/** The model: named boxes (x, y, w, h) and named links between boxes. */
	Map<String, double[]> boxes = new LinkedHashMap<>();
	Map<String, String[]> links = new LinkedHashMap<>();
	/**
	 * Overrides the element attached to a box's node; boxes not listed here use their own name as
	 * element.
	 */
	Map<String, Object> elementOf = new LinkedHashMap<>();
	List<String> log = new ArrayList<>();
	CommandStack stack = new CommandStack();
	TestDiagramPanel panel = new TestDiagramPanel();
	/**
	 * canCreate compares against this exact object by identity, and the log shows it as "diagram".
	 */
	Object diagramElement = "diagram";

	TBElementItem boxTool = new TBElementItem("Box") {
		@Override
		public Object create(Object element, double x, double y) {
			// New boxes are named by the current count, so with A and B present the first one is
			// N2. Each gets a 20 x 20 frame at the click point.
			String name = "N" + boxes.size();
			log.add("create " + name + " in " + element + " at " + x + "," + y);
			boxes.put(name, new double[] { x, y, 20, 20 });
			return name;
		}

		@Override
		public boolean canCreate(Object element) {
			return element == diagramElement;
		}

		@Override
		public boolean isEnabled(Object element) {
			return true;
		}
	};

	TBLineItem linkTool = new TBLineItem("Link") {
		@Override
		public boolean isSource(Object element) {
			return boxes.containsKey(element);
		}

		@Override
		public boolean isTarget(Object element, Object target) {
			// A box cannot be linked to itself.
			return boxes.containsKey(target) && element != target;
		}

		@Override
		public Object create(Object source, Object target, CommandStack commandStack) {
			String name = source + "-" + target;
			links.put(name, new String[] { (String) source, (String) target });
			// Records whether the editor passed in the same stack the test installed.
			log.add("link " + name + (commandStack == stack ? " on stack" : ""));
			return name;
		}
	};

	class Config extends DefaultDiagramConfig {
		@Override
		public IDiagramCreator getDiagramCreator() {
			// Builds one group with a node per box in insertion order, then an edge per link. Each
			// edge has three points: the source centre, a corner at the target's centre x and the
			// source's centre y, and the target centre. For A-B these are (30,20), (220,20) and
			// (220,110). Links whose end box is gone are skipped.
			return (element, resource) -> {
				Diagram d = new Diagram();
				Group g = new Group();
				d.addGroup(g);
				Map<String, Node> nodes = new LinkedHashMap<>();
				for (Map.Entry<String, double[]> b : boxes.entrySet()) {
					Node n = new Node();
					double[] f = b.getValue();
					n.setX(f[0]);
					n.setY(f[1]);
					n.setWidth(f[2]);
					n.setHeight(f[3]);
					n.setElement(elementOf.getOrDefault(b.getKey(), b.getKey()));
					g.addNode(n);
					nodes.put(b.getKey(), n);
				}
				for (Map.Entry<String, String[]> l : links.entrySet()) {
					Node s = nodes.get(l.getValue()[0]);
					Node t = nodes.get(l.getValue()[1]);
					if (s == null || t == null) {
						continue;
					}
					Edge e = new Edge();
					List<Point> points = new ArrayList<>();
					points.add(new Point(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2));
					points.add(new Point(t.getX() + t.getWidth() / 2, s.getY() + s.getHeight() / 2));
					points.add(new Point(t.getX() + t.getWidth() / 2, t.getY() + t.getHeight() / 2));
					e.setPoints(points);
					e.setElement(l.getKey());
					g.addEdge(e);
				}
				return d;
			};
		}

		@Override
		public IToolbar getToolbar(IComponent page) {
			IToolbar tb = new ToolBar();
			tb.addItem(boxTool);
			tb.addItem(linkTool);
			return tb;
		}

		@Override
		public boolean canSelect(Object elem) {
			// "C" cannot be selected; clicking it goes to click instead, because isClickable
			// accepts only "C".
			return !"C".equals(elem);
		}

		@Override
		public boolean canMove(Object elem) {
			// Only boxes can move, so a selected link is left out of the moved list.
			return boxes.containsKey(elem);
		}

		@Override
		public boolean move(Object resource, List<Object> list, double dx, double dy) {
			// dx and dy arrive already snapped, and they are added to each box's frame.
			log.add("move " + list + " " + dx + "," + dy);
			for (Object o : list) {
				boxes.get(o)[0] += dx;
				boxes.get(o)[1] += dy;
			}
			return true;
		}

		@Override
		public boolean canDelete(Object elem) {
			// "B" cannot be deleted, so deleting a selection of A, B and A-B passes only [A, A-B].
			return !"B".equals(elem);
		}

		@Override
		public boolean delete(Object resource, List<Object> list) {
			// The copy is taken before removal so that undo can put the removed boxes back.
			Map<String, double[]> before = new LinkedHashMap<>(boxes);
			// Running the removal through the shared stack lets the editor's UNDO and REDO keys
			// replay it.
			stack.executeWithoutError(new IUndoRedoCommand() {
				@Override
				public void execute() {
					redo();
				}

				@Override
				public void redo() {
					boxes.keySet().removeAll(list);
				}

				@Override
				public void undo() {
					boxes.clear();
					boxes.putAll(before);
				}

				@Override
				public boolean canUndo() {
					return true;
				}

				@Override
				public boolean canRedo() {
					return true;
				}

				@Override
				public boolean isEmpty() {
					return false;
				}
			});
			log.add("delete " + list);
			return true;
		}

		@Override
		public boolean hasEditorDialog(Object elem) {
			return boxes.containsKey(elem);
		}

		@Override
		public void openEditorDialog(Object elem, IComponent page) {
			log.add("edit " + elem);
		}

		@Override
		public void addContextMenu(List<DElement> selected, IMenu parent, IComponent page) {
			for (DElement e : selected) {
				parent.addItem(MenuFactory.createMenuItem("menu " + e.getElement()));
			}
		}

		@Override
		public IHoverProvider getHoverProvider() {
			return (e, x, y) -> {
				Group g = new Group();
				Text t = new Text();
				t.setText("over " + e.getElement());
				g.addText(t);
				return g;
			};
		}

		@Override
		public boolean isClickable(DElement node) {
			// Only the box named "C" reacts to plain clicks.
			return "C".equals(node.getElement());
		}

		@Override
		public void click(DElement node) {
			log.add("click " + node.getElement());
		}
	}

	DiagramEditor editor;

	@Before
	public void setUp() {
		boxes.put("A", new double[] { 10, 10, 40, 20 });
		boxes.put("B", new double[] { 200, 100, 40, 20 });
		links.put("A-B", new String[] { "A", "B" });
		editor = new DiagramEditor(panel, new Config()) {
			@Override
			protected ResizeElementMode createResizeElementMode(ResizeElementMode.ResizeMode mode, Node node) {
				return new ResizeElementMode(mode, this, node) {
					@Override
					protected void commitSize(Frame f) {
						log.add("resize " + mode + " " + f.getX() + "," + f.getY() + "," + f.getWidth() + ","
								+ f.getHeight());
					}
				};
			}

			@Override
			protected ResizeLineMode createResizeLineMode(Edge edge, int segment) {
				return new ResizeLineMode(this, edge, segment) {
					@Override
					protected void commitSize(List<Point> points) {
						StringBuilder line = new StringBuilder("line");
						points.forEach(p -> line.append(" ").append(p.getX()).append(",").append(p.getY()));
						log.add(line.toString());
					}
				};
			}
		};
		// The stack is installed, the panel created and the input set, in that order, before any
		// test runs.
		editor.setCommandStack(stack);
		panel.create();
		editor.setInput(diagramElement, "resource");
	}

	private List<Object> selection() {
		// Copies the selection into a list so it can be compared with List.of.
		return new ArrayList<>(editor.getSelection());
	}

	@Test
	public void selectAndMoveSnapToTheGrid() {
		panel.setGridWidth(10);
		// (20,20) is inside A, which spans 10..50 by 10..30.
		panel.press(20, 20, MouseButton.LEFT);
		assertEquals(List.of("A"), selection());
		// The raw offset is 13,7, which puts A at left 23, right 63, top 17 and bottom 37. Grid
		// snapping as in DiagramUtilTest turns both to 20, so the move is 10,10. The overlay holds
		// one preview node.
		panel.drag(33, 27);
		assertEquals(1, countNodes(panel.overlay));
		panel.release(33, 27);
		assertEquals(List.of("move [A] 10.0,10.0"), log);
		assertEquals(20.0, boxes.get("A")[0], 0);
		assertEquals(List.of("A"), selection());
		assertEquals(List.of("A"), panel.getDiagramRenderer().getSelectedElements());
	}

	@Test
	public void movedNodeAlignsWithAModelNode() {
		ShopDomain.instance.init();
		IbeeResource res = ResourceFactory.getInstance().createIbeeResource();
		elementOf.put("B", res.create(ShopDomain.item));
		editor.rebuildDiagram();
		panel.press(20, 20, MouseButton.LEFT);
		// No grid is set here. The raw move puts A's centre x at 217, 3 from B's centre 220, and
		// A's top at 107, 7 from B's top 100. Aligning both gives a move of 190,90 and one guide
		// edge per axis.
		panel.drag(207, 107);
		assertEquals(2, countEdges(panel.overlay));
		panel.release(207, 107);
		assertEquals(List.of("move [A] 190.0,90.0"), log);
	}

	@Test
	public void rubberBandAndCtrlClickSelect() {
		// A band from (5,5) to (300,200) encloses A, B and the A-B edge; boxes are listed before
		// the link.
		panel.press(5, 5, MouseButton.LEFT);
		panel.drag(300, 200);
		panel.release(300, 200);
		assertEquals(List.of("A", "B", "A-B"), selection());
		// After CTRL, clicking A removes it from the selection and keeps the order of the rest.
		panel.key(KeyCodes.CTRL);
		panel.click(20, 20);
		assertEquals(List.of("B", "A-B"), selection());
		panel.key(KeyCodes.ESC);
		assertTrue(selection().isEmpty());
		boxes.put("C", new double[] { 300, 10, 20, 20 });
		editor.rebuildDiagram();
		// Hovering over the clickable C shows a hand cursor. Clicking it logs the click and
		// selects nothing.
		panel.drag(310, 20);
		assertEquals(CURSOR.HAND, panel.cursor);
		panel.click(310, 20);
		assertEquals(List.of("click C"), log);
		assertTrue(selection().isEmpty());
	}

	@Test
	public void deleteThenUndoAndRedoThroughTheCommandStack() {
		// A press and release with no drag in between still selects by the band, as the delete
		// list shows.
		panel.press(5, 5, MouseButton.LEFT);
		panel.release(300, 200);
		panel.key(KeyCodes.DEL);
		assertEquals(List.of("delete [A, A-B]"), log);
		assertEquals(List.of("B"), new ArrayList<>(boxes.keySet()));
		assertTrue(selection().isEmpty());
		panel.key(KeyCodes.UNDO);
		// Undo restores A, and the rebuilt diagram shows both boxes again.
		assertEquals(2, DiagramUtil.getAllNodes(panel.getDiagram()).size());
		panel.key(KeyCodes.REDO);
		assertEquals(List.of("B"), new ArrayList<>(boxes.keySet()));
	}

	@Test
	public void toolsCreateNodesAndEdges() {
		// The first rendered toolbar holds the items in the order getToolbar added them: box tool,
		// then link tool.
		IToolbar tools = panel.rendered.get(0);
		tools.getItems().get(0).click();
		assertEquals(CURSOR.CROSS, panel.cursor);
		assertTrue(boxTool.isSelected());
		panel.click(303, 198);
		// The box is created at the unsnapped click point, it becomes the selection, and the tool
		// is released after one use.
		assertEquals(List.of("create N2 in diagram at 303.0,198.0"), log);
		assertEquals(List.of("N2"), selection());
		assertEquals(false, boxTool.isSelected());

		tools.getItems().get(1).click();
		// A click on empty space does not start a link. A click on A starts one, the move shows a
		// single rubber line, and a click on B finishes it. The link sits at log index 1 because
		// N2's creation came first.
		panel.click(300, 300);
		panel.click(20, 20);
		panel.drag(100, 100);
		assertEquals(1, countEdges(panel.overlay));
		panel.click(210, 110);
		assertEquals("link A-B on stack", log.get(1));
		assertEquals(List.of("A-B"), selection());
	}

	@Test
	public void resizeHoverDoubleClickAndContextMenu() {
		panel.setGridWidth(10);
		panel.click(20, 20);
		// Moving within the selected A shows its hover text. At x 50, A's right side, the cursor
		// turns to horizontal resize.
		panel.drag(20, 25);
		assertEquals(List.of("over A"), texts(panel.overlay, new ArrayList<>()));
		panel.drag(50, 20);
		assertEquals(CURSOR.RESIZE_H, panel.cursor);
		panel.press(50, 20, MouseButton.LEFT);
		// The right side dragged to 67 snaps to 70, so the width becomes 70 - 10 = 60.
		panel.drag(67, 21);
		panel.release(67, 21);
		assertEquals(List.of("resize RIGHT 10.0,10.0,60.0,20.0"), log);

		// A right press selects B and the context menu is built from it. A double click then opens
		// its editor, logged after the resize.
		panel.press(210, 110, MouseButton.RIGHT);
		assertEquals(List.of("B"), selection());
		assertEquals(List.of("menu B"), panel.contextMenu());
		panel.doubleClick(210, 110, MouseButton.LEFT);
		assertEquals("edit B", log.get(1));
	}

	@Test
	public void edgeSegmentMovesAndBendInserts() {
		panel.setGridWidth(10);
		// (100,20) lies on A-B's first segment (30,20)-(220,20), so the edge is selected.
		panel.click(100, 20);
		assertEquals(List.of("A-B"), selection());
		panel.press(100, 20, MouseButton.LEFT);
		// Dragging the segment to y 47 snaps it to 50, and both of its end points move with it.
		// The model is unchanged because the resize only logs.
		panel.drag(100, 47);
		panel.release(100, 47);
		panel.key(KeyCodes.CTRL);
		// With CTRL, dragging from the middle of the vertical segment inserts a bend at (251,80),
		// which snaps to (250,80), between the corner and the target centre.
		panel.press(220, 80, MouseButton.LEFT);
		panel.drag(251, 80);
		panel.release(251, 80);
		assertEquals(List.of("line 30.0,50.0 220.0,50.0 220.0,110.0", "line 30.0,20.0 220.0,20.0 250.0,80.0 220.0,110.0"), log);
	}

	@Test
	public void rebuildDropsElementsNoLongerShown() {
		// After a rebuild, the selection keeps only the elements still present in the diagram.
		editor.setSelection(new Selection<>(List.of("A", "B")));
		boxes.remove("A");
		links.clear();
		editor.rebuildDiagram();
		assertEquals(List.of("B"), selection());
	}

	@Test
	public void zoomAndPan() {
		// Each zoom step multiplies or divides by 1.2: two steps give 1.44 and one step back gives
		// 1.2.
		editor.incZoom(2);
		assertEquals(1.44, panel.getZoomX(), 1e-9);
		editor.decZoom(1);
		assertEquals(1.2, panel.getZoomY(), 1e-9);
		panel.setTranslateX(100);
		// A middle-button drag of 24 screen pixels to the left at zoom 1.2 adds 24 / 1.2 = 20 to
		// the translation and triggers no model callbacks.
		panel.press(100, 100, MouseButton.MIDDLE);
		panel.drag(76, 100);
		panel.release(76, 100);
		assertEquals(120, panel.getTranslateX(), 1e-9);
		assertTrue(log.isEmpty());
	}

	/**
	 * Counts edges in g and all nested subgroups; the overlay may hold guides in subgroups.
	 */
	private static int countEdges(Group g) {
		int n = g.getEdges().size();
		for (Group sub : g.getGroups()) {
			n += countEdges(sub);
		}
		return n;
	}

	private static List<String> texts(Group g, List<String> into) {
		g.getTexts().forEach(t -> into.add(t.getText()));
		g.getGroups().forEach(sub -> texts(sub, into));
		return into;
	}

	private static int countNodes(Group g) {
		int n = g.getNodes().size();
		for (Group sub : g.getGroups()) {
			n += countNodes(sub);
		}
		return n;
	}
}
