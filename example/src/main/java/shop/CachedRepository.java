/*
 * Repository whose find returns the id prefixed with "cached:".
 */
package shop;

public class CachedRepository implements Repository {
    public String find(String id) {
        return "cached:" + id;
    }
}
