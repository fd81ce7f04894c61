package stubserver;

/** Statistic endpoints of the stand-in server (filled in with the jobs that call them). */
public final class StatisticEndpoints {
    private final StubServer server;

    StatisticEndpoints(StubServer server) {
        this.server = server;
    }
}
