// The project's stand-in for the app's API server: groups.
package apiserver;

final class Groups {
    private final ApiServer s;

    Groups(ApiServer s) {
        this.s = s;
    }

    String avatarFileOf(String hxGroupId) {
        return null;
    }
}
