// The project's stand-in for the app's API server.
package apiserver;

final class News {
    private final ApiServer s;

    News(ApiServer s) {
        this.s = s;
    }
}
