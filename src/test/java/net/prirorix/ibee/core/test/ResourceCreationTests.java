/*
 * Checks that ResourceFactory builds resources of the requested type and rejects a null type.
 */
package net.prirorix.ibee.core.test;

import net.prirorix.ibee.core.resource.Resource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.core.resource.type.FileResourceType;
import net.prirorix.ibee.core.resource.type.IbeeResourceType;

import org.junit.Assert;
import org.junit.Test;

public class ResourceCreationTests {


	@Test
	public void testCreateIbeeResource() {
		Resource resource = ResourceFactory.getInstance().createResource(
				IbeeResourceType.getInstance());
		// Compares with ==, so it relies on getInstance handing back the same type object each
		// time.
		Assert.assertTrue(resource.getResourceType() == IbeeResourceType.getInstance());
	}
	
	@Test
	public void testCreateFileResource() {
		Resource resource = ResourceFactory.getInstance().createResource(
				FileResourceType.getInstance());
		Assert.assertTrue(resource.getResourceType() == FileResourceType.getInstance());
	}

	/**
	 * Passes only if createResource throws IllegalArgumentException for a null type.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void testCreateInvalidResource() {
		ResourceFactory.getInstance().createResource(null);
	}

}
