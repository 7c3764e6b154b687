// Stand-in for the maker's licence verifier (not shipped): the fields a read licence holds.
package net.prirorix.ibee.licensing.core.product;

public class ProductsLicense {
	public String products;
	public String endDate;
	public String sn;
}
