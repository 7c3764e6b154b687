package net.prirorix.ibee.swt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/** Drives SWT widgets in tests (under xvfb) as a user would: clicks, keys, waiting for shells. */
public class SwtTestSupport {

	public static final Display display = Display.getDefault();

	/** Presses Return after delay ms, e.g. to answer a native (GTK) message box that opens next. */
	public static void pressReturnLater(int delay) {
		display.timerExec(delay, () -> postKey(SWT.CR, SWT.CR));
	}

	public static void postKey(int keyCode, char character) {
		postKey(keyCode, character, 0);
	}

	/** Posts a key press, with a modifier key (e.g. SWT.CTRL) held down when not 0. */
	public static void postKey(int keyCode, char character, int modifier) {
		if (modifier != 0) {
			post(SWT.KeyDown, modifier, (char) 0);
		}
		post(SWT.KeyDown, keyCode, character);
		post(SWT.KeyUp, keyCode, character);
		if (modifier != 0) {
			post(SWT.KeyUp, modifier, (char) 0);
		}
	}

	private static void post(int type, int keyCode, char character) {
		Event e = new Event();
		e.type = type;
		e.character = character;
		e.keyCode = keyCode;
		display.post(e);
	}

	/**
	 * Posts a left mouse click at a display point, as the user's mouse does. It reaches the control
	 * under that point (as GTK sees it), not a precise spot inside it: good for buttons and tools.
	 */
	public static void clickAt(org.eclipse.swt.graphics.Point p) {
		for (int type : new int[] { SWT.MouseMove, SWT.MouseDown, SWT.MouseUp }) {
			Event e = new Event();
			e.type = type;
			e.x = p.x;
			e.y = p.y;
			e.button = 1;
			display.post(e);
		}
		flush();
	}

	/** Types text as key events into the focused control (e.g. a GTK file chooser's name entry). */
	public static void type(String text) {
		for (char c : text.toCharArray()) {
			postKey(0, c);
		}
	}

	/** Runs action on the UI thread once a shell with this title is open (polled every 100 ms). */
	public static void whenShellOpens(String title, java.util.function.Consumer<Shell> action) {
		display.timerExec(100, new Runnable() {
			int tries = 0;

			@Override
			public void run() {
				for (Shell s : display.getShells()) {
					if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
						// acted on a little later, once the opener has entered its event loop
						display.timerExec(300, () -> action.accept(s));
						return;
					}
				}
				if (tries++ < 100) {
					display.timerExec(100, this);
				}
			}
		});
	}

	public static <T extends Control> List<T> find(Control root, Class<T> type, Predicate<T> p) {
		List<T> all = new ArrayList<>();
		collect(root, type, p, all);
		return all;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> void collect(Control c, Class<T> type, Predicate<T> p, List<T> all) {
		if (type.isInstance(c) && p.test((T) c)) {
			all.add((T) c);
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				collect(child, type, p, all);
			}
		}
	}

	public static Button button(Control root, String textOrTooltip) {
		List<Button> l = find(root, Button.class, b -> textOrTooltip.equals(b.getText())
				|| textOrTooltip.equals(b.getText().replace("&", "")) || textOrTooltip.equals(b.getToolTipText()));
		if (l.isEmpty()) {
			throw new AssertionError("no button " + textOrTooltip);
		}
		return l.get(0);
	}

	/** Selects the button as a click does (check/radio state toggled first). */
	public static void click(Button b) {
		if ((b.getStyle() & (SWT.CHECK | SWT.TOGGLE)) != 0) {
			b.setSelection(!b.getSelection());
		} else if ((b.getStyle() & SWT.RADIO) != 0) {
			b.setSelection(true);
		}
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** Runs the event loop until the condition holds or timeout ms pass; returns the condition. */
	public static boolean waitFor(BooleanSupplier cond, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
		return cond.getAsBoolean();
	}

	public static void flush() {
		waitFor(() -> false, 150);
	}

	public static void disposeShells() {
		for (Shell s : display.getShells()) {
			s.dispose();
		}
	}
}
