/*
 * Paints a Diagram model onto an SWT GC. paintDiagram fills the background, applies the
 * zoom-and-pan transform, and walks the groups recursively. Each group draws its edges, then its
 * nodes, then its subgroups, then its texts. Afterwards, the selection frames collected during
 * that walk are painted on top. repaint then resets the GC to identity and paints the overlay
 * group the same way. translateX/translateY and detranslateX/detranslateY add or remove the
 * diagram transform on the GC and track it in the inherited isDiagramCoordSystem flags.
 * prePaint/postPaint use them to draw viewer-positioned or anti-scaled elements in pixel space.
 * Either init method must run before painting, so a display and a canvas or bounds are available.
 */
package net.prirorix.ibee.swt.core.renderer;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.DElement.Positioning;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Edge.ArrowType;
import net.prirorix.ibee.core.diagram.Edge.LineAlgo;
import net.prirorix.ibee.core.diagram.Edge.LineStyle;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Rect;
import net.prirorix.ibee.core.diagram.Symbol;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.core.diagram.Text.Overflow;
import net.prirorix.ibee.core.diagram.Text.TextAlign;
import net.prirorix.ibee.core.diagram.Text.TextAlignV;
import net.prirorix.ibee.core.diagram.primitives.PCircle;
import net.prirorix.ibee.core.diagram.primitives.PImage;
import net.prirorix.ibee.core.diagram.primitives.PLine;
import net.prirorix.ibee.core.diagram.primitives.PPolyline;
import net.prirorix.ibee.core.diagram.primitives.PRect;
import net.prirorix.ibee.core.diagram.primitives.Primitive;
import net.prirorix.ibee.core.diagram.util.DiagramEdgeRenderHelper;
import net.prirorix.ibee.swt.core.diagram.DiagramGCUtil;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.ui.diagram.renderer.DiagramRenderer;
import net.prirorix.ibee.util.math.Frame;
import net.prirorix.ibee.util.math.Line;
import net.prirorix.ibee.util.math.MathUtil;
import net.prirorix.ibee.util.math.Point2D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The drawing surface is either a Canvas (init(Canvas)) or a fixed Rectangle (init(Rectangle)).
 * When bounds are set they win for client size, even if a canvas is also present.
 */
public class SWTDiagramRenderer extends DiagramRenderer {

	/**
	 * Set only by init(Canvas). It supplies the client area when no bounds are set, and it is
	 * redrawn by paintOverlay(Group).
	 */
	private Composite canvas;

	public static int ZOOM_MAX = 10;

	/**
	 * Stays null until repaintDiagram is called. While null, paintDiagram still fills the
	 * background and paints collected selections, but no groups.
	 */
	private Diagram diagram = null;

	/**
	 * Painted after the diagram by paintOverlay(GC), starting from an identity transform. When
	 * null, the overlay step is skipped.
	 */
	private Group overlay;
	private int diagramBufferWidth;
	private int diagramBufferHeight;
	private Display display;
	private double width;
	private double height;
	/**
	 * When non-null, client width and height come from here instead of the canvas, which lets
	 * painting run without a Canvas widget.
	 */
	private Rectangle bounds;
	/**
	 * A single reusable transform for arrowheads, created lazily by saveTranform. It is disposed
	 * and nulled at the end of each paint pass by disposeResources.
	 */
	private Transform saved;

	/**
	 * Keeps the canvas for client-area queries and redraws, and takes the display from it for
	 * creating Transforms.
	 */
	public void init(Canvas canvas) {
		this.canvas = canvas;
		this.display = canvas.getDisplay();
	}

	/**
	 * No canvas is stored, so paintOverlay(Group) will not trigger a redraw, and the client size
	 * depends entirely on these bounds.
	 */
	public void init(Rectangle bounds) {
		this.bounds = bounds;
		this.display = getDisplay();
	}
	
	private Display getDisplay() {
		Display display = Display.getDefault();
		if(display==null) {
			display = new Display();
		}
		return display;
	}
	
	private Color getColor(net.prirorix.ibee.core.diagram.Color color,GC gc) {
		return SwtUtil.toSwtColor(color);
	}

	/**
	 * Runs at the end of paintDiagram and paintOverlay(GC), so the arrow transform lives only for
	 * one pass. The next arrow recreates it.
	 */
	private void disposeResources() {
		if (saved != null) {
			saved.dispose();
			saved = null;
		}
	}

	/**
	 * Only stores the diagram. Nothing is drawn until the next paintDiagram or repaint call with a
	 * GC.
	 */
	public void repaintDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	public void paintDiagram(GC gc) {
		// Clearing the flags makes translateX/translateY compose the transform onto whatever the
		// GC currently holds, even if a previous pass left the flags set.
		isDiagramCoordSystemX = false;
		isDiagramCoordSystemY = false;

		// Cleared on every pass. paintGroup refills it with selected edges and with Rect frame
		// copies of selected nodes.
		selectedDiagramElements.clear();
		// The fill happens before any transform is applied, so it covers the client area in pixels
		// regardless of zoom or pan.
		if (backgroundColor != null) {
			applyColors(backgroundColor, backgroundColor, gc);
			gc.fillRectangle(0, 0, (int) getClientWidth(), (int) getClientHeight());
		}
		translateX(gc);
		translateY(gc);
		if (this.diagram != null) {
			for (Group group : diagram.getGroups()) {
				paintGroup(group, gc);
			}
		}

		// Second pass: selection frames are drawn after the whole group walk, so they sit above
		// all edges, nodes and texts.
		for (DElement dElement : selectedDiagramElements) {
			if (dElement instanceof Node node) {
				if (!isVisible(node)) {
					continue;
				}

				net.prirorix.ibee.core.diagram.Color fg = selectionForeColor;
				// With bg null, a filled primitive can fill only with its own back color.
				// Otherwise only outlines in the selection color are drawn.
				net.prirorix.ibee.core.diagram.Color bg = null;

				prePaint(node, gc);
				paintSymbol(node.getSymbol(), node, gc, fg, bg);

				Node frame = new Node();
				frame.setX(node.getX());
				frame.setY(node.getY());
				frame.setWidth(node.getWidth());
				frame.setHeight(node.getHeight());
				frame.setSymbol(new Rect());
				// The width is truncated to an int, e.g. 2.5 becomes 2. paintRect still overrides
				// it with the primitive's own line width when that is positive.
				double lineWidth = super.selectionLineWidth;
				gc.setLineWidth((int) lineWidth);
				paintSymbol(frame.getSymbol(), node, gc, fg, bg);
				gc.setLineWidth(1);

				postPaint(node, gc);
			}


		}
		// render texts only (above any line)
		for (DElement dElement : selectedDiagramElements) {
			if (dElement instanceof Text text) {
				applyColors(text.getForeColor(), text.getBackColor(), gc);
				prePaint(text, gc);
				paintText(text, gc);
				postPaint(text, gc);
			}

		}


		// Releases the arrow transform created during this pass.
		disposeResources();
	}

	/**
	 * Stores the overlay and, if a canvas exists, forces an immediate repaint via redraw plus
	 * update. With bounds-only init, the caller must call repaint itself.
	 */
	public void paintOverlay(Group overlay) {
		this.overlay = overlay;
		if(canvas!=null) {
			canvas.redraw();
			canvas.update();
		}
	}

	/**
	 * Order matters: diagram first, then the overlay, so overlay content is drawn on top.
	 */
	public void repaint(GC gc) {
		DiagramGCUtil.applyDefaultOption(gc);

		paintDiagram(gc);

		// render overlay
		Transform transform = new Transform(display);
		// An identity transform resets the GC. paintOverlay's translateX/translateY then compose
		// zoom and pan from pixel space, instead of stacking on the diagram's transform.
		gc.setTransform(transform);
		transform.dispose();
		paintOverlay(gc);		
	}

	/**
	 * Resetting the flags is required because paintDiagram left them true, and
	 * translateX/translateY would otherwise return without applying anything.
	 */
	public void paintOverlay(GC gc) {
		if(overlay==null) {
			return;
		}
		isDiagramCoordSystemX = false;
		isDiagramCoordSystemY = false;
		translateX(gc);
		translateY(gc);
		paintGroup(overlay, gc);
		disposeResources();
	}

	/**
	 * Paint order within a group: edges, nodes, nested groups, texts. Later items overdraw earlier
	 * ones, so texts end up above the nodes and lines of nested groups.
	 */
	private void paintGroup(Group group, GC gc) {
		for (Edge edge : group.getEdges()) {
			// default: edge color and line size
			net.prirorix.ibee.core.diagram.Color fg = edge.getForeColor();
			double lineWidth = edge.getLineWidth();

			// check if edge is contained in selection
			if (selection != null) {
				Object element = edge.getElement();
				if (element != null) {
					// A selected edge gets the selection color and selection line width. It is
					// also recorded, though the second pass in paintDiagram only repaints Node
					// entries.
					if (selection.contains(element)) {
						fg = selectionForeColor;
						selectedDiagramElements.add(edge);
						lineWidth = super.selectionLineWidth;
					}
				}
			}

			// do render
			gc.setLineWidth((int) lineWidth);
			paintEdge(edge, fg, gc);
			gc.setLineWidth(1);
		}
		for (Node node : group.getNodes()) {
			// Culling applies only to absolute-positioned nodes, as decided by isVisible.
			if (!isVisible(node)) {
				continue;
			}

			// check if node is contained in selection
			if (selection != null) {
				Object element = node.getElement();
				if (element != null) {
					if (selection.contains(element)) {
						// The frame copies geometry and positioning, so prePaint later treats it
						// exactly like the selected node. It is drawn only in paintDiagram's
						// second pass.
						Node frame = new Node();
						frame.setX(node.getX());
						frame.setY(node.getY());
						frame.setWidth(node.getWidth());
						frame.setHeight(node.getHeight());
						frame.setSymbol(new Rect());
						frame.setPositioning(node.getPositioning());
						selectedDiagramElements.add(frame);
					}
				}
			}

			// default: node color
			net.prirorix.ibee.core.diagram.Color fg = getForeColor(node);
			net.prirorix.ibee.core.diagram.Color bg = getBackColor(node);

			// do render
			prePaint(node, gc);
			// A node without a symbol is skipped for drawing, but prePaint/postPaint still run so
			// the transform state stays balanced.
			if (node.getSymbol() != null) {
				paintSymbol(node.getSymbol(), node, gc, fg, bg);
			}
			postPaint(node, gc);
		}
		for (Group sub : group.getGroups()) {
			paintGroup(sub, gc);
		}
		for (Text text : group.getTexts()) {
			// Text colors are applied here because paintText draws strings directly and never
			// calls applyColors itself.
			applyColors(text.getForeColor(), text.getBackColor(), gc);

			prePaint(text, gc);
			paintText(text, gc);
			postPaint(text, gc);
			// check if text is contained in selection
			if (selection != null) {
				Object element = text.getElement();
				if (element != null) {
					if (selection.contains(element)) {
						// The highlight is painted after postPaint, i.e. in diagram coordinates.
						// With fg null, applyColors sets a black foreground, and the selection
						// back color's transparency sets the fill alpha.
						net.prirorix.ibee.core.diagram.Color fg = null;
						net.prirorix.ibee.core.diagram.Color bg = selectionBackColor;
						Node node = new Node();
						node.setX(text.getX());
						node.setY(text.getY());
						node.setWidth(text.getWidth());
						node.setHeight(text.getHeight());
						if (!isVisible(node)) {
							// continue moves to the next text; the current text was already drawn
							// above.
							continue;
						}
						paintSymbol(new Rect(), node, gc, fg, bg);
					}
				}
			}
		}
	}

	/**
	 * A selected element gets selectionForeColor. If that is null, or the element is not selected,
	 * the element's own foreground is used.
	 */
	private net.prirorix.ibee.core.diagram.Color getForeColor(DElement diag) {
		net.prirorix.ibee.core.diagram.Color color = null;
		// A null selection falls back to the element's own color.
		if (selection != null && selection.contains(diag.getElement())) {
			color = selectionForeColor;
		}
		if (color == null) {
			color = diag.getForeColor();
		}
		return color;
	}

	/**
	 * Same precedence as getForeColor, but for the background.
	 */
	private net.prirorix.ibee.core.diagram.Color getBackColor(DElement diag) {
		net.prirorix.ibee.core.diagram.Color color = null;
		if (selection != null && selection.contains(diag.getElement())) {
			color = selectionBackColor;
		}
		if (color == null) {
			color = diag.getBackColor();
		}
		return color;
	}

	/**
	 * Colors are compared by RGB to skip redundant setForeground/setBackground calls. A null fg
	 * falls back to black and a null bg to white.
	 */
	private void applyColors(net.prirorix.ibee.core.diagram.Color fg, net.prirorix.ibee.core.diagram.Color bg, GC gc) {
		int alpha = 255;
		if (fg != null) {
			Color curr = gc.getForeground();
			if(curr==null || curr.getRed()!=fg.getR() || curr.getGreen()!=fg.getG() || curr.getBlue()!=fg.getB()) {
				gc.setForeground(getColor(fg,gc));
			}
		} else {
			gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		}
		if (bg != null) {
			Color curr = gc.getBackground();
			if(curr==null || curr.getRed()!=bg.getR() || curr.getGreen()!=bg.getG() || curr.getBlue()!=bg.getB()) {
				gc.setBackground(getColor(bg,gc));
			}
			// Transparency inverts into SWT alpha: T=0 gives 255 (opaque), T=128 gives 127. Alpha
			// then applies to all following fills and draws, including outlines.
			alpha = 255 - bg.getT();
		} else {
			gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		}
		gc.setAlpha(alpha);
	}

	/**
	 * Colors are reapplied before each primitive because the primitive painters set their own
	 * resolved colors and line widths on the GC.
	 */
	private void paintSymbol(Symbol symbol, Node node, GC gc, net.prirorix.ibee.core.diagram.Color fg, net.prirorix.ibee.core.diagram.Color bg) {
		for (Primitive primitive : symbol.getPrimitives()) {
			// apply node specific colors, may be overwritten by primitive specific colors
			applyColors(fg, bg, gc);
			if (primitive instanceof PLine) {
				paintLine((PLine) primitive, node, gc, fg, bg);
			} else if (primitive instanceof PCircle) {
				paintCircle((PCircle) primitive, node, gc, fg, bg);
			} else if (primitive instanceof PRect) {
				paintRect((PRect) primitive, node, gc, fg, bg);
			}
			// This chain is separate from the one above, so every primitive is also tested against
			// PPolyline and PImage.
			if (primitive instanceof PPolyline) {
				paintPolyline((PPolyline) primitive, node, gc, fg, bg);
			} else if (primitive instanceof PImage) {
				paintImage((PImage) primitive, node, gc);
			}
		}
	}

	/**
	 * Non-absolute nodes and a null visibleFrame count as visible. Comparisons are strict, so a
	 * node touching the frame edge is visible: x=0, width=10 against frame x=10 gives 10 < 10
	 * false.
	 */
	private boolean isVisible(Node node) {
		if (!node.getPositioning().equals(Positioning.Absolute)) {
			return true;
		}
		if (visibleFrame == null) {
			return true;
		}
		if (node.getX() + node.getWidth() < visibleFrame.getX()) {
			return false;
		}
		if (node.getX() > visibleFrame.getX() + visibleFrame.getWidth()) {
			return false;
		}
		if (node.getY() + node.getHeight() < visibleFrame.getY()) {
			return false;
		}
		if (node.getY() > visibleFrame.getY() + visibleFrame.getHeight()) {
			return false;
		}
		return true;
	}

	/**
	 * Primitive coordinates are fractions of the node box: X1=0.5 on a node at x=100 with width 40
	 * gives x1=120. A line width of 0 or less keeps the GC's current width.
	 */
	private void paintLine(PLine line, Node node, GC gc, net.prirorix.ibee.core.diagram.Color fg, net.prirorix.ibee.core.diagram.Color bg) {
		int x1, y1, x2, y2;
		if (node.getPositioning() == Positioning.Viewer) {
			x1 = (int) (node.getX() + line.getX1() * node.getWidth());
			y1 = (int) (node.getY() + line.getY1() * node.getHeight());
			x2 = (int) (node.getX() + line.getX2() * node.getWidth());
			y2 = (int) (node.getY() + line.getY2() * node.getHeight());
		} else {
			x1 = (int) (node.getX() + line.getX1() * node.getWidth());
			y1 = (int) (node.getY() + line.getY1() * node.getHeight());
			x2 = (int) (node.getX() + line.getX2() * node.getWidth());
			y2 = (int) (node.getY() + line.getY2() * node.getHeight());
		}
		// edge width
		double lineWidth = line.getLineWidth();
		if (lineWidth > 0) {
			gc.setLineWidth((int) lineWidth);
		}
		gc.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Viewer nodes use the fractional position directly. Other nodes pass it through the inherited
	 * getCoordX/getCoordY mapping, while width and height are scaled the same way in both
	 * branches.
	 */
	private void paintRect(PRect rect, Node node, GC gc, net.prirorix.ibee.core.diagram.Color fg, net.prirorix.ibee.core.diagram.Color bg) {
		int x, y, w, h;
		if (node.getPositioning() == Positioning.Viewer) {
			x = (int) (node.getX() + rect.getX() * node.getWidth());
			y = (int) (node.getY() + rect.getY() * node.getHeight());
			w = (int) (node.getWidth() * rect.getWidth());
			h = (int) (node.getHeight() * rect.getHeight());
		} else {
			x = (int) getCoordX(node.getX() + rect.getX() * node.getWidth());
			y = (int) getCoordY(node.getY() + rect.getY() * node.getHeight());
			w = (int) (node.getWidth() * rect.getWidth());
			h = (int) (node.getHeight() * rect.getHeight());
		}

		net.prirorix.ibee.core.diagram.Color backColor = null;
		if (rect.getFill()) {
			// Filling needs the fill flag plus a color from either the primitive or the node's bg.
			// The outline is drawn only when a foreground resolves.
			backColor = rect.getBackColor() != null ? rect.getBackColor() : bg;
		}
		net.prirorix.ibee.core.diagram.Color foreColor = rect.getForeColor() != null ? rect.getForeColor() : fg;

		applyColors(foreColor, backColor, gc);

		// edge width
		double lineWidth = rect.getLineWidth();
		if (lineWidth > 0) {
			gc.setLineWidth((int) lineWidth);
		}
		if (backColor != null) {
			gc.fillRectangle(x, y, w, h);
		}
		if (foreColor != null) {
			gc.drawRectangle(x, y, w, h);
		}

	}

	/**
	 * Returns without drawing if either coordinate array is missing or their lengths differ.
	 * Points are interleaved as x,y pairs: (0,0),(1,1) on a node at 10,20 sized 30x40 gives
	 * [10,20,40,60].
	 */
	private void paintPolyline(PPolyline line, Node node, GC gc, net.prirorix.ibee.core.diagram.Color fg, net.prirorix.ibee.core.diagram.Color bg) {
		double[] pointsX = line.getXArray();
		double[] pointsY = line.getYArray();
		if (pointsX == null) {
			return;
		}
		if (pointsY == null) {
			return;
		}
		if (pointsX.length != pointsY.length) {
			return;
		}
		int[] points = new int[pointsX.length * 2];
		for (int i = 0; i < pointsX.length; i++) {
			points[2 * i] = (int) (node.getX() + pointsX[i] * node.getWidth());
			points[2 * i + 1] = (int) (node.getY() + pointsY[i] * node.getHeight());
		}

		net.prirorix.ibee.core.diagram.Color backColor = null;
		if (line.getFill()) {
			backColor = line.getBackColor() != null ? line.getBackColor() : bg;
		}
		net.prirorix.ibee.core.diagram.Color foreColor = line.getForeColor() != null ? line.getForeColor() : fg;

		applyColors(foreColor, backColor, gc);

		// edge width
		double lineWidth = line.getLineWidth();
		if (lineWidth > 0) {
			gc.setLineWidth((int) lineWidth);
		}

		if (backColor != null) {
			gc.fillPolygon(points);
		}
		// drawPolygon closes the shape, so the last point is joined back to the first.
		gc.drawPolygon(points);

	}

	/**
	 * x/y give the center and r1/r2 the radii, all as fractions of node width and height. The
	 * bounding box starts at center minus radius: center 0.5, r1 0.5 on x=0, width=20 gives x=0,
	 * w=20.
	 */
	private void paintCircle(PCircle circle, Node node, GC gc, net.prirorix.ibee.core.diagram.Color fg, net.prirorix.ibee.core.diagram.Color bg) {
		int x = (int) (node.getX() + (circle.getX() - circle.getR1()) * node.getWidth());
		int y = (int) (node.getY() + (circle.getY() - circle.getR2()) * node.getHeight());
		int w = (int) (node.getWidth() * circle.getR1() * 2);
		int h = (int) (node.getHeight() * circle.getR2() * 2);

		net.prirorix.ibee.core.diagram.Color backColor = null;
		if (circle.getFill()) {
			backColor = circle.getBackColor() != null ? circle.getBackColor() : bg;
		}
		net.prirorix.ibee.core.diagram.Color foreColor = circle.getForeColor() != null ? circle.getForeColor() : fg;

		applyColors(foreColor, backColor, gc);

		// edge width
		double lineWidth = circle.getLineWidth();
		if (lineWidth > 0) {
			gc.setLineWidth((int) lineWidth);
		}

		if (backColor != null) {
			// A1 and A2 are passed to SWT as start angle and arc extent in degrees, truncated to
			// int.
			gc.fillArc(x, y, w, h, (int) circle.getA1(), (int) circle.getA2());
		}
		gc.drawArc(x, y, w, h, (int) circle.getA1(), (int) circle.getA2());
	}

	/**
	 * Requests the image from ImageUtil at 100x100, then scales its full bounds into the
	 * node-relative box given by the primitive's fractions.
	 */
	private void paintImage(PImage image, Node node, GC gc) {
		Image origImage = null;
		double imgWidth = 100;
		double imgHeight = 100;
		origImage = ImageUtil.getImage(image.getPath(), image.getImageClass(), (int) imgWidth, (int) imgHeight);
		if (origImage != null) {
			Rectangle rect = origImage.getBounds();
			int x = (int) (node.getX() + image.getX() * node.getWidth());
			int y = (int) (node.getY() + image.getY() * node.getHeight());
			int w = (int) (node.getWidth() * image.getWidth());
			int h = (int) (node.getHeight() * image.getHeight());
			gc.drawImage(origImage, rect.x, rect.y, rect.width, rect.height, x, y, w, h);
		}
	}

	/**
	 * One printed line. y is the absolute diagram y before the vertical alignment offset is added.
	 */
	public static class TextPart {
		String msg;
		double x;
		double y;
	}

	/**
	 * height holds the block height through the last line added, which paintText uses for vertical
	 * alignment.
	 */
	public static class TextBlock {
		List<TextPart> textParts = new ArrayList<TextPart>();
		double offsetX;
		double offsetY;
		double width;
		double height;
	}

	/**
	 * A width of 0 means a single unwrapped line anchored at x: left-aligned, centered on x, or
	 * ending at x. Otherwise createText wraps the text into the box width.
	 */
	private void paintText(Text text, GC gc) {
		Font f = DiagramGCUtil.applyFont(gc, text,display);

		TextBlock textBlock = new TextBlock();

		Point size = gc.textExtent(text.getText());
		if (text.getWidth() == 0) {
			double x = text.getX();
			double y = text.getY();

			// check alignment mode
			if (text.getTextAlign() == TextAlign.CENTER) {
				// size.x is an int, so the half-width is integer division: 41 becomes 20.
				x = x - size.x / 2;
			} else if (text.getTextAlign() == TextAlign.RIGHT) {
				x = x - size.x;
			}

			TextPart textPart = new TextPart();
			textBlock.textParts.add(textPart);
			textPart.msg = text.getText();
			textPart.x = x;
			textPart.y = y;
			textBlock.height = size.y;
		} else {
			createText(text.getText(), text, 0, gc, textBlock);
		}
		double offsetY = 0;
		// Any value other than TOP or CENTER aligns to the bottom. With height 50 and block height
		// 20, CENTER gives offset 15 and bottom gives 30.
		if (text.getTextAlignV() == TextAlignV.TOP) {
			offsetY = 0;
		} else if (text.getTextAlignV() == TextAlignV.CENTER) {
			offsetY = (text.getHeight() - textBlock.height) / 2.0;
		} else {
			offsetY = text.getHeight() - textBlock.height;
		}
		printTextGroup(textBlock, offsetY, gc);

		// The font created by applyFont is disposed after all parts are drawn.
		f.dispose();
	}

	/**
	 * Lays out one line per call and recurses with lineNr+1 for the remainder. Each line's y is
	 * text y + lineNr*(line height + spacing): y=100, height 12, spacing 2, lineNr 2 gives 128 and
	 * a block height of 40.
	 */
	private void createText(String text, Text graphText, int lineNr, GC gc, TextBlock textBlock) {
		Point size = gc.stringExtent(text);

		// check if text fits into next line
		int offsetY = (int) (graphText.getY() + lineNr * (size.y + graphText.getLineSpacing()));
		double totalBlockHeight = offsetY + size.y - graphText.getY();
		boolean requiresCut = false;
		double maxWidth = graphText.getWidth();

		// check if text should be cut
		String cuttingText = printDots(graphText) ? "..." : "";
		// Cutting applies only when overflow is not SHOW and the box has a positive height.
		// Otherwise lines keep flowing past the box.
		if (canCut(graphText) && graphText.getHeight() > 0) {
			// do not print textblock if top position is already beyond the limit
			if (totalBlockHeight > graphText.getHeight()) {
				// cut by not printing additional lines
				return;
			}
			// check if the next row exceeds
			double nextTotalBlockHeight = totalBlockHeight + size.y + graphText.getLineSpacing();
			// A cut is needed only when this line overflows the width and a following line would
			// not fit, i.e. this is the last line that fits.
			requiresCut = size.x > graphText.getWidth() && nextTotalBlockHeight > graphText.getHeight();
			// we want to cut in this line, so make sure that there is sufficient space
			// for dots
			if (requiresCut) {
				// The width of the dots is reserved, so the truncated line plus the dots stays
				// within the box.
				maxWidth -= gc.stringExtent(cuttingText).x;
			}
		}
		// find position of last space before the text gets too long
		// default: print never more than one line
		int pos = text.length();
		// size.x measures the whole remaining text. If it fits, pos stays at its length and
		// everything is printed on this line.
		if (size.x > graphText.getWidth()) {

			int lastPos = -1;

			// special case where only a fraction of the text can be printed
			// we expect here that the text is re-formatted to consider a whitespace break
			// which is not possible here.
			// option: only look for a position to break a whitespace if:
			// a) the text is not cut at all
			// b) we have to modify the text in any case
			boolean performWhiteSpaceLineSeparation = (!requiresCut || graphText.getOverflow() == Overflow.PRINT_DOTS_LAST_WHITE_SPACE);

			if (performWhiteSpaceLineSeparation) {
				// Keeps the last space whose preceding prefix still fits in maxWidth, so the line
				// breaks between words.
				for (pos = 0; pos < text.length(); pos++) {
					if (text.charAt(pos) == ' ') {
						String testText = text.substring(0, pos);
						Point sizeTest = gc.stringExtent(testText);
						if (sizeTest.x > maxWidth) {
							break;
						} else {
							lastPos = pos;
						}
					}
				}
			}

			// cut the text if possible:
			// general: no spaces available
			// special case: only break when necessary, even without whitespace
			if (lastPos == -1) {
				// Fallback character scan: lastPos becomes the longest prefix length that fits.
				// The empty prefix always fits, so a box too narrow for one character yields 0.
				for (pos = 0; pos < text.length(); pos++) {
					String testText = text.substring(0, pos);
					Point testSize = gc.stringExtent(testText);
					if (testSize.x > maxWidth) {
						break;
					} else {
						lastPos = pos;
					}
				}
			}

			pos = lastPos;
		}
		// Zero means not even one character fits. Nothing is added, and the recursion stops here.
		if (pos <= 0) {
			return;
		}

		// trim drops the space at the break, so the next line does not start with it.
		String textToPrint = text.substring(0, pos).trim();
		String restText = text.substring(pos, text.length()).trim();
		// Dots are appended only when text was actually dropped and this line is the cut line.
		if (restText.length() > 0 && requiresCut) {
			textToPrint += cuttingText;
		}

		int offsetX = 0;
		Point test = null;
		// Horizontal alignment is computed within the box width from the measured width of the
		// final line, dots included.
		if (graphText.getTextAlign() == TextAlign.CENTER) {
			test = gc.stringExtent(textToPrint);
			offsetX = (int) ((graphText.getWidth() - test.x) / 2.0);
		} else if (graphText.getTextAlign() == TextAlign.RIGHT) {
			test = gc.stringExtent(textToPrint);
			offsetX = (int) (graphText.getWidth() - test.x);
		}

		TextPart textPart = new TextPart();
		textBlock.textParts.add(textPart);
		textPart.msg = textToPrint;
		textPart.x = graphText.getX() + offsetX;
		textPart.y = offsetY;
		// Overwritten on each line, so the final value is the height through the last printed
		// line.
		textBlock.height = totalBlockHeight;

		// After a cut the remainder is discarded; otherwise it continues on the next line.
		if (restText.length() > 0 && !requiresCut) {
			createText(restText, graphText, lineNr + 1, gc, textBlock);
		}
	}

	private boolean printDots(Text graphText) {
		if (graphText.getOverflow() == Overflow.PRINT_DOTS || graphText.getOverflow() == Overflow.PRINT_DOTS_LAST_WHITE_SPACE) {
			return true;
		}
		return false;
	}

	/**
	 * Every overflow mode except SHOW allows dropping lines, including modes that print no dots.
	 */
	private boolean canCut(Text graphText) {
		if (graphText.getOverflow() != Overflow.SHOW) {
			return true;
		}
		return false;
	}

	private void printTextGroup(TextBlock textBlock, double offsetY, GC gc) {
		for (TextPart textPart : textBlock.textParts) {
			// The last argument draws the string with a transparent background, so only glyphs are
			// painted.
			gc.drawString(textPart.msg, (int) textPart.x, (int) (textPart.y + offsetY), true);
		}
	}

	/**
	 * Gets the routed points from DiagramEdgeRenderHelper. For DIRECT edges with a target arrow
	 * and at least two stored points, it clips the first and last segments to the source and
	 * target frames so the line starts and ends at the node borders.
	 */
	private void paintEdge(Edge edge, net.prirorix.ibee.core.diagram.Color fg, GC gc) {
		DiagramEdgeRenderHelper helper = new DiagramEdgeRenderHelper();
		List<net.prirorix.ibee.core.diagram.Point> points = helper.getEdgePoints(edge);

		// cut first start
		if (edge.getSource() != null && edge.getLineAlgo() == LineAlgo.DIRECT && edge.getArrowType() == ArrowType.ARROW_TARGET && edge.getPoints() != null
				&& edge.getPoints().size() >= 2) {
			double x1 = points.get(0).getX();
			double y1 = points.get(0).getY();
			double x2 = points.get(1).getX();
			double y2 = points.get(1).getY();
			Frame frame = edge.getSource().getFrame();
			Line segment = new Line(x1, y1, x2, y2);
			Point2D intersection = MathUtil.getIntersection(segment, frame);
			// With no intersection, the endpoint is left at its routed position.
			if (intersection != null) {
				points.get(0).setX(intersection.getX());
				points.get(0).setY(intersection.getY());
			}
		}

		// cut last end if arrow target
		if (edge.getTarget() != null && edge.getLineAlgo() == LineAlgo.DIRECT && edge.getArrowType() == ArrowType.ARROW_TARGET && edge.getPoints() != null
				&& edge.getPoints().size() >= 2) {
			double x1 = points.get(points.size() - 2).getX();
			double y1 = points.get(points.size() - 2).getY();
			double x2 = points.get(points.size() - 1).getX();
			double y2 = points.get(points.size() - 1).getY();
			Frame frame = edge.getTarget().getFrame();
			Line segment = new Line(x1, y1, x2, y2);
			Point2D intersection = MathUtil.getIntersection(segment, frame);
			if (intersection != null) {
				points.get(points.size() - 1).setX(intersection.getX());
				points.get(points.size() - 1).setY(intersection.getY());
			}
		}

		// fg is also used as the background, so the filled arrowhead has the same color as the
		// line.
		applyColors(fg, fg, gc);

		// check for dashed line
		double dashLength = edge.getDashLength();
		double lineLength = edge.getDashLineLength();

		if (edge.getLineStyle() == LineStyle.DASH) {

			gc.setLineStyle(SWT.LINE_CUSTOM);
			// Negative lengths fall back to defaults. The dash array pairs line length then gap,
			// e.g. {1, 10} by default.
			if (dashLength < 0) {
				dashLength = 10;
			}
			if (lineLength < 0) {
				lineLength = 1;
			}
			int[] dash = { (int) lineLength, (int) dashLength };
			gc.setLineDash(dash);
		}
		final int ARROW_LENGTH = 7;
		final int ARROW_HEIGHT = 3;
		// draw edge lines
		if (edge.getLineAlgo() == LineAlgo.BEZIER) {
			drawBezier(points, gc);
		} else if (edge.getLineAlgo() == LineAlgo.DIRECT) {
			// draw direct line
			int[] pArray = new int[points.size() * 2];
			for (int i = 0; i < points.size(); i++) {
				net.prirorix.ibee.core.diagram.Point p = points.get(i);
				pArray[i * 2] = (int) p.getX();
				pArray[i * 2 + 1] = (int) p.getY();
			}

			// if arrow then cut last point, so the line is not visible
			// behind the arrow
			if (edge.getArrowType() == ArrowType.ARROW_TARGET && points.size() >= 2) {
				Point2D pLast = points.get(points.size() - 1).toPoint2d();
				Point2D pPrev = points.get(points.size() - 2).toPoint2d();
				// The last point is pulled ARROW_LENGTH toward the previous point via
				// MathUtil.movePoint, so the line ends at the arrowhead's base instead of its tip.
				Point2D reduced = MathUtil.movePoint(pLast, pPrev, ARROW_LENGTH);
				pArray[pArray.length - 2] = (int) reduced.getX();
				pArray[pArray.length - 1] = (int) reduced.getY();
			}
			gc.drawPolyline(pArray);
		}

		// if arrow then draw target
		gc.setLineStyle(SWT.LINE_SOLID);
		if (edge.getArrowType() == ArrowType.ARROW_TARGET && points.size() >= 2) {
			double deltaX = points.get(points.size() - 1).getX() - points.get(points.size() - 2).getX();
			double deltaY = points.get(points.size() - 1).getY() - points.get(points.size() - 2).getY();
			// The angle is measured from the upward axis. A rightward edge (dx=1, dy=0) gives π/2,
			// i.e. 90°, which rotates the arrow base at (0,7) to (-7,0), behind a tip pointing
			// right.
			double angle = Math.atan2(deltaX, -deltaY);

			double arrowX = points.get(points.size() - 1).getX();
			double arrowY = points.get(points.size() - 1).getY();

			// The current transform is saved so the translate and rotate below can be undone by
			// restoreMatrix.
			saveTranform(gc);
			translate(getCoordX(arrowX), getCoordY(arrowY), gc);
			rotate(angle, gc);

			gc.setLineAttributes(new LineAttributes(1, SWT.CAP_FLAT, SWT.JOIN_MITER));

			// Tip at the origin (the edge end), base ARROW_LENGTH behind it and ARROW_HEIGHT to
			// each side.
			int[] arrowPoints = new int[] { -ARROW_HEIGHT, ARROW_LENGTH, ARROW_HEIGHT, ARROW_LENGTH, 0, 0 };
			gc.fillPolygon(arrowPoints);

			// restore
			restoreMatrix(gc);
		}

	}

	/**
	 * Needs 1+3k points: a start, then control, control, end for each cubic segment. 4 points give
	 * one segment and 7 give two; any other count draws nothing.
	 */
	private void drawBezier(List<net.prirorix.ibee.core.diagram.Point> points, GC gc) {
		if ((points.size() - 1) % 3 != 0) {
			return;
		}
		Path path = new Path(gc.getDevice());
		path.moveTo((float) points.get(0).getX(), (float) points.get(0).getY());
		for (int i = 0; i < points.size() - 1; i = i + 3) {
			path.cubicTo((float) points.get(i + 1).getX(), (float) points.get(i + 1).getY(), (float) points.get(i + 2).getX(), (float) points.get(i + 2).getY(),
					(float) points.get(i + 3).getX(), (float) points.get(i + 3).getY());
		}
		gc.drawPath(path);
		path.dispose();
	}

	/**
	 * Steps along the segment in dashLength increments and draws every second step back to the
	 * previous one, giving equal dashes and gaps. Zero distance produces NaN directions, but the
	 * loop does not run.
	 */
	private void drawDashLine(net.prirorix.ibee.core.diagram.Point last, net.prirorix.ibee.core.diagram.Point current, double dashLength,
			GC context) {
		double deltax = current.getX() - last.getX();
		double deltay = current.getY() - last.getY();
		double distance = Math.sqrt(deltax * deltax + deltay * deltay);
		double dx = deltax / distance;
		double dy = deltay / distance;
		boolean isDash = false;
		for (double d = 0; d < distance; d += dashLength) {
			double x = last.getX() + d * dx;
			double y = last.getY() + d * dy;

			if (isDash) {
				context.drawLine((int) Math.round(x - dx * dashLength), (int) Math.round(y - dy * dashLength), (int) Math.round(x), (int) Math.round(y));
			}
			isDash = !isDash;
		}
	}

	/**
	 * Bounds take precedence over the canvas client area.
	 */
	public double getClientWidth() {
		if (bounds != null) {
			return bounds.width;
		}
		return canvas.getClientArea().width;
	}

	public double getClientHeight() {
		if (bounds != null) {
			return bounds.height;
		}
		return canvas.getClientArea().height;
	}

	/**
	 * Composes center shift, zoom and pan onto the current transform, so screen x = center +
	 * zoomX*(x - translateX). With zoom 2, pan 50 and no centering, x=60 maps to 20. The flag
	 * prevents applying it twice.
	 */
	private void translateX(GC gc) {
		if(isDiagramCoordSystemX) {
			return;
		}
		
		double clientWidth = (float) getClientWidth();

		double translateXCenter = 0;		
		if (tanslateToCenterX) {
			translateXCenter = clientWidth / 2;
		} 

		Transform transform = new Transform(display);
		gc.getTransform(transform);
		transform.translate((float)translateXCenter, 0);
		transform.scale((float)zoomX, 1);
		transform.translate((float)-translateX, 0);
		gc.setTransform(transform);
		transform.dispose();
		isDiagramCoordSystemX = true;
	}

	/**
	 * Only one saved slot exists, so a second save before a restore overwrites the first.
	 */
	private void saveTranform(GC gc) {
		if (saved == null) {
			saved = new Transform(display);
		}
		gc.getTransform(saved);
	}

	private void restoreMatrix(GC gc) {
		gc.setTransform(saved);
	}

	private void rotate(double alpha, GC gc) {
		Transform transform = new Transform(display);
		gc.getTransform(transform);
		// Converts radians to degrees for Transform.rotate.
		transform.rotate((float)(alpha * 180.0f / Math.PI));
		gc.setTransform(transform);
		transform.dispose();
	}

	private void translate(double x, double y, GC gc) {
		Transform transform = new Transform(display);
		gc.getTransform(transform);
		transform.translate((float)x, (float)y);
		gc.setTransform(transform);
		transform.dispose();
	}

	/**
	 * Vertical counterpart of translateX, with screen y = center + zoomY*(y - translateY).
	 */
	private void translateY(GC gc) {

		if(isDiagramCoordSystemY) {
			return;
		}
		
		double clientHeight = getClientHeight();
		double translateYCenter = 0;
		if (tanslateToCenterY) {
			translateYCenter = clientHeight / 2;
		} 

		Transform transform = new Transform(display);
		gc.getTransform(transform);
		transform.translate(0, (float)translateYCenter);
		transform.scale(1, (float)zoomY);
		transform.translate(0, (float)-translateY);

		gc.setTransform(transform);

		transform.dispose();
		isDiagramCoordSystemY = true;
	}

	/**
	 * Multiplies by the exact inverse of translateX's composition (translate back by the pan,
	 * scale by 1/zoomX, undo the center shift), returning x to pixel space.
	 */
	private void detranslateX(GC gc) {

		if(!isDiagramCoordSystemX) {
			return;
		}
		
		double clientWidth = getClientWidth();
		double translateXCenter = 0;
		if (tanslateToCenterX) {
			translateXCenter = clientWidth / 2;
		}
		Transform transform = new Transform(display);
		gc.getTransform(transform);
		transform.translate((float)translateX, 0);				
		transform.scale((float)(1/zoomX), 1);
		transform.translate((float)-translateXCenter, 0);				
		gc.setTransform(transform);
		transform.dispose();
		isDiagramCoordSystemX = false;
	}

	private void detranslateY(GC gc) {
		if(!isDiagramCoordSystemY) {
			return;
		}
		double clientHeight = getClientHeight();
		double translateYCenter = 0;
		if (tanslateToCenterY) {
			translateYCenter = clientHeight / 2;
		}
		Transform transform = new Transform(display);
		gc.getTransform(transform);
		// negative shift: need to shift to inverse center shift
		transform.translate(0, (float)translateY);
		// negative scale: need to scale with inverse factor
		transform.scale(1, (float)(1/zoomY));
		// shift to center shift
		transform.translate(0, (float)-translateYCenter);
		gc.setTransform(transform);
		transform.dispose();
		isDiagramCoordSystemY = false;
	}

	/**
	 * Maps a diagram x to pixels with the same formula the transform uses: zoom 2, pan 50 and
	 * width 400 with centering maps x=60 to 220.
	 */
	public double detranslateX(double x) {
		if (tanslateToCenterX) {
			double clientWidth = getClientWidth();
			return (x - translateX) * zoomX + clientWidth / 2;
		} else {
			return (x - translateX) * zoomX;
		}
	}

	/**
	 * Vertical counterpart: zoom 2, pan 50 and height 400 with centering maps y=60 to 220.
	 */
	public double detranslateY(double y) {
		if (tanslateToCenterY) {
			double clientHeight = getClientHeight();
			return (y - translateY) * zoomY + clientHeight / 2;
		} else {
			return (y - translateY) * zoomY;
		}
	}

	/**
	 * Viewer-positioned elements drop both axes of the diagram transform and draw in pixels;
	 * anti-scale drops only the named axis. Calls are idempotent through the flags and must be
	 * paired with postPaint.
	 */
	private void prePaint(DElement element, GC context) {
		if (element.getPositioning().equals(Positioning.Viewer)) {
			detranslateX(context);
			detranslateY(context);
		}
		if (element.doAntiScaleX()) {
			detranslateX(context);
		}
		if (element.doAntiScaleY()) {
			detranslateY(context);
		}
	}

	/**
	 * Reapplies whatever prePaint removed, so the following elements are drawn in diagram
	 * coordinates again.
	 */
	private void postPaint(DElement element, GC context) {
		if (element.getPositioning().equals(Positioning.Viewer)) {
			translateX(context);
			translateY(context);
		}
		if (element.doAntiScaleX()) {
			translateX(context);
		}
		if (element.doAntiScaleY()) {
			translateY(context);
		}
	}
}
