package ie.welvitec.welvitec_android.util;

public class MiscUtils {
    private static final int MIN_USER_NAME_LENGTH = 2;

    /**
     * Whether the name can tell the user's order apart at the counter
     */
    public static boolean isUserNameLongEnough(String userName) {
        return userName != null && userName.trim().length() >= MIN_USER_NAME_LENGTH;
    }
}
