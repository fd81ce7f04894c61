/* Stand-in for the Easemob (HuanXin) chat SDK 2.x, which no registry serves: an in-memory chat between the users of this process. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
