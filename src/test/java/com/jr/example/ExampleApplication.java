/*
 * Boots the example; scanning from com.jr picks up library beans as well as these, and mappers
 * come from UserMapper's package.
 */
package com.jr.example;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例应用：用户模块，内存H2数据库
 */
@SpringBootApplication(scanBasePackages = "com.jr")
@MapperScan(basePackageClasses = UserMapper.class)
public class ExampleApplication {
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
