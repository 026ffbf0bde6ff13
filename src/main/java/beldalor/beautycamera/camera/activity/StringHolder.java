/*
 * Holds one string in a static field that any code can read or replace.
 */
package beldalor.beautycamera.camera.activity;

public class StringHolder {
    public static String value;
}
