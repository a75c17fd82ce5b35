/*
 * Applies to every controller. An init binder turns request parameter text into Date values, and
 * exception handlers turn thrown exceptions into RestResponse bodies. Business refusals keep their
 * own status and message, and validation and binding failures become error responses carrying a
 * readable reason. Anything else is logged with its stack trace and answered with a fixed busy
 * message.
 */
package com.cyvedex.web;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.RestResponse;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.util.Date;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.ValidationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Turns refusals into an error RestResponse with the reason as its message, and reads dates
 * from request parameters.
 */
@RestControllerAdvice
public class RestExceptionHandler {

    private static final Logger logger = LoggerFactory.getLogger(RestExceptionHandler.class);
    /**
     * Tried in this order, and a text must match one whole pattern strictly, so a time without
     * seconds is caught by the second pattern.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    @InitBinder
    public void initBinder(WebDataBinder binder) {
        binder.registerCustomEditor(Date.class, new PropertyEditorSupport() {
            @Override
            public void setAsText(String text) {
                // Blank text binds as null rather than failing.
                if (StringUtils.isBlank(text)) {
                    setValue(null);
                } else if (StringUtils.isNumeric(text)) {
                    setValue(new Date(Long.parseLong(text)));
                } else {
                    try {
                        // Strict parsing refuses out-of-range fields such as month 13 rather than
                        // rolling them over.
                        setValue(DateUtils.parseDateStrictly(text.trim(), DATE_PATTERNS));
                    } catch (ParseException e) {
                        // The editor's IllegalArgumentException marks the parameter as
                        // unconvertible, and its message names the refused text.
                        throw new IllegalArgumentException("日期格式错误: " + text);
                    }
                }
            }
        });
    }

    @ExceptionHandler(WegoException.class)
    public RestResponse refused(WegoException e) {
        // RestResponse.exception takes the status the WegoException carries, so business refusals
        // keep their own code.
        return RestResponse.exception(e);
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public RestResponse invalid(ConstraintViolationException e) {
        // Every violation is reported, each through describe, joined with "; ".
        return RestResponse.error(e.getConstraintViolations().stream().map(RestExceptionHandler::describe).collect(Collectors.joining("; ")));
    }

    @ExceptionHandler(BindException.class)
    public RestResponse invalid(BindException e) {
        // Only the first field error is reported. When only object-level errors exist this is
        // null, and the exception's own message is used.
        FieldError error = e.getFieldError();
        // The field name goes directly in front of its message with no separator.
        return RestResponse.error(error == null ? e.getMessage() : error.getField() + error.getDefaultMessage());
    }

    @ExceptionHandler({ValidationException.class, ServletRequestBindingException.class, MethodArgumentTypeMismatchException.class,
            HttpMessageNotReadableException.class, NumberFormatException.class})
    public RestResponse badRequest(Exception e) {
        // These are faults in the request, so the exception's message goes to the caller unchanged
        // and nothing is logged.
        return RestResponse.error(e.getMessage());
    }

    /**
     * Spring picks the most specific matching handler, so this one sees only exceptions that no
     * other handler here claims.
     */
    @ExceptionHandler(Exception.class)
    public RestResponse failed(Exception e) {
        logger.error("request failed", e);
        // The cause stays in the log; the caller gets only a fixed message.
        return RestResponse.error("系统繁忙，请稍后再试");
    }

    /**
     * A constraint's own default message is led by the parameter it refused; a message the
     * caller wrote stands alone.
     */
    private static String describe(ConstraintViolation<?> violation) {
        // The default the annotation type declares for its message attribute.
        Object defaultMessage = AnnotationUtils.getDefaultValue(violation.getConstraintDescriptor().getAnnotation(), "message");
        // A template that differs from that default was set on the annotation by its user, so it
        // is used alone.
        if (!violation.getMessageTemplate().equals(defaultMessage)) {
            return violation.getMessage();
        }
        String path = violation.getPropertyPath().toString();
        // A method parameter's path reads like "save.name", and only the part after the last dot
        // is kept, so the result is "name" followed by the message.
        return path.substring(path.lastIndexOf('.') + 1) + violation.getMessage();
    }
}
