/*
 * The library's example: the caller's part (Display and Shell, the SWT command handlers registered,
 * the shell as parent shell in IbeeRegistry), then a small diagram in an SWTDiagramPanel with a
 * StandardDiagramEditor, and the event loop. Drag boxes to move them, pick "Box" in the toolbar and
 * click to add one, Delete removes the selection, Ctrl+Z / Ctrl+Y undo and redo.
 *
 * Run (after mvn -B package): java -cp "target/ibee.jar:target/lib/*" examples/LibraryExample.java
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.command.IUndoRedoCommand;
import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Rect;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.core.diagram.util.IDiagramCreator;
import net.prirorix.ibee.core.registry.IbeeRegistry;
import net.prirorix.ibee.swt.core.SwtConstants;
import net.prirorix.ibee.swt.core.handler.SwtCommandHandlerFactory;
import net.prirorix.ibee.swt.core.panel.SWTDiagramPanel;
import net.prirorix.ibee.ui.app.IComponent;
import net.prirorix.ibee.ui.diagram.editor.DefaultDiagramConfig;
import net.prirorix.ibee.ui.diagram.editor.StandardDiagramEditor;
import net.prirorix.ibee.ui.diagram.toolbar.TBElementItem;
import net.prirorix.ibee.ui.toolbar.IToolbar;
import net.prirorix.ibee.ui.toolbar.ToolBar;

/**
 * Keeps the example's model in static maps and turns every user edit into an undoable command on
 * one shared stack. The diagram creator rebuilds the whole diagram from those maps each time it is
 * called, with no state of its own. Config hands the editor that creator, a toolbar and the move
 * and delete hooks, and each hook changes the maps only through edit. main fills the model and
 * gives the editor the same stack before calling setInput.
 */
public class LibraryExample {

	/** The model: labelled boxes {x, y} and links between them; edits go through the command stack. */
	static Map<String, double[]> boxes = new LinkedHashMap<>();
	/**
	 * Each entry is {source name, target name}, matching keys of boxes.
	 */
	static List<String[]> links = new ArrayList<>();
	/**
	 * The same stack is set on the editor in main, so its undo and redo run the commands built in
	 * edit.
	 */
	static CommandStack stack = new CommandStack();

	/**
	 * apply serves both execute and redo, and revert serves undo, so apply must work again after
	 * revert has undone it.
	 */
	static void edit(Runnable apply, Runnable revert) {
		stack.executeWithoutError(new IUndoRedoCommand() {
			public void execute() { apply.run(); }
			public void redo() { apply.run(); }
			public void undo() { revert.run(); }
			public boolean canUndo() { return true; }
			public boolean canRedo() { return true; }
			public boolean isEmpty() { return false; }
		});
	}

	static IDiagramCreator creator = (element, resource) -> {
		Diagram d = new Diagram();
		Group g = new Group();
		d.addGroup(g);
		for (String[] l : links) {
			// A link whose box is gone, for example after a delete, is skipped rather than
			// failing, and it shows again once undo restores the box.
			double[] s = boxes.get(l[0]), t = boxes.get(l[1]);
			if (s != null && t != null) {
				Edge e = new Edge();
				// Adding 50 and 20 gives the centre of the 100 by 40 box: Pump at (40,40) yields
				// the point (90,60).
				e.setPoints(List.of(new Point(s[0] + 50, s[1] + 20), new Point(t[0] + 50, t[1] + 20)));
				g.addEdge(e);
			}
		}
		for (Map.Entry<String, double[]> b : boxes.entrySet()) {
			Node n = new Node();
			n.setX(b.getValue()[0]);
			n.setY(b.getValue()[1]);
			n.setWidth(100);
			n.setHeight(40);
			n.setSymbol(new Rect());
			n.setBackColor(new Color(200, 220, 255));
			n.setForeColor(Color.BLACK);
			// The box name becomes the node's element, so the editor passes names to canMove,
			// canDelete, move and delete.
			n.setElement(b.getKey());
			g.addNode(n);
			Text label = new Text();
			label.setX(n.getX() + 8);
			label.setY(n.getY() + 12);
			label.setText(b.getKey());
			g.addText(label);
		}
		return d;
	};

	static class Config extends DefaultDiagramConfig {
		public IDiagramCreator getDiagramCreator() { return creator; }
		public boolean canSelect(Object e) { return true; }
		/**
		 * Edges carry no element, so only boxes pass this check.
		 */
		public boolean canMove(Object e) { return boxes.containsKey(e); }
		public boolean canDelete(Object e) { return boxes.containsKey(e); }

		public IToolbar getToolbar(IComponent page) {
			IToolbar tb = new ToolBar();
			tb.addItem(new TBElementItem("Box") {
				public Object create(Object diagram, double x, double y) {
					// The search starts at size + 1 and counts up past taken names: with Pump and
					// Valve it gives "Box 3", and if "Box 3" already exists it gives "Box 4".
					int i = boxes.size() + 1;
					while (boxes.containsKey("Box " + i)) i++;
					String name = "Box " + i;
					// The name is fixed before the command is built, so redo puts back the same
					// key that undo removed.
					edit(() -> boxes.put(name, new double[] { x, y }), () -> boxes.remove(name));
					return name;
				}
				public boolean canCreate(Object diagram) { return true; }
				public boolean isEnabled(Object diagram) { return true; }
			});
			return tb;
		}

		public boolean move(Object resource, List<Object> list, double dx, double dy) {
			// Moves change the stored arrays in place, and undo subtracts the same dx and dy.
			edit(() -> list.forEach(o -> { boxes.get(o)[0] += dx; boxes.get(o)[1] += dy; }),
				() -> list.forEach(o -> { boxes.get(o)[0] -= dx; boxes.get(o)[1] -= dy; }));
			return true;
		}

		public boolean delete(Object resource, List<Object> list) {
			// The snapshot is taken before the command runs, so undo restores the removed boxes
			// and their insertion order.
			Map<String, double[]> before = new LinkedHashMap<>(boxes);
			edit(() -> boxes.keySet().removeAll(list), () -> { boxes.clear(); boxes.putAll(before); });
			return true;
		}
	}

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("ibee library example");
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		SwtCommandHandlerFactory.getInstance().register();
		IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, shell);

		boxes.put("Pump", new double[] { 40, 40 });
		boxes.put("Valve", new double[] { 260, 160 });
		links.add(new String[] { "Pump", "Valve" });
		SWTDiagramPanel panel = new SWTDiagramPanel(shell);
		StandardDiagramEditor editor = new StandardDiagramEditor(panel, new Config());
		editor.setCommandStack(stack);
		panel.translateToCenterX(false);
		panel.translateToCenterY(false);
		panel.create();
		shell.open();
		// The creator ignores both arguments, so "diagram" and a null resource are enough here.
		editor.setInput("diagram", null);

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
