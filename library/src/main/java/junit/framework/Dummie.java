/*
 * Declares an empty public class in this package, with no members.
 */
package junit.framework;

public class Dummie {

}
