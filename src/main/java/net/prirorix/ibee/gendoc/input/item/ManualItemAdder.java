/*
 * Turns each manual entry of a ManualItemConfig into an Item and adds it, in list order, to the
 * repository given at construction.
 */
package net.prirorix.ibee.gendoc.input.item;

import java.io.IOException;

import net.prirorix.ibee.gendoc.Item;
import net.prirorix.ibee.gendoc.ItemRepo;
import net.prirorix.ibee.gendoc.LogUtil;

public class ManualItemAdder {

	private ItemRepo repo;

	public ManualItemAdder(ItemRepo repo) {
		this.repo = repo;
	}
	
	public void apply(ManualItemConfig cfg) throws IOException {
		cfg.getItemConfigs().forEach(itemCfg -> {
			LogUtil.log("Add manual item" + itemCfg.getId());
			Item item = createItem(itemCfg);
			repo.addItem(item);
		});		
	}

	/**
	 * Copies the id, namespace and format, and uses the entry's value as the content; every other
	 * Item field keeps whatever its constructor sets.
	 */
	private Item createItem(ManualItemConfig.ItemConfig cfg) {
		Item item = new Item();
		item.setId(cfg.getId());
		item.setContent(cfg.getValue());
		item.setNamespace(cfg.getNamespace());
		item.setFormat(cfg.getFormat());
		return item;
	}
}
