/*
 * Shows plain text in a small borderless popup shell that stays on top and does not take focus.
 * The shell and its wrapping label are built once and reused by every show call. Each call sizes
 * the shell to the text, then moves it to fit inside the client area of the monitor returned for
 * the requested point. The visible flag records what show and hide last did.
 */
package net.prirorix.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ToolTip {
    
    private final Shell tooltipShell;
    private final Label tooltipLabel;
    private boolean visible = false;
    
    public ToolTip(Display display) {
        // NO_FOCUS keeps keyboard focus in the window under the pointer while the tip is shown.
        this.tooltipShell = new Shell(display, SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL);
        FillLayout layout = new FillLayout();
        layout.marginHeight = 4;
        layout.marginWidth = 4;
        this.tooltipShell.setLayout(layout);
        this.tooltipShell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        this.tooltipShell.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        this.tooltipLabel = new Label(this.tooltipShell, SWT.WRAP);
        this.tooltipLabel.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        this.tooltipLabel.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    }
    
    public void setForegroundColor(Color color) {
        this.tooltipLabel.setForeground(color);
    }
    
    public void setBackgroundColor(Color color) {
        this.tooltipLabel.setBackground(color);
        // The shell is painted too so the four-pixel layout margins around the label match the new
        // background.
        this.tooltipShell.setBackground(color);
    }
    
    public void show(String text, Point location, boolean displayNextToLocation) {
        // Null or empty text leaves any current tip and the visible flag unchanged.
        if (this.tooltipShell.isDisposed() || text == null || text.isEmpty()) {
            return;
        }
        
        this.tooltipLabel.setText(text);
        // Packing sizes the shell to the wrapped label text plus margins, and the position checks
        // below use that size.
        this.tooltipShell.pack();
        this.tooltipShell.setVisible(true);
        
        // Calculate the position of the tooltip
        Rectangle bestMonitor = SwtUtil.getBestMonitor(location).getClientArea();
        Point toolTipLocation = new Point(location.x, location.y);
        Point size = this.tooltipShell.getSize();
        
        if (displayNextToLocation) {
            toolTipLocation.x += 15;
            toolTipLocation.y += 15;
        }
        
        boolean xAdapted = false;
        // Check right border of the client area
        if (toolTipLocation.x + size.x > bestMonitor.x + bestMonitor.width) {
            // Example: point (100,100) with the offset gives (115,115); a 200-wide tip on a
            // 300-wide area starting at 0 would end at 315, so x becomes 100.
            toolTipLocation.x = bestMonitor.x + bestMonitor.width - size.x;
            xAdapted = true;
        }
        
        boolean yAdapted = false;
        // Check bottom border of the client area
        if (toolTipLocation.y + size.y > bestMonitor.y + bestMonitor.height) {
            toolTipLocation.y = bestMonitor.y + bestMonitor.height - size.y;
            yAdapted = true;
        }
        
        if (xAdapted && yAdapted) {
            // When both edges were hit, the tip moves above the point instead: with y 100 and
            // height 50, y becomes 35. The 15 is subtracted even when no offset was applied.
            toolTipLocation.y = location.y - 15 - size.y;
        }
        
        // Set the tooltip location
        this.tooltipShell.setLocation(toolTipLocation);
        
        this.visible = true;
    }
    
    public void hide() {
        // Skipping when not visible means repeated hide calls do nothing.
        if (this.tooltipShell.isDisposed() || !this.visible) {
            return;
        }
        this.tooltipShell.setVisible(false);
        this.visible = false;
    }
    
    public void dispose() {
        if (this.tooltipShell.isDisposed()) {
            return;
        }
        this.tooltipShell.dispose();
    }
    
    public boolean isVisible() {
        return this.visible;
    }
}
