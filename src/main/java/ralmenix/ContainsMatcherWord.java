package ralmenix;

class ContainsMatcherWord implements SuggestMatcherWord {

     @Override
     public boolean matches(String dataWord, String searchWord) {
         return dataWord.contains(searchWord);
     }
 }
