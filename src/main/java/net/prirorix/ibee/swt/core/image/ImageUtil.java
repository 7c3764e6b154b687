/*
 * Loads images from the classpath, relative to an anchor class (absolute when the path starts with
 * "/"), optionally scaled to a size. Images are cached by anchor, path and size and are never
 * disposed by callers. A missing image gives a blank (fully transparent) placeholder of the asked
 * size, 16x16 when no size is asked, so every caller can draw it.
 */
package net.prirorix.ibee.swt.core.image;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

public class ImageUtil {

	private static final int DEFAULT_SIZE = 16;

	private static final Map<String, Image> images = new HashMap<>();

	public static Image getImage(String path, Class<?> anchor) {
		return getImage(path, anchor, -1, -1);
	}

	public static Image getBitmapImage(String path, Class<?> anchor) {
		return getImage(path, anchor, -1, -1);
	}

	public static synchronized Image getImage(String path, Class<?> anchor, int width, int height) {
		Class<?> base = anchor != null ? anchor : ImageUtil.class;
		String key = base.getName() + "|" + path + "|" + width + "x" + height;
		Image image = images.get(key);
		if (image == null || image.isDisposed()) {
			image = new Image(Display.getDefault(), loadData(path, base, width, height));
			images.put(key, image);
		}
		return image;
	}

	private static ImageData loadData(String path, Class<?> anchor, int width, int height) {
		ImageData data = null;
		if (path != null) {
			try (InputStream in = anchor.getResourceAsStream(path)) {
				if (in != null) {
					data = new ImageData(in);
				}
			} catch (IOException | SWTException e) {
				data = null;
			}
		}
		if (data == null) {
			data = placeholder(width > 0 ? width : DEFAULT_SIZE, height > 0 ? height : DEFAULT_SIZE);
		} else if (width > 0 && height > 0 && (data.width != width || data.height != height)) {
			data = data.scaledTo(width, height);
		}
		return data;
	}

	private static ImageData placeholder(int width, int height) {
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.alphaData = new byte[width * height];
		return data;
	}
}
