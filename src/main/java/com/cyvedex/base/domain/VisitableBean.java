package com.cyvedex.base.domain;

import lombok.Getter;

/**
 * What a request visits, and who visits it.
 */
@Getter
public class VisitableBean {

    private final Object target;
    private final int sourceType;
    private final String memberId;

    public VisitableBean(Object target, int sourceType, String memberId) {
        this.target = target;
        this.sourceType = sourceType;
        this.memberId = memberId;
    }
}
