// Stand-in for the app's native (C++) side, which is not in this repository: the shadows beside this
// file give the Java side's native methods their bodies, and each call lands here.
package nativeside;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeSide
{
    /** Every call the Java side made into the native side, in order: its name, then its arguments. */
    public static final List<List<Object>> calls = new ArrayList<>();

    static void record(Object... call)
    {
        calls.add(Arrays.asList(call));
        System.out.println("native side received " + Arrays.toString(call));
    }
}
