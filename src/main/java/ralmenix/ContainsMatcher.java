package ralmenix;

class ContainsMatcher implements SuggestMatcher {

     @Override
     public boolean matches(String dataWord, String searchWord) {
         return dataWord.contains(searchWord);
     }
 }
