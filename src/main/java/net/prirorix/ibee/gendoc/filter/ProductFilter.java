/*
 * Ignores items whose comma-separated PRODUCTS property does not list the product given to the
 * constructor. Items with no properties or an empty PRODUCTS value are kept.
 */
package net.prirorix.ibee.gendoc.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.prirorix.ibee.gendoc.Item;

public class ProductFilter implements ItemFilter {

	private String value;

	public ProductFilter(String product) {
		this.value = product;
	}

	@Override
	public void apply(Item item) {
		if (isIgnored(item))
			item.setIgnored(true);
	}

	public boolean isIgnored(Item item) {
		Properties props = item.getProperties();
		if (props!=null) {
			String value = props.getProperty("PRODUCTS","");
			if (value==null || value.isEmpty())
				return false;
			List<String> args = getArgs(value);
			// Matching ignores case and surrounding spaces. For example, PRODUCTS "Alpha, beta"
			// with product "BETA" keeps the item, and product "gamma" ignores it.
			return !args.contains(this.value.toLowerCase());
		}
		return false;
	}

	public List<String> getArgs(String value) {
		String[] args = value.split(",");
		List<String> res = new ArrayList<String>();
		for (String arg : args) {
			res.add(arg.trim().toLowerCase());
		}
		return res;
	}

}
