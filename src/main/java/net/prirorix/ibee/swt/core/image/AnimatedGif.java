/*
 * Plays a GIF, loaded from a class resource, on a fixed 200 by 200 canvas inside the given parent.
 * startAnimation starts a timer task that reschedules itself: each run repaints the canvas,
 * advances the frame index and waits for that frame's own delay. Once animate is false the task
 * stops rescheduling. The paint listener builds an Image for the current frame, and while the GIF
 * is not animating it shows the system working icon instead.
 */
package net.prirorix.ibee.swt.core.image;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class AnimatedGif {
    private Canvas canvas;
    private ImageData[] gifFrames;
    private Image currentFrame;
    private int currentFrameIndex = 0;
    private boolean animate = false;

    public AnimatedGif(String path, Class<?> gifBundle, Composite parent) {
	canvas = new Canvas(parent, SWT.NONE);
	canvas.setBounds(50, 50, 200, 200);
	loadGIF(path, gifBundle);
    }

    public void startAnimation() {
	this.animate = true;
	final Display display = canvas.getDisplay();
	display.timerExec(0, new Runnable() {
	    public void run() {
		if (canvas.isDisposed())
		    return;
		canvas.redraw();

		nextFrame();

		if (animate) {
		    display.timerExec(getDelayTime(), this);
		}
	    }
	});
    }

    public void stopAnimation() {
	this.animate = false;
	if (currentFrame != null) {
	    currentFrame.dispose();
	    currentFrame = null;
	}
    }

    private void loadGIF(String path, Class gifBundle) {
	ImageLoader loader = new ImageLoader();
	try (InputStream imgStream = gifBundle.getResourceAsStream(path)) {
	    gifFrames = loader.load(imgStream);
	} catch (IOException e) {
	    // Only closing the stream can fail here; the frames are already loaded.
	}

	canvas.addPaintListener(e -> {
	    Image image = getCurrentFrame();
	    if (image != null)
		e.gc.drawImage(image, 0, 0);
	});
    }

    /**
     * Each paint disposes the Image made for the previous paint, so at most one frame Image is
     * alive at a time.
     */
    private Image getCurrentFrame() {
	if (currentFrame != null) {
	    currentFrame.dispose();
	    currentFrame = null;
	}
	if (animate) {
	    currentFrame = new Image(Display.getDefault(),
		    gifFrames[currentFrameIndex]);
	    return currentFrame;
	}
	return canvas.getDisplay().getSystemImage(SWT.ICON_WORKING);
    }

    private int getDelayTime() {
	// GIF delays are stored in hundredths of a second, and timerExec takes milliseconds, so a
	// delay of 5 becomes 50 ms.
	return gifFrames[currentFrameIndex].delayTime * 10;
    }

    private void nextFrame() {
	// Wraps to the first frame after the last one; with 4 frames, index 3 goes to 0.
	currentFrameIndex = (currentFrameIndex + 1) % gifFrames.length;
    }

    public void dispose() {
	if (currentFrame != null) {
	    currentFrame.dispose();
	    currentFrame = null;
	}
    }
}
