/*
 * Checks the Z widgets' listener wiring: ZButton click and mouse-over handlers, the style names
 * that canToggle switches, ZSpinner modify listeners, and ZLink's per-class event dispatch.
 */
package net.prirorix.ibee.ui.z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.ui.common.event.MouseClickEvent;
import net.prirorix.ibee.ui.common.event.MouseOverEvent;
import net.prirorix.ibee.ui.common.listener.MouseOverListener;
import net.prirorix.ibee.ui.common.event.SelectionEvent;

public class ZComponentTest {

	@Test
	public void buttonAndSpinnerTellTheirListeners() {
		ZButton button = new ZButton("ok");
		List<String> heard = new ArrayList<>();
		button.addClickHandler(e -> heard.add(e.getItem().getText() + "@" + e.x + "," + e.y));
		button.addMouseMoveHandler(new MouseOverListener<ZButton>() {
			@Override
			public void onMouseOver(MouseOverEvent<ZButton> evt) {
				heard.add("over " + evt.item.getText());
			}
		});
		button.fireClick(3, 4);
		button.fireMouseOver(1, 1);
		button.canToggle(true);
		// The click coordinates arrive as floating point, hence 3.0,4.0; canToggle adds no event.
		assertEquals(List.of("ok@3.0,4.0", "over ok"), heard);
		// canToggle swaps the second style rather than appending one: true gives btntoggle, false
		// gives btnnontoggle, and zbutton stays first.
		assertEquals(List.of("zbutton", "btntoggle"), button.getStyles());
		button.canToggle(false);
		assertEquals(List.of("zbutton", "btnnontoggle"), button.getStyles());

		ZSpinner spinner = new ZSpinner();
		List<Integer> values = new ArrayList<>();
		spinner.addModifyListener(e -> values.add(e.getItem().getValue()));
		spinner.setValue(7);
		assertEquals(List.of(7), values);
	}

	@Test
	public void eventsReachOnlyTheHandlerOfTheirExactClass() {
		ZLink link = new ZLink("l");
		List<Object> heard = new ArrayList<>();
		link.onEvent(SelectionEvent.class, heard::add);
		link.fireEvent(new SelectionEvent<>("x"));
		link.fireEvent(new MouseClickEvent<>("y"));
		link.fireEvent(new SelectionEvent<>("z") { });
		// Only the first event arrives: MouseClickEvent is another class, and the anonymous
		// subclass of SelectionEvent does not match the handler registered for
		// SelectionEvent.class, so dispatch goes by exact class.
		assertEquals(1, heard.size());
		assertTrue(heard.get(0) instanceof SelectionEvent);
	}
}
