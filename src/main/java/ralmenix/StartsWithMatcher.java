/*
 * Prefix matcher: a data word matches when it starts with the search word.
 */
package ralmenix;

class StartsWithMatcher implements SuggestMatcher {
	@Override
	public boolean matches(String dataWord, String searchWord) {
		return dataWord.startsWith(searchWord);
	}
}
