/*
 * Builds an SVG DOM document from a Diagram and serializes it to a file or stream. createSvg makes
 * an svg root with one g element that shifts the diagram's bounding frame into view. It then walks
 * every group recursively, emitting edges, node primitives, texts and subgroups into that g. Text
 * wrapping is measured with an SWT GC on an offscreen image; that GC exists only while createSvg
 * runs and is disposed in its finally block. printSvg serializes whatever svgDocument holds, so
 * createSvg must run first, which printDiagram(Diagram, OutputStream) ensures.
 */
package net.prirorix.ibee.swt.core.diagram;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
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
import net.prirorix.ibee.core.diagram.util.DiagramArrowRenderHelper;
import net.prirorix.ibee.core.diagram.util.DiagramEdgeRenderHelper;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.math.Frame;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Transformiert Diagrammelemente nach SVG
 */
public class SVGDiagramPrinter
{

    // DOM Document Element des zu erstellenden Dokument
    private Document svgDocument;
    // Devicecontext des zugrundliegenden Diagramms
    private GC gc;

    /**
     * Obtained in createCGDiagram and passed to DiagramGCUtil.applyFont when texts are emitted;
     * unlike gc it is not cleared after createSvg.
     */
    private Display display;

    /**
     * Offscreen image sized to the diagram frame that only backs gc; createSvg disposes it and
     * sets it to null in its finally block.
     */
    private Image diagramImage;

    /**
     * The try-with-resources closes the stream even if rendering throws; only IOException is
     * caught here and rethrown as IbeeException.
     */
    public void printDiagram(Diagram diagram, File file)
    {
        try (OutputStream out = FileUtil.openOutputStream(file) )
        {
            printDiagram(diagram, out);
        }
        catch (IOException e)
        {
            throw new IbeeException(e);
        }
    }

    /**
     * Wraps the name in a java.io.File, so a relative name resolves against the process working
     * directory.
     */
    public void printDiagram(Diagram diagram, String fileName)
    {
        printDiagram(diagram, new File(fileName));
    }

    /**
     * Order matters: createSvg fills svgDocument, and printSvg then serializes it.
     */
    public void printDiagram(Diagram diagram, OutputStream out)
    {
        createSvg(diagram);
        printSvg(out);
    }

	/**
	 * The casts truncate, so a frame 250.7 wide yields a 250 pixel image; in this class the GC
	 * serves only stringExtent measurement for text wrapping.
	 */
	private void createCGDiagram(double imgWidth, double imgHeight)
    {
        display = getDisplay();

        diagramImage = new Image(display, (int) imgWidth, (int) imgHeight);
        gc = new GC(diagramImage);
        DiagramGCUtil.applyDefaultOption(gc);
    }

    
    /**
     * Reuses the default Display and falls back to constructing one when getDefault yields null.
     */
    private Display getDisplay()
    {
        Display display = Display.getDefault();
        if (display == null)
        {
            display = new Display();
        }
        return display;
    }

	/**
	 * Erzeugt die SVG aus dem Diagramm.
	 * 
	 * Memo: Verschiebt links oben in Koordinatenursprung
	 */
    public void createSvg(Diagram diagram)
    {
        // If the parser cannot be configured, the stack trace is printed and svgDocument keeps its
        // previous value (null on a first call), while the finally block still releases SWT
        // resources.
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try
        {
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // Wurzelelement des Dokuments erzeugen (und am Dokument anhaengen)
            svgDocument = docBuilder.newDocument();

            Element rootElement = svgDocument.createElement("svg");

            // The frame's X and Y are the diagram's top-left corner; they are negated below so
            // that corner lands at the border offset.
            Frame diagFrame = diagram.getSize(true);
            
            // Root element mit Groesse des Diagramms
            rootElement.setAttribute("width", "" + (diagFrame.getWidth() + BORDER_X*2));
            // Borders are added on both sides: a frame 300 by 200 with BORDER_X 20 and BORDER_Y 40
            // gives width 340 and height 280.
            rootElement.setAttribute("height", "" + (diagFrame.getHeight()+ BORDER_Y*2));
            
            rootElement.setAttribute("version", "1.1");
            // Namespaces are written as plain attributes, because createElement is not
            // namespace-aware and the serializer emits them literally.
            rootElement.setAttribute("xmlns", "http://www.w3.org/2000/svg");
            rootElement.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");

            // das Root Element zum Document hinzufuegen
            svgDocument.appendChild(rootElement);

            // alle weiteren Elemente gehen in ein Gruppenelement
            Element elementG = svgDocument.createElement("g");
            // Example: a frame at x=-50, y=10 gives translateX 50 and translateY -10; with the
            // borders the group gets translate(70.0,30.0). In the SVG transform list, scale acts
            // on element coordinates before the translation.
            double translateX = -(diagFrame.getX());
            double translateY = -(diagFrame.getY());
            elementG.setAttribute("transform", "translate(" + (translateX + BORDER_X) + "," + (translateY + BORDER_Y) + ")" + " scale(" + SCALE_X + "," + SCALE_Y + ")");
            rootElement.appendChild(elementG);

            // The GC must exist before the groups are walked, because text wrapping calls
            // gc.stringExtent.
            createCGDiagram(diagFrame.getWidth(), diagFrame.getHeight());

            // Alle Diagrammelemente als SVG-Elemente hinzufuegen
            for (int i = 0; i < diagram.getGroups().size(); i++)
            {
                // Groups are emitted in list order, and SVG paints later elements over earlier
                // ones.
                Group group = diagram.getGroups().get(i);
                createGroup(group, elementG);
            }
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path. It nulls the fields so no disposed resource is reused; after
            // createSvg returns, the text measurement methods have no GC.
            if (gc != null)
            {
                gc.dispose();
                gc = null;
            }
            if (diagramImage != null)
            {
                diagramImage.dispose();
                diagramImage = null;
            }
        }
    }

    /**
     * Used for arrowheads. Stroke comes from the primitive's fore color, else from color for an
     * Edge, else black. Fill is color itself, or none when it is null. Width is the edge's line
     * width truncated, with negatives becoming 1. Example: an edge 2.7 wide with color
     * rgb(255,0,0) yields "stroke:rgb(255,0,0);fill:rgb(255,0,0);stroke-width:2".
     */
    private void applyStyle(DElement el, Primitive primitive, Element oElement,
    		Color color) {

    	
        net.prirorix.ibee.core.diagram.Color fillColor = null;
        if ( primitive != null )
        {
        	fillColor = primitive.getForeColor();
        }
        if ( fillColor == null )
        {
        	if ( el instanceof Edge )
        	{
        		fillColor = color != null ? color : net.prirorix.ibee.core.diagram.Color.BLACK;
        	} else {
        		fillColor = net.prirorix.ibee.core.diagram.Color.BLACK;
        	}
        }
        int lineWidth = -1;
        if ( el instanceof Edge )
        {
        	lineWidth = (int)((Edge)el).getLineWidth();
        }
        if ( lineWidth < 0 )
        {
        	lineWidth = 1;
        }
        String style = "";
        style = style + "stroke:rgb(" + fillColor.getR() + "," + fillColor.getG() + "," + fillColor.getB() + ");";

        if (color != null)
        {
            style = style + "fill:rgb(" + color.getR() + "," + color.getG() + "," + color.getB() + ");";
        }
        else
        {
            style = style + "fill:none;";
        }

        style = style + "stroke-width:" + lineWidth;

        oElement.setAttribute("style", style);
    }
    
    /**
     * Node primitives: stroke falls back from primitive fore color to element fore color to black,
     * and fill from primitive back color to element back color to none. Stroke width is always 1,
     * because lineWidth starts at -1.
     */
    private void applyStyle(DElement el, Primitive primitive, Element oElement) {

    	
        net.prirorix.ibee.core.diagram.Color fillColor = null;
        if ( primitive != null )
        {
        	fillColor = primitive.getForeColor();
        }
        if ( fillColor == null )
        {
        		fillColor = el.getForeColor();
        }
        if ( fillColor == null )
        {
        	fillColor = net.prirorix.ibee.core.diagram.Color.BLACK;
        }
        
        net.prirorix.ibee.core.diagram.Color color = null;
        // Edges get no fill so their outline is not closed into a filled shape.
        if ( el instanceof Edge )
        {
        	color = null;
        } else {
        	if ( primitive != null )
        	{
        		color = primitive.getBackColor();
        	}
        	if ( color == null )
        	{
        		color = el.getBackColor();
        	}
        }
        int lineWidth = -1;
        if ( lineWidth < 0 )
        {
        	lineWidth = 1;
        }
        String style = "";
        if ( fillColor != null )
        {
        	style = style + "stroke:rgb(" + fillColor.getR() + "," + fillColor.getG() + "," + fillColor.getB() + ");";
        } else {
        	style = style + "stroke:none;";
        }

        if (color != null)
        {
            style = style + "fill:rgb(" + color.getR() + "," + color.getG() + "," + color.getB() + ");";
        }
        else
        {
            style = style + "fill:none;";
        }

        style = style + "stroke-width:" + lineWidth;

        oElement.setAttribute("style", style);
    }

    /**
     * Same color fallback as the node variant, but the width comes from the edge and dashed edges
     * get a dash array. A 1.5 wide dashed edge with dash values 5 and 3 ends in
     * "stroke-width:1;stroke-dasharray:5,3".
     */
    private void applyEdgeStyle(Edge el, Primitive primitive, Element oElement) {

    	
        net.prirorix.ibee.core.diagram.Color fillColor = null;
        if ( primitive != null )
        {
        	fillColor = primitive.getForeColor();
        }
        if ( fillColor == null )
        {
        		fillColor = el.getForeColor();
        }
        if ( fillColor == null )
        {
        	fillColor = net.prirorix.ibee.core.diagram.Color.BLACK;
        }
        
        net.prirorix.ibee.core.diagram.Color color = null;
        // el is declared as Edge, so this branch is always taken and every edge polyline gets
        // fill:none.
        if ( el instanceof Edge )
        {
        	color = null;
        } else {
        	if ( primitive != null )
        	{
        		color = primitive.getBackColor();
        	}
        	if ( color == null )
        	{
        		color = el.getBackColor();
        	}
        }
        // Truncation can yield 0, for example from 0.6; zero is kept and only negative widths
        // become 1.
        int lineWidth = (int) el.getLineWidth();
        if ( lineWidth < 0 )
        {
        	lineWidth = 1;
        }
        String style = "";
        if ( fillColor != null )
        {
        	style = style + "stroke:rgb(" + fillColor.getR() + "," + fillColor.getG() + "," + fillColor.getB() + ");";
        } else {
        	style = style + "stroke:none;";
        }

        if (color != null)
        {
            style = style + "fill:rgb(" + color.getR() + "," + color.getG() + "," + color.getB() + ");";
        }
        else
        {
            style = style + "fill:none;";
        }

        style = style + "stroke-width:" + lineWidth;
        // The leading semicolon is needed because the stroke-width part above has no trailing
        // separator.
        if (el.getLineStyle() == Edge.LineStyle.DASH) {
        	style = style + ";stroke-dasharray:" + el.getDashLineLength() + "," + el.getDashLength();
        }

        oElement.setAttribute("style", style);
    }

    /**
     * Erzeugt das SVG Element fuer eine Verbindung
     * 
     * @param graphEdge
     *            - Verbindung des Diagramms
     * @param parent
     *            - Element, an das die Verbindung angefuegt wird
     */
    private void createEdge(Edge graphEdge, Element parent)
    {
        // The arrowhead, if any, is appended before the line itself, so the line is painted on top
        // of it.
        Element element = svgDocument.createElement("polyline");
        DiagramEdgeRenderHelper edgeHelper = new DiagramEdgeRenderHelper();
        
        // The polyline uses the render helper's points, while the arrow direction below is taken
        // from the edge's raw point list.
        String points = genPolygon(edgeHelper.getPoints(graphEdge));
        element.setAttribute("points", points);

        applyEdgeStyle(graphEdge, null, element);

        
        
        // Only ARROW_TARGET produces a marker; any other arrow type yields just the polyline.
        if (graphEdge.getArrowType() == Edge.ArrowType.ARROW_TARGET )
        {
            List<Point> pointsD = graphEdge.getPoints();

            // At least two points are needed to get the direction of the last segment.
            if (pointsD != null && pointsD.size() >= 2)
            {
                double rotation = 0;

                // Zeichne Pfeil am Ende
                double addx = pointsD.get(pointsD.size() - 1).getX() - pointsD.get(pointsD.size() - 2).getX();
                double addy = pointsD.get(pointsD.size() - 1).getY() - pointsD.get(pointsD.size() - 2).getY();
                // atan2(dx, -dy) measures clockwise from "up" in SVG's y-down space. A segment
                // heading up (dy=-10) gives 0, heading right (dx=10) gives pi/2, i.e. 90 degrees,
                // and heading down (dy=10) gives pi, i.e. 180 degrees.
                rotation = Math.atan2(addx, -addy);

                double endposx = pointsD.get(pointsD.size() - 1).getX();
                double endposy = pointsD.get(pointsD.size() - 1).getY();

                DiagramArrowRenderHelper arrowHelper = new DiagramArrowRenderHelper();
                List<Point> endpoints = arrowHelper.getArrowPoints(graphEdge);
                Element rnode = svgDocument.createElement("polyline");
                String points5 = genPolygon(endpoints);
                rnode.setAttribute("points", points5);
                rnode.setAttribute("transform",
                        "translate(" + endposx + " " + endposy + ") rotate(" + (rotation * 180) / Math.PI + " 0 0)");
                // Passing the fore color as fill makes the head solid in the edge's color.
                applyStyle(graphEdge, null, rnode, graphEdge.getForeColor());
                parent.appendChild(rnode);

            }

        }

        
        // Haenge an Node das Element an
        parent.appendChild(element);
        
        
    }

    /**
     * Emits edges, then nodes, then texts, then subgroups, so within a group texts paint over
     * nodes and nodes over edges. Subgroups append into the same parent, which flattens the group
     * hierarchy into one SVG g, and recursion depth follows the nesting.
     */
    private void createGroup(Group group, Element parent)
    {
        for (int i = 0; i < group.getEdges().size(); i++)
        {
            Edge gedge = group.getEdges().get(i);
            createEdge(gedge, parent);
        }
        for (int i = 0; i < group.getNodes().size(); i++)
        {
            Node gnode = group.getNodes().get(i);
            processGraphicalNode(gnode, parent);
        }
        for (int i = 0; i < group.getTexts().size(); i++)
        {
            Text text = group.getTexts().get(i);
            
            createText(text, parent);
        }
        for (int i = 0; i < group.getGroups().size(); i++)
        {
            Group group2 = group.getGroups().get(i);
            createGroup(group2, parent);
        }

    }

    /**
     * A node without a symbol produces nothing. Each primitive is mapped into the node's frame,
     * where its coordinates are fractions of the frame size. Images are skipped. A rectangle is
     * emitted only when the node has both a back and a fore color.
     */
    private void processGraphicalNode(Node node, Element parent)
    {
        List<Primitive> primitives = new ArrayList<>();

        Element pElement = null;
        Symbol symbol = node.getSymbol();
        Frame frame = node.getFrame();

        if (symbol != null)
        {

            primitives.addAll(symbol.getPrimitives());

        }
        for (Primitive p : primitives)
        {
            pElement = null;
            if (p instanceof PArc)
            {
                pElement = paintArc((PArc) p, parent);
            }
            else if (p instanceof PCircle)
            {
                pElement = paintEllipse((PCircle) p, parent, frame);
            }
            else if (p instanceof PLine)
            {
                pElement = paintLine((PLine) p, parent, frame);
            }
            else if (p instanceof PPolyline)
            {
                pElement = paintPolyline((PPolyline) p, parent, frame);
            }
            else if (p instanceof PImage)
            {
            	// ignorieren
            }
            else if (p instanceof PRect)
            {
            	if ( node.getBackColor() != null & node.getForeColor() != null )
            	{
            		pElement = paintRect((PRect) p, parent, frame);
            	}
            }
            // Styling each primitive separately lets a primitive's own colors override the node's.
            if ( pElement != null ) applyStyle(node, p, pElement);
        }
    }

    public void createText2(Element parent, String toPaint, Text text, int currentTextLine, String textStyle)
    {
        int lastLinePos = getMaxLinePos2(toPaint, text);

        String stringToSet = toPaint.substring(0, lastLinePos).trim();

        int y = (int) (text.getY() + currentTextLine * text.getTextSize() + (currentTextLine - 1) * text.getLineSpacing());

        int optionalAdd_x = 0;
        int optionalAdd_y = 0;
        org.eclipse.swt.graphics.Point test = null;
        if (text.getTextAlign() == Text.TextAlign.CENTER)
        {
            test = gc.stringExtent(stringToSet);
            optionalAdd_x = (int) (((text.getWidth() - test.x) / 2));
        }

        Element txtElement = svgDocument.createElement("text");
        txtElement.setAttribute("x", new Double(text.getX() + optionalAdd_x).toString());
        txtElement.setAttribute("y", "" + (y + optionalAdd_y));
        txtElement.setAttribute("style", textStyle);
        if (text.getTextAlign().toString() == "CENTER")
        {
            txtElement.setAttribute("x", new Double(text.getX() + optionalAdd_x + text.getWidth() / 2).toString());
            txtElement.setAttribute("text-anchor", "middle");

        }
        txtElement.setTextContent(stringToSet);

        parent.appendChild(txtElement);

        if (lastLinePos < toPaint.length())
        {
            String restText = toPaint.substring(lastLinePos, toPaint.length()).trim();
            createText2(parent, restText, text, currentTextLine + 1, textStyle);
        }
    }

    /**
     * Estimates chars per line as width / (0.4 * textSize), so width 100 and size 10 allow 25;
     * width 0 disables wrapping. It scans backward from that limit for a space, e.g. "hello world
     * foo" with limit 8 finds the space at 5. Without any space it breaks hard at the limit.
     * charAt(limit) is in range because this branch needs a longer string.
     */
    public int getMaxLinePos(String toPaint, Text gtext)
    {

        int maxTextLineSize = (int) (gtext.getWidth() / (0.4 * gtext.getTextSize()));
        if (gtext.getWidth() == 0)
        {
            maxTextLineSize = toPaint.length();
        }

        int lastLinePos = toPaint.length();
        if (toPaint.length() <= maxTextLineSize)
        {
            lastLinePos = toPaint.length();
        }
        else
        {
            lastLinePos = maxTextLineSize;
            for (; lastLinePos >= 0; lastLinePos--)
            {

                if (toPaint.charAt(lastLinePos) == ' ')
                {
                    break;
                }
            }
            if (lastLinePos == -1)
            {
                lastLinePos = maxTextLineSize;
            }
        }

        return lastLinePos;

    }

    /**
     * Pixel-accurate line break. If the whole string fits it returns the length. Otherwise it
     * returns the last space whose prefix still fits: with width 50, "ab cd" at 40px and "ab cd
     * ef" at 60px, it returns 5. If no such space exists it grows the prefix char by char. A
     * result of 0 or less becomes the full length, so an unbreakable string is emitted whole and
     * the caller's recursion ends.
     */
    public int getMaxLinePos2(String toPaint, Text gtext)
    {

        org.eclipse.swt.graphics.Point textExtent = gc.stringExtent(toPaint);

        int lastLinePos = toPaint.length();
        if (textExtent.x > gtext.getWidth())
        {
            int lastFittingSplitPos = -1;
            for (int i = 0; i < toPaint.length(); i++)
            {
                if (toPaint.charAt(i) == ' ')
                {
                    String testText = toPaint.substring(0, i);
                    org.eclipse.swt.graphics.Point testExtent = gc.stringExtent(testText);
                    if (testExtent.x > gtext.getWidth())
                    {
                        break;
                    }
                    else
                    {
                        lastFittingSplitPos = i;
                    }
                }
            }
            if (lastFittingSplitPos == -1)
            {
                for (int i = 0; i < toPaint.length(); i++)
                {
                    String testText = toPaint.substring(0, i);
                    org.eclipse.swt.graphics.Point testExtent = gc.stringExtent(testText);
                    if (testExtent.x > gtext.getWidth())
                    {
                        break;
                    }
                    else
                    {
                        lastFittingSplitPos = i;
                    }
                }
            }
            lastLinePos = lastFittingSplitPos;
            if (lastLinePos <= 0)
            {
                lastLinePos = toPaint.length();
            }
        }

        return lastLinePos;

    }

    private void createText(Element parent, String toPaint, Text text, int currentTextLine, String textStyle)
    {

        int lastLinePos = getMaxLinePos2(toPaint, text);

        org.eclipse.swt.graphics.Point test = gc.stringExtent(toPaint);

        String stringToSet = toPaint.substring(0, lastLinePos).trim();

        int y = (int) (text.getY() + text.getTextSize() + currentTextLine * (test.y + text.getLineSpacing()));

        Element txtElement = svgDocument.createElement("text");
        txtElement.setAttribute("x", new Double(text.getX()).toString());
        txtElement.setAttribute("y", "" + y);
        txtElement.setAttribute("style", textStyle);
        // Centered lines anchor at the middle of the text box rather than at its left edge.
        if (text.getTextAlign().toString() == "CENTER")
        {
            txtElement.setAttribute("x", new Double(text.getX() + text.getWidth() / 2).toString());
            txtElement.setAttribute("text-anchor", "middle");
            txtElement.setAttribute("dominant-baseline", "middle");

        }
        txtElement.setTextContent(stringToSet);

        parent.appendChild(txtElement);

        if (lastLinePos < toPaint.length())
        {
            String restText = toPaint.substring(lastLinePos, toPaint.length()).trim();
            createText(parent, restText, text, currentTextLine + 1, textStyle);
        }
    }

    private void createText(Text text, Element parent)
    {

        DiagramGCUtil.applyFont(gc, text, display);

        

        net.prirorix.ibee.core.diagram.Color color = text.getForeColor();
        String colorString;
        if (color != null)
        {
            colorString = "fill:rgb(" + color.getR() + "," + color.getG() + "," + color.getB() + ")";
        }
        else
        {
            colorString = "fill:rgb(" + 0 + "," + 0 + "," + 0 + ")";
        }
        String alignmentBaseline = "";
        String dominantBaseline = "";
        if (text.getTextAlign() == Text.TextAlign.CENTER)
        { // centered
            alignmentBaseline = ";alignment-baseline:auto";
            dominantBaseline = ";dominant-baseline:auto";
        }

        // The SVG font family is fixed here, independent of the font applied to the GC for
        // measurement.
        String textStyle = "stroke-width:1;font-family:Arial Narrow;font-size:" + text.getTextSize() + "px;"
                + colorString + alignmentBaseline + dominantBaseline;

        if (text.getFontStyle() == Text.FontStyle.BOLD)
        {
            textStyle += ";font-weight:bold";
        }

        createText(parent, text.getText(), text, 0, textStyle);

    }

    /**
     * Erzeugt ein Arc Element in SVG - Format
     * 
     * @param arc
     * @param parent
     */
    private Element paintArc(PArc arc, Element parent)
    {
        // Appends an empty path element and returns it, so processGraphicalNode applies the node
        // style to it.
        Element pathElement = svgDocument.createElement("path");

        parent.appendChild(pathElement);
        return pathElement;
    }

    /**
     * Erzeugt ein Ellipsen Element in SVG - Format
     * 
     * @param ellipse
     * @param parent
     * @param frame
     */
    private Element paintEllipse(PCircle ellipse, Element parent, Frame frame)
    {
        // Center and radii are fractions of the node frame: frame x=10 and width 100 with ellipse
        // x 0.5 and r1 0.5 give cx 60 and rx 50.
        Element circleElement = svgDocument.createElement("ellipse");

        circleElement.setAttribute("cx", "" + String.valueOf(frame.getX() + ellipse.getX() * frame.getWidth()));
        circleElement.setAttribute("cy", "" + String.valueOf(frame.getY() + ellipse.getY() * frame.getHeight()));
        circleElement.setAttribute("rx", "" + frame.getWidth() * ellipse.getR1());
        
        circleElement.setAttribute("ry", "" + frame.getHeight()*ellipse.getR2());

        parent.appendChild(circleElement);
        return circleElement;
    }

    /**
     * Erzeugt ein Linien Element in SVG - Format
     * 
     * @param line
     * @param parent
     */
    private Element paintLine(PLine line, Element parent, Frame frame)
    {
        // Both endpoints are scaled into the frame the same way, x by width and y by height,
        // offset by the frame origin.
        Element lineElement = svgDocument.createElement("line");

        lineElement.setAttribute("x1", new Double(frame.getX() + line.getX1() * frame.getWidth()).toString());
        lineElement.setAttribute("y1", new Double(frame.getY() + line.getY1() * frame.getHeight()).toString());
        lineElement.setAttribute("x2", new Double(frame.getX() + line.getX2() * frame.getWidth()).toString());
        lineElement.setAttribute("y2", new Double(frame.getY() + line.getY2() * frame.getHeight()).toString());

        parent.appendChild(lineElement);
        return lineElement;
    }

    /**
     * Erzeugt ein Polygon Element in SVG - Format
     * 
     * @param polygon
     * @param parent
     * @param polyframe
     */
    private Element paintPolyline(PPolyline polygon, Element parent, Frame polyframe)
    {
        // Emitted as a closed SVG polygon. The coordinate arrays are cloned so that mapping them
        // into frame coordinates leaves the primitive's own arrays unchanged.
        Element PolygonElement = svgDocument.createElement("polygon");

        double[] pointsX = polygon.getXArray().clone();
        double[] pointsY = polygon.getYArray().clone();
        for ( int i = 0 ; i  < pointsX.length ; i++ )
        {
        	pointsX[i] = polyframe.getX() + pointsX[i] * polyframe.getWidth();
        	pointsY[i] = polyframe.getY() + pointsY[i] * polyframe.getHeight();
        }
         

        // When the arrays differ in length, nothing is appended and null is returned, which
        // processGraphicalNode treats as nothing to style.
        if (pointsX == null || pointsY == null || pointsX.length != pointsY.length)
        {
            return null;
        }

        PolygonElement.setAttribute("points", genPolygon(pointsX, pointsY));

        parent.appendChild(PolygonElement);
        return PolygonElement;
    }

    private Element paintRect(PRect rect, Element parent, Frame rectframe)
    {
        // Example: frame (10, 20, 100, 50) and rect x 0.1, y 0.2, width 0.8, height 0.6 give x 20,
        // y 30, width 80, height 30.
        Element rectElement = svgDocument.createElement("rect");

        rectElement.setAttribute("x", new Double(rectframe.getX() + rect.getX() * rectframe.getWidth()).toString());
        rectElement.setAttribute("y", new Double(rectframe.getY() + rect.getY() * rectframe.getHeight()).toString());
        rectElement.setAttribute("width", new Double(rectframe.getWidth() * rect.getWidth()).toString());
        rectElement.setAttribute("height", new Double(rectframe.getHeight() * rect.getHeight()).toString());

        parent.appendChild(rectElement);
        return rectElement;
    }

    /**
     * Erzeugt die SVG - Datei
     * 
     * @param out
     *            OutputStream, in den das Dokument geschrieben wird
     */
    public void printSvg(OutputStream out)
    {

        // A null stream sends the output to System.out. The XML declaration is omitted and output
        // is indented; transformer failures are rethrown as IbeeException.
        Source source;
        try
        {
            source = new DOMSource(svgDocument);
            Result result = null;
            if (out == null)
            {
                result = new StreamResult(System.out);
            }
            else
            {

                result = new StreamResult(out);
            }
            Transformer xformer = TransformerFactory.newInstance().newTransformer();

            xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");

            xformer.transform(source, result);

        }
        catch (TransformerException e)
        {
            throw new IbeeException(e);
        }
    }

    /**
     * Public mutable statics shared by all instances; a change affects every later createSvg call.
     * Scale enters only the group transform, not the root size.
     */
    public static double SCALE_X = 1;
    public static double SCALE_Y = 1;

    /**
     * Border in diagram units, added twice to the root size and once to the group translation on
     * each axis.
     */
    public static double BORDER_X = 20;
    public static double BORDER_Y = 40;

   

    /**
     * Formats points as "x1,y1 x2,y2" and trims the trailing space; an empty list gives an empty
     * string.
     */
    private static String genPolygon(List<Point> p) {
    	StringBuffer buf = new StringBuffer();
    	for ( int i = 0 ; i < p.size() ; i++)
    	{
    		buf.append(p.get(i).getX());
    		buf.append(",");
    		buf.append(p.get(i).getY());
    		buf.append(" ");
    	}
    	return buf.toString().trim();
    }
    /**
     * Funktion, die einen Punkte - String für SVG generiert
     */
    public static String genPolygon(double[] x, double[] y)
    {
        // Iterates over x's length, so y must hold at least as many entries; the output format
        // matches the list overload.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < x.length; i++)
        {
            buf.append(x[i]);
            buf.append(",");
            buf.append(y[i]);
            buf.append(" ");
        }
        return buf.toString().trim();
    }

}
