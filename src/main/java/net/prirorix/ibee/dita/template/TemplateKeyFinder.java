package net.prirorix.ibee.dita.template;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An utility class for finding keys inside a line of text. A key is defined as an special
 * placeholder which can be replaces by some content.
 * It is possible to set different prefix patterns for a key.
 * 
 *
 */
public class TemplateKeyFinder {

	private String keyPrefix = "${";
	private String keySuffix = "}";
	private String keyValidChar = "A-Za-z0-9-_:() ";
	
	/**
	 * Finds all keys defined by {key_prefix}...{key_suffix} inside a line of text and return the
	 * inner text between the prefix and suffix pattern
	 * @param line The to be searched line of text
	 * @return a List of Keys without their prefix and suffix
	 */
	public List<String> getKeys(String line) {
		List<String> out = new ArrayList<>();
		Pattern pattern = getPattern();
		Matcher matcher = pattern.matcher(line);
		while (matcher.find()) {
			// collect the key without prefix and suffix
			out.add(matcher.group("placeholder"));
		}
		
		return out;
	}

	/**
	 * Replace the finded key with their mapped resolver function
	 * @param line The to be searched line of text
	 * @param resolver The resolver function for translating the found key into some content
	 * @return The modified line with resolved keys
	 */
	public String replaceKeys(String line, Function<String, String> resolver) {
		int lastIndex = 0;
		StringBuilder output = new StringBuilder();
		Matcher matcher = getMatcher(line);
		while (matcher.find()) {
		    output.append( line, lastIndex, matcher.start() )
		          .append( resolver.apply(matcher.group("placeholder")) );
		    lastIndex = matcher.end();
		}
		if(lastIndex < line.length()) {
		    output.append(line, lastIndex, line.length());
		}
		return output.toString();
	}
	
	/**
	 * return the Matcher Object which is responsible for matching the patterns
	 * @param line The to be matched line of text
	 * @return a {@link Matcher} that is used to search for key patterns
	 */
	public Matcher getMatcher(String line) {
		return getPattern().matcher(line);
	}

	private Pattern getPattern() {
		String prefix = Pattern.quote(getKeyPrefix());
		String suffix = Pattern.quote(getKeySuffix());
		//group for extracting the key
		return Pattern.compile(prefix+"(?<placeholder>["+keyValidChar+"]+)"+suffix);
	}
	
	/**
	 * get the prefix String  of a key pattern
	 * @return  the prefix string, e.g ${ 
	 */
	public String getKeyPrefix() {
		return keyPrefix;
	}
	
	/**
	 * sets the prefix String  of a key pattern
	 * @param keyPrefix  the new prefix, e.g ${ 
	 * This method must be called before <code>getKeys(String)</code>
	 */
	public void setKeyPrefix(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}
	
	/**
	 * get the suffix String of a key pattern
	 * @return  the current suffix string, e.g }
	 */
	public String getKeySuffix() {
		return keySuffix;
	}
	
	/**
	 * sets the suffix String of a key pattern
	 * @param keySuffix  the new suffix, e.g }
	 * This method must be called before <code>getKeys(String)</code>
	 */
	public void setKeySuffix(String keySuffix) {
		this.keySuffix = keySuffix;
	}

	public String getKeyValidChar() {
		return keyValidChar;
	}

	public void setKeyValidChar(String keyValidChar) {
		this.keyValidChar = keyValidChar;
	}
	
	
}
