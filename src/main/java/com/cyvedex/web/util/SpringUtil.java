/*
 * As a Spring component it receives the application context at startup and keeps it in a static
 * field, so static code can look beans up by type.
 */
package com.cyvedex.web.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Beans for code that Spring does not create.
 */
@Component
public class SpringUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        // Throws a NullPointerException if it is called before Spring has set the context.
        return context.getBean(type);
    }
}
