/*
 * Mutable response envelope: build() creates it, and success or fail then fill it in, each
 * returning the same instance for chaining. The code starts at SUCCESS, so a bare build() reports
 * success until fail is called. Attributes travel beside the result on the server only.
 */
package com.jr.core.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一返回结果：code、message、data，attributes 只在服务端传递，不输出
 */
public class Result {
    public static final Integer SUCCESS = 200;
    public static final Integer FAIL = 500;

    private Integer code = SUCCESS;
    private String message;
    private Object data;
    @JsonIgnore
    private final Map<String, Object> attributes = new HashMap<>();

    public static Result build() {
        return new Result();
    }

    public Result success() {
        return success(null);
    }

    public Result success(Object data) {
        this.code = SUCCESS;
        this.message = "成功";
        this.data = data;
        return this;
    }

    public Result fail(String message) {
        return fail(FAIL, message);
    }

    /**
     * Accepts any code, not just FAIL, such as -99, which importCallback treats as a partial
     * import failure. Data set earlier is left as it was.
     */
    public Result fail(Integer code, String message) {
        this.code = code;
        this.message = message;
        return this;
    }

    public Result message(String message) {
        this.message = message;
        return this;
    }

    @JsonIgnore
    public boolean isSuccess() {
        // Compared with equals because code is a boxed Integer; a null code counts as not
        // successful.
        return SUCCESS.equals(code);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Result setAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
