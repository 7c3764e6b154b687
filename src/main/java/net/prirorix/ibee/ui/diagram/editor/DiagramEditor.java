/*
 * Turns the DiagramPanel's mouse, wheel and key events into editing gestures on a diagram that the
 * config builds from a model. The MODE field drives a state machine: mouseDown picks the gesture
 * (pan, select, rubber band, edge bend, creation), mouseMove previews it in the overlay group, and
 * mouseUp commits it through the IDiagramEditorConfig and then rebuilds the diagram. An installed
 * EditorMode sees each mouse event first and can consume it. The selection holds model objects, so
 * it survives a rebuild as long as the new diagram still shows them. Toolbar creation tools are
 * wrapped so that their clicks arm the editor instead of acting on their own.
 */
package net.prirorix.ibee.ui.diagram.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.command.ExecutionException;
import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Rect;
import net.prirorix.ibee.core.diagram.util.DiagramEdgeRenderHelper;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.ui.app.IComponent;
import net.prirorix.ibee.ui.diagram.CURSOR;
import net.prirorix.ibee.ui.diagram.DiagramPanel;
import net.prirorix.ibee.ui.diagram.DiagramUtil;
import net.prirorix.ibee.ui.diagram.IHoverProvider;
import net.prirorix.ibee.ui.diagram.KeyCodes;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.ui.diagram.editor.ResizeElementMode.ResizeMode;
import net.prirorix.ibee.ui.diagram.toolbar.TBElementItem;
import net.prirorix.ibee.ui.diagram.toolbar.TBLineItem;
import net.prirorix.ibee.ui.menu.Menu;
import net.prirorix.ibee.ui.toolbar.IToolbar;
import net.prirorix.ibee.ui.toolbar.IToolbarItem;
import net.prirorix.ibee.ui.toolbar.ToolBar;
import net.prirorix.ibee.ui.toolbar.ToolbarItem;
import net.prirorix.ibee.util.math.Frame;

/**
 * Editor on a DiagramPanel. It listens to the panel's mouse and key events and drives the states
 * of MODE; every decision on the model goes through the IDiagramEditorConfig. The diagram is built
 * by the config's IDiagramCreator from the diagram element and the resource (the model). The
 * selection holds model elements (DElement.getElement()).
 */
public class DiagramEditor implements IComponent {

	/** distance in screen pixels within which a press counts as a click and a border as a handle */
	private static final double TOLERANCE = 4;
	/** distance in screen pixels within which a moved node snaps to an alignment guide */
	private static final double GUIDE_DISTANCE = 8;
	/**
	 * Outline color of the previews drawn in the overlay: the rubber band, the move ghosts, the
	 * edge being created and the edited edge.
	 */
	private static final Color OVERLAY_COLOR = new Color(205, 0, 205);

	protected DiagramPanel diagramPanel;
	protected IDiagramEditorConfig config;
	protected Object model;
	protected Object diagramElement;
	private CommandStack commandStack;

	/**
	 * Gesture state that mouseDown, mouseMove and mouseUp switch on; modeBeforePan is restored
	 * when a pan ends, so panning during an armed tool returns to that tool's state.
	 */
	private MODE mode = MODE.NONE;
	private MODE modeBeforePan = MODE.NONE;
	/**
	 * When set, it gets each mouse event before the state machine and consumes the event by
	 * returning true.
	 */
	private EditorMode editorMode;
	private Selection<Object> selection = new Selection<>();
	/**
	 * Gesture previews and hover output live in separate groups, so clearing one keeps the other.
	 */
	private Group overlay = new Group();
	private Group hoverOverlay = new Group();
	/**
	 * Element last handed to the hover provider; hover skips work while both it and the element
	 * under the pointer are null.
	 */
	private DElement hovered;
	/**
	 * Armed creation tool, a TBElementItem or TBLineItem, or null; the casts in mouseDown,
	 * mouseMove and the create methods rely on the mode matching its type.
	 */
	private IToolbarItem activeTool;

	/**
	 * downX/downY hold the screen position of the last press; lastX/lastY advance on each pan
	 * step.
	 */
	private double downX, downY, lastX, lastY;
	private DElement downElement;
	/**
	 * Model element picked as source in CREATE_EDGE1 and consumed by createEdge in CREATE_EDGE2.
	 */
	private Object edgeSource;
	/**
	 * State of a bend edit: edgePoints is the working point list that showEdgePoint overwrites at
	 * edgeIndex.
	 */
	private Edge edge;
	private int edgeIndex;
	private List<Point> edgePoints;
	/**
	 * Modifiers are tracked from key events, because the mouse listeners receive only position and
	 * button.
	 */
	private boolean ctrlDown, spaceDown;

	public DiagramEditor(DiagramPanel diagramPanel, IDiagramEditorConfig config) {
		this.diagramPanel = diagramPanel;
		this.config = config;
		// Listeners are wired here, but nothing is shown until setInput supplies a diagram element
		// and model.
		diagramPanel.setToolbarEnabled(true);
		diagramPanel.setContextMenuEnabled(true);
		diagramPanel.addOverlay(overlay);
		diagramPanel.addOverlay(hoverOverlay);
		diagramPanel.addMouseDownListener(this::mouseDown);
		diagramPanel.addMouseUpListener(this::mouseUp);
		diagramPanel.addMouseMoveListener(this::mouseMove);
		diagramPanel.addDoubleClickListener(this::doubleClicked);
		diagramPanel.addMouseScrollListener(this::mouseScroll);
		diagramPanel.addKeyPressedListener(this::keyPressed);
		diagramPanel.addKeyReleaseListener(this::keyReleased);
		// the panel paints what fits its canvas: show the diagram again whenever the canvas is resized
		diagramPanel.addResizedListener((w, h) -> rebuildDiagram());
		// The menu is rebuilt at each opening from the current selection, so it acts on what is
		// selected at that moment.
		diagramPanel.addMenuProvider(() -> {
			Menu menu = new Menu();
			config.addContextMenu(getSelectedDiagramElements(), menu, this);
			return menu.getItems();
		});
		diagramPanel.addToolbarProvider1(this::createTools);
		diagramPanel.addToolbarProvider2(() -> {
			StandardEditorToolbar standard = new StandardEditorToolbar();
			standard.setEditor(this);
			return standard.create();
		});
	}

	/**
	 * Shows the diagram of diagramElement within the resource.
	 */
	public void setInput(Object diagramElement, Object resource) {
		this.diagramElement = diagramElement;
		this.model = resource;
		rebuildDiagram();
	}

	public Object getResource() {
		return model;
	}

	public CommandStack getCommandStack() {
		return commandStack;
	}

	public void setCommandStack(CommandStack commandStack) {
		this.commandStack = commandStack;
	}

	public DiagramPanel getDiagramPanel() {
		return diagramPanel;
	}

	public Selection<Object> getSelection() {
		return selection;
	}

	// ---- diagram, view and overlays

	/**
	 * Builds the diagram anew from the model; selected elements that it no longer shows leave the
	 * selection.
	 */
	public void rebuildDiagram() {
		// Each call creates a new diagram, so DElement references from before the call
		// (downElement, edge) no longer belong to the shown diagram.
		Diagram diagram = config.getDiagramCreator().create(diagramElement, model);
		diagramPanel.setDiagram(diagram);
		List<Object> shown = new ArrayList<>();
		for (DElement e : allElements()) {
			shown.add(e.getElement());
		}
		Selection<Object> kept = new Selection<>();
		// Example: selection {a, b}, the rebuilt diagram shows only a, so the selection becomes
		// {a}.
		for (Object o : selection) {
			if (shown.contains(o)) {
				kept.add(o);
			}
		}
		// hovered pointed into the replaced diagram, so the hover state is dropped.
		hovered = null;
		hoverOverlay.clear();
		setSelection(kept);
		// Painted here unconditionally, because setSelection repaints only when the selection
		// changed.
		diagramPanel.paintDiagram();
	}

	@Override
	public void refreshPage() {
		rebuildDiagram();
	}

	@Override
	public void setSelection(Selection<Object> newSelection) {
		// The panel always receives the new selection, but the diagram repaints only when it
		// differs, by equals, from the old one.
		boolean changed = !selection.equals(newSelection);
		selection = new Selection<>(newSelection);
		diagramPanel.setSelection(selection);
		if (!changed) {
			return;
		}
		diagramPanel.paintDiagram();
	}

	@Override
	public Object getUIComponent() {
		return diagramPanel.getUIComponent();
	}

	public void addOverlay(Group group) {
		diagramPanel.addOverlay(group);
	}

	public void repaintOverlay() {
		diagramPanel.paintOverlay();
	}

	public double translateX(double screenX) {
		return diagramPanel.translateX(screenX);
	}

	public double translateY(double screenY) {
		return diagramPanel.translateY(screenY);
	}

	public void setEditorMode(EditorMode newMode) {
		EditorMode old = editorMode;
		editorMode = newMode;
		// The old mode is disposed only when a different one replaces it; clearing the mode
		// returns the state machine to NONE or SELECTION.
		if (old != null && old != newMode) {
			old.dispose();
		}
		if (newMode != null) {
			newMode.init();
		} else {
			mode = selection.isEmpty() ? MODE.NONE : MODE.SELECTION;
		}
	}

	public void incZoom(int steps) {
		// Each step multiplies the zoom by 1.2, e.g. 2 steps give 1.44; decZoom divides by the
		// same factor, so incZoom(1) then decZoom(1) restores the zoom.
		zoom(Math.pow(1.2, steps));
	}

	public void decZoom(int steps) {
		zoom(Math.pow(1.2, -steps));
	}

	private void zoom(double factor) {
		// Only the X zoom is read, and the result is set as the single zoom value.
		diagramPanel.setZoom(diagramPanel.getZoomX() * factor);
		diagramPanel.adaptScrollBars(true);
		diagramPanel.paintDiagram();
	}

	public void center() {
		diagramPanel.center(true);
		diagramPanel.adaptScrollBars(true);
		diagramPanel.paintDiagram();
	}

	protected void undo() {
		CommandStack stack = getCommandStack();
		// Without a command stack undo and redo do nothing; keyPressed logs any ExecutionException
		// they throw.
		if (stack != null) {
			stack.undo();
		}
	}

	protected void redo() {
		CommandStack stack = getCommandStack();
		if (stack != null) {
			stack.redo();
		}
	}

	/**
	 * Resizing a node needs a mode that commits the new frame to the model; none by default.
	 */
	protected ResizeElementMode createResizeElementMode(ResizeMode resizeMode, Node node) {
		// With null, startResize returns false and the press falls through to selection; an
		// overriding subclass supplies the mode that commits the frame.
		return null;
	}

	/**
	 * Moving an edge segment or its bends needs a mode that commits the new points; none by
	 * default.
	 */
	protected ResizeLineMode createResizeLineMode(Edge edge, int segment) {
		// With null, startEdgeEdit falls back to bend insertion, and mouseUp of a bend edit only
		// repaints without changing the model.
		return null;
	}

	// ---- toolbar

	private IToolbar createTools() {
		IToolbar tools = new ToolBar();
		// A null config toolbar yields an empty toolbar; every configured item is wrapped so its
		// click reaches toolClicked.
		IToolbar configured = config.getToolbar(this);
		if (configured != null) {
			for (IToolbarItem item : configured.getItems()) {
				tools.addItem(new WrapperToolbarItem(item, this));
			}
		}
		return tools;
	}

	/**
	 * A click on a creation tool arms it (or disarms it when it is the armed one); other items
	 * run their own click.
	 */
	private void toolClicked(IToolbarItem item) {
		boolean element = item instanceof TBElementItem;
		if (!element && !(item instanceof TBLineItem)) {
			item.click();
			return;
		}
		// Clicking the armed tool again, or an element tool not enabled for the current diagram
		// element, disarms instead of arming.
		if (item == activeTool || (element && !((TBElementItem) item).isEnabled(diagramElement))) {
			resetTool();
			return;
		}
		// Any gesture in progress ends before the new tool takes over.
		cancel();
		if (activeTool != null) {
			activeTool.setSelected(false);
		}
		activeTool = item;
		item.setSelected(true);
		mode = element ? MODE.CREATE_NODE : MODE.CREATE_EDGE1;
		diagramPanel.setCursor(CURSOR.CROSS);
	}

	private void resetTool() {
		IToolbarItem tool = activeTool;
		activeTool = null;
		edgeSource = null;
		mode = selection.isEmpty() ? MODE.NONE : MODE.SELECTION;
		diagramPanel.setCursor(CURSOR.ARROW);
		// The toolbar is re-rendered only when a tool was armed, to redraw its unselected state.
		if (tool == null) {
			return;
		}
		tool.setSelected(false);
		diagramPanel.renderToolbar1();
	}

	/**
	 * Toolbar item standing for an item of the config's toolbar: the renderer draws the wrapped
	 * item, and clicks go through the editor, which arms creation tools.
	 */
	public static class WrapperToolbarItem extends ToolbarItem implements IWrappedToolbarItem {

		private IToolbarItem item;
		private DiagramEditor editor;

		public WrapperToolbarItem(IToolbarItem item, DiagramEditor editor) {
			super(item.getText(), item.getIcon());
			this.item = item;
			this.editor = editor;
			setIconClass(item.getIconClass());
			setTooltop(item.getTooltip());
			setWidth(item.getWidth());
			setHeight(item.getHeight());
		}

		@Override
		public IToolbarItem getWrappedItem() {
			return item;
		}

		@Override
		public boolean isToggle() {
			return item.isToggle();
		}

		@Override
		public boolean isSelectable() {
			return item.isSelectable();
		}

		@Override
		public boolean isSelected() {
			// Selection state lives in the wrapped item, so both share one toggle state.
			return item.isSelected();
		}

		@Override
		public void setSelected(boolean selected) {
			item.setSelected(selected);
		}

		@Override
		public boolean isEnabled() {
			if (item instanceof TBElementItem) {
				// Element tools are checked against the editor's current diagram element, so
				// enablement follows setInput.
				return ((TBElementItem) item).isEnabled(editor.diagramElement);
			}
			return item.isEnabled();
		}

		@Override
		public void click() {
			editor.toolClicked(item);
		}
	}

	// ---- mouse

	private DElement elementAt(double x, double y) {
		DiagramUtil.Coord coord = new DiagramUtil.Coord();
		coord.diagramX = translateX(x);
		coord.diagramY = translateY(y);
		coord.screenX = x;
		coord.screenY = y;
		// The hit test gets both diagram and screen coordinates plus the zoom factors.
		return DiagramUtil.getSelectedDiagramElement(diagramPanel.getDiagram(), coord, diagramPanel.getZoomX(),
				diagramPanel.getZoomY());
	}

	private static Object modelOf(DElement e) {
		return e == null ? null : e.getElement();
	}

	protected void mouseDown(double x, double y, MouseButton btn) {
		// An installed EditorMode, e.g. a resize, handles the press first; the state machine runs
		// only if it declines.
		if (editorMode != null && editorMode.mouseDown(x, y, btn)) {
			return;
		}
		// lastX/lastY start here so the first pan step measures from the press.
		downX = lastX = x;
		downY = lastY = y;
		downElement = elementAt(x, y);
		Object elem = modelOf(downElement);
		// Middle button, or left button with space held, pans from any state; the state is saved
		// for mouseUp.
		if (btn == MouseButton.MIDDLE || (btn == MouseButton.LEFT && spaceDown)) {
			modeBeforePan = mode;
			mode = MODE.MOVE_PAGE;
			diagramPanel.setCursor(CURSOR.HAND);
			return;
		}
		if (btn == MouseButton.RIGHT) {
			MODE armed = mode;
			// Right click selects the element under the pointer unless it is already selected, so
			// the context menu acts on it; an empty or unselectable spot clears the selection.
			if (elem == null || !config.canSelect(elem)) {
				select(null, false);
			} else if (!selection.contains(elem)) {
				select(elem, false);
			}
			// select overwrites mode, so an armed tool's state is put back.
			if (activeTool != null) {
				mode = armed;
			}
			return;
		}
		if (btn != MouseButton.LEFT) {
			return;
		}
		// With a tool armed: a node is created on release, an edge source is taken only if the
		// line tool accepts it, and a second press finishes the edge.
		switch (mode) {
		case CREATE_NODE:
			mode = MODE.CREATE_NODE2;
			return;
		case CREATE_EDGE1:
			if (elem != null && ((TBLineItem) activeTool).isSource(elem)) {
				edgeSource = elem;
				mode = MODE.CREATE_EDGE2;
			}
			return;
		case CREATE_EDGE2:
			createEdge(elem);
			return;
		case CREATE_NODE2:
			return;
		default:
			break;
		}
		// Resize handles and edge edits come before selection; both need the element to be
		// selected already.
		if (startResize(x, y) || startEdgeEdit(x, y)) {
			return;
		}
		if (elem != null && config.canSelect(elem)) {
			if (ctrlDown) {
				Selection<Object> sel = new Selection<>(selection);
				// CTRL toggles membership: remove returns false when the element is absent, and
				// then it is added.
				if (!sel.remove(elem)) {
					sel.add(elem);
				}
				setSelection(sel);
			} else if (!selection.contains(elem)) {
				select(elem, false);
			}
			// Example: CTRL-clicking a selected element removes it, so mode becomes SELECTION and
			// no drag follows; otherwise a drag may move the selection.
			mode = selection.contains(elem) ? MODE.SELECTION_MOVING_READY : MODE.SELECTION;
		} else {
			// A press on empty space starts a rubber band; with CTRL the band adds to the existing
			// selection.
			if (!ctrlDown) {
				select(null, false);
			}
			mode = MODE.SELECTION_MARK_MULTIPLE;
		}
	}

	private void select(Object elem, boolean add) {
		Selection<Object> sel = add ? new Selection<>(selection) : new Selection<>();
		if (elem != null) {
			sel.add(elem);
		}
		setSelection(sel);
		mode = sel.isEmpty() ? MODE.NONE : MODE.SELECTION;
	}

	protected void mouseMove(double x, double y) {
		if (editorMode != null && editorMode.mouseMove(x, y)) {
			return;
		}
		// Example: a press at (100,100) and a move to (103,105) is a drag, since 5 exceeds
		// TOLERANCE of 4 pixels.
		boolean dragged = Math.abs(x - downX) > TOLERANCE || Math.abs(y - downY) > TOLERANCE;
		switch (mode) {
		case SELECTION_MOVING_READY:
			// Moving starts only after a drag, so a press and release in place stays a click in
			// mouseUp.
			if (dragged) {
				mode = MODE.SELECTION_MOVING;
				showMove(x, y);
			}
			break;
		case SELECTION_MOVING:
			showMove(x, y);
			break;
		case SELECTION_MARK_MULTIPLE:
			overlay.clear();
			Node band = new Node();
			// Corners are normalized with min and abs, so dragging up or left still gives a
			// positive frame.
			band.setX(Math.min(translateX(downX), translateX(x)));
			band.setY(Math.min(translateY(downY), translateY(y)));
			band.setWidth(Math.abs(translateX(x) - translateX(downX)));
			band.setHeight(Math.abs(translateY(y) - translateY(downY)));
			band.setSymbol(new Rect());
			band.setForeColor(OVERLAY_COLOR);
			band.setBackColor(null);
			overlay.addNode(band);
			repaintOverlay();
			break;
		case MOVE_PAGE:
			// Screen deltas divided by zoom give diagram units; e.g. at zoom 2 a 10-pixel drag to
			// the right lowers translateX by 5, so the content follows the pointer.
			diagramPanel.setTranslateX(diagramPanel.getTranslateX() - (x - lastX) / diagramPanel.getZoomX());
			diagramPanel.setTranslateY(diagramPanel.getTranslateY() - (y - lastY) / diagramPanel.getZoomY());
			lastX = x;
			lastY = y;
			diagramPanel.adaptScrollBars(true);
			diagramPanel.paintDiagram();
			break;
		case EDGE_NODE_INSERT_READY:
			if (dragged) {
				// Example: segment 0 of [A, B] becomes [A, P, B] and edgeIndex moves to 1, the new
				// point that later moves drag.
				edgePoints.add(edgeIndex + 1, new Point(translateX(x), translateY(y)));
				edgeIndex++;
				mode = MODE.EDGE_NODE_INSERT;
				showEdgePoint(x, y);
			}
			break;
		case EDGE_NODE_INSERT:
		case MOVE_EDGE_NODE:
			showEdgePoint(x, y);
			break;
		case CREATE_EDGE2:
			overlay.clear();
			// The preview combines the tool's simulated line with a straight line from the
			// source's center to the pointer; without the source in the diagram only the simulated
			// line shows.
			overlay.addGroup(((TBLineItem) activeTool).simulateLine());
			DElement src = findElement(edgeSource);
			if (src != null) {
				Edge line = new Edge();
				List<Point> points = new ArrayList<>();
				points.add(new Point(src.getX() + src.getWidth() / 2, src.getY() + src.getHeight() / 2));
				points.add(new Point(translateX(x), translateY(y)));
				line.setPoints(points);
				line.setForeColor(OVERLAY_COLOR);
				overlay.addEdge(line);
			}
			repaintOverlay();
			break;
		case NONE:
		case SELECTION:
			// Hover feedback runs only outside gestures.
			hover(x, y);
			break;
		default:
			break;
		}
	}

	protected void mouseUp(double x, double y, MouseButton btn) {
		if (editorMode != null && editorMode.mouseUp(x, y, btn)) {
			return;
		}
		switch (mode) {
		case SELECTION_MOVING:
			overlay.clear();
			// Same delta as the preview, including snapping and alignment, but with no guide group
			// since the overlay is cleared.
			double[] delta = moveDelta(x, y, null);
			mode = MODE.SELECTION;
			List<Object> movable = new ArrayList<>();
			for (Object o : selection) {
				if (config.canMove(o)) {
					movable.add(o);
				}
			}
			// The model changes only when something is movable, the delta is nonzero and
			// config.move reports success; otherwise only the preview is erased.
			if (!movable.isEmpty() && (delta[0] != 0 || delta[1] != 0)
					&& config.move(model, movable, delta[0], delta[1])) {
				rebuildDiagram();
			} else {
				repaintOverlay();
			}
			break;
		case SELECTION_MOVING_READY:
			mode = MODE.SELECTION;
			click();
			break;
		case SELECTION_MARK_MULTIPLE:
			overlay.clear();
			mode = selection.isEmpty() ? MODE.NONE : MODE.SELECTION;
			// A band smaller than TOLERANCE on both axes counts as a click on the pressed spot.
			if (Math.abs(x - downX) <= TOLERANCE && Math.abs(y - downY) <= TOLERANCE) {
				repaintOverlay();
				click();
				break;
			}
			double fx = Math.min(translateX(downX), translateX(x));
			double fy = Math.min(translateY(downY), translateY(y));
			Frame frame = new Frame(fx, fy,
					Math.abs(translateX(x) - translateX(downX)), Math.abs(translateY(y) - translateY(downY)));
			Selection<Object> sel = new Selection<>(selection);
			for (DElement e : DiagramUtil.getSelectedNodes(diagramPanel.getDiagram(), frame)) {
				Object elem = e.getElement();
				// Only selectable elements not already selected are added to the existing
				// selection.
				if (elem != null && !sel.contains(elem) && config.canSelect(elem)) {
					sel.add(elem);
				}
			}
			setSelection(sel);
			mode = selection.isEmpty() ? MODE.NONE : MODE.SELECTION;
			repaintOverlay();
			break;
		case MOVE_PAGE:
			mode = modeBeforePan;
			// The cursor goes back to the cross while a tool is still armed.
			diagramPanel.setCursor(activeTool != null ? CURSOR.CROSS : CURSOR.ARROW);
			break;
		case CREATE_NODE2:
			createNode();
			break;
		case EDGE_NODE_INSERT_READY:
			// Released without a drag on a segment: no point was inserted, so nothing changes.
			mode = MODE.SELECTION;
			break;
		case EDGE_NODE_INSERT:
		case MOVE_EDGE_NODE:
			overlay.clear();
			mode = MODE.SELECTION;
			// edgeIndex - 1 names the segment ending at the edited point, e.g. a point inserted at
			// index 1 gives segment 0; max keeps it from going negative.
			ResizeLineMode commit = createResizeLineMode(edge, Math.max(0, edgeIndex - 1));
			if (commit != null) {
				commit.commitSize(edgePoints);
				rebuildDiagram();
			} else {
				repaintOverlay();
			}
			break;
		default:
			break;
		}
	}

	private void click() {
		// Uses the element under the press, not under the release.
		if (downElement != null && config.isClickable(downElement)) {
			config.click(downElement);
		}
	}

	protected void doubleClicked(double x, double y, MouseButton btn) {
		Object elem = modelOf(elementAt(x, y));
		if (elem != null && config.hasEditorDialog(elem)) {
			config.openEditorDialog(elem, this);
			// Rebuilt after the dialog closes, whatever it changed.
			rebuildDiagram();
		}
	}

	protected void mouseScroll(int count) {
		if (ctrlDown) {
			// With CTRL a positive count zooms out and any other count zooms in.
			if (count > 0) {
				decZoom(1);
			} else {
				incZoom(1);
			}
			return;
		}
		// Otherwise scrolls 30 screen pixels per count in diagram units, e.g. count 2 at zoom 1.5
		// moves translateY by 40.
		diagramPanel.setTranslateY(diagramPanel.getTranslateY() + count * 30 / diagramPanel.getZoomY());
		diagramPanel.adaptScrollBars(true);
		diagramPanel.paintDiagram();
	}

	// ---- keys

	protected void keyPressed(int keycode) {
		if (keycode == KeyCodes.CTRL) {
			ctrlDown = true;
		} else if (keycode == KeyCodes.SPACE) {
			spaceDown = true;
		} else if (keycode == KeyCodes.DEL) {
			delete();
		} else if (keycode == KeyCodes.UNDO || keycode == KeyCodes.REDO) {
			try {
				if (keycode == KeyCodes.UNDO) {
					undo();
				} else {
					redo();
				}
			} catch (ExecutionException e) {
				LogUtil.log(e);
			}
			// Rebuilt even when undo or redo failed, since the model may have changed partway.
			rebuildDiagram();
		} else if (keycode == KeyCodes.ESC) {
			// ESC clears the selection only when no gesture runs; during a gesture it only
			// cancels, keeping the selection, and then any armed tool is disarmed.
			if (mode == MODE.NONE || mode == MODE.SELECTION) {
				select(null, false);
			}
			cancel();
			resetTool();
		}
	}

	/**
	 * A released key that is not one of the editor's combinations (their release codes are the
	 * toolkit's own) ends the held modifiers.
	 */
	protected void keyReleased(int keycode) {
		if (keycode == KeyCodes.CTRL || keycode > KeyCodes.FIND) {
			// Both flags reset together, so releasing CTRL also ends space-panning.
			ctrlDown = false;
			spaceDown = false;
		}
	}

	private void delete() {
		List<Object> deletable = new ArrayList<>();
		for (Object o : selection) {
			if (config.canDelete(o)) {
				deletable.add(o);
			}
		}
		// Only deletable elements are passed; the selection is cleared and the diagram rebuilt
		// only when config.delete reports success.
		if (!deletable.isEmpty() && config.delete(model, deletable)) {
			select(null, false);
			rebuildDiagram();
		}
	}

	/** Drops whatever the current gesture has drawn and ends it. */
	private void cancel() {
		if (editorMode != null) {
			setEditorMode(null);
		}
		overlay.clear();
		edgeSource = null;
		// The armed-tool states are kept so the tool stays ready; every other state returns to
		// NONE or SELECTION.
		if (mode != MODE.CREATE_NODE && mode != MODE.CREATE_EDGE1) {
			mode = selection.isEmpty() ? MODE.NONE : MODE.SELECTION;
		}
		repaintOverlay();
	}

	// ---- moving

	/**
	 * Delta of the moved selection in diagram units: a single node aligns with a near node
	 * (drawing the guide into the given group), otherwise the moved frame snaps to the grid.
	 */
	private double[] moveDelta(double x, double y, Group guides) {
		// Raw delta in diagram units; a press on an edge or text gets no snapping or alignment.
		double dx = translateX(x) - translateX(downX);
		double dy = translateY(y) - translateY(downY);
		if (!(downElement instanceof Node)) {
			return new double[] { dx, dy };
		}
		Node node = (Node) downElement;
		// A clone at the tentative position is measured, so the shown node is not changed.
		Node moved = node.clone();
		moved.setX(node.getX() + dx);
		moved.setY(node.getY() + dy);
		double grid = diagramPanel.getGridWidth();
		// The 8-pixel snap distance in diagram units, e.g. 4 units at zoom 2.
		double guideDistance = GUIDE_DISTANCE / diagramPanel.getZoomX();
		Map<String, List<Double>> closer = null;
		// Alignment is tried only for a single selection, against every other node of the diagram.
		if (selection.size() == 1) {
			List<Node> others = DiagramUtil.getAllNodes(diagramPanel.getDiagram());
			others.remove(node);
			closer = DiagramUtil.getCloserPosition(others, moved);
		}
		Frame visible = diagramPanel.getVisibleFrame();
		List<Double> cx = closer == null ? null : closer.get("x");
		// As read here, element 0 is the aligned position, element 1 the distance compared with
		// guideDistance, and element 2 where the guide line is drawn.
		if (cx != null && cx.get(1) < guideDistance) {
			dx = cx.get(0) - node.getX();
			addGuide(guides, cx.get(2), visible.getY(), cx.get(2), visible.getY() + visible.getHeight());
		} else {
			// Without a near alignment, the delta comes from the grid snap of the node's left and
			// right edges, relative to its original x.
			dx = DiagramUtil.snapToGrid(moved.getX(), moved.getX() + moved.getWidth(), grid) - node.getX();
		}
		List<Double> cy = closer == null ? null : closer.get("y");
		if (cy != null && cy.get(1) < guideDistance) {
			dy = cy.get(0) - node.getY();
			addGuide(guides, visible.getX(), cy.get(2), visible.getX() + visible.getWidth(), cy.get(2));
		} else {
			dy = DiagramUtil.snapToGrid(moved.getY(), moved.getY() + moved.getHeight(), grid) - node.getY();
		}
		return new double[] { dx, dy };
	}

	private static void addGuide(Group guides, double x1, double y1, double x2, double y2) {
		// mouseUp passes null, so the final move computes the delta without drawing guides.
		if (guides == null) {
			return;
		}
		Edge guide = new Edge();
		List<Point> points = new ArrayList<>();
		points.add(new Point(x1, y1));
		points.add(new Point(x2, y2));
		guide.setPoints(points);
		guide.setForeColor(Color.GRAY);
		guides.addEdge(guide);
	}

	private void showMove(double x, double y) {
		overlay.clear();
		double[] delta = moveDelta(x, y, overlay);
		// Every movable selected node gets an outline offset by the same delta computed for the
		// pressed node; edges and texts get no ghost.
		for (DElement e : getSelectedDiagramElements()) {
			if (e instanceof Node && config.canMove(e.getElement())) {
				Node ghost = new Node();
				ghost.setX(e.getX() + delta[0]);
				ghost.setY(e.getY() + delta[1]);
				ghost.setWidth(e.getWidth());
				ghost.setHeight(e.getHeight());
				ghost.setSymbol(new Rect());
				ghost.setForeColor(OVERLAY_COLOR);
				ghost.setBackColor(null);
				overlay.addNode(ghost);
			}
		}
		repaintOverlay();
	}

	// ---- resizing and edge bends

	/**
	 * A press on the border of the one selected node starts resizing it.
	 */
	private boolean startResize(double x, double y) {
		Node node = selectedNode();
		// Only a single selected node offers resize handles.
		ResizeMode resizeMode = node == null ? null : resizeModeAt(node, x, y);
		if (resizeMode == null) {
			return false;
		}
		ResizeElementMode resize = createResizeElementMode(resizeMode, node);
		if (resize == null) {
			return false;
		}
		setEditorMode(resize);
		return true;
	}

	private Node selectedNode() {
		if (selection.size() != 1) {
			return null;
		}
		for (DElement e : getSelectedDiagramElements()) {
			if (e instanceof Node) {
				return (Node) e;
			}
		}
		return null;
	}

	private ResizeMode resizeModeAt(Node node, double x, double y) {
		double dx = translateX(x);
		double dy = translateY(y);
		// The tolerance is converted to diagram units, so the handle stays 4 screen pixels wide at
		// any zoom.
		double tx = TOLERANCE / diagramPanel.getZoomX();
		double ty = TOLERANCE / diagramPanel.getZoomY();
		// Outside the node enlarged by the tolerance there is no handle; inside, each flag marks
		// nearness to one border.
		if (dx < node.getX() - tx || dx > node.getX() + node.getWidth() + tx || dy < node.getY() - ty
				|| dy > node.getY() + node.getHeight() + ty) {
			return null;
		}
		boolean left = Math.abs(dx - node.getX()) <= tx;
		boolean right = Math.abs(dx - node.getX() - node.getWidth()) <= tx;
		boolean up = Math.abs(dy - node.getY()) <= ty;
		boolean down = Math.abs(dy - node.getY() - node.getHeight()) <= ty;
		// Example: node x=10, width 20, zoom 1, press at x=29 near its top border gives
		// DIAGONAL_UP_RIGHT; corners are tested first because two flags hold there.
		if (up && left) {
			return ResizeMode.DIAGONAL_UP_LEFT;
		}
		if (up && right) {
			return ResizeMode.DIAGONAL_UP_RIGHT;
		}
		if (down && left) {
			return ResizeMode.DIAGONAL_DOWN_LEFT;
		}
		if (down && right) {
			return ResizeMode.DIAGONAL_DOWN_RIGHT;
		}
		if (up) {
			return ResizeMode.UP;
		}
		if (down) {
			return ResizeMode.DOWN;
		}
		if (left) {
			return ResizeMode.LEFT;
		}
		if (right) {
			return ResizeMode.RIGHT;
		}
		return null;
	}

	/**
	 * A press on the selected edge: near an inner bend it moves the bend; on a segment it moves
	 * an axis-parallel segment (ResizeLineMode) or, with CTRL or on a slanted segment, inserts a
	 * bend when dragged.
	 */
	private boolean startEdgeEdit(double x, double y) {
		// Only an edge that is already selected can be edited.
		if (!(downElement instanceof Edge) || !selection.contains(downElement.getElement())) {
			return false;
		}
		edge = (Edge) downElement;
		edgePoints = new DiagramEdgeRenderHelper().getEdgePoints(edge);
		double dx = translateX(x);
		double dy = translateY(y);
		// The first and last points are skipped, so only inner bends can be moved; distances are
		// compared in screen pixels.
		for (int i = 1; i < edgePoints.size() - 1; i++) {
			Point p = edgePoints.get(i);
			if (Math.abs(p.getX() - dx) * diagramPanel.getZoomX() <= TOLERANCE
					&& Math.abs(p.getY() - dy) * diagramPanel.getZoomY() <= TOLERANCE) {
				edgeIndex = i;
				mode = MODE.MOVE_EDGE_NODE;
				return true;
			}
		}
		int segment = DiagramUtil.getSelectedEdgeSegment(edge, dx, dy, diagramPanel.getZoomX(),
				diagramPanel.getZoomY());
		if (segment < 0) {
			return false;
		}
		Point a = edgePoints.get(segment);
		Point b = edgePoints.get(segment + 1);
		// A segment with equal x or equal y at both ends, without CTRL, goes to a ResizeLineMode
		// when one is supplied; otherwise a drag inserts a bend.
		if (!ctrlDown && (a.getX() == b.getX() || a.getY() == b.getY())) {
			ResizeLineMode resize = createResizeLineMode(edge, segment);
			if (resize != null) {
				setEditorMode(resize);
				return true;
			}
		}
		edgeIndex = segment;
		mode = MODE.EDGE_NODE_INSERT_READY;
		return true;
	}

	private void showEdgePoint(double x, double y) {
		// The dragged point is snapped to the grid before it replaces the point at edgeIndex.
		double gx = DiagramUtil.snapToGrid(translateX(x), translateX(x), diagramPanel.getGridWidth());
		double gy = DiagramUtil.snapToGrid(translateY(y), translateY(y), diagramPanel.getGridWidth());
		edgePoints.set(edgeIndex, new Point(gx, gy));
		overlay.clear();
		Edge ghost = new Edge();
		// The ghost gets its own list, so later edits to edgePoints do not change a shown ghost.
		ghost.setPoints(new ArrayList<>(edgePoints));
		ghost.setForeColor(OVERLAY_COLOR);
		overlay.addEdge(ghost);
		repaintOverlay();
	}

	// ---- creating

	private void createNode() {
		TBElementItem tool = (TBElementItem) activeTool;
		// Back to CREATE_NODE first, so the tool stays ready even when the target refuses
		// creation.
		mode = MODE.CREATE_NODE;
		// The pressed element is the parent, or the diagram element on empty space; the position
		// is the grid-snapped press point, not the release point.
		Object target = modelOf(elementAt(downX, downY));
		if (target == null) {
			target = diagramElement;
		}
		if (!tool.canCreate(target)) {
			return;
		}
		int grid = diagramPanel.getGridWidth();
		double x = DiagramUtil.snapToGrid(translateX(downX), translateX(downX), grid);
		double y = DiagramUtil.snapToGrid(translateY(downY), translateY(downY), grid);
		created(tool.create(target, x, y));
	}

	private void createEdge(Object target) {
		TBLineItem tool = (TBLineItem) activeTool;
		// A press on empty space abandons the edge; CREATE_EDGE1 is set before cancel, which keeps
		// that state, so the tool stays armed.
		if (target == null) {
			edgeSource = null;
			mode = MODE.CREATE_EDGE1;
			cancel();
			return;
		}
		// A rejected target is ignored and CREATE_EDGE2 stays, so another target can be clicked.
		if (!tool.isTarget(edgeSource, target)) {
			return;
		}
		overlay.clear();
		Object source = edgeSource;
		edgeSource = null;
		mode = MODE.CREATE_EDGE1;
		created(tool.create(source, target, getCommandStack()));
	}

	/**
	 * After a creation the tool stays armed while CTRL is held; the new element is selected.
	 */
	private void created(Object element) {
		// Holding CTRL keeps the tool armed for further creations.
		if (!ctrlDown) {
			resetTool();
		}
		Selection<Object> sel = new Selection<>();
		if (element != null && config.canSelect(element)) {
			sel.add(element);
		}
		// The selection is set after the rebuild, so the new element is selected even though the
		// rebuild filters the old selection.
		rebuildDiagram();
		if (!sel.isEmpty()) {
			setSelection(sel);
			// With a tool still armed, the creation state is kept instead of SELECTION.
			if (activeTool == null) {
				mode = MODE.SELECTION;
			}
		}
	}

	// ---- hovering

	private void hover(double x, double y) {
		DElement e = elementAt(x, y);
		Node node = selectedNode();
		// The cursor reflects the resize handle under the pointer, then clickability, else the
		// arrow.
		ResizeMode resizeMode = node == null ? null : resizeModeAt(node, x, y);
		if (resizeMode == ResizeMode.UP || resizeMode == ResizeMode.DOWN) {
			diagramPanel.setCursor(CURSOR.RESIZE_V);
		} else if (resizeMode == ResizeMode.LEFT || resizeMode == ResizeMode.RIGHT) {
			diagramPanel.setCursor(CURSOR.RESIZE_H);
		} else if (resizeMode == ResizeMode.DIAGONAL_UP_LEFT || resizeMode == ResizeMode.DIAGONAL_DOWN_RIGHT) {
			diagramPanel.setCursor(CURSOR.RESIZE_D_L);
		} else if (resizeMode != null) {
			diagramPanel.setCursor(CURSOR.RESIZE_D_R);
		} else if (e != null && config.isClickable(e)) {
			diagramPanel.setCursor(CURSOR.HAND);
		} else {
			diagramPanel.setCursor(CURSOR.ARROW);
		}
		IHoverProvider provider = config.getHoverProvider();
		// The provider runs again on each move over an element, even the same one, since it
		// receives the pointer position.
		if (provider == null || (e == hovered && e == null)) {
			return;
		}
		hovered = e;
		hoverOverlay.clear();
		if (e != null) {
			Group group = provider.hover(e, translateX(x), translateY(y));
			if (group != null) {
				hoverOverlay.addGroup(group);
			}
		}
		repaintOverlay();
	}

	// ---- diagram lookups

	private List<DElement> allElements() {
		List<DElement> result = new ArrayList<>();
		Diagram diagram = diagramPanel.getDiagram();
		if (diagram != null) {
			for (Group g : diagram.getGroups()) {
				collect(g, result);
			}
		}
		return result;
	}

	/**
	 * Nested groups come before the group's own nodes, edges and texts; elements without a model
	 * element are left out.
	 */
	private static void collect(Group group, List<DElement> result) {
		for (Group g : group.getGroups()) {
			collect(g, result);
		}
		for (DElement e : group.getNodes()) {
			if (e.getElement() != null) {
				result.add(e);
			}
		}
		for (DElement e : group.getEdges()) {
			if (e.getElement() != null) {
				result.add(e);
			}
		}
		for (DElement e : group.getTexts()) {
			if (e.getElement() != null) {
				result.add(e);
			}
		}
	}

	private DElement findElement(Object element) {
		for (DElement e : allElements()) {
			// Matches by identity, unlike the selection's contains.
			if (e.getElement() == element) {
				return e;
			}
		}
		return null;
	}

	/** The shown diagram elements of the selected model elements. */
	private List<DElement> getSelectedDiagramElements() {
		// One model element may be shown by several diagram elements; all of them are returned.
		List<DElement> result = new ArrayList<>();
		for (DElement e : allElements()) {
			if (selection.contains(e.getElement())) {
				result.add(e);
			}
		}
		return result;
	}
}
