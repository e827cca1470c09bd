package stubs.server;

import stubs.server.StandInServer.Response;

/**
 * The content widget's services: remote configurations are files (cdn.sdk-config.example), the log
 * collector (logs.sdk-config.example) takes integration reports and answers a GET as its health check.
 */
final class WidgetRoutes {
    private WidgetRoutes() {
    }

    static void register() {
        StandInServer.route("logs.sdk-config.example", request ->
                request.path.equals("/verification/report") ? Response.json("{\"status\":\"ok\"}") : null);
    }
}
