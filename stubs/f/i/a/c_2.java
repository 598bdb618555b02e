/*
 * Stand-in for the image picker's compression settings (see a.java): the largest width and height
 * in pixels, and the JPEG quality.
 */
package f.i.a;

public class c_2 {
    public int a_5 = 1000;
    public int b = 1000;
    public int c = 90;
}
