package com.cyvedex.coweb;

import com.simple.mybatis.JpaMapperFactoryBean;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.PageInterceptor;

import java.util.TimeZone;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * The alumni association's back end: the mini-program API and the admin API, one app (tenant)
 * per leading path code.
 */
@SpringBootApplication(scanBasePackages = "com.cyvedex")
@MapperScan(basePackages = "com.cyvedex", annotationClass = MyBatisJpaMapper.class, factoryBean = JpaMapperFactoryBean.class)
@EnableScheduling
@EnableAsync
public class CowebApplication {

    public static void main(String[] args) {
        SpringApplication.run(CowebApplication.class, args);
    }

    /**
     * Dates are written in the same zone that request parameters are read in.
     */
    @Bean
    public Jackson2ObjectMapperBuilderCustomizer localTimeZone() {
        return builder -> builder.timeZone(TimeZone.getDefault());
    }

    @Bean
    public PageInterceptor pageInterceptor() {
        return new PageInterceptor();
    }
}
