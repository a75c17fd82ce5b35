/*
 * A Bean Validation constraint for String fields and parameters. Its nested Validator reads min
 * and max from the annotation once in initialize. It then refuses null, whitespace-only text, and
 * text whose length lies outside min to max, both ends included.
 */
package com.cyvedex.validation.constraints;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * Not blank, and between min and max characters long; the defaults fit an id.
 */
@Documented
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = NotBlankAndLength.Validator.class)
public @interface NotBlankAndLength {

    int min() default 1;

    int max() default 32;

    // {min} and {max} are filled from the annotation's attributes when the violation message is
    // interpolated.
    String message() default "不能为空，且长度须在{min}到{max}之间";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<NotBlankAndLength, String> {
        private int min;
        private int max;

        @Override
        public void initialize(NotBlankAndLength annotation) {
            min = annotation.min();
            max = annotation.max();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // Length counts the untrimmed text, so " ab " is four characters; with the defaults,
            // 33 characters fail.
            return value != null && !value.trim().isEmpty() && value.length() >= min && value.length() <= max;
        }
    }
}
