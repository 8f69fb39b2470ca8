package m3;

/**
 * Stand-in for datatransport's CCTDestination (minified m3.a_2) of the library copy
 * app.data.ValueHolder; e_4 is its INSTANCE.
 */
public class a_2 {
    public static final a_2 e_4 = new a_2();
}
