package com.cyvedex.activity.response;

import lombok.Getter;
import lombok.Setter;

/**
 * The outcome of a sign-up: the id of the sign, which is also the order paid for a fee.
 */
@Getter
@Setter
public class ActivityResponseParam {

    private String id;
}
