/*
 * Adapts the toolkit-neutral DiagramPanel to SWT: it builds a composite with an optional toolbar
 * row, a double-buffered canvas and optional scroll sliders. It passes the canvas's paint, mouse,
 * wheel, key, resize and context-menu events on to the inherited handlers. Keys become KeyCodes
 * actions through a caller-supplied override map, then a default table, and each result is cached
 * by mask and code. Scrolling runs both ways: the setScroll methods size the sliders, and moving a
 * slider sets the translation back. createContents must run before any method that touches the
 * canvas, the sliders or the toolbar composite.
 */
package net.prirorix.ibee.swt.core.panel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.swt.core.cursor.SwtCursor;
import net.prirorix.ibee.swt.core.renderer.SWTDiagramRenderer;
import net.prirorix.ibee.swt.core.renderer.SWTMenuRenderer;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.ui.diagram.CURSOR;
import net.prirorix.ibee.ui.diagram.DiagramPanel;
import net.prirorix.ibee.ui.diagram.KeyCodes;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.ui.diagram.renderer.IDiagramRenderer;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.IMenuItem;
import net.prirorix.ibee.ui.menu.IMenuProvider;
import net.prirorix.ibee.ui.menu.IMenuRenderer;
import net.prirorix.ibee.ui.menu.MenuFactory;
import net.prirorix.ibee.ui.toolbar.Direction;
import net.prirorix.ibee.ui.toolbar.ToolbarPanel;
import net.prirorix.ibee.util.math.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Slider;

public class SWTDiagramPanel extends DiagramPanel {

	private Canvas canvas;
	private SWTDiagramRenderer renderer;
	private Menu contextMenu;
	private Slider hBar;
	private Slider vBar;
	private Composite parent;
	private Composite main;
	/**
	 * True only between a left-button press and its release, or until the context menu opens; the
	 * menu listener reads it to close a pending press.
	 */
	private boolean mouseDown = false;
	private Composite toolbarComposite;
	/**
	 * Caller-supplied overrides from mask and code to a result code; each handler tests these
	 * after the cache, so a matching entry replaces a cached or default value.
	 */
	private Map<SWTKeyCode, Integer> additionalKey = new HashMap<SWTKeyCode, Integer>();
	/**
	 * Holds the last result for each mask and code. Both key handlers read and write it, so for
	 * keys that compare equal, whichever handler ran last decides what the other finds. It is
	 * never cleared.
	 */
	private Map<SWTKeyCode, Integer> keyCodeCache = new HashMap<SWTKeyCode, Integer>();

	public SWTDiagramPanel(Composite parent) {
		this.parent = parent;
	}

	public void setAdditionalKey(Map<SWTKeyCode, Integer> additionalKey) {
		// Stores the given map itself, and it must not be null because both key handlers iterate
		// over it on every event.
		this.additionalKey = additionalKey;
	}

	public Composite getMainComposite() {
		return main;
	}

	protected void createContents() {
		main = new Composite(parent, SWT.NONE);
		// With a vertical slider the grid has two columns, so the slider takes the cell right of
		// the canvas; the horizontal slider, created afterwards, wraps to the next row under the
		// canvas.
		int nrColumns = 1;
		if (getVerticalScrollbarEnabled()) {
			nrColumns = 2;
		}
		GridLayout layout = SwtUtil.createLayout(nrColumns, 0);
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		main.setLayout(layout);
		main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		if (getToolbarEnabled()) {
			toolbarComposite = new Composite(main, SWT.NONE);
			toolbarComposite.setLayout(new GridLayout(2, false));
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			// Spanning all columns keeps the toolbar on its own row above the canvas.
			data.horizontalSpan = nrColumns;
			toolbarComposite.setLayoutData(data);
		}

		canvas = new Canvas(main, SWT.DOUBLE_BUFFERED);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		canvas.setLayoutData(data);

		if (getVerticalScrollbarEnabled()) {
			createVerticalScrollBar(main);
		}
		if (getHorizontalScrollbarEnabled()) {
			createHorizontalScrollBar(main);
		}
		canvas.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				((SWTDiagramRenderer) getDiagramRenderer()).repaint(e.gc);
			}
		});

		canvas.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				// For a double click, SWT also reports a second press and release with count 2;
				// these are skipped, so the base panel sees one press/release pair plus the
				// doubleClick call.
				boolean doubleClick = e.count > 1;
				if (doubleClick) {
					return;
				}
				mouseDown = false;
				SWTDiagramPanel.this.mouseUp(e.x, e.y, getMouseButton(e));
			}

			@Override
			public void mouseDown(MouseEvent e) {
				boolean doubleClick = e.count > 1;
				if (doubleClick) {
					return;
				}
				// Only the left button sets the flag, so the menu listener closes only a
				// left-button press.
				if (getMouseButton(e) == MouseButton.LEFT) {
					mouseDown = true;
				}
				SWTDiagramPanel.this.mouseDown(e.x, e.y, getMouseButton(e));
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				doubleClick(e.x, e.y, getMouseButton(e));
			}
		});

		canvas.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				SWTDiagramPanel.this.mouseMove(e.x, e.y);
			}
		});

		canvas.addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseScrolled(MouseEvent e) {
				// report the held modifiers around the scroll, e.g. CTRL for zooming
				keyPressedAction(e.stateMask, -1);
				// The sign of SWT's count is flipped before it is passed to the base panel.
				mouseScroll(-e.count);
				keyReleasedAction(e.stateMask, -1);
			}
		});

		canvas.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				keyReleasedAction(e.stateMask, e.keyCode);
			}

			@Override
			public void keyPressed(KeyEvent e) {
				keyPressedAction(e.stateMask, e.keyCode);
			}
		});

		canvas.addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent e) {
				// Reports the canvas client area, not the whole composite, so toolbar and slider
				// space is excluded.
				resized(getClientWidth(), getClientHeight());
			}

			@Override
			public void controlMoved(ControlEvent e) {
			}
		});

		contextMenu = new Menu(getCanvas().getShell(), SWT.POP_UP);
		getCanvas().setMenu(contextMenu);

		contextMenu.addMenuListener(new MenuListener() {

			@Override
			public void menuShown(MenuEvent e) {
				// If a left press is still open when the menu appears, a release at (0,0) reported
				// as RIGHT is sent and the flag cleared, so neither this panel nor the base panel
				// stays in a pressed state while the menu is open.
				if (mouseDown) {
					mouseDown = false;
					mouseUp(0, 0, MouseButton.RIGHT);
				}
				// With no providers the menu is left as it is; providers returning null are
				// skipped, and the items of all others are merged into one menu in provider order.
				if (menuProviders != null) {
					IMenu menu = MenuFactory.createMenu();
					for (IMenuProvider menuProvider : menuProviders) {
						List<IMenuItem> items = menuProvider.create();
						if (items != null) {
							menu.addItems(items);
						}
					}
					// getMenuRenderer builds a new renderer on every call, so one renderer is kept
					// here and auto-clear is set on it before the freshly collected items are rendered.
					IMenuRenderer menuRenderer = getMenuRenderer();
					menuRenderer.setAutoClear(true);
					menuRenderer.renderMenu(menu, 0, 0);
				}
			}

			@Override
			public void menuHidden(MenuEvent e) {
			}
		});

		canvas.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Frees the last cursor that showCursor set on the canvas when the canvas goes
				// away.
				disposeCursor();
			}
		});

		((SWTDiagramRenderer) getDiagramRenderer()).init(canvas);
	}

	/**
	 * Result order: cached value, then any matching Pressed override, then the default table if
	 * still null. Example: CTRL held with code -1 from the wheel misses the overrides and maps to
	 * KeyCodes.CTRL; without CTRL it falls to the default table's last branch and gives -1.
	 */
	private void keyPressedAction(Integer stateMask, Integer keyCode) {
		Integer resultKeyCode = null;
		// to have only one KeyCodeInstance, so if more action ist repeated
		// for the same keyaction nothing has to build.
		SWTKeyCode swtKeyCode = new SWTKeyCode(stateMask, keyCode);

		if (keyCodeCache.containsKey(swtKeyCode)) {
			resultKeyCode = keyCodeCache.get(swtKeyCode);
		}

		for (SWTKeyCode swtKeySet : additionalKey.keySet()) {
			if (swtKeySet.activationTime == SWTKeyCode.KeyCodeActivationTime.Pressed) {
				// An override matches when every modifier bit it names is held, extra held
				// modifiers are allowed, and the code is equal; if several match, the last one
				// iterated wins.
				if ((stateMask & swtKeySet.stateMask) == swtKeySet.stateMask) {
					if (keyCode == swtKeySet.keyCode) {
						resultKeyCode = additionalKey.get(swtKeySet);
					}
				}
			}
		}
		if (resultKeyCode == null) {
			resultKeyCode = getDefaultKeyCodePressed(stateMask, keyCode);
		}
		keyPress(resultKeyCode);
		keyCodeCache.put(swtKeyCode, resultKeyCode);
	}

	/**
	 * Works like keyPressedAction, but it considers only Release overrides and uses the release
	 * table, which passes unmapped codes through unchanged rather than turning them into -1.
	 */
	private void keyReleasedAction(Integer stateMask, Integer keyCode) {
		Integer resultKeyCode = null;
		// to have only one KeyCodeInstance, so if more action ist repeated
		// for the same keyaction nothing has to build.
		SWTKeyCode swtKeyCode = new SWTKeyCode(stateMask, keyCode);

		if (keyCodeCache.containsKey(swtKeyCode)) {
			resultKeyCode = keyCodeCache.get(swtKeyCode);
		}

		for (SWTKeyCode swtKeySet : additionalKey.keySet()) {
			if (swtKeySet.activationTime == SWTKeyCode.KeyCodeActivationTime.Release) {
				if ((stateMask & swtKeySet.stateMask) == swtKeySet.stateMask) {
					if (keyCode == swtKeySet.keyCode) {
						resultKeyCode = additionalKey.get(swtKeySet);
					}
				}
			}
		}
		if (resultKeyCode == null) {
			resultKeyCode = getDefaultKeyCodeReleased(stateMask, keyCode);
		}
		keyRelease(resultKeyCode);
		keyCodeCache.put(swtKeyCode, resultKeyCode);
	}

	/**
	 * Maps only DEL and three CTRL combinations; any other code, including a plain arrow, is
	 * returned as SWT gave it.
	 */
	public int getDefaultKeyCodeReleased(int stateMask, int keyCode) {
		int keycode = keyCode;
		if (keyCode == SWT.DEL) {
			keycode = KeyCodes.DEL;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 122) {
			keycode = KeyCodes.UNDO;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 121) {
			keycode = KeyCodes.REDO;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == -1) {
			keycode = KeyCodes.CTRL;
		}
		return keycode;
	}

	/**
	 * The first matching branch wins, so CTRL combinations come first, then SHIFT+arrow, then
	 * plain keys. Example: SHIFT+ARROW_UP gives ALIGN_UP, while CTRL+ARROW_UP matches no CTRL
	 * branch and gives UP. Unmapped keys give -1.
	 */
	public int getDefaultKeyCodePressed(int stateMask, int keyCode) {
		int keycode = keyCode;
		if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 99) {
			keycode = KeyCodes.COPY;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 118) {
			keycode = KeyCodes.PASTE;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 120) {
			keycode = KeyCodes.CUT;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 97) {
			keycode = KeyCodes.MARK_ALL;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 116) {
			keycode = KeyCodes.TAG;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 122) {
			keycode = KeyCodes.UNDO;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 121) {
			keycode = KeyCodes.REDO;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 115) {
			keycode = KeyCodes.SAVE;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 100) {
			keycode = KeyCodes.DUPLICATE;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == 102) {
			keycode = KeyCodes.FIND;
		} else if ((stateMask & SWT.CTRL) == SWT.CTRL && keyCode == -1) {
			keycode = KeyCodes.CTRL;
		} else if (keyCode == SWT.CONTROL) {
			keycode = KeyCodes.CTRL;
		} else if ((stateMask & SWT.SHIFT) == SWT.SHIFT && keyCode == SWT.ARROW_UP) {
			keycode = KeyCodes.ALIGN_UP;
		} else if ((stateMask & SWT.SHIFT) == SWT.SHIFT && keyCode == SWT.ARROW_DOWN) {
			keycode = KeyCodes.ALIGN_DOWN;
		} else if ((stateMask & SWT.SHIFT) == SWT.SHIFT && keyCode == SWT.ARROW_LEFT) {
			keycode = KeyCodes.ALIGN_LEFT;
		} else if ((stateMask & SWT.SHIFT) == SWT.SHIFT && keyCode == SWT.ARROW_RIGHT) {
			keycode = KeyCodes.ALIGN_RIGHT;
		} else if (keyCode == SWT.SHIFT) {
			keycode = KeyCodes.SHIFT;
		} else if (keyCode == SWT.DEL) {
			keycode = KeyCodes.DEL;
		} else if (keyCode == SWT.SPACE) {
			keycode = KeyCodes.SPACE;
		} else if (keyCode == SWT.ARROW_UP) {
			keycode = KeyCodes.UP;
		} else if (keyCode == SWT.ARROW_DOWN) {
			keycode = KeyCodes.DOWN;
		} else if (keyCode == SWT.ARROW_LEFT) {
			keycode = KeyCodes.LEFT;
		} else if (keyCode == SWT.ARROW_RIGHT) {
			keycode = KeyCodes.RIGHT;
		} else if (keyCode == SWT.ESC) {
			keycode = KeyCodes.ESC;
		} else {
			keycode = -1;
		}
		return keycode;
	}

	/**
	 * Both size getters read the canvas and so are valid only after createContents.
	 */
	public double getClientWidth() {
		return canvas.getClientArea().width;
	}

	public double getClientHeight() {
		return canvas.getClientArea().height;
	}

	public void showCursor(CURSOR cursor) {
		// Whatever cursor the canvas holds is disposed before the new one is set; null and
		// unlisted values fall through to the arrow cursor.
		disposeCursor();
		Cursor swtCursor = null;
		if (cursor == CURSOR.HAND) {
			swtCursor = new Cursor(canvas.getDisplay(), SWT.CURSOR_HAND);
		} else if (cursor == CURSOR.CROSS) {
			swtCursor = new Cursor(canvas.getDisplay(), SWT.CURSOR_CROSS);
		} else if (cursor == CURSOR.ERROR) {
			swtCursor = new Cursor(canvas.getDisplay(), SWT.CURSOR_NO);
		} else if (cursor == CURSOR.RESIZE_V) {
			swtCursor = SwtCursor.getCursorResizeUpDown();
		} else if (cursor == CURSOR.RESIZE_H) {
			swtCursor = SwtCursor.getCursorResizeLeftRight();
		} else if (cursor == CURSOR.RESIZE_D_L) {
			swtCursor = SwtCursor.getCursorResizeDiagonal();
		} else if (cursor == CURSOR.RESIZE_D_R) {
			swtCursor = SwtCursor.getCursorResizeDiagonal2();
		} else {
			swtCursor = new Cursor(canvas.getDisplay(), SWT.CURSOR_ARROW);
		}
		canvas.setCursor(swtCursor);
	}

	private void disposeCursor() {
		if (canvas.getCursor() != null) {
			canvas.getCursor().dispose();
		}
	}

	public IDiagramRenderer getDiagramRenderer() {
		// Created lazily, so createContents and the paint listener, which both call this getter,
		// share the same instance.
		if (renderer == null) {
			renderer = new SWTDiagramRenderer();
		}
		return renderer;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	private MouseButton getMouseButton(MouseEvent event) {
		if (event.button == 1) {
			return MouseButton.LEFT;
		} else if (event.button == 2) {
			return MouseButton.MIDDLE;
		} else if (event.button == 3) {
			return MouseButton.RIGHT;
		} else {
			return MouseButton.NONE;
		}
	}

	public IMenuRenderer getMenuRenderer() {
		// Each call wraps the same popup menu in a fresh renderer.
		return new SWTMenuRenderer(contextMenu);
	}

	/**
	 * The slider range becomes 0 to scrollMax: with scrollMax 400 and a 300-pixel client height,
	 * maximum is 700 and thumb 300, so selection runs 0..400. Requires the vertical slider to
	 * exist; fractions are truncated by the int casts.
	 */
	public void setVerticalScroll(double scrollCurrent, double scrollMax) {
		try {
			// Redraw is held off across the three setters and restored in finally, so the slider
			// repaints once even if a setter throws.
			vBar.setRedraw(false);
			int clientHeight = getCanvas().getClientArea().height;
			vBar.setMaximum((int) (scrollMax + clientHeight));
			vBar.setThumb(clientHeight);
			vBar.setSelection((int) scrollCurrent);
		} finally {
			vBar.setRedraw(true);
			vBar.update();
		}
	}

	/**
	 * Same sizing as setVerticalScroll using the client width; requires the horizontal slider to
	 * exist.
	 */
	public void setHorizontalScroll(double scrollCurrent, double scrollMax) {
		int clientWidth = getCanvas().getClientArea().width;
		try {
			hBar.setRedraw(false);
			hBar.setMaximum((int) (scrollMax + clientWidth));
			hBar.setThumb(clientWidth);
			hBar.setSelection((int) scrollCurrent);
		} finally {
			hBar.setRedraw(true);
			hBar.update();
		}
	}

	private void createVerticalScrollBar(Composite parent) {
		vBar = new Slider(parent, SWT.VERTICAL);
		GridData data = new GridData(GridData.FILL_VERTICAL);
		vBar.setLayoutData(data);
		// Placeholder range 0..100 with thumb 5 until the first setVerticalScroll call replaces
		// it.
		int THUMB_SIZE = 5;
		vBar.setMaximum(100 + THUMB_SIZE);
		vBar.setPageIncrement(5);
		vBar.setIncrement(5);
		vBar.setThumb(THUMB_SIZE);
		vBar.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (diagram != null) {
					Frame frame = diagram.getSize(false);
					// Turns the slider's pixel offset into a diagram offset by dividing by zoom
					// and adding the diagram frame's top; for example, selection 200, zoom 2 and
					// frame y -50 give translateY 50.
					setTranslateY(vBar.getSelection() / getZoomY() + frame.getY());
					refreshPage();
				}
			}
		});

	}

	private void createHorizontalScrollBar(Composite parent) {
		hBar = new Slider(parent, SWT.HORIZONTAL);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		hBar.setLayoutData(data);
		int THUMB_SIZE = 5;
		hBar.setMaximum(100 + THUMB_SIZE);
		hBar.setPageIncrement(5);
		hBar.setIncrement(5);
		hBar.setThumb(THUMB_SIZE);
		hBar.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (diagram != null) {
					Frame frame = diagram.getSize(false);
					// Same conversion as the vertical slider, using zoomX and the frame's left
					// edge.
					setTranslateX(hBar.getSelection() / getZoomX() + frame.getX());
					refreshPage();
				}
			}
		});
	}

	@Override
	public ToolbarPanel createToolbarPanel1() {
		// Both toolbar panels are children of the toolbar composite, which exists only when the
		// toolbar was enabled during createContents; its two-column grid puts panel 1 on the left.
		Composite toolbar1Composite = new Composite(toolbarComposite, SWT.NONE);
		toolbar1Composite.setLayout(new GridLayout());
		toolbar1Composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return new SwtToolbarPanel(toolbar1Composite, Direction.HORIZONTAL);
	}

	@Override
	public ToolbarPanel createToolbarPanel2() {
		Composite toolbar2Composite = new Composite(toolbarComposite, SWT.NONE);
		toolbar2Composite.setLayout(new GridLayout());
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Right alignment pushes the second toolbar to the far end of the toolbar row.
		data.horizontalAlignment = SWT.RIGHT;
		toolbar2Composite.setLayoutData(data);
		return new SwtToolbarPanel(toolbar2Composite, Direction.HORIZONTAL);
	}

	@Override
	public Object getUIComponent() {
		return canvas;
	}

	@Override
	public Point getDisplayDPI() {
		// Before createContents has built the canvas, a fixed 100 by 100 DPI is reported.
		if(canvas==null){
			return new Point(100,100);
		}
		return new Point(canvas.getDisplay().getDPI().x, canvas.getDisplay().getDPI().y);
	}
}
