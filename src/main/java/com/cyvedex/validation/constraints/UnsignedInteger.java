/*
 * A Bean Validation constraint for String values whose nested Validator accepts null,
 * whitespace-only text, or text made only of ASCII digits.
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
 * Blank, or digits only.
 */
@Documented
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = UnsignedInteger.Validator.class)
public @interface UnsignedInteger {

    String message() default "必须为非负整数";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<UnsignedInteger, String> {
        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // matches needs the whole text to match, so "012" passes but " 12", "-1" and "1.5"
            // fail. There is no upper bound, so a twenty-digit number passes though no long can
            // hold it.
            return value == null || value.trim().isEmpty() || value.matches("[0-9]+");
        }
    }
}
