/*
 * Stand-in for the image picker's camera helper (see a.java): the photo's output file and who
 * hears of it.
 */
package f.i.a;

import java.io.File;

public class b_2 {
    public interface a {
        void a(String path);
    }

    public File a;
    public a b;
}
