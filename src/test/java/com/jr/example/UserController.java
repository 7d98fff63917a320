/*
 * Exposes the base controller's endpoints under /user and supplies the business title 用户 that the
 * base controller asks for.
 */
package com.jr.example;

import com.jr.mybatiscode.controller.JrBaseController;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController extends JrBaseController<UserService, User, User> {

    @Override
    protected String getBussTitle() {
        return "用户";
    }
}
