/*
 * Mapper for User, found through ExampleApplication's MapperScan.
 */
package com.jr.example;

import com.jr.sdkcloud.mybatis.JrBaseExpMapper;

public interface UserMapper extends JrBaseExpMapper<User> {
}
