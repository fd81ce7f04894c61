package stubserver;

/** Bill endpoints of the stand-in server (filled in with the jobs that call them). */
public final class BillEndpoints {
    private final StubServer server;

    BillEndpoints(StubServer server) {
        this.server = server;
    }
}
