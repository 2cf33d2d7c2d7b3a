/*
 * Repository implementation whose find returns the id prefixed with "sql:".
 */
package shop;

public class SqlRepository implements Repository {
    public String find(String id) {
        return "sql:" + id;
    }
}
