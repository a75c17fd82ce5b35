/*
 * Manages class records (ClassAndGrade) for the current app id. It covers lookups by name or id,
 * member and joined-member counts with their ratio, composite class names built from year, degree,
 * department and profession, and choosing a class for a contact. Counts change in two ways:
 * incrementally through updateClassMemberAmount and updateClassMemberAmountByMap, or rebuilt from
 * contact aggregates in refreshClassMemberAmount. Each of these recomputes percent with getPercent
 * before updateSelective. Degree, department and profession rows are read and created through
 * ProfessionService, and selectByContacts falls back to initClass when the app has no live class.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.Profession;
import com.cyvedex.coweb.enums.ProfessionTypeEnum;
import com.cyvedex.coweb.persistence.ClassAndGradeMapper;
import com.cyvedex.coweb.persistence.ContactsMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ClassAndGradeService extends BaseService<ClassAndGrade> {

	/**
	 * Resolves degree, department and profession ids to rows for name building, finds degrees by
	 * name, and inserts the default degree and department.
	 */
	@Autowired
	private ProfessionService professionService;
	@Autowired
	private ClassAndGradeMapper classAndGradeMapper;

	/**
	 * Supplies per-class contact totals and joined totals, used only by refreshClassMemberAmount.
	 */
	@Autowired
	private ContactsMapper contactsMapper;

	@Override
	public CrudMapper<ClassAndGrade> getMapper() {
		return classAndGradeMapper;
	}

	/**
	 * Looks up only live (isDeleted false) classes of the current app, so a soft-deleted class
	 * with the same name is not found here.
	 */
	public ClassAndGrade selectByClassName(String className){
		return super.select(JpaCriteria.builder()
		.eq("appId", getAppId())
		.eq("isDeleted", false)
		.eq("className", className)
		);
	}

	/**
	 * Live classes of the current app, sorted by seq_num and then by class_name.
	 */
	public List<ClassAndGrade> selectClassList(){
		return super.selectList(JpaCriteria.builder()
		.eq("appId", getAppId())
		.eq("isDeleted", false)
		.orderBy("seq_num,class_name")
		);
	}

	/**
	 * Shift.throwsIfInvalid is given true when the id has no row or the row is soft-deleted, so
	 * callers only ever get the name of a live class.
	 */
	public String  getClassNameById(String classId) {
		ClassAndGrade classAndGrade = super.selectById(classId);
		Shift.throwsIfInvalid(classAndGrade == null || classAndGrade.getIsDeleted(), "该班级不存在或已删除");
		return classAndGrade.getClassName();
	}
	
	public String  getClassIdByName(String className) {
		ClassAndGrade classAndGrade = selectByClassName(className);
		Shift.throwsIfInvalid(classAndGrade == null || classAndGrade.getIsDeleted(), "班级" + className + "不存在或已删除");
		return classAndGrade.getId();
	}

	/**
	 * Rows are written as given in one transaction; initClassAndGrade is not applied, so counts,
	 * percent and seqNum must already be set by the caller.
	 */
	@Transactional
	public Integer importData(List<ClassAndGrade> list) {
		return super.insertBatch(list);
	}
	
	/**
	 * Returns joined/total rounded half-up to two decimals, or 0 when either count is 0; for
	 * example 7 joined of 9 gives 0.777… and then 0.78.
	 */
	public Double getPercent(ClassAndGrade classAndGrade){
		if(classAndGrade.getJoinMemberAmount() != 0){
			Integer joinMemberAmount = classAndGrade.getJoinMemberAmount();
			Integer classMemberAmount = classAndGrade.getClassMemberAmount();
			if(IntegerUtil.equals(classMemberAmount, 0)) {
				return 0D;
			}
			return new BigDecimal((double)joinMemberAmount / classMemberAmount).setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue();
		}else{
			return 0D;
		}
	}
	
	/**
	 * Each map value is a delta added to that class's stored member count; the joined count is
	 * left unchanged, so percent falls as members are added.
	 */
	@Transactional
	public void updateClassMemberAmountByMap(Map<String, Integer> classMemberAmountMap) {
		Set<String> classIdSet = classMemberAmountMap.keySet();
		List<String> classIdList = new ArrayList<>(classIdSet);
		for (String classId : classIdList) {
			// Each key must be the id of an existing row, since the loaded object is used without
			// a null check.
			ClassAndGrade classAndGrade = super.selectById(classId);
			classAndGrade.setClassMemberAmount(classAndGrade.getClassMemberAmount() +
					classMemberAmountMap.get(classId));
			classAndGrade.setPercent(getPercent(classAndGrade));
			classAndGrade.setUpdateTime(new Date());
			super.updateSelective(classAndGrade);
		}
	}


	/**
	 * Moves changeAmount members from the old class to the new one. Nothing happens when the
	 * amount is 0. The old class is loaded only when oldClassId is not blank; the same class as
	 * old and new is one row, which keeps its count.
	 */
	@Transactional
	public void updateClassMemberAmount(String newClassId,String oldClassId,Integer changeAmount,Boolean isBind) {
        if(changeAmount != 0) {
        	ClassAndGrade newClassAndGrade = selectById(newClassId);
        	ClassAndGrade oldClassAndGrade = null;
        	if(StringUtil.isNotBlank(oldClassId)) {
        		// Reusing the already loaded object when both ids match makes the add and the
        		// subtract land on one instance instead of two stale copies.
        		oldClassAndGrade = oldClassId.equals(newClassId) ? newClassAndGrade : selectById(oldClassId);
        	}
        	updateClassMemberAmount(newClassAndGrade,oldClassAndGrade,changeAmount,isBind);
        }

	}

	/**
	 * Adds changeAmount to the new class and subtracts it from the old one, and also moves the
	 * joined count when isBind is true. For example, changeAmount 1 with isBind true takes a new
	 * class from 10/5 to 11/6 (percent 0.55) and an old class from 8/4 to 7/3 (percent 0.43).
	 */
	@Transactional
	public void updateClassMemberAmount(ClassAndGrade newClassAndGrade, ClassAndGrade oldClassAndGrade, Integer changeAmount, Boolean isBind) {
		if(changeAmount != 0) {
			// One timestamp is shared so both rows touched by the same move get the same
			// updateTime.
			Date date = new Date();
			newClassAndGrade.setClassMemberAmount(newClassAndGrade.getClassMemberAmount() + changeAmount);
			if(isBind){
				newClassAndGrade.setJoinMemberAmount(newClassAndGrade.getJoinMemberAmount() + changeAmount);
			}
			newClassAndGrade.setPercent(getPercent(newClassAndGrade));
			newClassAndGrade.setUpdateTime(date);
			super.updateSelective(newClassAndGrade);

			if(oldClassAndGrade != null) {
				oldClassAndGrade.setClassMemberAmount(oldClassAndGrade.getClassMemberAmount() - changeAmount);
				if(isBind) {
					oldClassAndGrade.setJoinMemberAmount(oldClassAndGrade.getJoinMemberAmount() - changeAmount);
				}
				oldClassAndGrade.setPercent(getPercent(oldClassAndGrade));
				oldClassAndGrade.setUpdateTime(date);
				super.updateSelective(oldClassAndGrade);
			}
		}
	}
	
	public List<ClassAndGrade> selectClassAndGradeRank(){
		return classAndGradeMapper.selectClassAndGradeRank(getAppId(), false);
	}
	
	/**
	 * Rebuilds every class's counts from contact aggregates instead of applying deltas. It reads
	 * all classes of the app, including soft-deleted ones, because the query has no isDeleted
	 * filter.
	 */
	@Transactional
	public void refreshClassMemberAmount() {
		Map<String, ClassAndGrade> classMap = new HashMap<>();
		List<ClassAndGrade> classList = super.selectList(JpaCriteria.builder().eq("appId", getAppId()));
		for(ClassAndGrade classAndGrade : classList) {
			// Zeroing first means a class absent from the aggregate results ends with 0 members
			// and 0 joined.
			classAndGrade.setClassMemberAmount(0);
			classAndGrade.setJoinMemberAmount(0);
			classMap.put(classAndGrade.getId(), classAndGrade);
		}
		
		List<Bootmap> totalAmountList = contactsMapper.selectClassTotalAmount(getAppId(), false);
		
		for(Bootmap bootmap : totalAmountList) {
			String classId = bootmap.getString("classId");
			Integer amount = bootmap.getInteger("amount");
			
			// Every classId returned by the aggregates must belong to a class loaded above, since
			// the map lookup result is used directly.
			ClassAndGrade classAndGrade = classMap.get(classId);
			classAndGrade.setClassMemberAmount(amount);
		}
		
		List<Bootmap> joinAmountList = contactsMapper.selectClassJoinAmount(getAppId(), false);
		for(Bootmap bootmap : joinAmountList) {
			String classId = bootmap.getString("classId");
			Integer amount = bootmap.getInteger("amount");
			
			ClassAndGrade classAndGrade = classMap.get(classId);
			classAndGrade.setJoinMemberAmount(amount);
		}
		
		// Percent is recomputed only after both passes, so it uses the final total and joined
		// counts.
		for(ClassAndGrade classAndGrade : classList) {
			classAndGrade.setPercent(getPercent(classAndGrade));
			super.updateSelective(classAndGrade);
		}
	}

	/**
	 * 新建班级信息
	 */
	public void insertClassAndGrade(ClassAndGrade classAndGrade) {
		// The stored name is the generated composite, and uniqueness is checked against that name
		// among live classes only.
		String className = generateClassName(classAndGrade);
		ClassAndGrade vo = selectByClassName(className);
		Shift.throwsIfInvalid(vo != null, "该班级已存在");
		classAndGrade.setClassName(className);
		classAndGrade = initClassAndGrade(classAndGrade);
		super.insert(classAndGrade);
	}

	/**
	 * Walks the name maps level by level: degree from professionMap, department from the degree's
	 * childMap, and profession from the department's childMap. A level is filled only when its
	 * name and every level above it are non-blank, and each given name must be a key in its map.
	 * The class name is taken as fullClassName without being generated.
	 */
	public ClassAndGrade initClassAndGradeByProfessionName(ClassAndGrade classAndGrade,Map<String, Profession> professionMap,
														   String degreeName,String departmentName,String professionName,String fullClassName) {
		if(StringUtil.isNotBlank(degreeName)) {
			Profession degree = professionMap.get(degreeName);
			classAndGrade.setDegreeId(degree.getId());
			if(StringUtil.isNotBlank(departmentName)) {
				Map<String, Profession> departmentMap = degree.getChildMap();
				Profession department = departmentMap.get(departmentName);
				classAndGrade.setDepartmentId(department.getId());
				if(StringUtil.isNotBlank(professionName)) {
					Map<String, Profession> childMap = department.getChildMap();
					Profession profession = childMap.get(professionName);
					classAndGrade.setProfessionId(profession.getId());
				}
			}
		}

		classAndGrade.setClassName(fullClassName);

		initClassAndGrade(classAndGrade);
		return classAndGrade;
	}

	/**
	 * 初始化信息
	 */

	public ClassAndGrade initClassAndGrade(ClassAndGrade classAndGrade){
		classAndGrade.setClassMemberAmount(0);
		classAndGrade.setJoinMemberAmount(0);
		classAndGrade.setPercent(0D);
		classAndGrade.setUpdateTime(new Date());
		if(classAndGrade.getSeqNum() == null){
			classAndGrade.setSeqNum(300);
		}
		return classAndGrade;
	}

	/**
	 * 班级name:班级id 的键值对
	 */
	public Map<String,String> getClassIdMap(){
		List<ClassAndGrade> list = selectClassList();
		Map<String,String> idMap = new HashMap<>();
		if(list !=null && list.size()  >0){
			for(ClassAndGrade classAndGrade : list){
				idMap.put(classAndGrade.getClassName(),classAndGrade.getId());
			}
		}
		return idMap;
	}

	public void replaceClassNameByDegreeId(String degreeId,String oldName,String newName){
		classAndGradeMapper.replaceClassNameByDegreeId(degreeId,oldName,newName);
	}

	public void replaceClassNameByDepartmentId(String departmentId,String oldName,String newName){
		classAndGradeMapper.replaceClassNameByDepartmentId(departmentId,oldName,newName);
	}

	public void replaceClassNameByProfessionId(String professionId,String oldName,String newName){
		classAndGradeMapper.replaceClassNameByProfessionId(professionId,oldName,newName);
	}

	/**
	 * Resolves each non-blank id to its row, checks that it exists and is not soft-deleted, then
	 * passes only the names on; a blank id leaves that part out of the name.
	 */
	public String generateClassName(ClassAndGrade classAndGrade){
		String degreeId = classAndGrade.getDegreeId();
		String departmentId = classAndGrade.getDepartmentId();
		String professionId = classAndGrade.getProfessionId();
		String year = classAndGrade.getYear();
		String className = classAndGrade.getClassName();

		Profession degree = null;
		Profession department = null;
		Profession profession = null;
		String professionName = null;

		if(StringUtil.isNotBlank(degreeId)){
			degree = professionService.selectById(degreeId);
			Shift.throwsIfInvalid(degree == null||degree.getIsDeleted(), "该学位不存在或已删除");
		}
		if(StringUtil.isNotBlank(departmentId)){
			department = professionService.selectById(departmentId);
			Shift.throwsIfInvalid(department == null||department.getIsDeleted(), "该系别不存在或已删除");
		}
		if(StringUtil.isNotBlank(professionId)){
			profession = professionService.selectById(professionId);
			Shift.throwsIfInvalid(profession == null||profession.getIsDeleted(), "该专业不存在或已删除");
			professionName = profession.getName();
		}
		return generateClassName(year,degree!=null ?degree.getName() : null,department!=null?department.getName() : null,professionName,className);
	}
	
	/**
	 * Joins the non-blank parts as year-degree-department-profession and appends className with
	 * all blanks removed and no separator. For example, "2021", "B", blank, "CS" and "Class 1"
	 * give "2021-B-CSClass1". With a blank year the result starts with "-", which is then removed,
	 * so "B" and "A" give "BA".
	 */
	public String generateClassName(String year,String degreeName,String departmentName,String professionName,String className) {
		String fullClassName = "";
		if(StringUtil.isNotBlank(year)) {
			fullClassName = year;
		}
		if(StringUtil.isNotBlank(degreeName)) {
			fullClassName = fullClassName + "-"+ degreeName;
		}
		if(StringUtil.isNotBlank(departmentName)) {
			fullClassName = fullClassName + "-"+ departmentName;
		}
		if(StringUtil.isNotBlank(professionName)) {
			fullClassName = fullClassName + "-"+ professionName;
		}
		if(StringUtil.isNotBlank(className)) {
			fullClassName = fullClassName + StringUtil.removeAllBlank(className);
		}
		if(fullClassName.startsWith("-")) {
			fullClassName = fullClassName.replaceFirst("-","");
		}
		return fullClassName; 
	}

	/**
	 * 根据联系人的学位、系别、入学年份确定班级，找不到时取最早创建的班级或初始化默认班级
	 */
	public ClassAndGrade selectByContacts(Contacts contactsVo) {

		// With zero live classes, the fallback query below uses the same filters and also finds
		// none, so initClass runs.
		List<ClassAndGrade> classAndGrades = selectList(JpaCriteria.builder().eq("appId", getAppId()).eq("isDeleted", false));
		// If the app has exactly one live class, it is returned without looking at the contact.
		if (classAndGrades.size() == 1) return classAndGrades.get(0);

		ClassAndGrade classAndGrade = null;
		String degreeName = contactsVo.getDegreeName();
		String departmentName = contactsVo.getDepartmentName();
		String year = contactsVo.getYear();
		String degreeId = "";
		if(StringUtil.isNotBlank(degreeName)) {
			List<Profession> professions = professionService.selectList(JpaCriteria.builder()
					.eq("appId", getAppId())
					.eq("isDeleted", false)
					.eq("type", ProfessionTypeEnum.DEGREE.value())
					.eq("name", degreeName)
			);
			// The degree name must match exactly one live degree-type row; a missing or ambiguous
			// name is rejected, not skipped.
			Shift.throwsIfInvalid(professions.size() != 1,"学位配置有误");
			degreeId =professions.get(0).getId();
		}

		// A direct match is tried only when both department and year are given, and it also needs
		// the degree resolved above.
		if (StringUtil.isNotBlank(departmentName) && StringUtil.isNotBlank(year) ) {
			Shift.throwsIfBlank(year, "入学年份不能为空");
			Shift.throwsIfBlank(degreeId, "学位不能为空");
			classAndGrade = classAndGradeMapper.selectByDegreeId(degreeId, departmentName,year);
		}
		
		if (classAndGrade != null) {
			return classAndGrade;
		}

		// Without a direct match, the earliest-created live class is used, whatever the contact's
		// fields are.
		List<ClassAndGrade> classAndGradeList = super.selectList(JpaCriteria.builder()
				.eq("appId", getAppId())
				.eq("isDeleted", false)
				.orderBy("createTime asc")
		);

		if (classAndGradeList.size()  > 0)
			return classAndGradeList.get(0);

		classAndGrade = initClass();

		Shift.throwsIfNull(classAndGrade,"无法确定班级");

		return classAndGrade;
	}

	/**
	 * 初始化默认的学位、系别、班级信息
	 */
	public ClassAndGrade initClass() {
		Profession degree = new Profession();
		BaseDomainUtil.initBaseDomain(degree, getAppId());
		degree.setName("/");
		degree.setType(ProfessionTypeEnum.DEGREE.value());
		degree.setSeqNum(0);
		professionService.insert(degree);

		Profession department = new Profession();
		BaseDomainUtil.initBaseDomain(department, getAppId());
		department.setName("默认文字");
		department.setType(ProfessionTypeEnum.DEPARTMENT.value());
		department.setSeqNum(0);
		department.setParentId(degree.getId());
		professionService.insert(department);

		ClassAndGrade classAndGrade = new ClassAndGrade();
		BaseDomainUtil.initBaseDomain(classAndGrade, getAppId());
		classAndGrade.setYear(Calendar.getInstance().get(Calendar.YEAR) + "");
		classAndGrade.setDegreeId(degree.getId());
		classAndGrade.setDepartmentId(department.getId());
		classAndGrade.setSeqNum(0);

		insertClassAndGrade(classAndGrade);

		// Returns the earliest-created live class, which is the new class only when no older live
		// class exists.
		List<ClassAndGrade> classAndGradeList = super.selectList(JpaCriteria.builder()
				.eq("appId", getAppId())
				.eq("isDeleted", false)
				.orderBy("createTime asc")
		);

		if (classAndGradeList.size()  > 0)
			return classAndGradeList.get(0);

		return null;
	}

}
