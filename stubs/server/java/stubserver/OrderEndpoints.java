package stubserver;

/** Order endpoints of the stand-in server (filled in with the jobs that call them). */
public final class OrderEndpoints {
    private final StubServer server;

    OrderEndpoints(StubServer server) {
        this.server = server;
    }
}
