/*
 * Converts a Diagram into an SVG DOM tree and writes it out as XML, either to a file or to
 * standard output. printDiagram runs create_svg, which builds the tree into the svg_document
 * field, and then print_svg, which serializes that same field. For this reason create_svg must
 * have run before print_svg is called on its own. The diagram's groups are walked recursively,
 * emitting edge lines and arrowheads, then node symbol shapes, then wrapped text lines, all under
 * a single translated and scaled g element. Node primitives hold coordinates as fractions of their
 * node's frame, and each paint method maps them to absolute positions.
 */
package net.prirorix.ibee.core.diagram.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Symbol;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.core.diagram.primitives.PArc;
import net.prirorix.ibee.core.diagram.primitives.PCircle;
import net.prirorix.ibee.core.diagram.primitives.PImage;
import net.prirorix.ibee.core.diagram.primitives.PLine;
import net.prirorix.ibee.core.diagram.primitives.PPolyline;
import net.prirorix.ibee.core.diagram.primitives.PRect;
import net.prirorix.ibee.core.diagram.primitives.Primitive;
import net.prirorix.ibee.util.math.Frame;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SVG_Diagram_Printer {

	/**
	 * Shared by create_svg, every paint and create method and print_svg; each successful
	 * create_svg call replaces it with a fresh document.
	 */
	private Document svg_document;

	public void printDiagram(Diagram diagram, File file) {
		printDiagram(diagram, file.getAbsolutePath());
	}

	public void printDiagram(Diagram diagram, String fileName) {

		// Building comes before writing because print_svg only serializes whatever svg_document
		// currently holds.
		create_svg(diagram);
		print_svg(fileName);

	}

	/**
	 * Baut das SVG-Dokument mit allen Elementen des Diagramms auf.
	 */
	public void create_svg(Diagram diagram) {

		// Objekte, mit denen der Baum des SVG-Dokuments aufgebaut wird

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;

		try {

			docBuilder = docFactory.newDocumentBuilder();
			svg_document = docBuilder.newDocument();

			// create svg element

			Element rootElement = svg_document.createElement("svg");

			Frame diagFrame = diagram.getSize(true);

			// The canvas adds BORDER_X or BORDER_Y on both sides of the frame. For example, a
			// frame 300 wide and 200 high with the default borders gives width 340 and height 280.
			rootElement.setAttribute("width", "" + (diagFrame.width + BORDER_X * 2));
			rootElement.setAttribute("height", "" + (diagFrame.height + BORDER_Y * 2));
			rootElement.setAttribute("version", "1.1");
			rootElement.setAttribute("xmlns", "http://www.w3.org/2000/svg");
			rootElement.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");

			svg_document.appendChild(rootElement);

			Element element_g = svg_document.createElement("g");

			// Shifting by the negated frame origin moves the frame's corner to the border offset.
			// For example, frame x=50 with BORDER_X=20 gives translate x of -30. The scale in the
			// same attribute is applied to coordinates before this shift, so the alignment is
			// exact only while the scale is 1.
			double translate_x = -diagFrame.x;
			double translate_y = -diagFrame.y;

			element_g.setAttribute("transform",
					"translate(" + (translate_x + BORDER_X) + "," + (translate_y + BORDER_Y) + ")"
							+ " scale(" + SCALE_X + "," + SCALE_Y + ")");

			rootElement.appendChild(element_g);

			// SVG paints later elements over earlier ones, so groups later in the list appear on
			// top.
			for (int index = 0; index < diagram.getGroups().size(); index++) {
				Group group = diagram.getGroups().get(index);
				create_group(group, element_g);
			}

		} catch (ParserConfigurationException e) {
			// A parser configuration failure is only printed, and svg_document keeps whatever it
			// held before this call.
			e.printStackTrace();
		}

	}

	/**
	 * Styles arrowheads, where the fill is passed in explicitly. The stroke comes from the
	 * primitive or falls back to black, with no fallback to the element's colour. A null fill
	 * colour gives fill:none.
	 */
	private void apply_style(DElement element, Primitive primitive, Element xml_element, Color bg_color) {

		// -----------------------------------
		// line color
		Color fg_color = null;

		if (primitive != null) {
			fg_color = primitive.getForeColor();
		}

		if (fg_color == null) {
			fg_color = Color.BLACK;
		}

		// -----------------------------------
		// line width

		int line_width = -1;

		if (line_width < 0) {
			line_width = 1;
		}

		String style = "";

		style += "stroke:rgb(" + fg_color.getR() + "," + fg_color.getG() + "," + fg_color.getB() + ");";

		if (bg_color != null) {
			style += "fill:rgb(" + bg_color.getR() + "," + bg_color.getG() + ","
					+ bg_color.getB() + ");";
		} else {
			style += "fill:none;";
		}

		style += "stroke-width:" + line_width;

		xml_element.setAttribute("style", style);

	}

	/**
	 * The stroke colour falls back from the primitive to the element and then to black. The fill
	 * comes from the primitive or the element's back colour, except that Edge elements are never
	 * filled. The result is written as one inline CSS style attribute.
	 */
	private void apply_style(DElement element, Primitive primitive, Element xml_element) {

		// -----------------------------------
		// line color
		Color fg_color = null;

		if (primitive != null) {
			fg_color = primitive.getForeColor();
		}

		if (fg_color == null) {
			fg_color = element.getForeColor();
		}

		if (fg_color == null) {
			fg_color = Color.BLACK;
		}

		// -----------------------------------
		// color fill

		// given color

		Color bg_color = null;

		if (element instanceof Edge) {
			bg_color = null;
		} else {
			if (primitive != null) {
				bg_color = primitive.getBackColor();
			}

			if (bg_color == null) {
				bg_color = element.getBackColor();
			}
		}

		// -----------------------------------
		// line width

		int line_width = -1;

		if (line_width < 0) {
			line_width = 1;
		}

		String style = "";

		if (fg_color != null) {
			style += "stroke:rgb(" + fg_color.getR() + "," + fg_color.getG() + ","
					+ fg_color.getB() + ");";
		} else {
			style += "stroke:none;";
		}

		if (bg_color != null) {
			style += "fill:rgb(" + bg_color.getR() + "," + bg_color.getG() + ","
					+ bg_color.getB() + ");";
		} else {
			style += "fill:none;";
		}

		style += "stroke-width:" + line_width;

		xml_element.setAttribute("style", style);

	}

	/**
	 * Uses the same colour fallbacks as the other style method but takes the stroke width from the
	 * edge. The fractional part of the width is dropped, so 2.7 becomes 2, and a negative width
	 * such as -1 becomes 1.
	 */
	private void apply_edge_style(Edge element, Primitive primitive, Element xml_element) {

		// -----------------------------------
		// line color
		Color fg_color = null;

		if (primitive != null) {
			fg_color = primitive.getForeColor();
		}

		if (fg_color == null) {
			fg_color = element.getForeColor();
		}

		if (fg_color == null) {
			fg_color = Color.BLACK;
		}

		// -----------------------------------
		// color fill

		// given color

		Color bg_color = null;

		if (element instanceof Edge) {
			bg_color = null;
		} else {
			if (primitive != null) {
				bg_color = primitive.getBackColor();
			}

			if (bg_color == null) {
				bg_color = element.getBackColor();
			}
		}

		// -----------------------------------
		// line width

		int line_width = (int) element.getLineWidth();

		if (line_width < 0) {
			line_width = 1;
		}

		String style = "";

		if (fg_color != null) {
			style += "stroke:rgb(" + fg_color.getR() + "," + fg_color.getG() + ","
					+ fg_color.getB() + ");";
		} else {
			style += "stroke:none;";
		}

		if (bg_color != null) {
			style += "fill:rgb(" + bg_color.getR() + "," + bg_color.getG() + ","
					+ bg_color.getB() + ");";
		} else {
			style += "fill:none;";
		}

		style += "stroke-width:" + line_width;

		// A dashed edge adds a dash pattern: the dash line length comes first, then the dash
		// length, separated by a comma.
		if (element.getLineStyle() == Edge.LineStyle.DASH) {
			style += (";stroke-dasharray:" + String.valueOf(element.getDashLineLength())) + ","
					+ String.valueOf(element.getDashLength());
		}

		xml_element.setAttribute("style", style);

	}

	/**
	 * Emits the edge's points as an open polyline and, for target arrows, an arrowhead placed at
	 * the last point.
	 */
	private void create_edge(Edge graph_edge, Element parent) {

		Element container = parent;

		Element element = svg_document.createElement("polyline");

		element.setAttribute("points", gen_polygon(graph_edge.getPoints()));

		List<Point> points_d = graph_edge.getPoints();

		// Arrowheads need a last segment to take their direction from, so edges with fewer than
		// two points get none.
		if (graph_edge.getArrowType() == Edge.ArrowType.ARROW_TARGET && points_d != null && points_d.size() >= 2) {
			double delta_x = points_d.get(points_d.size() - 1).getX()
					- points_d.get(points_d.size() - 2).getX();

			double delta_y = points_d.get(points_d.size() - 1).getY()
					- points_d.get(points_d.size() - 2).getY();

			// The angle is measured clockwise from the upward (negative y) direction. For example,
			// a last segment from (0,0) to (0,10) gives atan2(0,-10), which is pi, or 180 degrees.
			// That rotation turns the template's +y side back toward the previous point.
			double angle = Math.atan2(delta_x, -delta_y);

			double arrow_x = points_d.get(points_d.size() - 1).getX();
			double arrow_y = points_d.get(points_d.size() - 1).getY();

			List<Point> arrowPoints = new ArrayList<Point>();

			// The template's narrow end lies at its origin and is as wide as the line. It widens
			// to 20 units at y=20, and after rotation that wide end lies behind the target point
			// along the segment.
			arrowPoints.add(new Point(graph_edge.getLineWidth() / 2.0, 0));
			arrowPoints.add(new Point(-graph_edge.getLineWidth() / 2.0, 0));
			arrowPoints.add(new Point(-10, 20));
			arrowPoints.add(new Point(10, 20));

			Element arrow = svg_document.createElement("polyline");
			arrow.setAttribute("points", gen_polygon(arrowPoints));

			arrow.setAttribute("transform",
					"translate(" + arrow_x + " " + arrow_y + ") " + "rotate("
							+ (angle * 180 / Math.PI) + " " + 0 + " " + 0
							+ ")");

			// The arrowhead is filled with the edge's fore colour. If that colour is null, the
			// arrowhead has no fill.
			apply_style(graph_edge, null, arrow, graph_edge.getForeColor());

			// The arrowhead is appended before the line, so the line is painted over it.
			container.appendChild(arrow);

		}

		apply_edge_style(graph_edge, null, element);

		container.appendChild(element);

	}

	/**
	 * Edges, then nodes, then texts are appended to the same container, and then subgroups are
	 * handled the same way. No nested g elements are created, so the output is flat and subgroups
	 * paint over their parent's content.
	 */
	private void create_group(Group group, Element container) {

		// EDGES

		for (int index = 0; index < group.getEdges().size(); index++) {

			Edge graph_edge = group.getEdges().get(index);
			create_edge(graph_edge, container);
		}

		// SYMBOLS
		for (int index = 0; index < group.getNodes().size(); index++) {
			Node graph_node = group.getNodes().get(index);
			processGraphicalNode(graph_node, container);
		}

		// TEXT

		for (int index = 0; index < group.getTexts().size(); index++) {
			Text graph_text = group.getTexts().get(index);
			create_text(graph_text, container);
		}

		// recursion for all groups
		for (int index = 0; index < group.getGroups().size(); index++) {
			Group sub_group = group.getGroups().get(index);
			create_group(sub_group, container);
		}

	}

	/**
	 * A node without a symbol produces no output. Each primitive is dispatched by its type and, if
	 * an element was created, styled from both the primitive and the node.
	 */
	private void processGraphicalNode(Node graph_node, Element parent) {

		List<Primitive> primitives = new ArrayList<Primitive>();

		Symbol symbol = graph_node.getSymbol();
		Frame frame = graph_node.getFrame();

		if (symbol != null) {
			primitives.addAll(symbol.getPrimitives());
		}

		for (Primitive p : primitives) {
			Element p_element = null;

			if (p instanceof PArc) {
				p_element = paint_arc((PArc) p, parent);
			} else if (p instanceof PCircle) {
				p_element = paint_ellipse((PCircle) p, parent, frame);
			} else if (p instanceof PLine) {
				p_element = paintLine((PLine) p, parent, frame);
			} else if (p instanceof PPolyline) {
				p_element = paintPolyline((PPolyline) p, parent, frame);
			} else if (p instanceof PImage) {
				// images are not rendered
			} else if (p instanceof PRect
					& (graph_node.getBackColor() != null & graph_node.getForeColor() != null)) {
				p_element = paint_rect((PRect) p, parent, frame);
			}

			if (p_element != null) {
				apply_style(graph_node, p, p_element);
			}
		}

	}

	/**
	 * Wraps the text recursively, emitting one text element per call and passing the trimmed
	 * remainder on with line_nr one higher.
	 */
	private void create_text(Element container,
			String text,
			Text graph_text,
			int line_nr, String style) {

		// Umbruch des Textes in mehrere Zeilen

		int max_line_length = (int) (graph_text.getWidth() / (0.45 * graph_text.getTextSize()));

		// A zero width disables wrapping, so the whole text becomes one line.
		if (graph_text.getWidth() == 0) {
			max_line_length = text.length();
		}

		int pos = 0;

		if (text.length() <= max_line_length) {
			pos = text.length();
		} else {

			pos = max_line_length;

			// Searches back from the limit for a space to break at. For example, "hello world foo"
			// with a limit of 8 breaks at index 5, giving "hello", then "world", then "foo". If no
			// space is found, the line is cut hard at the limit.
			while (pos >= 0 && text.charAt(pos) != ' ') {
				pos--;
			}

			if (pos == -1) {
				pos = max_line_length;
			}

			// at least one character per line, so the remaining text gets shorter
			if (pos == 0) {
				pos = 1;
			}

		}

		String line = text.substring(0, pos).trim();

		// Y-Koordinate...

		int y = (int) (graph_text.getY() + line_nr * graph_text.getTextSize() + graph_text.getTextSize());

		Element element = svg_document.createElement("text");

		// Position

		element.setAttribute("x", new Double(graph_text.getX()).toString());
		element.setAttribute("y", "" + y);
		element.setAttribute("style", style);

		// Textalignment

		if (graph_text.getTextAlign().toString() == "CENTER") {
			// Centered text is anchored at the middle of the text box's width.
			element.setAttribute("x", new Double(graph_text.getX() + graph_text.getWidth() / 2).toString());
			element.setAttribute("text-anchor", "middle");
		}

		// Textinhalt

		element.setTextContent(line);

		container.appendChild(element);

		if (pos < text.length()) {
			create_text(container, text.substring(pos, text.length()).trim(), graph_text,
					line_nr + 1, style);
		}

	}

	/**
	 * Builds the inline style shared by every wrapped line: fill colour, with black as the
	 * default, Arial, the font size in px, optional bold, and baseline properties for centered
	 * text.
	 */
	private void create_text(Text graph_text, Element container) {

		String color_string;

		Color text_color = graph_text.getForeColor();

		if (text_color != null) {
			color_string = "fill:rgb(" + text_color.getR() + "," + text_color.getG() + ","
					+ text_color.getB() + ")";
		} else {
			color_string = "fill:rgb(0,0,0)";
		}

		String alignment = "";
		String dominant = "";

		if (graph_text.getTextAlign() == Text.TextAlign.CENTER) {
			alignment = ";alignment-baseline:auto";
			dominant = ";dominant-baseline:auto";
		}

		String style = "stroke-width:1;font-family:Arial;font-size:" + graph_text.getTextSize()
				+ "px;" + color_string
				+ alignment + dominant;

		if (graph_text.getFontStyle() == Text.FontStyle.BOLD) {
			style += ";font-weight:bold";
		}

		create_text(container, graph_text.getText(), graph_text, 0, style);

	}

	private Element paint_arc(PArc arc, Element container) {

		Element element = svg_document.createElement("path");
		container.appendChild(element);

		return element;

	}

	/**
	 * Maps the primitive's relative centre and radii into the node frame. For example, a frame at
	 * (10,20) sized 100x50 with x=0.5 and r1=0.5 gives cx=60 and rx=50.
	 */
	private Element paint_ellipse(PCircle ellipse, Element container, Frame ellipse_frame) {

		Element element = svg_document.createElement("ellipse");

		element.setAttribute("cx", (new StringBuilder()).append(String.valueOf(ellipse_frame.
				getX() + ellipse.getX() * ellipse_frame.getWidth())).toString());

		element.setAttribute("cy", (new StringBuilder()).append(String.valueOf(ellipse_frame.
				getY() + ellipse.getY() * ellipse_frame.getHeight())).toString());

		element.setAttribute("rx", (new StringBuilder()).append(ellipse_frame.getWidth()
				* ellipse.getR1()).toString());

		element.setAttribute("ry", (new StringBuilder()).append(ellipse_frame.getHeight()
				* ellipse.getR2()).toString());

		container.appendChild(element);

		return element;

	}

	/**
	 * Each endpoint maps as frame origin plus fraction times frame size, the same mapping used for
	 * ellipses and rectangles.
	 */
	private Element paintLine(PLine line, Element container, Frame frame) {

		Element element = svg_document.createElement("line");

		element.setAttribute("x1", new Double(frame.getX() + line.getX1() * frame.getWidth()).toString());
		element.setAttribute("y1", new Double(frame.getY() + line.getY1() * frame.getHeight()).toString());
		element.setAttribute("x2", new Double(frame.getX() + line.getX2() * frame.getWidth()).toString());
		element.setAttribute("y2", new Double(frame.getY() + line.getY2() * frame.getHeight()).toString());

		container.appendChild(element);

		return element;

	}

	/**
	 * Works on copies of the coordinate arrays so the mapping leaves the primitive's own arrays
	 * unchanged. The output is a closed SVG polygon.
	 */
	private Element paintPolyline(PPolyline polygon, Element container, Frame polygon_frame) {

		Element element = svg_document.createElement("polygon");

		double points_x[] = polygon.getXArray().clone();
		double points_y[] = polygon.getYArray().clone();

		for (int i = 0; i < points_x.length; i++) {
			points_x[i] = polygon_frame.getX() + points_x[i] * polygon_frame.getWidth();
			points_y[i] = polygon_frame.getY() + points_y[i] * polygon_frame.getHeight();
		}

		if (points_x == null || points_y == null || points_x.length != points_y.length) {
			return null;
		}

		element.setAttribute("points", gen_polygon(points_x, points_y));

		container.appendChild(element);

		return element;

	}

	/**
	 * Position and size are fractions of the node frame, scaled the same way as in the other paint
	 * methods.
	 */
	private Element paint_rect(PRect rect, Element parent, Frame rect_frame) {

		Element element = svg_document.createElement("rect");

		element.setAttribute("x",
				new Double(rect_frame.getX() + rect.getX() * rect_frame.getWidth()).toString());
		element.setAttribute("y",
				new Double(rect_frame.getY() + rect.getY() * rect_frame.getHeight()).toString());
		element.setAttribute("width",
				new Double(rect_frame.getWidth() * rect.getWidth()).toString());
		element.setAttribute("height",
				new Double(rect_frame.getHeight() * rect.getHeight()).toString());

		parent.appendChild(element);

		return element;

	}

	/**
	 * A null filename writes to standard output. The output is indented and has no XML
	 * declaration. Transformer failures are rethrown unchecked, unlike create_svg's parser
	 * failure, which is only printed.
	 */
	public void print_svg(String filename) {

		Source source = new DOMSource(svg_document);
		Result result = null;

		if (filename == null) {

			// print to standard output stream

			result = new StreamResult(System.out);
		} else {

			// print to file...

			File file = new File(filename);

			result = new StreamResult(file);

		}

		// transformation/printing...

		Transformer xformer;

		try {

			xformer = TransformerFactory.newInstance().newTransformer();

			xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");

			xformer.transform(source, result);

		} catch (TransformerException e) {
			throw new IllegalStateException("SVG output could not be written", e);
		}

	}

	// SVG_Diagram_Printer Options

	public static double SCALE_X = 1.0;
	/**
	 * SCALE_X and this value are public and mutable, and they feed the scale(...) of every later
	 * create_svg call.
	 */
	public static double SCALE_Y = 1.0;
	/**
	 * The margins are added on both sides of the canvas and also shift the content's origin.
	 */
	public static double BORDER_X = 20;
	public static double BORDER_Y = 40;

	/**
	 * Formats the points as "x,y" pairs separated by spaces and trims the trailing space. For
	 * example, (1,2) and (3,4) give "1.0,2.0 3.0,4.0", and an empty list gives an empty string.
	 */
	private static String gen_polygon(List<Point> p) {

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < p.size(); i++) {
			buf.append(p.get(i).getX());
			buf.append(",");
			buf.append(p.get(i).getY());
			buf.append(" ");
		}
		return buf.toString().trim();
	}

	/**
	 * The number of pairs is taken from x's length, so y must be at least as long as x.
	 */
	public static String gen_polygon(double x[], double y[]) {

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < x.length; i++) {
			buf.append(x[i]);
			buf.append(",");
			buf.append(y[i]);
			buf.append(" ");
		}
		return buf.toString().trim();
	}

}
