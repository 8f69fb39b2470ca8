package o3;

/**
 * Stand-in for datatransport's TransportFactory (minified o3.j_2) of the library copy
 * app.data.ValueHolder: the destination its transports send to.
 */
public class j_2 {
    public final Object destination;

    public j_2(Object destination) {
        this.destination = destination;
    }
}
