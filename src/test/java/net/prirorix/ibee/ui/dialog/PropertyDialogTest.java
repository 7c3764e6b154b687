/*
 * Builds a one-item shop model in a fresh resource, wraps the item in an ElementPropertyDialog and
 * checks three things. The dialog reads the current attribute values, the handler registered for
 * OpenPropertyDialogCommand receives the dialog during open(), and applying the edited values
 * lands as one undoable command on the resource's command stack. The handler must be set before
 * open(), because open() hands the command to it.
 */
package net.prirorix.ibee.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.core.command.HandlerRegistry;
import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.ui.property.IProperty;

public class PropertyDialogTest {

	/** the toolkit's handlers (registered by factories) answer again after this test */
	@After
	public void dropHandler() {
		// Passing null removes this test's handler; JUnit runs this after each test, also when an
		// assertion failed.
		HandlerRegistry.setHandler(OpenPropertyDialogCommand.class, null);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void elementPropertiesApplyInOneUndoableCommand() {
		// The domain is initialised before its types and features are passed to create and
		// giSetAttribute.
		ShopDomain.instance.init();
		IbeeResource res = ResourceFactory.getInstance().createIbeeResource();
		ImfModel shop = res.create(ShopDomain.shop);
		res.setRoot(shop);
		ImfNamedComponent apple = res.create(ShopDomain.item);
		apple.setName("apple");
		shop.giGetList(ShopDomain.items).add(apple);
		apple.giSetAttribute(ShopDomain.count, "1");

		ElementPropertyDialog dialog = new ElementPropertyDialog(apple);
		dialog.addAttribute(apple, "count", "Count");
		// count is added by its feature name and price by its feature object; price is never set
		// in this test, so the "1.5" read below is the value the model already holds.
		dialog.addAttribute(apple, ShopDomain.price, "Price");
		dialog.setTitle("Apple");
		IProperty<String> count = (IProperty<String>) dialog.getDialogDesc().getProperty("count");
		IProperty<String> price = (IProperty<String>) dialog.getDialogDesc().getProperty("price");
		assertEquals("1", count.getValue());
		assertEquals("1.5", price.getValue());

		// the toolkit's handler stands for the user: edits the fields and presses Done
		HandlerRegistry.setHandler(OpenPropertyDialogCommand.class, cmd -> {
			PropertyDialog shown = cmd.getPropertyDialog();
			assertEquals("Apple", shown.getTitle());
			count.setValue("x");
			assertFalse(shown.getPropertySheet().isValid());
			count.setValue("3");
			price.setValue("2.25");
			shown.setValid(shown.getPropertySheet().isValid());
		});
		dialog.open();
		assertTrue(dialog.isValid());
		// applyProperties writes both edited values back to the item through the resource.
		dialog.applyProperties(res);
		assertEquals("3", apple.giGetAttribute(ShopDomain.count));
		assertEquals("2.25", apple.giGetAttribute(ShopDomain.price));

		// A single undo restores both count and price, so both edits went through as one command;
		// redo reapplies them, shown by count returning to "3".
		res.getEditingDomain().getCommandStack().undoWithoutError();
		assertEquals("1", apple.giGetAttribute(ShopDomain.count));
		assertEquals("1.5", apple.giGetAttribute(ShopDomain.price));
		res.getEditingDomain().getCommandStack().redoWithoutError();
		assertEquals("3", apple.giGetAttribute(ShopDomain.count));
	}
}
