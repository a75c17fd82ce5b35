/*
 * Yellow page entry in coweb_yellow_page linking a content id to an image URL and a PDF URL; the
 * @Transient contentStr carries the content text in memory without being a table column.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 黄页
 *
 */
@Getter
@Setter
@Table(name = "coweb_yellow_page")
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
@EqualsAndHashCode(callSuper = true)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class YellowPage extends BaseDomain {
    /**
     * Lombok adds a builder and an all-args constructor; the no-args constructor is still needed
     * by Jackson's default deserialization, and equals and hashCode include the inherited
     * BaseDomain fields.
     */
    private static final long serialVersionUID = 5310771556835089576L;

    /**
     * 内容ID
     */
    private String contentId;

    /**
     * 图片url
     */
    private String imgUrl;

    /**
     * pdf文件地址
     */
    private String pdfUrl;

    /**
     * 内容文本
     */
    @Transient
    private String contentStr;

}
