package h6;

/**
 * Stand-in for Play Core's asset-pack session (minified h6.u0_2, used by the library copy
 * app.data.ValueHolder, which nothing calls): its id and the pack it downloads.
 */
public class u0_2 {
    public int a;
    public final Pack c = new Pack();

    public static class Pack {
        /** The pack name. */
        public String a;
    }
}
