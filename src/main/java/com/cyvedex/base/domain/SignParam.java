package com.cyvedex.base.domain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A sign-up as the client sends it: what is signed up to, and the form answers.
 */
@Getter
@Setter
public class SignParam {

    private String sourceId;
    private Integer sourceType;
    private List<SignData> signDataList;
}
