package com.cyvedex.coweb.model.response;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A card in the list of the member's own cards.
 */
@Getter
@Setter
public class MyBusinessCardListResponse {

    private String id;
    private String name;
    private String headImage;
    private String company;
    private String position;
    private String phone;
    private Integer top;
    private String styleTemplateCode;
    private String backgroundUrl;
    private Date createTime;
}
