/*
 * Searches a diagram's group tree for Text elements, either by a case-insensitive wildcard pattern
 * or by any filter, and can map the hits to their distinct underlying elements. Groups are walked
 * depth first, each group's own texts before its sub-groups, so the results keep that order.
 */
package net.prirorix.ibee.core.diagram.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.util.misc.IFilter;
import net.prirorix.ibee.util.string.PatternUtil;

public class DiagramElementsFinder {

	public List<Text> findTextsByPattern(String value, Diagram diagram) {
		List<Text> texts = new ArrayList<>();
		if(diagram == null) return texts;
		for(Group group : diagram.getGroups()) {
			texts.addAll(findTextsByPattern(value, group));
		}
		return texts;
	}
	
	public List<Text> findTextsByPattern(String value, Group group) {
		// Both the text and the pattern are lowercased, so matching ignores case.
		return findTextsByFilter(value, group, text -> PatternUtil.wildCardMatch(text.getText().toLowerCase(), value.toLowerCase()));
	}
	
	public List<Text> findTextsByFilter(String value, Diagram diagram, IFilter<Text> filter) {
		List<Text> texts = new ArrayList<>();
		for(Group group : diagram.getGroups()) {
			texts.addAll(findTextsByFilter(value, group, filter));
		}
		return texts;
	}
	
	public List<Text> findTextsByFilter(String value, Group group, IFilter<Text> filter) {
		List<Text> matchingTexts = new ArrayList<>();
		findElementsByFilter(value, group, filter, matchingTexts);
		return matchingTexts;
	}
	
	private void findElementsByFilter(String value, Group group, IFilter<Text> filter, List<Text> matchingTexts) {
		for(Text text : group.getTexts()) {
			// A null or empty value yields no matches at all, though sub-groups are still visited.
			// Texts with null content are skipped, which the pattern filter relies on because it
			// lowercases the text.
			if(value == null || value.length() == 0) continue;
			String textValue = text.getText();
			if(textValue == null) continue;
			if(filter.accept(text)) {
				matchingTexts.add(text);
			}
		}
		for(Group sub : group.getGroups()) {
			findElementsByFilter(value, sub, filter, matchingTexts);
		}
	}
	
	
	public List<Object> findElementsByFilter(String value, Group group, IFilter<Text> filter) {
		List<Text> texts = findTextsByFilter(value, group, filter);
		return getElementsFromTexts(texts);
	}

	/**
	 * Drops texts without an element and keeps each element once, in the order of its first text.
	 */
	public List<Object> getElementsFromTexts(List<Text> texts) {
				return texts.stream()
				        .map(DElement::getElement)
				        .filter(Objects::nonNull)
				        .collect(Collectors.toCollection(LinkedHashSet::new))
				        .stream().collect(Collectors.toList());
	}
}
