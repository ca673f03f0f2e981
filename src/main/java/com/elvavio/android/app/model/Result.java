package com.elvavio.android.app.model;

import com.lantabex.android.xiyou.teacher.Teacher;
import com.lantabex.android.xiyou.teacher.User;

import java.util.List;

/**
 * The backend's answer envelope: {@code code} (200 or 0 is success), {@code msg}, and the payload in
 * {@code data}, or a page of rows in {@code list} with {@code totalRows} in all; a login answer also
 * carries the {@code token} and the {@code user}; {@code result} is 1 when an action took effect; the
 * school's users come in {@code userEntities}.
 */
public class Result<T> {
    /**
     * A code the answer leaves out stays 0, which counts as success per the rule above; result and
     * totalRows likewise read 0.
     */
    private int code;
    private String msg;
    private T data;
    /**
     * Typed List<T>, so a page's rows share the type of data.
     */
    private List<T> list;
    private int totalRows;
    private String token;
    private User user;
    private int result;
    private List<Teacher> userEntities;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public List<T> getList() {
        return list;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public int getResult() {
        return result;
    }

    public List<Teacher> getUserEntities() {
        return userEntities;
    }
}
