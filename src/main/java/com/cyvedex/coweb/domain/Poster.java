/*
 * Poster entity stored in table coweb_poster, holding one persisted image URL plus a QR code value
 * used at runtime.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Table(name = "coweb_poster")
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
public class Poster extends BaseDomain {
    private static final long serialVersionUID = -5461534455343292673L;

    private String url;

    @Transient
    private String qrCode;

}
