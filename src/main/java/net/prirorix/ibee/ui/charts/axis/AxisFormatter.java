/*
 * Draws an axis overlay for the part of the diagram currently on screen: a title and a row or
 * column of numeric tick labels, all positioned from the painting context's visible screen
 * rectangle. paintAxis stores the axis and context in fields and creates a new group, and every
 * private helper reads those fields and adds its texts to that group, so they only work inside a
 * paintAxis call. Because this state is shared, overlapping calls on one instance would overwrite
 * each other's axis and context. Tick labels show diagram coordinates, not separate data values.
 */
package net.prirorix.ibee.ui.charts.axis;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.ui.charts.OverlayPaintingContext;
import net.prirorix.ibee.util.math.NumberUtil;

public class AxisFormatter {

  /**
   * The tick loops visit numberOfTicks+1 positions, so 10 gives 11 candidates before any are
   * skipped.
   */
  private int numberOfTicks = 10;
  private Axis currentAxis;
  private OverlayPaintingContext currentContext;
  private Group overlayGroup;

  public void setNumberOfTicks(int numberOfTicks) {
    this.numberOfTicks = numberOfTicks;
  }

  public int getNumberOfTicks() {
    return numberOfTicks;
  }

  public Group paintAxis(Axis axis, OverlayPaintingContext context) {

    // A new group per call, so an earlier overlay keeps its own texts.
    overlayGroup = new Group();
    currentAxis = axis;
    currentContext = context;

    // The label is added first, then the ticks, both into overlayGroup.
    createAxisLabel();
    createAxisTicks();

    return overlayGroup;
  }

  private void createAxisLabel() {
    if (currentAxis.isHorizontalAxis()) {
      createXAxisLabel();
    } else {
      createYAxisLabel();
    }
  }

  private void createXAxisLabel() {
    Text text = new Text();

    // The title is anchored at the horizontal centre of the bottom edge of the view, then lifted
    // 25 screen units and centred there.
    double rightX = currentContext.getVisibleScreen().getX() + currentContext.getVisibleScreen().getWidth() / 2;
    double bottomY = currentContext.getVisibleScreen().getY() + currentContext.getVisibleScreen().getHeight();

    text.setX(rightX);
    text.setY(bottomY);

    text.doAntiScaleX(true);
    text.doAntiScaleY(true);
    text.setForeColor(Color.BLACK);
    text.setTextAlign(Text.TextAlign.LEFT);
    text.setText(currentAxis.getLabel());
    text.setFontStyle(Text.FontStyle.NORMAL);
    text.setFontType(Text.FontType.OPENSANS);
    text.setTextAlign(Text.TextAlign.CENTER);
    text.setTextSize(10);
    text.setDeltaScreenX(0);
    text.setDeltaScreenY(-25);

    this.overlayGroup.addText(text);

  }

  private void createYAxisLabel() {
    Text text = new Text();

    // The title is anchored at the left edge at mid height, shifted 25 screen units right and
    // rotated a quarter turn to run along the axis.
    double left = currentContext.getVisibleScreen().getX();
    double top = currentContext.getVisibleScreen().getY() + currentContext.getVisibleScreen().getHeight() / 2;

    text.setX(left);
    text.setY(top);
    text.doAntiScaleX(true);
    text.doAntiScaleY(true);
    text.setForeColor(Color.BLACK);
    text.setTextAlign(Text.TextAlign.LEFT);
    text.setText(currentAxis.getLabel());
    text.setFontStyle(Text.FontStyle.NORMAL);
    text.setFontType(Text.FontType.OPENSANS);
    text.setTextAlign(Text.TextAlign.LEFT);
    text.setTextSize(10);
    text.setDeltaScreenX(25);
    text.setDeltaScreenY(0);
    text.setRotation(Math.PI / 2.0);

    this.overlayGroup.addText(text);

  }

  private void createAxisLines() {
    if (currentAxis.isHorizontalAxis()) {
      createHorizontalLine();
    } else {
      createVerticalLine();
    }
  }

  private void createHorizontalLine() {

    double leftX = currentContext.getVisibleScreen().getX();
    double rightX = leftX + currentContext.getVisibleScreen().getWidth();
    // The line lies at diagram y = 0 across the visible width, so it follows the data origin
    // rather than the screen edge.
    double bottomY = 0;

    Edge horizontalLine = new Edge();

    List<Point> points = new ArrayList<Point>();
    points.add(new Point(leftX, bottomY));
    points.add(new Point(rightX, bottomY));
    horizontalLine.setPoints(points);

    horizontalLine.setForeColor(Color.BLACK);
    horizontalLine.setLineWidth(2);
    horizontalLine.setArrowType(Edge.ArrowType.ARROW_TARGET);
    horizontalLine.doAntiScaleX(true);
    horizontalLine.doAntiScaleY(true);
    horizontalLine.setDeltaScreenX(-10);
    horizontalLine.setDeltaScreenY(0);
    
    this.overlayGroup.addEdge(horizontalLine);
  }

  private void createVerticalLine() {
    // Vertical line at diagram x = 0 spanning the visible height, drawn bottom to top so the
    // target arrow points up.
    double leftX = 0;
    double topY = currentContext.getVisibleScreen().getY();
    double bottomY = topY + currentContext.getVisibleScreen().getHeight();

    Edge verticalLine = new Edge();

    List<Point> points = new ArrayList<Point>();
    points.add(new Point(leftX, bottomY));
    points.add(new Point(leftX, topY));
    verticalLine.setPoints(points);

    verticalLine.setForeColor(Color.BLACK);
    verticalLine.setLineWidth(2);
    verticalLine.setArrowType(Edge.ArrowType.ARROW_TARGET);
    verticalLine.doAntiScaleX(true);
    verticalLine.doAntiScaleY(true);
    verticalLine.setDeltaScreenX(0);
    verticalLine.setDeltaScreenY(10);

    this.overlayGroup.addEdge(verticalLine);
  }

  private void createAxisTicks() {
    if (currentAxis.isHorizontalAxis()) {
      createHorizontalTicks();
    } else {
      createVerticalTicks();
    }
  }

  private void createHorizontalTicks() {

    int numberOfTicks = this.getNumberOfTicks();
    // The visible width is split evenly; a 500-unit view with 10 ticks gives one tick every 50
    // units.
    double deltaXAxis = this.currentContext.getVisibleScreen().getWidth() / numberOfTicks;

    double leftx = this.currentContext.getVisibleScreen().getX();
    // Ticks start at the origin or at the visible left edge, whichever lies further right, so no
    // negative x values are labelled.
    if (leftx < 0)
      leftx = 0;
    for (int k = 0; k <= numberOfTicks; k++) {
      // The threshold is 50 screen pixels converted to diagram units: at zoom 2, ticks within 25
      // units of the left edge are skipped.
      double x = leftx + deltaXAxis * k;
      // skip ticks too close to the left edge of the visible screen
      if (x - this.currentContext.getVisibleScreen().getX() < (50 / this.currentContext.getViewer().getZoomX())) {
        continue;
      }

      String unit = "";
      Text text = new Text();
      // The label text is the diagram x itself, rounded to two decimals, and the local unit is
      // always empty.
      text.setText(NumberUtil.roundTo2Decimals(x) + unit);
      text.setX(x);
      // Placed on the bottom edge of the view and lifted 45 screen units.
      text.setY(this.currentContext.getVisibleScreen().getY() + this.currentContext.getVisibleScreen().getHeight());
      text.setDeltaScreenY(-45);
      text.doAntiScaleX(true);
      text.doAntiScaleY(true);
      text.setForeColor(Color.BLACK);
      text.setTextAlign(Text.TextAlign.CENTER);
      text.setFontStyle(Text.FontStyle.NORMAL);
      text.setFontType(Text.FontType.OPENSANS);
      text.setTextSize(10);

      this.overlayGroup.addText(text);
    }
  }

  private void createVerticalTicks() {

    int numberOfTicks = this.getNumberOfTicks();
    double deltaYAxis = this.currentContext.getVisibleScreen().getHeight() / numberOfTicks;

    double bottomy = this.currentContext.getVisibleScreen().getY() + this.currentContext.getVisibleScreen().getHeight();
    // Ticks start at the visible bottom or at y = 0, whichever is higher on screen, and step
    // upward by subtracting the interval.
    if (bottomy > 0)
      bottomy = 0;

    for (int i = 0; i <= numberOfTicks; i++) {
      // At zoom 1, ticks within 30 units of the bottom edge are skipped; when the start was
      // clamped to 0, the first tick can sit well above the edge and is kept.
      double y = bottomy - deltaYAxis * i;
      // skip ticks too close to the bottom edge of the visible screen
      if (this.currentContext.getVisibleScreen().getY()
          + this.currentContext.getVisibleScreen().getHeight() - y < (30 / this.currentContext.getViewer().getZoomY())) {
        continue;
      }
      Text text = new Text();

      // Pinned to the left edge of the view and moved 45 screen units inward.
      text.setX(this.currentContext.getVisibleScreen().getX());
      text.setY(y);
      text.setDeltaScreenX(45);
      text.doAntiScaleX(true);
      text.doAntiScaleY(true);
      text.setForeColor(Color.BLACK);
      text.setTextAlign(Text.TextAlign.LEFT);
      // The sign is flipped because screen y grows downward, so y = -40 is labelled 40.
      text.setText(NumberUtil.roundTo2Decimals(-y) + "");
      text.setFontStyle(Text.FontStyle.NORMAL);
      text.setFontType(Text.FontType.OPENSANS);
      text.setTextSize(10);

      this.overlayGroup.addText(text);
    }
  }
}
