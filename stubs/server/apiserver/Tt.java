// The project's stand-in for the app's API server.
package apiserver;

final class Tt {
    private final ApiServer s;

    Tt(ApiServer s) {
        this.s = s;
    }
}
