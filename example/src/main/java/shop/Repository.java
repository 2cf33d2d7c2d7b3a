/*
 * Interface with one lookup method, find, from string id to string.
 */
package shop;

public interface Repository {
    String find(String id);
}
