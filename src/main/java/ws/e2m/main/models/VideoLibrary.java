/*
 * Declares an empty class with no fields or methods.
 */
package ws.e2m.main.models;

public class VideoLibrary {
}
