/*
 * Covers scoped contexts and context listeners. executeInNewContext pushes a named context, runs
 * the operation, returns its result and pops the context, even when the operation throws. Lookups
 * fall back to outer contexts, and values set in an inner context shadow outer ones only until it
 * ends. Listeners hear a key only when its value changes by equals.
 */
package net.prirorix.ibee.core.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

public class ContextStackTest {

	@Test
	public void nestedContextsSeeOuterValuesAndPopBack() {
		String result = ContextStack.executeInNewContext("outer", outer -> {
			outer.setValue("user", "anna");
			outer.setValue(Integer.class, 1);
			String inner = ContextStack.executeInNewContext("inner", ctx -> {
				ContextStack.setCurrentContextValue(Integer.class, 2);
				assertEquals("inner", ContextStack.getCurrentContextInfo().getName());
				// "user" comes from the outer context and Integer from the inner one, so the
				// result is "anna" + 2 = "anna2".
				return ContextStack.getCurrentContextValue("user", String.class)
						+ ContextStack.getCurrentContextValue(Integer.class);
			});
			// Once the inner context is popped, the outer value 1 is visible again.
			assertEquals(Integer.valueOf(1), ContextStack.getCurrentContextValue(Integer.class));
			assertEquals("outer", ContextStack.getCurrentContext().getName());
			return inner;
		});
		assertEquals("anna2", result);
		assertNull(ContextStack.getCurrentContext());
	}

	@Test
	public void contextIsPoppedWhenOperationFails() {
		try {
			Consumer<IContext> failing = ctx -> {
				throw new IllegalStateException();
			};
			ContextStack.executeInNewContext("failing", failing);
		} catch (IllegalStateException e) {
			// expected
		}
		assertNull(ContextStack.getCurrentContext());
	}

	@Test
	public void listenersHearOnlyRealChanges() {
		Context ctx = new Context();
		List<String> changes = new ArrayList<>();
		IContextChangedListener<String> l = e -> changes.add(e.getOldValue() + "->" + e.getNewValue());
		ctx.addListener("mode", l);
		ctx.setValue("mode", "edit");
		// An equal but distinct String fires nothing, so changes are compared by equals and not by
		// identity.
		ctx.setValue("mode", new String("edit"));
		ctx.setValue("mode", "view");
		ctx.setValue("other", "x");
		ctx.removeListener(l);
		ctx.setValue("mode", "edit");
		// The first event has null as its old value. Neither "other" nor the change made after
		// removeListener appears in the list.
		assertEquals(List.of("null->edit", "edit->view"), changes);
	}
}
