/*
 * Process-wide map from id to part generator. Registering an id again replaces the earlier
 * generator, and an unknown id yields null.
 */
package net.prirorix.ibee.core.app;

import java.util.HashMap;
import java.util.Map;

public class PartGeneratorRegistry
{
	private static Map<String, PartGenerator> partGenerators = new HashMap<String, PartGenerator>();

	public static PartGenerator getGenerator(String generatorId)
	{
		return partGenerators.get(generatorId);
	}

	public static void register(PartGenerator generator)
	{
		partGenerators.put(generator.getId(), generator);
	}
}
