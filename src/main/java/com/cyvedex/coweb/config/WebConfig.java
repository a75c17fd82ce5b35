package com.cyvedex.coweb.config;

import com.cyvedex.base.util.BodyReaderHttpServletRequestWrapper;
import com.cyvedex.coweb.interceptor.AlumniContextInterceptor;
import com.cyvedex.coweb.interceptor.AlumniWxMiniFormInterceptor;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.http.MediaType;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The login gate on every request and the form-id interceptor on every one but the pay gateways'
 * notices (XML, not the mini-program's), and a filter that keeps request bodies so that the
 * form-id interceptor's read leaves @RequestBody one to read.
 */
@Configuration
public class WebConfig implements WebMvcConfigurer {

    @Bean
    public AlumniContextInterceptor alumniContextInterceptor() {
        return new AlumniContextInterceptor();
    }

    @Bean
    public AlumniWxMiniFormInterceptor alumniWxMiniFormInterceptor() {
        return new AlumniWxMiniFormInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(alumniContextInterceptor());
        registry.addInterceptor(alumniWxMiniFormInterceptor()).excludePathPatterns("/api/v1/payNotify/**");
    }

    /**
     * Form and multipart bodies are left to the container, which reads its parameters and parts
     * from them.
     */
    @Bean
    public FilterRegistrationBean<OncePerRequestFilter> bodyReaderFilter() {
        FilterRegistrationBean<OncePerRequestFilter> registration = new FilterRegistrationBean<>(new OncePerRequestFilter() {
            @Override
            protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
                    throws ServletException, IOException {
                String type = request.getContentType();
                boolean form = type != null && (type.startsWith(MediaType.APPLICATION_FORM_URLENCODED_VALUE) || type.startsWith("multipart/"));
                chain.doFilter(form ? request : new BodyReaderHttpServletRequestWrapper(request), response);
            }
        });
        registration.setOrder(Ordered.HIGHEST_PRECEDENCE + 1);
        return registration;
    }
}
