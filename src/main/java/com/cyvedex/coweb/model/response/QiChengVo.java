package com.cyvedex.coweb.model.response;

import lombok.Getter;
import lombok.Setter;

/**
 * The tech-support page: its text and the support phone.
 */
@Getter
@Setter
public class QiChengVo {

    private String content;
    private String phone;
}
