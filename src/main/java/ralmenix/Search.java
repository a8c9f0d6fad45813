/*
 * Declares the public class Search, which has no fields or methods.
 */
package ralmenix;

public class Search {
}
