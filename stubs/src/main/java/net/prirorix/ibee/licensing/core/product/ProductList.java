// Stand-in for the maker's licence verifier (not shipped): the product names of a licence's JSON list.
package net.prirorix.ibee.licensing.core.product;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductList {

	private final List<String> products = new ArrayList<>();

	public static ProductList fromJsonString(String json) {
		ProductList list = new ProductList();
		Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(json == null ? "" : json);
		while (m.find()) {
			list.products.add(m.group(1));
		}
		return list;
	}

	@Override
	public String toString() {
		return String.join(", ", products);
	}
}
