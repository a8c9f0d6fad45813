/*
 * Contract for suggestion filters: decides whether a data string matches a pattern.
 */
package ralmenix;

interface SuggestMatcher {
	public boolean matches(String aString, String aPattern);
}
