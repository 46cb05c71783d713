/*
 * An empty class with no members; unlike CoachNode, it does not implement RootNode.
 */
package ralvivio.com.bean;

public class HeaderNode {
}
