/*
 * Describes a stored QR code image for one business card, mapped to business_card_qrcode. It keeps
 * the card's id, a server id, the image url, the scene data and the mini program page path, plus a
 * host value that is not persisted. It implements Storable and extends BaseDomain.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.base.domain.Storable;
import com.cyvedex.domain.BaseDomain;

/**
 * 名片二维码
 *
 */
@Table(name="business_card_qrcode")
public class BusinessCardQrcode extends BaseDomain implements Storable {
    
    private static final long serialVersionUID = -1668387341137355496L;
    
    // 所属名片信息id
    private String businessCardId;
    
    // 服务器id
    @JsonIgnore
    private String serverId;
    
    // 地址
    private String url;

    // 相关数据
    private String scene;
    
    // 小程序页面路由
    private String miniProgramPagePath;
    
    @Transient
    private String host;
    
    public String getBusinessCardId() {
		return businessCardId;
	}

	public String getServerId() {
        return serverId;
    }

    public String getUrl() {
        return url;
    }

	public String getScene() {
		return scene;
	}
	
	public String getMiniProgramPagePath() {
		return miniProgramPagePath;
	}
	
	public String getHost() {
		return host;
	}

    public void setBusinessCardId(String businessCardId) {
		this.businessCardId = businessCardId;
	}

	public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

	public void setScene(String scene) {
		this.scene = scene;
	}
	
	public void setMiniProgramPagePath(String miniProgramPagePath) {
		this.miniProgramPagePath = miniProgramPagePath;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
}
