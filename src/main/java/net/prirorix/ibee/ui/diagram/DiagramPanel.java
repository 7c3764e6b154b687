/*
 * Abstract base for a panel that shows a Diagram through a per-axis zoom and translate transform,
 * and passes platform input on to listener lists that are created on first use. Subclasses supply
 * the platform pieces: contents, cursor, scrollbars, client size, renderer, toolbar panels and
 * menu renderer. paintDiagram pushes the current transform into the renderer and rebuilds the grid
 * and paper groups inside the diagram itself. It then repaints the diagram and finally draws the
 * overlay layer. translateX/translateY map screen pixels to diagram coordinates, and
 * detranslateX/detranslateY map them back, so hit tests and scrollbars share one view state.
 */
package net.prirorix.ibee.ui.diagram;

import java.util.ArrayList;
import java.util.List;

import jsinterop.annotations.JsMethod;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Rect;
import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.ui.app.IComponent;
import net.prirorix.ibee.ui.common.listener.IKeyPressedListener;
import net.prirorix.ibee.ui.common.listener.IKeyReleaseListener;
import net.prirorix.ibee.ui.common.listener.IMouseClickedListener;
import net.prirorix.ibee.ui.common.listener.IMouseDblClickListener;
import net.prirorix.ibee.ui.common.listener.IMouseDownListener;
import net.prirorix.ibee.ui.common.listener.IMouseMoveListener;
import net.prirorix.ibee.ui.common.listener.IMouseScrollListener;
import net.prirorix.ibee.ui.common.listener.IMouseTraverseListener;
import net.prirorix.ibee.ui.common.listener.IMouseUpListener;
import net.prirorix.ibee.ui.common.listener.IResizedListener;
import net.prirorix.ibee.ui.diagram.renderer.IDiagramRenderer;
import net.prirorix.ibee.ui.menu.IMenuProvider;
import net.prirorix.ibee.ui.menu.IMenuRenderer;
import net.prirorix.ibee.ui.toolbar.IToolbar;
import net.prirorix.ibee.ui.toolbar.IToolbarProvider;
import net.prirorix.ibee.ui.toolbar.ToolbarFactory;
import net.prirorix.ibee.ui.toolbar.ToolbarPanel;
import net.prirorix.ibee.util.math.Frame;

/**
 * Holds the view state (zoom, translate, centering flags, grid, paper) that the coordinate
 * methods, grid building, scrollbars and painting all read. A change to that state only shows
 * after the next paintDiagram.
 */
public abstract class DiagramPanel implements IComponent {

	/**
	 * Page formats that createPaper and getDiagramFrame turn into inches times DPI: A4 is 8.27 by
	 * 11.69 and A3 is 11.69 by 16.53. The landscape values swap the two. NONE adds no paper node.
	 */
	public static enum PAPERSIZE {
		NONE, DIN_A4, DIN_A3, DIN_A4_LANDSCAPE, DIN_A3_LANDSCAPE
	}

	/**
	 * Created on first createPaper and then reused. It is cleared and refilled on every paint, so
	 * it stays a single entry in the diagram's group list.
	 */
	Group paperSizeGroup = null;

	/**
	 * Reused like paperSizeGroup. createGrid runs before createPaper and both insert at index 0,
	 * so after the first paint the paper group sits ahead of the grid group in the list.
	 */
	Group gridGroup = null;

	/**
	 * setCursor compares against this to skip redundant showCursor calls. Because it starts as
	 * ARROW, a first setCursor(ARROW) reaches the platform not at all.
	 */
	protected CURSOR lastCursor = CURSOR.ARROW;

	protected abstract void createContents();

	protected abstract void showCursor(CURSOR c);

	/**
	 * adaptScrollBars passes the position and the total extent in screen units, that is diagram
	 * units times zoom. It passes (0, 0) when there is no diagram.
	 */
	protected abstract void setVerticalScroll(double curPos, double screenSize);
	protected abstract void setHorizontalScroll(double curPos, double screenSize);

	/**
	 * Each list stays null until its first add, and every dispatch method returns early on null.
	 * Listeners run in the order they were added, and adding the same listener twice makes it run
	 * twice.
	 */
	protected List<IMouseDownListener> mouseDownListeners;
	protected List<IMouseUpListener> mouseUpListeners;
	protected List<IMouseMoveListener> mouseMoveListeners;
	protected List<IMouseScrollListener> mouseScrollListeners;
	protected List<IMouseClickedListener> mouseClickedListeners;
	protected List<IKeyPressedListener> keyPressedListeners;
	protected List<IKeyReleaseListener> keyReleasedListeners;
	protected List<IResizedListener> resizedListeners;
	protected List<IMouseTraverseListener> traverseListeners;
	protected List<IMouseDblClickListener> mouseDblClickListeners;
	protected List<IDiagramPaintListener> repaintListeners;
	/**
	 * Read by renderToolbar1 and renderToolbar2, which merge each provider's items into one
	 * toolbar.
	 */
	protected List<IToolbarProvider> toolbarProviders1;
	protected List<IToolbarProvider> toolbarProviders2;
	protected List<OverlayProvider> overlayProviders;
	protected List<IMenuProvider> menuProviders;

	private boolean horizontalScrollbarEnabled = false;
	private boolean verticalScrollbarEnabled = false;
	private boolean toolbarEnabled = false;
	private boolean contextMenuEnabled = false;

	/**
	 * When set, replaces the diagram's own size as the base extent in getDiagramFrame.
	 */
	protected Frame scrollableFrame = null;

	protected Diagram diagram;

	/**
	 * Fixed groups that stay until removeOverlay. Each paintOverlay adds them after the groups
	 * from the providers.
	 */
	protected List<Group> overlays;

	protected ToolbarPanel toolbarPanel1;
	protected ToolbarPanel toolbarPanel2;

	protected IToolbar toolbar1;
	protected IToolbar toolbar2;

	/**
	 * A negative value disables that bound. Only setZoomX and setZoomY apply it; center(boolean)
	 * writes the zoom fields directly.
	 */
	double minZoom = -1;
	double maxZoom = -1;

	/**
	 * Diagram units per inch, used to size the paper. At the default 100, an A4 page becomes 827
	 * by 1169 units.
	 */
	protected Point dpi = new Point(100, 100);

	/**
	 * Screen pixels per diagram unit.
	 */
	protected double zoomX = 1.0;
	protected double zoomY = 1.0;
	/**
	 * The diagram coordinate shown at the middle of the client area when the matching centering
	 * flag is true, or at the left or top edge when it is false.
	 */
	protected double translateX = 0f;
	protected double translateY = 0f;

	protected boolean tanslateToCenterX = true;
	protected boolean tanslateToCenterY = true;

	protected PAPERSIZE paperSize = PAPERSIZE.NONE;

	protected Color paperColor = Color.WHITE;

	protected Color backgroundColor = Color.WHITE;

	/**
	 * Screen position from the last mouseDown or mouseClick; mouseMove does not change it.
	 */
	protected Point cursorPos = new Point();

	protected boolean gridActivated = false;
	/**
	 * createGrid spaces lines in both directions by gridWidth only, and it needs a positive value:
	 * with 0 the integer remainder throws ArithmeticException.
	 */
	protected int gridWidth = 1;
	protected int gridHeight = 1;

	public abstract double getClientWidth();

	public abstract double getClientHeight();

	public abstract IDiagramRenderer getDiagramRenderer();

	public abstract ToolbarPanel createToolbarPanel1();

	public abstract ToolbarPanel createToolbarPanel2();

	public abstract IMenuRenderer getMenuRenderer();

	/**
	 * createContents runs first so the platform widgets exist. The toolbar panels are built only
	 * if toolbars were enabled before this call, and renderToolbar1 and renderToolbar2 rely on
	 * those panel fields.
	 */
	public void create() {
		this.createContents();
		if (this.getToolbarEnabled()) {
			this.toolbarPanel1 = this.createToolbarPanel1();
			this.toolbarPanel2 = this.createToolbarPanel2();
			this.renderToolbar1();
			this.renderToolbar2();
		}
	}

	public void addMouseDownListener(IMouseDownListener listener) {
		if (this.mouseDownListeners == null) {
			this.mouseDownListeners = new ArrayList<IMouseDownListener>();
		}
		this.mouseDownListeners.add(listener);
	}

	/**
	 * The position is stored before the listeners run, so a listener can already read it through
	 * getCursorPos.
	 */
	protected void mouseDown(double x, double y, MouseButton btn) {
		cursorPos = new Point(x, y);
		if (this.mouseDownListeners == null)
			return;
		for (IMouseDownListener listener : this.mouseDownListeners) {
			listener.mouseDown(x, y, btn);
		}
	}

	public void addMouseClickListener(IMouseClickedListener listener) {
		if (this.mouseClickedListeners == null) {
			this.mouseClickedListeners = new ArrayList<IMouseClickedListener>();
		}
		this.mouseClickedListeners.add(listener);
	}

	public void mouseClick(double x, double y, MouseButton btn) {
		cursorPos = new Point(x, y);
		if (this.mouseClickedListeners == null)
			return;
		for (IMouseClickedListener listener : this.mouseClickedListeners) {
			listener.mouseClicked(x, y, btn);
		}
	}

	public void addMouseUpListener(IMouseUpListener listener) {
		if (this.mouseUpListeners == null) {
			this.mouseUpListeners = new ArrayList<IMouseUpListener>();
		}
		this.mouseUpListeners.add(listener);
	}

	/**
	 * Unlike mouseDown, this leaves cursorPos unchanged.
	 */
	protected void mouseUp(double x, double y, MouseButton btn) {
		if (this.mouseUpListeners == null)
			return;
		for (IMouseUpListener listener : this.mouseUpListeners) {
			listener.mouseUp(x, y, btn);
		}
	}

	public void addMouseMoveListener(IMouseMoveListener listener) {
		if (this.mouseMoveListeners == null) {
			this.mouseMoveListeners = new ArrayList<IMouseMoveListener>();
		}
		this.mouseMoveListeners.add(listener);
	}

	protected void mouseMove(double x, double y) {
		if (this.mouseMoveListeners == null)
			return;
		for (IMouseMoveListener listener : this.mouseMoveListeners) {
			listener.mouseMove(x, y);
		}
	}

	public void addMouseTraverseListener(IMouseTraverseListener listener) {
		if (this.traverseListeners == null) {
			this.traverseListeners = new ArrayList<IMouseTraverseListener>();
		}
		this.traverseListeners.add(listener);
	}

	protected void mouseTraverseIn() {
		if (this.traverseListeners == null)
			return;
		for (IMouseTraverseListener listener : this.traverseListeners) {
			listener.movedIn();
		}
	}

	protected void mouseTraverseOut() {
		if (this.traverseListeners == null)
			return;
		for (IMouseTraverseListener listener : this.traverseListeners) {
			listener.movedOut();
		}
	}

	public void addMouseScrollListener(IMouseScrollListener listener) {
		if (this.mouseScrollListeners == null) {
			this.mouseScrollListeners = new ArrayList<IMouseScrollListener>();
		}
		this.mouseScrollListeners.add(listener);
	}

	protected void mouseScroll(int count) {
		if (this.mouseScrollListeners == null)
			return;
		for (IMouseScrollListener listener : this.mouseScrollListeners) {
			listener.mouseScroll(count);
		}
	}

	public void addKeyPressedListener(IKeyPressedListener listener) {
		if (this.keyPressedListeners == null) {
			this.keyPressedListeners = new ArrayList<IKeyPressedListener>();
		}
		this.keyPressedListeners.add(listener);
	}

	protected void keyPress(int keycode) {
		if (this.keyPressedListeners == null)
			return;
		for (IKeyPressedListener listener : this.keyPressedListeners) {
			listener.keyPressed(keycode);
		}
	}

	public void addKeyReleaseListener(IKeyReleaseListener listener) {
		if (this.keyReleasedListeners == null) {
			this.keyReleasedListeners = new ArrayList<IKeyReleaseListener>();
		}
		this.keyReleasedListeners.add(listener);
	}

	protected void keyRelease(int keycode) {
		if (this.keyReleasedListeners == null)
			return;
		for (IKeyReleaseListener listener : this.keyReleasedListeners) {
			listener.keyReleased(keycode);
		}
	}

	public void addDiagramPaintListener(IDiagramPaintListener l) {
		if (this.repaintListeners == null) {
			repaintListeners = new ArrayList<IDiagramPaintListener>();
		}
		repaintListeners.add(l);
	}

	public void addResizedListener(IResizedListener listener) {
		if (resizedListeners == null) {
			resizedListeners = new ArrayList<IResizedListener>();
		}
		this.resizedListeners.add(listener);
	}

	public void addDoubleClickListener(IMouseDblClickListener listener) {
		if (this.mouseDblClickListeners == null) {
			this.mouseDblClickListeners = new ArrayList<IMouseDblClickListener>();
		}
		this.mouseDblClickListeners.add(listener);
	}

	/**
	 * Dispatches without updating cursorPos.
	 */
	public void doubleClick(double x, double y, MouseButton btn) {
		if (this.mouseDblClickListeners == null)
			return;
		for (IMouseDblClickListener listener : this.mouseDblClickListeners) {
			listener.doubleClicked(x, y, btn);
		}
	}

	protected void resized(double width, double height) {
		if (this.resizedListeners == null)
			return;
		for (IResizedListener listener : resizedListeners) {
			listener.resized(width, height);
		}
	}

	/**
	 * Both axes get the same value, each clamped by minZoom and maxZoom.
	 */
	public void setZoom(double value) {
		this.setZoomX(value);
		this.setZoomY(value);
	}

	/**
	 * Clamp example: with minZoom 0.1 and maxZoom 4, a value of 10 becomes 4 and 0.05 becomes 0.1.
	 * With minZoom -1, there is no lower bound.
	 */
	public void setZoomX(double value) {
		if ((minZoom >= 0) && (value < minZoom)) {
			value = minZoom;
		}
		if ((maxZoom >= 0) && (value > maxZoom)) {
			value = maxZoom;
		}
		zoomX = value;
	}

	public void setZoomY(double value) {
		if ((minZoom >= 0) && (value < minZoom)) {
			value = minZoom;
		}
		if ((maxZoom >= 0) && (value > maxZoom)) {
			value = maxZoom;
		}
		zoomY = value;
	}

	public void setTranslateX(double value) {
		translateX = value;
	}

	public void setTranslateY(double value) {
		translateY = value;
	}

	public double getZoomX() {
		return zoomX;
	}

	/**
	 * Returns the same field as getZoomX.
	 */
	public double getZoomXIntern() {
		return zoomX;
	}

	public double getZoomYIntern() {
		return zoomY;
	}

	public double getZoomY() {
		return zoomY;
	}

	public double getTranslateX() {
		return translateX;
	}

	public double getTranslateY() {
		return translateY;
	}

	@JsMethod
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Builds the paper as one black-framed Rect node at the origin, sized from the page inches
	 * times the DPI. Example: DIN_A3 at a DPI of 100 gives 1169 by 1653 units. Returns at once if
	 * there is no diagram.
	 */
	public void createPaper() {
		if (diagram == null)
			return;

		if (this.paperSizeGroup == null) {
			paperSizeGroup = new Group();
		}

		if (!diagram.getGroups().contains(this.paperSizeGroup)) {
			diagram.getGroups().add(0, this.paperSizeGroup);
		}

		// Clearing before the NONE check means switching to NONE removes the old page. The empty
		// group still stays in the diagram.
		paperSizeGroup.clear();

		if (this.paperSize == PAPERSIZE.NONE)
			return;

		if (this.paperSize == PAPERSIZE.DIN_A4) {
			Node node = new Node();
			node.setX(0);
			node.setY(0);
			node.setWidth(8.27 * this.getDPI().getX());
			node.setHeight(11.69 * this.getDPI().getY());
			node.setForeColor(Color.BLACK);
			node.setSymbol(new Rect());
			node.setBackColor(this.paperColor);
			this.paperSizeGroup.addNode(node);
		}

		if (this.paperSize == PAPERSIZE.DIN_A3) {
			Node node = new Node();
			node.setX(0);
			node.setY(0);
			node.setWidth(11.69 * this.getDPI().getX());
			node.setHeight(16.53 * this.getDPI().getY());
			node.setForeColor(Color.BLACK);
			node.setSymbol(new Rect());
			node.setBackColor(this.paperColor);
			this.paperSizeGroup.addNode(node);
		}

		if (this.paperSize == PAPERSIZE.DIN_A4_LANDSCAPE) {
			Node node = new Node();
			node.setX(0);
			node.setY(0);
			node.setWidth(11.69 * this.getDPI().getX());
			node.setHeight(8.27 * this.getDPI().getY());
			node.setForeColor(Color.BLACK);
			node.setSymbol(new Rect());
			node.setBackColor(this.paperColor);
			this.paperSizeGroup.addNode(node);
		}

		if (this.paperSize == PAPERSIZE.DIN_A3_LANDSCAPE) {
			Node node = new Node();
			node.setX(0);
			node.setY(0);
			node.setWidth(16.53 * this.getDPI().getX());
			node.setHeight(11.69 * this.getDPI().getY());
			node.setForeColor(Color.BLACK);
			node.setSymbol(new Rect());
			node.setBackColor(this.paperColor);
			this.paperSizeGroup.addNode(node);
		}
	}

	/**
	 * Fills gridGroup with gray vertical and horizontal edges covering the visible frame, at
	 * multiples of the spacing counted from the diagram origin. Only the zoom on the X axis is
	 * used to choose the spacing.
	 */
	public void createGrid() {
		if (diagram == null)
			return;

		if (this.gridGroup == null) {
			gridGroup = new Group();
		}

		if (!diagram.getGroups().contains(this.gridGroup)) {
			diagram.getGroups().add(0, this.gridGroup);
		}

		gridGroup.clear();

		if (!this.gridActivated)
			return;

		Frame vf = this.getVisibleFrame();

		double xMin = vf.getX();
		double xMax = vf.getX() + vf.getWidth();
		double yMin = vf.getY();
		double yMax = vf.getY() + vf.getHeight();

		List<Point> points;
		Point point1;
		Point point2;

		Edge edge;

		double zoom = this.getZoomX();

		// grid spacing grows when zoomed out, kept a multiple of the grid width
		int mod = (int) (this.gridWidth / zoom) - (int) (this.gridWidth / zoom) % this.gridWidth;

		// Lines never get closer than gridWidth when zoomed in.
		if (mod < this.gridWidth)
			mod = this.gridWidth;

		int height = mod;

		// Pushes the vertical line ends one step past the visible edges. Java's % keeps the
		// dividend's sign, so yMin -35 with step 10 gives rest -5 and yMin -40, while yMax 123
		// gives 130.
		double rest = yMin % height;
		yMin = yMin - rest - height;
		rest = yMax % height;
		yMax = yMax - rest + height;

		int i = 0;

		// Lines at 0, mod, 2*mod and so on while below xMax. When xMax is at or below 0 this loop
		// adds nothing, and the x = 0 line is skipped too.
		while ((i * mod) < xMax) {
			points = new ArrayList<Point>();
			point1 = new Point(i * mod, yMin);
			point2 = new Point(i * mod, yMax);
			points.add(point1);
			points.add(point2);
			edge = new Edge();
			edge.setPoints(points);
			edge.setForeColor(Color.GRAY);
			edge.setBackColor(Color.GRAY);
			this.gridGroup.addEdge(edge);
			i++;
		}

		i = -1;

		// Negative multiples, starting at -mod, while above xMin. Horizontal lines below span
		// exactly xMin to xMax without the extra step.
		while ((i * mod) > xMin) {
			points = new ArrayList<Point>();
			point1 = new Point(i * mod, yMin);
			point2 = new Point(i * mod, yMax);
			points.add(point1);
			points.add(point2);
			edge = new Edge();
			edge.setPoints(points);
			edge.setForeColor(Color.GRAY);
			edge.setBackColor(Color.GRAY);
			this.gridGroup.addEdge(edge);
			i--;
		}

		i = 0;

		while ((i * mod) < yMax) {
			points = new ArrayList<Point>();
			point1 = new Point(xMin, i * mod);
			point2 = new Point(xMax, i * mod);
			points.add(point1);
			points.add(point2);
			edge = new Edge();
			edge.setPoints(points);
			edge.setForeColor(Color.GRAY);
			edge.setBackColor(Color.GRAY);
			this.gridGroup.addEdge(edge);
			i++;
		}

		i = -1;

		while ((i * mod) > yMin) {
			points = new ArrayList<Point>();
			point1 = new Point(xMin, i * mod);
			point2 = new Point(xMax, i * mod);
			points.add(point1);
			points.add(point2);
			edge = new Edge();
			edge.setPoints(points);
			edge.setForeColor(Color.GRAY);
			edge.setBackColor(Color.GRAY);
			this.gridGroup.addEdge(edge);
			i--;
		}
	}

	/**
	 * The order is: transform into the renderer, pre-paint listeners, grid and paper rebuild,
	 * diagram repaint, post-paint listeners, then overlay.
	 */
	public void paintDiagram() {

		this.getDiagramRenderer().setTranslate(this.translateX, this.translateY);
		this.getDiagramRenderer().setZoomX(this.zoomX);
		this.getDiagramRenderer().setZoomY(this.zoomY);
		this.getDiagramRenderer().translateToCenterX(this.tanslateToCenterX);
		this.getDiagramRenderer().translateToCenterY(this.tanslateToCenterY);

		// Computed from this panel's own fields, not the renderer's, so it matches the values just
		// pushed.
		Frame vf = this.getVisibleFrame();
		this.getDiagramRenderer().setVisibleFrame(vf);

		// The transform has already been copied into the renderer. A zoom or translate change made
		// here still affects the grid below, but reaches the renderer only on the next paint.
		if (this.repaintListeners != null) {
			for (IDiagramPaintListener listener : this.repaintListeners) {
				listener.repaintDiagramPre(diagram);
			}
		}

		this.createGrid();
		this.createPaper();
		this.getDiagramRenderer().setBackgroundColor(this.backgroundColor);
		this.getDiagramRenderer().repaintDiagram(diagram);

		if (this.repaintListeners != null) {
			for (IDiagramPaintListener listener : this.repaintListeners) {
				listener.repaintDiagramPost(diagram);
			}
		}

		this.paintOverlay();
	}

	/**
	 * Duplicates are kept, so a group added twice is added twice to each composite.
	 */
	public void addOverlay(Group group) {
		if (this.overlays == null) {
			this.overlays = new ArrayList<Group>();
		}
		this.overlays.add(group);
	}

	public void removeOverlay(Group group) {
		if (this.overlays == null)
			return;
		this.overlays.remove(group);
	}

	/**
	 * Builds a new composite Group on every call: provider results first, in provider order, then
	 * the fixed overlays, skipping nulls. Listeners see that composite before and after the
	 * renderer draws it.
	 */
	public void paintOverlay() {
		Group overlay = new Group();

		if (this.overlayProviders != null) {
			for (OverlayProvider provider : this.overlayProviders) {
				Group group = provider.paintOverlay(this.diagram);
				if (group != null) {
					overlay.addGroup(group);
				}
			}
		}

		if (this.overlays != null) {
			for (Group g : this.overlays) {
				if (g != null) {
					overlay.addGroup(g);
				}
			}
		}

		if (this.repaintListeners != null) {
			for (IDiagramPaintListener listener : this.repaintListeners) {
				listener.repaintOverlayPre(overlay);
			}
		}

		this.getDiagramRenderer().paintOverlay(overlay);

		if (this.repaintListeners != null) {
			for (IDiagramPaintListener listener : this.repaintListeners) {
				listener.repaintOverlayPost(overlay);
			}
		}
	}

	/**
	 * Maps a diagram coordinate to a screen pixel, the inverse of translateX. Example: translateX
	 * 50, zoomX 2, client width 800, centered: x = 60 gives 10 * 2 + 400 = 420.
	 */
	public double detranslateX(double x) {
		if (this.tanslateToCenterX) {
			double size = this.getClientWidth();
			return ((x - this.translateX) * this.zoomX) + (size / 2);
		} else {
			return (x - this.translateX) * this.zoomX;
		}
	}

	public double detranslateY(double y) {
		if (this.tanslateToCenterY) {
			double size = this.getClientHeight();
			return ((y - this.translateY) * this.zoomY) + (size / 2);
		} else {
			return (y - this.translateY) * this.zoomY;
		}
	}

	/**
	 * Maps a screen pixel to a diagram coordinate. Continuing the example, (420 - 400) / 2 + 50 =
	 * 60.
	 */
	public double translateX(double x) {
		if (tanslateToCenterX) {
			double size = this.getClientWidth();
			return ((x - (size / 2)) / zoomX) + translateX;
		} else {
			return (x / zoomX) + translateX;
		}
	}

	public double translateY(double y) {
		if (tanslateToCenterY) {
			double size = this.getClientHeight();
			return ((y - (size / 2)) / zoomY) + translateY;
		} else {
			return (y / zoomY) + translateY;
		}
	}

	/**
	 * Converts a screen rectangle into diagram coordinates. The position goes through the full
	 * mapping, while width and height are only divided by the zoom.
	 */
	public Frame translate(Frame frame) {
		return new Frame(translateX(frame.getX()), translateY(frame.getY()), frame.getWidth() / zoomX,
				frame.getHeight() / zoomY);
	}

	public Diagram getDiagram() {
		return this.diagram;
	}

	@Override
	@JsMethod
	public void refreshPage() {
		this.paintDiagram();
	}

	@Override
	public void setSelection(Selection<Object> selection) {
		List<Object> selectedElements = selection.getElements();
		// List equals compares elements in order, so the same elements in another order still
		// reset the renderer's selection.
		if (this.getDiagramRenderer().getSelectedElements().equals(selectedElements)) return;
		this.getDiagramRenderer().setSelectedElements(selectedElements);
	}

	/**
	 * Skips the platform call when the cursor is unchanged.
	 */
	public void setCursor(CURSOR cursor) {
		if (this.lastCursor == cursor) return;
		this.lastCursor = cursor;
		this.showCursor(cursor);
	}

	public boolean translateToCenterX() {
		return tanslateToCenterX;
	}

	public boolean translateToCenterY() {
		return tanslateToCenterY;
	}

	public void translateToCenterX(boolean value) {
		tanslateToCenterX = value;
	}

	public void translateToCenterY(boolean value) {
		tanslateToCenterY = value;
	}

	/**
	 * Clamps the translate point into the diagram frame and reports it to the enabled scrollbars.
	 * With correct true, the clamped value is also written back to translateX and translateY.
	 * getDiagramFrame never returns null, so the zero branch below is taken only when there is no
	 * diagram, even if a scrollable frame is set.
	 */
	public void adaptScrollBars(boolean correct) {

		Frame frame = getDiagramFrame();

		if ((this.diagram == null) || (frame == null)) {
			if (this.horizontalScrollbarEnabled) {
				setHorizontalScroll(0, 0);
			}
			if (this.verticalScrollbarEnabled) {
				setVerticalScroll(0, 0);
			}
		} else {
			double minx = frame.getX();
			double maxx = frame.getX() + frame.getWidth();
			double miny = frame.getY();
			double maxy = frame.getY() + frame.getHeight();

			// A frame with negative size collapses to a single point, so the range width cannot go
			// negative.
			if (maxx < minx) maxx = minx;
			if (maxy < miny) maxy = miny;

			double currentX = this.getTranslateX();
			double currentY = this.getTranslateY();

			if (this.getTranslateX() < minx) {
				currentX = minx;
				if (correct) {
					this.setTranslateX(minx);
				}
			}

			if (this.getTranslateX() > maxx) {
				currentX = maxx;
				if (correct) {
					this.setTranslateX(maxx);
				}
			}

			if (this.getTranslateY() < miny) {
				currentY = miny;
				if (correct) {
					this.setTranslateY(miny);
				}
			}

			if (this.getTranslateY() > maxy) {
				currentY = maxy;
				if (correct) {
					this.setTranslateY(maxy);
				}
			}

			if (this.horizontalScrollbarEnabled) {
				// Example: frame x from 0 to 1000, translateX 1200, zoom 0.5 gives currentX 1000,
				// a position of 500 and an extent of 500.
				double scrollXCurrent = (currentX - minx) * this.getZoomX();
				double scrollXWidth = (maxx - minx) * this.getZoomX();
				setHorizontalScroll(scrollXCurrent, scrollXWidth);
			}

			if (this.verticalScrollbarEnabled) {
				double scrollYCurrent = (currentY - miny) * this.getZoomY();
				double scrollYWidth = (maxy - miny) * this.getZoomY();
				setVerticalScroll(scrollYCurrent, scrollYWidth);
			}
		}
	}

	public void setScrollableFrame(Frame frame) {
		this.scrollableFrame = frame;
	}

	@JsMethod
	public void setHorizontalScrollbarEnabled(boolean enabled) {
		this.horizontalScrollbarEnabled = enabled;
	}

	public boolean getHorizontalScrollbarEnabled() {
		return this.horizontalScrollbarEnabled;
	}

	@JsMethod
	public void setVerticalScrollbarEnabled(boolean enabled) {
		this.verticalScrollbarEnabled = enabled;
	}

	public boolean getVerticalScrollbarEnabled() {
		return this.verticalScrollbarEnabled;
	}

	@JsMethod
	public void setToolbarEnabled(boolean enabled) {
		this.toolbarEnabled = enabled;
	}

	public boolean getToolbarEnabled() {
		return this.toolbarEnabled;
	}

	public void setContextMenuEnabled(boolean enabled) {
		this.contextMenuEnabled = enabled;
	}

	public boolean getContextMenuEnabled() {
		return this.contextMenuEnabled;
	}

	public Point getDPI() {
		return this.dpi;
	}

	public void setDPI(Point dpi) {
		this.dpi = dpi;
	}

	/**
	 * Returns a fixed value on both axes, independent of the dpi field and of the actual display.
	 */
	public Point getDisplayDPI() {
		return new Point(253.99986284007406, 253.99986284007406);
	}


	/**
	 * Base extent is a copy of scrollableFrame, so the calls to expand below never alter that
	 * field. Otherwise it is the diagram's size, or an empty Frame when neither exists. The
	 * selected paper rectangle at the origin is then passed to expand so the page counts toward
	 * the scroll range.
	 */
	public Frame getDiagramFrame() {
		Frame frame = null;
		if (this.scrollableFrame != null) {
			frame = new Frame();
			frame.copy(this.scrollableFrame);
		}
		if (this.scrollableFrame == null && this.diagram != null) {
			frame = this.diagram.getSize(false);
		}
		if (frame == null) {
			frame = new Frame();
		}

		if (this.paperSize == PAPERSIZE.DIN_A3) {
			Point dpi = this.getDPI();
			frame.expand(new Frame(0, 0, 11.69 * dpi.getX(), 16.53 * dpi.getY()));
		}

		if (this.paperSize == PAPERSIZE.DIN_A4) {
			Point dpi = this.getDPI();
			frame.expand(new Frame(0, 0, 8.27 * dpi.getX(), 11.69 * dpi.getY()));
		}

		if (this.paperSize == PAPERSIZE.DIN_A3_LANDSCAPE) {
			Point dpi = this.getDPI();
			frame.expand(new Frame(0, 0, 16.53 * dpi.getX(), 11.69 * dpi.getY()));
		}

		if (this.paperSize == PAPERSIZE.DIN_A4_LANDSCAPE) {
			Point dpi = this.getDPI();
			frame.expand(new Frame(0, 0, 11.69 * dpi.getX(), 8.27 * dpi.getY()));
		}

		return frame;
	}

	/**
	 * Converts the screen corners (0, 0) and (client width, client height) into diagram
	 * coordinates. Example: an 800 by 600 client, zoom 2, translate (50, 20), centered gives x
	 * -150 and width 400.
	 */
	public Frame getVisibleFrame() {
		Frame frame = new Frame();
		frame.setX(this.translateX(0));
		frame.setY(this.translateY(0));
		frame.setWidth(this.translateX(this.getClientWidth()) - frame.getX());
		frame.setHeight(this.translateY(this.getClientHeight()) - frame.getY());
		frame.setInvalid(false);
		return frame;
	}

	/**
	 * With the centering flags on, this point lands in the middle of the client area; with them
	 * off, it lands at the top-left corner.
	 */
	public void center(double diagramX, double diagramY) {
		this.translateX = diagramX;
		this.translateY = diagramY;
	}

	public void resetZoom() {
		this.setZoom(1.0);
	}

	/**
	 * Fits the diagram frame into the client area, enforcing at least 100 units on each side so a
	 * tiny diagram is not blown up. Example: an 800 by 600 client and a 2000 by 500 frame give
	 * zoomX 0.4 and zoomY 1.2. With keepRatio, both become 0.4. The zoom is not clamped by minZoom
	 * or maxZoom.
	 */
	public void center(boolean keepRatio) {
		Frame diagramFrame = getDiagramFrame();

		if (diagramFrame == null)
			return;

		Frame frame = new Frame();
		frame.copy(diagramFrame);

		if (frame.getHeight() < 100) {
			frame.setHeight(100);
		}

		if (frame.getWidth() < 100) {
			frame.setWidth(100);
		}

		this.zoomX = this.getClientWidth() / frame.getWidth();
		this.zoomY = this.getClientHeight() / frame.getHeight();

		if (keepRatio) {
			if (this.zoomX < this.zoomY) {
				this.zoomY = this.zoomX;
			} else {
				this.zoomX = this.zoomY;
			}
		}

		// Aims at the frame's middle, which appears centered on screen only while the centering
		// flags are true.
		this.translateX = frame.getX() + frame.getWidth() / 2.0;
		this.translateY = frame.getY() + frame.getHeight() / 2.0;
	}

	/**
	 * Rebuilds toolbar1 in place: it clears the old items, then appends the items of each
	 * provider's toolbar, skipping nulls. toolbarPanel1 must already exist, which create() ensures
	 * only when toolbars were enabled before it ran.
	 */
	public void renderToolbar1() {
		if (!this.getToolbarEnabled())
			return;
		if (this.toolbarProviders1 == null)
			return;

		if (this.toolbar1 == null) {
			this.toolbar1 = ToolbarFactory.createToolbar();
		} else {
			this.toolbar1.clear();
		}

		for (IToolbarProvider provider : this.toolbarProviders1) {
			IToolbar next = provider.create();
			if (next != null) {
				this.toolbar1.addItems(next.getItems());
			}
		}
		this.toolbarPanel1.getToolbarRenderer().renderToolBar(this.toolbar1);
	}

	/**
	 * Same as renderToolbar1, for the second provider list, toolbar and panel.
	 */
	public void renderToolbar2() {
		if (!this.getToolbarEnabled())
			return;
		if (this.toolbarProviders2 == null)
			return;

		if (this.toolbar2 == null) {
			this.toolbar2 = ToolbarFactory.createToolbar();
		} else {
			this.toolbar2.clear();
		}

		for (IToolbarProvider provider : this.toolbarProviders2) {
			IToolbar next = provider.create();
			if (next != null) {
				this.toolbar2.addItems(next.getItems());
			}
		}
		this.toolbarPanel2.getToolbarRenderer().renderToolBar(this.toolbar2);
	}

	public void addToolbarProvider1(IToolbarProvider provider) {
		if (this.toolbarProviders1 == null) {
			this.toolbarProviders1 = new ArrayList<IToolbarProvider>();
		}
		this.toolbarProviders1.add(provider);
	}

	public void addToolbarProvider2(IToolbarProvider provider) {
		if (this.toolbarProviders2 == null) {
			this.toolbarProviders2 = new ArrayList<IToolbarProvider>();
		}
		this.toolbarProviders2.add(provider);
	}


	public void addMenuProvider(IMenuProvider provider) {
		if (this.menuProviders == null) {
			this.menuProviders = new ArrayList<IMenuProvider>();
		}
		this.menuProviders.add(provider);
	}

	public void addOverlayProvider(OverlayProvider provider) {
		if (this.overlayProviders == null) {
			this.overlayProviders = new ArrayList<OverlayProvider>();
		}
		this.overlayProviders.add(provider);
	}

	/**
	 * Creates the toolbar on demand. renderToolbar1 clears and refills this same instance, so
	 * items added directly to it are lost on the next render.
	 */
	public IToolbar getToolbar1() {
		if (this.toolbar1 == null) {
			this.toolbar1 = ToolbarFactory.createToolbar();
		}
		return this.toolbar1;
	}

	public IToolbar getToolbar2() {
		if (this.toolbar2 == null) {
			this.toolbar2 = ToolbarFactory.createToolbar();
		}
		return this.toolbar2;
	}

	/**
	 * The false branch returns the stored Point itself. The true branch converts with the current
	 * transform, which may differ from the one in force when the mouse went down.
	 */
	public Point getCursorPos(boolean inDiagramCoord) {
		if (inDiagramCoord) {
			return new Point(translateX(cursorPos.getX()), translateY(cursorPos.getY()));
		} else {
			return cursorPos;
		}
	}

	public void setPaperSize(PAPERSIZE size) {
		this.paperSize = size;
	}

	public PAPERSIZE getPaperSize() {
		return this.paperSize;
	}

	/**
	 * Turning the grid off resets both sizes to 1, so re-enabling it later gives a spacing of 1
	 * unless the sizes are set again.
	 */
	public void setGrid(boolean value) {
		if (value == false) {
			this.setGridWidth(1);
			this.setGridHeight(1);
		}
		this.gridActivated = value;
	}

	public boolean getGrid() {
		return this.gridActivated;
	}

	public void setGridWidth(int width) {
		this.gridWidth = width;
	}

	public int getGridWidth() {
		return this.gridWidth;
	}

	public void setGridHeight(int height) {
		this.gridHeight = height;
	}

	public int getGridHeight() {
		return this.gridHeight;
	}

	public void setPaperColor(Color color) {
		this.paperColor = color;
	}

	public Color getPaperColor() {
		return this.paperColor;
	}

	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
	}

	public Color getBackgroundColor() {
		return this.backgroundColor;
	}

	/**
	 * Does not re-clamp the current zoom; the bound applies from the next setZoomX or setZoomY
	 * onward.
	 */
	public void setMaxZoom(double value) {
		this.maxZoom = value;
	}

	public void setMinZoom(double value) {
		this.minZoom = value;
	}

	public double getMinZoom() {
		return this.minZoom;
	}

	public double getMaxZoom() {
		return this.maxZoom;
	}
}
