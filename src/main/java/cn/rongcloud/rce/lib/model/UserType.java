package cn.rongcloud.rce.lib.model;

/**
 * The kind of account behind a user id (the app server's "user_type").
 */
public enum UserType {
    STAFF(0),
    VISITOR(1),
    ROBOT(2),
    APPLICATION(3);

    private final int value;

    UserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value reads as STAFF, the ordinary account.
     */
    public static UserType valueOf(int value) {
        for (UserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAFF;
    }
}
