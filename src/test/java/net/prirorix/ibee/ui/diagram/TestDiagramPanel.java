/*
 * A DiagramPanel with no UI toolkit, which other tests use to fire mouse and key handlers and to
 * inspect the results. It reports a fixed client area of 400 x 300 and turns centering off. Its
 * renderer only records the overlay group it is given, and its toolbar panels record every toolbar
 * they render. The public helpers press, drag, release, click, scroll and key forward to the
 * panel's protected input handlers.
 */
package net.prirorix.ibee.ui.diagram;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.ui.diagram.renderer.DiagramRenderer;
import net.prirorix.ibee.ui.diagram.renderer.IDiagramRenderer;
import net.prirorix.ibee.ui.menu.IMenuItem;
import net.prirorix.ibee.ui.menu.IMenuProvider;
import net.prirorix.ibee.ui.menu.IMenuRenderer;
import net.prirorix.ibee.ui.toolbar.Direction;
import net.prirorix.ibee.ui.toolbar.IToolbar;
import net.prirorix.ibee.ui.toolbar.IToolbarRenderer;
import net.prirorix.ibee.ui.toolbar.ToolbarPanel;

/** Panel without a toolkit: screen and diagram coordinates agree at zoom 1. */
public class TestDiagramPanel extends DiagramPanel {
	/**
	 * The last cursor passed to showCursor; it is null until the first call.
	 */
	public CURSOR cursor;
	/**
	 * Replaced on every paintOverlay call; tests read it after a mouse move to see hover or drag
	 * feedback.
	 */
	public Group overlay;
	/**
	 * Toolbars from both toolbar panels, in the order they were rendered.
	 */
	public List<IToolbar> rendered = new ArrayList<>();
	/**
	 * The renderer reports the same 400 x 300 as the panel's own overrides, so panel and renderer
	 * agree on the client size. repaintDiagram does nothing.
	 */
	DiagramRenderer renderer = new DiagramRenderer() {
		@Override
		public void paintOverlay(Group g) {
			overlay = g;
		}

		@Override
		public void repaintDiagram(Diagram diagram) {
		}

		@Override
		public double getClientWidth() {
			return 400;
		}

		@Override
		public double getClientHeight() {
			return 300;
		}
	};

	/**
	 * With centering off, zoom 1 and zero translation, screen and diagram coordinates are equal.
	 * ViewerTest turns centering back on where it checks the centering arithmetic.
	 */
	public TestDiagramPanel() {
		translateToCenterX(false);
		translateToCenterY(false);
	}

	@Override
	protected void createContents() {
	}

	@Override
	protected void showCursor(CURSOR c) {
		cursor = c;
	}

	@Override
	protected void setVerticalScroll(double curPos, double screenSize) {
	}

	@Override
	protected void setHorizontalScroll(double curPos, double screenSize) {
	}

	@Override
	public double getClientWidth() {
		return 400;
	}

	@Override
	public double getClientHeight() {
		return 300;
	}

	@Override
	public IDiagramRenderer getDiagramRenderer() {
		return renderer;
	}

	/**
	 * Each call builds a new panel whose renderer appends each rendered toolbar to rendered and
	 * ignores selection and image size.
	 */
	private ToolbarPanel toolbarPanel() {
		return new ToolbarPanel(Direction.HORIZONTAL) {
			@Override
			public IToolbarRenderer getToolbarRenderer() {
				return new IToolbarRenderer() {
					@Override
					public void renderToolBar(IToolbar tb) {
						rendered.add(tb);
					}

					@Override
					public void select(int index) {
					}

					@Override
					public void setImageSize(int w, int h) {
					}
				};
			}
		};
	}

	@Override
	public ToolbarPanel createToolbarPanel1() {
		return toolbarPanel();
	}

	@Override
	public ToolbarPanel createToolbarPanel2() {
		return toolbarPanel();
	}

	@Override
	public IMenuRenderer getMenuRenderer() {
		// There is no menu renderer; contextMenu reads the menu providers directly instead.
		return null;
	}

	@Override
	public Object getUIComponent() {
		return this;
	}

	public void press(double x, double y, MouseButton b) {
		mouseDown(x, y, b);
	}

	public void drag(double x, double y) {
		mouseMove(x, y);
	}

	public void release(double x, double y) {
		mouseUp(x, y, MouseButton.LEFT);
	}

	/**
	 * A press and a release at the same point with no move in between, always with the left
	 * button.
	 */
	public void click(double x, double y) {
		mouseDown(x, y, MouseButton.LEFT);
		mouseUp(x, y, MouseButton.LEFT);
	}

	public void scroll(int count) {
		mouseScroll(count);
	}

	public void key(int code) {
		keyPress(code);
	}

	/**
	 * Asks each registered provider to create its items at call time and collects their titles in
	 * provider order.
	 */
	public List<String> contextMenu() {
		List<String> titles = new ArrayList<>();
		for (IMenuProvider p : menuProviders) {
			for (IMenuItem i : p.create()) {
				titles.add(i.getTitle());
			}
		}
		return titles;
	}
}
