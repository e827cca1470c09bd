package stubs.server;

/** Every host's routes, registered when the server starts. */
final class Routes {
    private Routes() {
    }

    static void register() {
        MeasureRoutes.register();
        AdRoutes.register();
        WidgetRoutes.register();
        ContentRoutes.register();
        SyncRoutes.register();
    }
}
