// The project's stand-in for the app's API server.
package apiserver;

final class Social {
    private final ApiServer s;

    Social(ApiServer s) {
        this.s = s;
    }
}
