/*
 * Fields every server response shares, filled by Gson from JSON keys of the same names.
 */
package cn.eltalin.amj.bean;

/**
 * 服务器返回的公共字段：code 为 0 表示成功，msg 为提示
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
