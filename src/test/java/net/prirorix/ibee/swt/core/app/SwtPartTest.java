/*
 * Tests SwtPart and SwtWidget on a real display. TestPart records its refreshes in the shared
 * heard list, a listener records pings, and menu click handlers record the entry picked. The
 * helper pick opens a control's context menu and drives it with posted arrow and Return keys, then
 * waits until heard is non-empty. The first test expects one "ping" and one "refresh" after two of
 * each were requested before the event loop ran. Shells are disposed after every test.
 */
package net.prirorix.ibee.swt.core.app;

import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.flush;
import static net.prirorix.ibee.swt.SwtTestSupport.postKey;
import static net.prirorix.ibee.swt.SwtTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.core.app.Event;
import net.prirorix.ibee.core.app.EventListener;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.MenuContribution;
import net.prirorix.ibee.ui.menu.MenuFactory;
import net.prirorix.ibee.ui.menu.MenuRegistry;
import net.prirorix.ibee.ui.app.UiPart;

public class SwtPartTest {

	/**
	 * Part callbacks, menu handlers and pick all share this list; pick stops waiting as soon as
	 * anything is added, so it must be empty before a pick.
	 */
	List<String> heard = new ArrayList<>();

	static class Ping extends Event {
	}

	/**
	 * refreshRequired always answers true, so refresh(false) is never skipped for lack of need.
	 * getId is the key that the MenuRegistry contribution below is registered under.
	 */
	class TestPart extends SwtPart {
		@Override
		protected Control createContents(Composite parent) {
			Label l = new Label(parent, SWT.NONE);
			l.setText("part");
			return l;
		}

		@Override
		public void refreshPart() {
			heard.add("refresh");
		}

		@Override
		public boolean refreshRequired() {
			return true;
		}

		@Override
		public String getId() {
			return "swt-part-test";
		}
	}

	@After
	public void dispose() {
		SwtTestSupport.disposeShells();
	}

	/** Opens the control's context menu and picks its n-th entry with the keyboard. */
	private void pick(Control c, int n) {
		// The timer is set before the menu is shown, so the keys arrive once the menu is up. n
		// Down presses reach the n-th entry and Return activates it: pick(label, 2) lands on
		// "Second".
		display.timerExec(700, () -> {
			for (int i = 0; i < n; i++) {
				postKey(SWT.ARROW_DOWN, (char) 0);
			}
			postKey(SWT.CR, SWT.CR);
		});
		c.getMenu().setVisible(true);
		// Times out silently after 5 s; the caller's assertEquals reports the failure.
		waitFor(() -> !heard.isEmpty(), 5000);
	}

	@Test
	public void partEventsRefreshAndRegisteredPopup() {
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		TestPart part = new TestPart();
		Control c = part.create(shell);
		assertSame(shell, part.getShell());
		part.addEventListener(Ping.class, new EventListener<Ping>() {
			@Override
			public void handleEvent(Ping e) {
				heard.add("ping");
			}
		});
		Ping ping = new Ping();
		part.fireEventAsync(ping);
		part.fireEventAsync(ping);
		part.refresh(false);
		part.refresh(false);
		flush();
		// Two fireEventAsync calls with the same Ping and two refresh(false) calls produce a
		// single "ping" and a single "refresh", so repeated requests queued before the flush are
		// merged.
		assertEquals(List.of("ping", "refresh"), heard);

		// The contribution is registered under the part's id before createPopup, which is how it
		// lands in that part's popup. It adds its item to the parent and returns null.
		MenuRegistry.getInstance().extendMenu("swt-part-test", new MenuContribution() {
			@Override
			public IMenu contributeToMenu(IMenu parent, UiPart p) {
				parent.addItem(MenuFactory.createMenuItem("Inspect " + p.getId()).addClickHandler(i -> heard.add("Inspect " + p.getId())));
				return null;
			}

			@Override
			public String getId() {
				return "inspect";
			}
		});
		part.createPopup(c);
		shell.setSize(200, 100);
		shell.open();
		flush();
		// Clears the ping and refresh entries, which would otherwise end pick's wait at once.
		heard.clear();
		pick(c, 1);
		assertEquals(List.of("Inspect swt-part-test"), heard);
	}

	@Test
	public void widgetContextMenuFromProviders() {
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		Label label = new Label(shell, SWT.NONE);
		SwtWidget widget = new SwtWidget() {
			@Override
			public void refresh() {
			}
		};
		// Providers contribute in the order they were added, so "First" is entry 1 and "Second" is
		// entry 2.
		widget.addContextMenuProvider(() -> List.of(MenuFactory.createMenuItem("First").addClickHandler(i -> heard.add("first"))));
		widget.addContextMenuProvider(() -> List.of(MenuFactory.createMenuItem("Second").addClickHandler(i -> heard.add("second"))));
		widget.createContextMenu(label);
		shell.setSize(200, 100);
		shell.open();
		flush();
		pick(label, 2);
		assertEquals(List.of("second"), heard);
	}
}
