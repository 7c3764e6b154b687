/*
 * Tests ImageUtil's image loading. The first test writes a red 4x2 PNG next to the compiled test
 * class at run time, then loads it relative to a class anchor, then by absolute classpath path
 * scaled to a new size, and then again to check the cache. The second test shows that a missing
 * resource yields a blank, transparent image of the requested size, or a 16-pixel bitmap when no
 * size is given.
 */
package net.prirorix.ibee.swt.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class ImageUtilTest {

	@Test
	public void loadsRelativeToAnchorScalesAndCaches() throws Exception {
		// Makes sure a Display exists before any Image is created.
		Display.getDefault();
		// a 4x2 red PNG beside this class in the test classpath
		ImageData red = new ImageData(4, 2, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 2; y++) {
				red.setPixel(x, y, 0xFF0000);
			}
		}
		// The folder holding the compiled class on disk; a file written there becomes a classpath
		// resource, which only works when classes sit in a directory rather than a jar.
		File dir = new File(ImageUtilTest.class.getResource("ImageUtilTest.class").toURI()).getParentFile();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { red };
		loader.save(new File(dir, "red.png").getPath(), SWT.IMAGE_PNG);

		Image plain = ImageUtil.getImage("red.png", ImageUtilTest.class);
		assertEquals(4, plain.getBounds().width);
		// A null anchor with a leading-slash path; the 4x2 source is stretched to 8x6, and the far
		// corner pixel (7,5) must still be red.
		Image scaled = ImageUtil.getImage("/net/prirorix/ibee/swt/core/image/red.png", null, 8, 6);
		assertEquals(8, scaled.getBounds().width);
		assertEquals(6, scaled.getBounds().height);
		ImageData data = scaled.getImageData();
		assertEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(7, 5)));
		// The same path and size return the very same Image instance from the cache.
		assertSame(scaled, ImageUtil.getImage("/net/prirorix/ibee/swt/core/image/red.png", null, 8, 6));
	}

	@Test
	public void missingImageIsBlankPlaceholderOfAskedSize() {
		Display.getDefault();
		Image sized = ImageUtil.getImage("img/none.png", ImageUtilTest.class, 30, 20);
		assertEquals(30, sized.getBounds().width);
		assertEquals(20, sized.getBounds().height);
		// Alpha 0 at an inner point means the placeholder is fully transparent.
		assertEquals(0, sized.getImageData().getAlpha(10, 10));
		Image bitmap = ImageUtil.getBitmapImage("/img/none.png", ImageUtilTest.class);
		assertEquals(16, bitmap.getBounds().width);
	}
}
