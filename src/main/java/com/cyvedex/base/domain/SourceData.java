package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The counters of one source (a post, an article ...): praises, visits, comments, shares and the
 * heat they add up to. lockVersion rises with every change.
 */
@Getter
@Setter
@Table(name = "source_data")
public class SourceData extends BaseDomain implements Praisable, Sharable {

    private static final long serialVersionUID = 1L;

    private String sourceId;
    private Integer sourceType;
    private String title;
    private Integer praiseQuantity;
    private Integer visitQuantity;
    private Integer commentQuantity;
    private Integer shareQuantity;
    private Integer heatRate;
    private Integer lockVersion;
}
