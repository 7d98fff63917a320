/*
 * User service whose import and template export use classpath templates/user.xlsx.
 */
package com.jr.example;

import com.jr.mybatiscode.JrBaseExpServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class UserService extends JrBaseExpServiceImpl<UserMapper, User, User> {

    @Override
    public String getExcelPath() {
        return "templates/user.xlsx";
    }
}
