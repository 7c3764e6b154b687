/*
 * Exercises the property types on their own: when modification listeners fire, how added
 * validators combine into isValid, the bounds of IntegerProperty, and the fixed value set of
 * EnumProperty.
 */
package net.prirorix.ibee.ui.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PropertyTest {

	@Test
	public void listenersHearOnlyChanges() {
		StringProperty p = new StringProperty("name", "Name");
		List<String> heard = new ArrayList<>();
		// Each event is recorded as value/modifyable.
		p.addModificationListener(prop -> heard.add(prop.getValue() + "/" + prop.getModifyable()));
		p.setValue("a");
		p.setValue("a");
		p.setModifyable(false);
		p.setModifyable(false);
		p.setValue(null);
		// Repeating the same value or the same modifyable flag fires nothing, so five calls give
		// three events; setting null after "a" counts as a change.
		assertEquals(List.of("a/true", "a/false", "null/false"), heard);
	}

	@Test
	public void validatorsDecideValidity() {
		StringProperty p = new StringProperty("n", "N");
		p.addValidation(NoEmptyStringValidator.instance);
		p.addValidation(new IntegerRangeValidator(1, 10, false));
		String[] values = { null, "", "x", "0", "1", "10", "11" };
		// Both validators must pass, so null, empty, non-numeric and out-of-range values fail;
		// with these arguments both ends, 1 and 10, are accepted.
		boolean[] valid = { false, false, false, false, true, true, false };
		for (int i = 0; i < values.length; i++) {
			p.setValue(values[i]);
			assertEquals(values[i], valid[i], p.isValid());
		}
		StringProperty f = new StringProperty("f", "F");
		f.addValidation(new FloatingRangeValidator(0.5, 1.5));
		// With no value set, the floating range check passes; the upper bound 1.5 is accepted
		// while 1.6 is not.
		assertTrue(f.isValid());
		f.setValue("1.6");
		assertFalse(f.isValid());
		f.setValue("1.5");
		assertTrue(f.isValid());
	}

	@Test
	public void integerPropertyKeepsItsBounds() {
		IntegerProperty p = new IntegerProperty("i", "I", 2, 5);
		p.setValue(5);
		assertTrue(p.isValid());
		p.setValue(6);
		assertFalse(p.isValid());
		// The added validator applies together with the constructor's bounds: 2 lies inside 2..5
		// but fails the new lower bound 3.
		p.addValidation(new IntegerRangeValidator2(3, null));
		p.setValue(2);
		assertFalse(p.isValid());
	}

	@Test
	public void enumPropertyTakesOnlyItsValues() {
		EnumProperty<String> p = new EnumProperty<>("e", "E", new String[] { "a", "b" }, new String[] { "A", "B" });
		// With no value, the property is invalid until null is allowed.
		assertFalse(p.isValid());
		p.setNullAllowed(true);
		assertTrue(p.isValid());
		p.setValue("b");
		assertTrue(p.isValid());
		p.setValue("z");
		assertFalse(p.isValid());
		List<Object> heard = new ArrayList<>();
		p.addModificationListener(prop -> heard.add(((EnumProperty<String>) prop).getEnumLabels()));
		// update replaces the values and labels and fires one event, in which the listener sees
		// the new label list.
		p.update(new String[] { "c" }, new String[] { "C" });
		assertEquals(List.of(List.of("C")), heard);
	}
}
