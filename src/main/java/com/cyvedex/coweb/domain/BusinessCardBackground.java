/*
 * Describes one background image choice mapped to business_card_background: its sort position, the
 * template id it belongs to, a server id and the image url. All four fields are nullable and set
 * through plain setters.
 */
package com.cyvedex.coweb.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * 名片背景图
 *
 */
@Table(name="business_card_background")
public class BusinessCardBackground extends BaseDomain {
    
    private static final long serialVersionUID = -7031498387702831650L;
    
    // 排序
    private Integer sortNumber;
    
    // 模版id
    private String templateId;
    
    // 服务器id
    private String serverId;
    
    // 地址
    private String url;
    
    /**
     * Boxed Integer, so it may be null; this class does no ordering of its own.
     */
    public Integer getSortNumber() {
		return sortNumber;
	}

	public String getTemplateId() {
        return templateId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUrl() {
        return url;
    }

    public void setSortNumber(Integer sortNumber) {
		this.sortNumber = sortNumber;
	}

	public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
}
