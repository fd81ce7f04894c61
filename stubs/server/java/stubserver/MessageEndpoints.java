package stubserver;

/** Message endpoints of the stand-in server (filled in with the jobs that call them). */
public final class MessageEndpoints {
    private final StubServer server;

    MessageEndpoints(StubServer server) {
        this.server = server;
    }
}
