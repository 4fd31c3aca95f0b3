package me.dalretor.animation.libs.license;

/**
 * The licence server's answers.
 */
public enum Response {
    BUSY, SOCKET_ERROR_CONNECT, SOCKET_ERROR_SEND, SOCKET_ERROR_RECEIVE, ACCEPT, WRONG_INFO, WRONG_KEY, WRONG_ADDRESS,
    BUKKIT_PORT_UNAVAILABLE, SOCKET_ERROR_INIT, SOCKET_ERROR_WSA, RESOURCE_ERROR_UNCOMPRESS, RESOURCE_ERROR_SAVING,
    ENTRY_CLASS_NOT_FOUND, ENTRY_POINT_NOT_FOUND, ENTRY_POINT_EXCEPTION, UNKNOWN;

    public static boolean flag = false;

    /** The answer named by the text; anything else is UNKNOWN. */
    public static Response translate(String result) {
        for (Response response : values()) {
            if (response.name().equals(result)) {
                return response;
            }
        }
        return UNKNOWN;
    }
}
