package stubserver;

/** Goods endpoints of the stand-in server (filled in with the jobs that call them). */
public final class GoodsEndpoints {
    private final StubServer server;

    GoodsEndpoints(StubServer server) {
        this.server = server;
    }
}
