/*
 * Tests the part tree and event delivery, then the generator registry. Parts are wired into a tree
 * by addPart; each part then reports the root app and its context. Events fired on a part reach
 * listeners on that part and on every ancestor. Listeners are registered against one event class.
 */
package net.prirorix.ibee.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PartTest {

	static class TestApp extends App {
		@Override
		public void refreshPart() {
		}

		@Override
		public boolean refreshRequired() {
			return false;
		}

		@Override
		public String getId() {
			return "app";
		}
	}

	static class TestPart extends Part {
		final String id;

		TestPart(String id) {
			this.id = id;
		}

		@Override
		public void refreshPart() {
		}

		@Override
		public boolean refreshRequired() {
			return false;
		}

		@Override
		public String getId() {
			return id;
		}
	}

	static class Ping extends Event {
		Ping() {
			super("PING");
		}
	}

	static class LoudPing extends Ping {
	}

	static <T extends Event> EventListener<T> recorder(List<String> seen, String who) {
		return new EventListener<T>() {
			@Override
			public void handleEvent(T event) {
				seen.add(who + ":" + event.getId());
			}
		};
	}

	@Test
	public void eventsReachListenersUpThePartTree() {
		TestApp app = new TestApp();
		List<String> seen = new ArrayList<>();
		app.addEventListener(PartCreatedEvent.class, recorder(seen, "app"));
		app.addEventListener(Ping.class, recorder(seen, "app"));
		TestPart panel = new TestPart("panel");
		TestPart button = new TestPart("button");
		app.addPart(panel);
		panel.addPart(button);
		panel.addPart(button); // added once only
		// Two creation events are expected, one for each distinct part. The second addPart of the
		// same button adds no third event.
		assertEquals(List.of("app:APP_CREATED", "app:APP_CREATED"), seen);
		assertSame(app, button.getApp());
		assertSame(app.getContext(), button.getContext());
		assertSame(button, app.findPart("button"));
		assertNull(button.findPart("missing"));

		seen.clear();
		panel.addEventListener(Ping.class, recorder(seen, "panel"));
		button.fireEvent(new Ping()); // button has no listener: still reaches its parents
		// listeners are found by the exact event class
		button.fireEvent(new LoudPing());
		// The order of the list shows the panel's listener runs before the app's. The LoudPing
		// fired above produces no entry at all.
		assertEquals(List.of("panel:PING", "app:PING"), seen);
	}

	@Test
	public void partGeneratorRegistryFindsGeneratorById() {
		// The generator is an anonymous subclass with an empty body, and only its id matters here.
		// An unregistered id looks up as null, not as an exception.
		PartGenerator gen = new PartGenerator("gen.test") {
		};
		PartGeneratorRegistry.register(gen);
		assertSame(gen, PartGeneratorRegistry.getGenerator("gen.test"));
		assertNull(PartGeneratorRegistry.getGenerator("gen.none"));
	}
}
