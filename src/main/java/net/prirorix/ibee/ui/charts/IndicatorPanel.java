/*
 * Shows an indicator's measurements as a line chart of probability over time inside a zoomable,
 * scrollable diagram panel. createHazardResultViewer must run first: it wraps the given panel in a
 * SelectionViewer and a ChartViewer, keeps the panel and installs the mouse listeners. After that,
 * setIndicator and setTitle store the data, and refresh builds a new LineChart from them and hands
 * it to the viewer, or clears the view when no indicator is set.
 */
package net.prirorix.ibee.ui.charts;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.q.model.yams.IIndicator;
import net.prirorix.ibee.q.model.yams.IMeasurement;
import net.prirorix.ibee.q.model.yams.ISequence;
import net.prirorix.ibee.ui.charts.axis.Axis;
import net.prirorix.ibee.ui.charts.formatter.TransientColorFormatter;
import net.prirorix.ibee.ui.charts.viewer.ChartViewer;
import net.prirorix.ibee.ui.common.listener.IMouseDownListener;
import net.prirorix.ibee.ui.common.listener.IMouseMoveListener;
import net.prirorix.ibee.ui.diagram.CURSOR;
import net.prirorix.ibee.ui.diagram.DiagramPanel;
import net.prirorix.ibee.ui.diagram.DiagramUtil;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.ui.diagram.viewer.SelectionViewer;

public class IndicatorPanel<T> {

	private ChartViewer resultViewerHazard;
	
	private List<ISelectionListener> listeners;
		
	private IIndicator indicator;

	private String title;

	DiagramPanel diagramPanel;

	/**
	 * Must run before refresh, which dereferences resultViewerHazard, and before any mouse event,
	 * because createCoord reads diagramPanel.
	 */
	public void createHazardResultViewer(DiagramPanel panel) {
		SelectionViewer selectionViewer = new SelectionViewer(panel);
		
		this.resultViewerHazard = new ChartViewer(selectionViewer);
		resultViewerHazard.setOverlayColor(Color.EMORANGE);
		
		selectionViewer.getDiagramPanel().setHorizontalScrollbarEnabled(true);
		selectionViewer.getDiagramPanel().setVerticalScrollbarEnabled(true);
		selectionViewer.canZoomHorizontal(true);
		selectionViewer.canZoomVertical(true);
		selectionViewer.canTranslateHorizontal(true);
		selectionViewer.canTranslateVertical(true);
		selectionViewer.setMargin(10, 10);
		resultViewerHazard.create();
		
		// The panel is read back from the SelectionViewer and kept in a field because the
		// listeners and createCoord use it.
		this.diagramPanel = selectionViewer.getDiagramPanel();
		
		diagramPanel.addMouseDownListener(new IMouseDownListener() {
			@Override
			public void mouseDown(double screenX, double screenY, MouseButton btn) {
				DiagramUtil.getSelectedNode(diagramPanel.getDiagram(), createCoord(screenX, screenY), diagramPanel.getZoomX(), diagramPanel.getZoomY());
			}
		});
		// While the pointer moves, the cursor becomes a hand only over a node whose element is
		// non-null; empty space and nodes without an element get the default cursor.
		diagramPanel.addMouseMoveListener(new IMouseMoveListener() {
			@Override
			public void mouseMove(double screenX, double screenY) {
				boolean selectable = false;
				Node selectedNode = DiagramUtil.getSelectedNode(diagramPanel.getDiagram(), createCoord(screenX, screenY), diagramPanel.getZoomX(), diagramPanel.getZoomY());
				if (selectedNode != null) {
					Object selectedMaterialFlow = selectedNode.getElement();
					if (selectedMaterialFlow != null) {
						selectable = true;
					}
				} 
				
				if (selectable) {
					diagramPanel.setCursor(CURSOR.HAND);
				} else {
					diagramPanel.setCursor(CURSOR.DEFAULT);
				}
			}
		});		
		
		
	}
	
	/**
	 * Pairs the raw screen position with its diagram position, as translated by the panel;
	 * DiagramUtil.getSelectedNode takes this form together with the zoom factors.
	 */
	protected DiagramUtil.Coord createCoord(double screenX, double screenY) {
		DiagramUtil.Coord coord = new DiagramUtil.Coord();
		coord.diagramX = diagramPanel.translateX(screenX);
		coord.diagramY = diagramPanel.translateY(screenY);
		coord.screenX = screenX;
		coord.screenY = screenY;
		return coord;
	}	
	
	/**
	 * Builds a new chart on every call instead of updating the old one; when no indicator is set,
	 * viewChart(null) empties the view.
	 */
	public void refresh() {
		boolean changed = false;
		if (indicator != null) {
			showHazardResult(indicator);
			changed = true;
		}
		
		if (!changed) {
			resultViewerHazard.viewChart(null);
		}
	}

	/**
	 * Both axes show 10 ticks, and y is labelled in percent because probabilities are multiplied
	 * by 100 below.
	 */
	private void showHazardResult(IIndicator indicator) {
		LineChart chart = new LineChart();
		chart.setVertical(false);
		
		Axis xAxis = chart.createXAxis();
		xAxis.setUnit("");
		xAxis.getAxisFormatter().setNumberOfTicks(10);
		xAxis.setLabel("Time t (in t.u.)");
		
		Axis yAxis = chart.createYAxis();
		yAxis.setUnit("%");
		yAxis.getAxisFormatter().setNumberOfTicks(10);
		yAxis.setLabel("Probability (in %)");
		
		chart.setLineColor(Color.EMBLUE);
		chart.setBlobColor(Color.EMBLUE);
		chart.setConnectPoints(true);
		chart.setShowArrows(false);
		
		chart.setTitle(title);

		chart.setFormatter(new TransientColorFormatter(10.0, 50.0, 0.0, 100.0));
		if (indicator != null) {
			// Example: a measurement with probability 0.25 and timestamp 12 becomes an element
			// labelled "12" at x 12 and y 25.0, carrying the measurement itself. Points are added,
			// and later joined, in the order getMeasurements returns them.
			for (IMeasurement measurement : indicator.getMeasurements()) {
				double p = 0.0 + measurement.getProbability();
				// intValue drops any fractional part of the timestamp, so both the x position and
				// the label are whole numbers.
				int timepoint = 0 + measurement.getTimestamp().intValue();
				XYChartElement chartElement = new XYChartElement("" + timepoint, timepoint, 100.0 * p, measurement);
				chart.addElement(chartElement);
			}
		}
		
		resultViewerHazard.viewChart(chart);
	}
	
	
	public interface ISelectionListener {
		void clicked(ISequence sequence);
	}

	/**
	 * The listener list is created lazily on first registration and stays null until then.
	 */
	public synchronized void addSelectionListener(ISelectionListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	/**
	 * Only stores the indicator; the displayed chart changes on the next refresh.
	 */
	public synchronized void setIndicator(IIndicator indicator) {
		this.indicator = indicator;
	}
	
	public IIndicator getIndicator() {
		return this.indicator;
	}
	
	public void setTitle(String title) {
		this.title = title;
	} 

	public String getTitle() {
		return this.title;
	}

}
