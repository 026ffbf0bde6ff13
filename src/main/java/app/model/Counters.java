/*
 * Plain holder of five public int fields and one boolean, with no logic of its own.
 */
package app.model;

public class Counters {
    public int width;
    public int height;
    public int count;
    public boolean visible;
    public int offset;
    public int total;
}
