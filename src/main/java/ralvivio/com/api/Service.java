/*
 * Declares an empty public class with no members.
 */
package ralvivio.com.api;

public class Service {
}
