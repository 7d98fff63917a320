/*
 * MyBatis-Plus entity on table t_user whose annotations steer the library: name must not be blank
 * on save, sex is translated through dictionary sex on export, and phone is not written by save
 * though import stores it.
 */
package com.jr.example;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jr.core.annotation.DicAnnotation;
import com.jr.core.annotation.Sensitive;
import com.jr.sdkcloud.mybatis.entity.LogicBaseEntity;

import javax.validation.constraints.NotBlank;

/**
 * 用户
 */
@TableName("t_user")
public class User extends LogicBaseEntity {
    /**
     * The database generates the id, and insert writes it back into this field.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    @NotBlank
    private String name;
    @DicAnnotation("sex")
    private Integer sex;
    private Integer age;
    @Sensitive
    private String phone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
