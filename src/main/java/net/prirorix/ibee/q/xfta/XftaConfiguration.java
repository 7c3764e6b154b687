package net.prirorix.ibee.q.xfta;

import net.prirorix.ibee.q.analysis.QuantificationConfiguration;

public class XftaConfiguration extends QuantificationConfiguration {

	public XftaConfiguration() {
		super();
	}

}
