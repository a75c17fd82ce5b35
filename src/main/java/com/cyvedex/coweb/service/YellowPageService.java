/*
 * Stores yellow-page entries whose detail text lives in a separate content row linked by
 * contentId. get fills contentStr from that row. saveOrUpdate chooses between insert and update by
 * whether a row with the entry's id already exists, and creates or updates the content row to
 * match.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.coweb.domain.YellowPage;
import com.cyvedex.coweb.persistence.YellowPageMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.StringUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class YellowPageService extends BaseService<YellowPage> {

	@Autowired
	private YellowPageMapper yellowPageMapper;
	@Autowired
	private ContentService contentService;

	@Override
	public CrudMapper<YellowPage> getMapper() {
		return yellowPageMapper;
	}

	public YellowPage get(String id){
		YellowPage yellowPage = selectById(id);
		if(null != yellowPage && StringUtil.isNotBlank(yellowPage.getContentId())){
			// 获取详情内容
			Content content = contentService.selectById(yellowPage.getContentId());
			yellowPage.setContentStr(content.getContent());
		}
		return yellowPage;
	}

	public Integer saveOrUpdate(YellowPage yellowPage){
		// An entry whose id finds no row is treated as new, and the app id is set only on that
		// path. The returned count comes from the entry insert or update, not from the content
		// writes.
		boolean isNew = (null == selectById(yellowPage.getId())) ? true : false;
		int row = 0;
		if(isNew){
			// 添加
			yellowPage.setAppId(this.getAppId());
			Content content = contentService.create(yellowPage.getContentStr(), this.getAppId());
			contentService.insert(content);
			yellowPage.setContentId(content.getId());
			row = insert(yellowPage);
		}else{
			// 编辑
			if(StringUtil.isNotBlank(yellowPage.getContentId())){
				Content content = contentService.selectById(yellowPage.getContentId());
				content.setContent(yellowPage.getContentStr());
				contentService.updateSelective(content);
			}else{
				Content content = contentService.create(yellowPage.getContentStr(), this.getAppId());
				contentService.insert(content);
				yellowPage.setContentId(content.getId());
			}

			yellowPage.setUpdateTime(new Date());
			row = this.updateSelective(yellowPage);
		}
		return row;
	}
}
