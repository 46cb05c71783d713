/*
 * An empty class with no fields, methods or implemented interfaces.
 */
package ralvivio.com.bean;

public class LearnDriveSchoolNode {
}
