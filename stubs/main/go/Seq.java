/*
 * Stand-in for gomobile's go.Seq (the Java side of the Go runtime bridge in the core's AAR), which
 * can't be had here: it only keeps the context the app hands it, as there is no native library to
 * load.
 */
package go;

public class Seq {

    private static Object context;

    private Seq() {
    }

    public static void setContext(Object ctx) {
        context = ctx;
    }
}
