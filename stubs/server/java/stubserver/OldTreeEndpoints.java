package stubserver;

/** OldTree endpoints of the stand-in server (filled in with the jobs that call them). */
public final class OldTreeEndpoints {
    private final StubServer server;

    OldTreeEndpoints(StubServer server) {
        this.server = server;
    }
}
