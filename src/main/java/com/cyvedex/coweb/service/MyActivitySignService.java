/*
 * Handles sign records. Plain CRUD goes through SignMapper, the mobile list of signed-up members
 * comes from MyActivitySignMapper, and write-off of a sign hands the loaded record to the check-in
 * service.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.activity.service.ActivitySignService;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.persistence.SignMapper;
import com.cyvedex.coweb.persistence.MyActivitySignMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MyActivitySignService extends BaseService<Sign>{
	
	@Autowired
	private SignMapper signMapper;
	
    @Autowired
    private MyActivitySignMapper myActivitySignMapper;
    
    @Autowired
    private ActivitySignService activitySignService;
    
    @Autowired
    private MyActivityCheckinService myActivityCheckinService;
    
    private final Logger logger = LoggerFactory.getLogger(MyActivitySignService.class);
	
	public CrudMapper<Sign> getMapper() {
		return signMapper;
	}
	
	public List<Bootmap> mobileSignMember(Page page){
		return myActivitySignMapper.mobileSignMember(page);
	}
	
	/**
	 * Loads the sign through ActivitySignService and passes it on as is, so an unknown id reaches
	 * the check-in service as whatever selectById returns. The transaction makes the check-in
	 * writes all-or-nothing.
	 */
	@Transactional
	public void writeOffSign(String signId){
		Sign activitySign = activitySignService.selectById(signId);
		myActivityCheckinService.activityCheckinByWriteOff(activitySign);
	}
	
}
