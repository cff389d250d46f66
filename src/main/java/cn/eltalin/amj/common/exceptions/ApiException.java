/*
 * Runtime exception carrying a server error message; getMessage returns that msg.
 */
package cn.eltalin.amj.common.exceptions;

/**
 * 服务器返回的错误：code 为错误码，msg 为提示
 */
public class ApiException extends RuntimeException {

    public ApiException(int code, String msg) {
        super(msg);
    }
}
