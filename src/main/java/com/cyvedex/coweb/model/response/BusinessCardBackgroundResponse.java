/*
 * Holds one business card background for a response: its id, sort order, image URL, template id
 * and template.
 */
package com.cyvedex.coweb.model.response;

public class BusinessCardBackgroundResponse {
    private String id;
    private Integer sortNumber;
    private String url;
    private String templateId;
    /**
     * Kept alongside templateId so a response can carry the template content as well as its id.
     */
    private String template;
    
    public String getId() {
        return id;
    }
    public Integer getSortNumber() {
        return sortNumber;
    }
    public String getUrl() {
        return url;
    }
    public String getTemplateId() {
        return templateId;
    }
	public void setId(String id) {
		this.id = id;
	}
	public void setSortNumber(Integer sortNumber) {
		this.sortNumber = sortNumber;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	public String getTemplate() {
		return template;
	}
    
}
