/*
 * Contract for word-level suggestion filters: decides whether a word matches a pattern.
 */
package ralmenix;

interface SuggestMatcherWord {
	public boolean matches(String aString, String aPattern);
}
