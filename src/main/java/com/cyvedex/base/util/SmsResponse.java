package com.cyvedex.base.util;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The answer of a text message send: the template parameters that were sent (the code first),
 * and the SMS service's message id and fee.
 */
@Getter
@Setter
public class SmsResponse {

    private List<String> parameters;
    private String sid;
    private int fee;
}
