/*
 * Checks that SwtPropertyRenderer turns a property sheet into captioned widgets bound to its
 * properties, and that ElementPropertyDialog shown through SWT writes attributes as one undoable
 * change. Each test gets new field instances: a fresh shop resource, an "apple" item in it and a
 * shell. The after hook clears the registry's parent shell and disposes every shell. The first
 * test shows that edits change property values at once, while the item's attributes change only on
 * commit.
 */
package net.prirorix.ibee.swt.core.renderer;

import static net.prirorix.ibee.extra.dialogs.SelectionDialogsTest.item;
import static net.prirorix.ibee.extra.dialogs.SelectionDialogsTest.shop;
import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.ShopDomain.Category;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.registry.IbeeRegistry;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.SwtConstants;
import net.prirorix.ibee.swt.core.handler.SwtCommandHandlerFactory;
import net.prirorix.ibee.ui.dialog.ElementPropertyDialog;
import net.prirorix.ibee.ui.property.CheckboxProperty;
import net.prirorix.ibee.ui.property.ElementProperty;
import net.prirorix.ibee.ui.property.EnumProperty;
import net.prirorix.ibee.ui.property.IPropertySheet;
import net.prirorix.ibee.ui.property.IntegerProperty;
import net.prirorix.ibee.ui.property.PropertySheetFactory;

public class SwtPropertyRendererTest {

	private final IbeeResource res = shop();
	private final ImfNamedComponent apple = item(res, "apple", Category.FOOD);
	private final Shell shell = new Shell(display);

	@After
	public void closeShells() {
		// The dialog test stores its shell here. Clearing it keeps a shell that disposeShells is
		// about to dispose from staying registered for the next test.
		IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, null);
		SwtTestSupport.disposeShells();
	}

	/**
	 * Invalid input is marked with a yellow background, so this compares against the display's
	 * system yellow.
	 */
	private static boolean yellow(Control c) {
		return c.getBackground().equals(display.getSystemColor(SWT.COLOR_YELLOW));
	}

	/**
	 * Combo.select raises no Selection event, so the listener the renderer attached is notified by
	 * hand.
	 */
	private static void select(Combo combo, String label) {
		combo.select(combo.indexOf(label));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void propertySheetEditsElementAttributesAndMarksInvalidValues() {
		ElementProperty count = new ElementProperty("Count", apple, ShopDomain.count);
		ElementProperty fragile = new ElementProperty("Fragile", apple, ShopDomain.fragile);
		// With the enums "true" and "false", this element property is rendered as a check box that
		// carries its title, so it gets no caption label.
		fragile.setEnums(Arrays.asList("true", "false"));
		fragile.setValue("false");
		ElementProperty category = new ElementProperty("Category", apple, ShopDomain.category);
		category.setEnums(Arrays.asList("FOOD", "TOOL"));
		EnumProperty<Integer> size = new EnumProperty<>("size", "Size", new Integer[] { 1, 2 },
				new String[] { "small", "large" });
		size.setValue(2);
		IntegerProperty stock = new IntegerProperty("stock", "Stock", 0, 9);
		stock.setValue(4);
		CheckboxProperty organic = new CheckboxProperty("organic", "Organic");
		organic.setValue(false);
		IPropertySheet sheet = PropertySheetFactory.getInstance().createPropertySheet();
		for (net.prirorix.ibee.ui.property.IProperty<?> p : Arrays.asList(count, fragile, category, size, stock,
				organic)) {
			sheet.addProperty(p);
		}
		SwtPropertyRenderer renderer = new SwtPropertyRenderer(shell);
		renderer.render(sheet);
		List<String> labels = new ArrayList<>();
		// Captions end in ": ". Fragile and Organic are missing from them because their check
		// boxes carry the text instead.
		find(shell, Label.class, l -> !l.getText().isEmpty()).forEach(l -> labels.add(l.getText()));
		assertEquals(List.of("Count: ", "Category: ", "Size: ", "Stock: "), labels);

		Text countText = find(shell, Text.class, t -> true).get(0);
		// Text.setText raises Modify itself. The non-numeric "many" makes the property invalid and
		// turns the field yellow, and "12" clears the mark.
		countText.setText("many");
		assertFalse(count.isValid());
		assertTrue(yellow(countText));
		countText.setText("12");
		assertFalse(yellow(countText));
		// The combos follow the sheet order, Category first and then Size. Size shows "large"
		// because value 2 sits at the same index as that label.
		Combo[] combos = find(shell, Combo.class, c -> true).toArray(new Combo[0]);
		assertEquals("FOOD", combos[0].getText());
		assertEquals("large", combos[1].getText());
		select(combos[0], "TOOL");
		select(combos[1], "small");
		List<Button> checks = find(shell, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0);
		assertEquals(List.of("Fragile", "Organic"), List.of(checks.get(0).getText(), checks.get(1).getText()));
		// Each click toggles its box, so Fragile goes from "false" to "true" and Organic from
		// false to true.
		click(checks.get(0));
		click(checks.get(1));
		Spinner spinner = find(shell, Spinner.class, s -> true).get(0);
		assertEquals(4, spinner.getSelection());
		assertEquals(9, spinner.getMaximum());
		spinner.setSelection(7);
		// Modify is sent by hand so the renderer passes 7 on to the Stock property.
		spinner.notifyListeners(SWT.Modify, new Event());

		assertEquals(List.of("12", "true", "TOOL"), List.of(count.getValue(), fragile.getValue(), category.getValue()));
		assertEquals(List.of(1, 7, true), List.of(size.getValue(), stock.getValue(), organic.getValue()));
		// Editing has changed only the properties; the item's count attribute still holds the
		// empty string until commit.
		assertEquals("", apple.giGetAttribute(ShopDomain.count));
		count.commit();
		fragile.commit();
		category.commit();
		assertEquals(List.of("12", "true", "TOOL"), List.of(apple.giGetAttribute(ShopDomain.count),
				apple.giGetAttribute(ShopDomain.fragile), apple.giGetAttribute(ShopDomain.category)));

		// Making Size unmodifiable disables its combo at once. refresh then rebuilds the widgets
		// and disposes the old combo, while the rebuilt Count field keeps "12" and exactly one
		// Text remains.
		size.setModifyable(false);
		assertFalse(combos[1].getEnabled());
		renderer.refresh();
		assertTrue(combos[1].isDisposed());
		assertEquals("12", find(shell, Text.class, t -> true).get(0).getText());
		assertEquals(1, find(shell, Text.class, t -> true).size());
	}

	@Test
	public void elementPropertyDialogThroughSwtAppliesAndUndoes() {
		SwtCommandHandlerFactory.getInstance().register();
		// Sets the parent shell for the dialog in the registry; the after hook clears it again.
		IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, shell);
		apple.giSetAttribute(ShopDomain.count, "1");
		ElementPropertyDialog dialog = new ElementPropertyDialog(apple);
		dialog.addAttribute(apple, "count", "Count");
		dialog.addAttribute(apple, ShopDomain.price, "Price");
		dialog.setTitle("Apple");
		List<String> seen = new ArrayList<>();
		// Queued before open, because open blocks until the dialog closes. The callback records
		// the shown count and price ("1 1.5"), types new values and presses Done.
		whenShellOpens("Apple", s -> {
			List<Text> texts = find(s, Text.class, t -> true);
			seen.add(texts.get(0).getText() + " " + texts.get(1).getText());
			texts.get(0).setText("3");
			texts.get(1).setText("2.25");
			click(button(s, "Done"));
		});
		dialog.open();
		assertEquals(List.of("1 1.5"), seen);
		assertTrue(dialog.isValid());
		// Pressing Done alone leaves the item unchanged; only applyProperties writes 3 and 2.25.
		assertEquals("1", apple.giGetAttribute(ShopDomain.count));
		dialog.applyProperties(res);
		assertEquals("3", apple.giGetAttribute(ShopDomain.count));
		assertEquals("2.25", apple.giGetAttribute(ShopDomain.price));
		// A single undo restores both attributes, back to "1" and "1.5".
		res.getEditingDomain().getCommandStack().undoWithoutError();
		assertEquals("1", apple.giGetAttribute(ShopDomain.count));
		assertEquals("1.5", apple.giGetAttribute(ShopDomain.price));
	}
}
