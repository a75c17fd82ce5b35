/*
 * Stores welfare entries whose long text lives in a separate content row linked by contentId.
 * inserts and updates save or create that content row alongside the entry in one transaction. get
 * copies the content text back onto the entry, and selectWelfarePage lists entries not marked
 * deleted.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.coweb.domain.Welfare;
import com.cyvedex.coweb.persistence.WelfareMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WelfareService extends BaseService<Welfare> {

	@Autowired
	private WelfareMapper welfareMapper;
	@Autowired
	private ContentService contentService;

	@Override
	public CrudMapper<Welfare> getMapper() {
		return welfareMapper;
	}

	@Transactional
	public void inserts(Welfare welfare){
		Content content = new Content();
		// The content id is generated before either insert, so the welfare row can carry it even
		// though the welfare row is written first.
		content.setId(GuidGenerator.generate());
		content.setContent(welfare.getContent());
		welfare.setContentId(content.getId());
		super.insert(welfare);
		contentService.insert(content);
	}

	@Transactional
	public void updates(Welfare welfare){
		String text = welfare.getContent();
		Content content = new Content();
		// An entry that already has a content link gets its text updated in place. An entry
		// without one gets a new content row, and the link is set before the entry is saved so
		// updateSelective writes it.
		if (StringUtils.isNotBlank(welfare.getContentId())){
			content.setId(welfare.getContentId());
			content.setContent(text);
			contentService.updateSelective(content);
		}else {
			content.setId(GuidGenerator.generate());
			content.setContent(text);
			contentService.insert(content);
			welfare.setContentId(content.getId());
		}
		super.updateSelective(welfare);
	}


	/**
	 * 获取
	 */
	public Welfare get(String id){
		Welfare welfare = welfareMapper.selectById(id);
		if (welfare!=null&& StringUtils.isNotBlank(welfare.getContentId())){
			Content content = contentService.selectById(welfare.getContentId());
			welfare.setContent(content.getContent());
		}
		return welfare;
	}

	public List<Welfare> selectWelfarePage(Page page){
		page.put("isDeleted",false);
		return welfareMapper.selectWelfarePage(page);
	}

}
