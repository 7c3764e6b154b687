/*
 * Looks up importance factors in one group by name, matching case-insensitively and returning the
 * first hit, so names differing only in case resolve to whichever the group's stream yields first.
 */
package net.prirorix.ibee.q.model.helper;

import java.util.Optional;

import net.prirorix.ibee.q.model.cutset.IImportanceFactor;
import net.prirorix.ibee.q.model.cutset.IImportanceFactorGroup;

public class ImportanceFactorHelper {
	private IImportanceFactorGroup impGroup;

	public ImportanceFactorHelper(IImportanceFactorGroup impGroup) {
		this.impGroup = impGroup;
	}
	
	public IImportanceFactor getImportanceFactor(String name) {
		Optional<IImportanceFactor> optFactor = impGroup.getImportanceFactors().stream()
				.filter(f -> f.getName().equalsIgnoreCase(name))
				.findFirst();
		// Gives null rather than an Optional when nothing matches; a null name never matches
		// because equalsIgnoreCase(null) is false.
		return optFactor.isPresent() ? optFactor.get() : null;
	}
	
	public Double getImportanceFactorValue(String name) {
		IImportanceFactor factor = getImportanceFactor(name);
		// Returns null both for an unknown name and for a factor whose value is null.
		return factor != null ? factor.getValue() : null;
	}
	
}
