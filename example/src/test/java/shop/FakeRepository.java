/*
 * Test-tree Repository implementation whose find returns the id unchanged.
 */
package shop;

public class FakeRepository implements Repository {
    public String find(String id) {
        return id;
    }
}
