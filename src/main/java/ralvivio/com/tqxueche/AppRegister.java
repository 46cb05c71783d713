/*
 * An empty class with no fields or methods declared.
 */
package ralvivio.com.tqxueche;

public class AppRegister {
}
