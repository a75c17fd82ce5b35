/*
 * Validates rows read from an import file against lookup data loaded once per call, then writes
 * them through the services. Contact import is all-or-nothing: each row is checked for profession,
 * class, trade, tag count and member level, and any error stops the whole batch and returns the
 * messages. Class import skips names that repeat in the file or already exist, imports the rows
 * that pass the profession check, and reports the others.
 */
package com.cyvedex.coweb.provider;

import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.Profession;
import com.cyvedex.coweb.service.ClassAndGradeService;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.ContactsSettingService;
import com.cyvedex.coweb.service.MyConfigService;
import com.cyvedex.coweb.service.ProfessionService;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImportProvider {

    @Autowired
    private MyConfigService myConfigService;
    @Autowired
    private ClassAndGradeService classAndGradeService;
    @Autowired
    private ProfessionService professionService;
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private ContactsSettingService contactsSettingService;
    @Autowired
    private MemberLevelService memberLevelService;

    private static final Logger logger = LoggerFactory.getLogger(ImportProvider.class);

    /**
     * 检查地址簿数据合法性并进行默认导入
     * @param list ：导入文件读取出的地址簿数据
     */
    public Map<String, Object> importContactsByDefaultDataProcessing(List<Contacts> list) {
        Integer verifyType = 0;
        // The class ids, trades and professions are fetched once before the loop, so every row is
        // checked against the same snapshot.
        Map<String, String> classIdMap = classAndGradeService.getClassIdMap();
        Set<String> tradeSet = myConfigService.getTradeSet();
        Map<String, Profession> professionMap = professionService.getProfessionMap();
        Map<String, Object> resultMap = new HashMap<>();
        Map<String, Object> errMap = new HashMap<>();
        Map<String, List<String>> errMsgMap = new LinkedHashMap<>();
        // Incremented before use, so the first row is labelled "第1条数据".
        int i = 0;
        for (Contacts contacts: list) {
            List<String> errMsgList = new ArrayList<>();
            i++;
            contactsSettingService.validateCowebCheck(contacts);
            // 检查专业情况
            String degreeName = contacts.getDegreeName();
            String departmentName = contacts.getDepartmentName();
            String professionName = contacts.getProfessionName();
            // The returned list replaces errMsgList, so the later checks append to whatever list
            // this call hands back.
            errMsgList = professionService.checkProfessionIsLegalByImport(degreeName, departmentName, professionName, errMsgList, professionMap);
            // 检查班级情况
            String year = contacts.getYear();
            // Only the class name has its blanks removed here; year, degree, department and
            // profession go to generateClassName as read.
            String className = StringUtil.removeAllBlank(contacts.getClassName());
            String fullClassName = classAndGradeService.generateClassName(year, degreeName, departmentName, professionName, className);
            if (StringUtil.isBlank(fullClassName)) {
                errMsgList.add("班级为空");
            }
            String classId = classIdMap.get(fullClassName);
            if (StringUtil.isBlank(classId)) {
                errMsgList.add("班级 [" + fullClassName + "] 与后台配置不一致");
            } else {
                // The resolved id is written onto the contact, so importData receives rows that
                // already carry their class id.
                contacts.setClassId(classId);
            }
            // 检查行业情况
            if (tradeSet != null) {
                String trade = contacts.getTrade();
                if (StringUtils.isNotBlank(trade)) {
                    if (!tradeSet.contains(trade)) {
                        errMsgList.add("行业 [" + trade + "] 与后台配置不一致");
                    }
                    contacts.setTrade(trade);
                }
            }
            //检测标签
            String tagName = contacts.getTagName();
            // String.split drops trailing empty parts, so "a/b/c/d" gives four parts and fails,
            // while "a/b/c" and "a/b/c/" give three and pass.
            if (StringUtil.isNotBlank(tagName) && tagName.split("/").length > 3) {
               errMsgList.add("最多只能有三个标签");
            }
            //检测头衔等级
            if (StringUtil.isNotBlank(contacts.getMemberLevelName())) {
                MemberLevel memberLevel=memberLevelService.selectByName(contacts.getMemberLevelName());
                if (null==memberLevel) {
                    errMsgList.add(contacts.getMemberLevelName()+" 等级/头衔，名字有误");
                }
                if (null==contacts.getEndMemberLevelJoinTime()) {
                    errMsgList.add("到期时间不能为空");
                }
            }
            // 汇总错误信息
            if (errMsgList.size() > 0) {
                errMsgMap.put("第" + i + "条数据", errMsgList);
            }
        }
        // With 10 rows where rows 2 and 5 fail, the result holds totalCount 10 and errCount 2, and
        // nothing is imported. Only a batch with no errors at all reaches importData.
        if (errMsgMap.size() > 0) {
            errMap.put("errMsgMap", errMsgMap);
            errMap.put("totalCount", list.size());
            errMap.put("errCount", errMsgMap.size());
            resultMap.put("errMap", errMap);
        } else {
            Integer importCount = contactsService.importData(list, verifyType);
            resultMap.put("importCount", importCount);
        }
        return resultMap;
    }

    /**
     * 检查地址簿班级信息合法性并进行导入
     * @param list ：导入文件读取出的班级数据
     */
    public Map<String, Object> importClassByDefaultDataProcessing(List<ClassAndGrade> list) {
        Map<String, Object> resultMap = new HashMap<>();
        // legalNameList holds the imported class names, and errMap holds failures keyed by full
        // class name. importClassNameSet tracks every name already seen in this file.
        List<String> legalNameList = new ArrayList<>();
        Map<String, List<String>> errMap = new LinkedHashMap<>();
        List<ClassAndGrade> importList = new LinkedList<>();
        Set<String> importClassNameSet = new HashSet<>();
        Map<String, Profession> professionMap = professionService.getProfessionMap();
        Map<String, String> classIdMap = classAndGradeService.getClassIdMap();
        for (ClassAndGrade importClassAndGrade: list) {
            List<String> errMsgList = new ArrayList<>();
            // All five parts are stripped of blanks before the full name is built, so names that
            // differ only in spacing collide as duplicates.
            String degreeName = StringUtil.removeAllBlank(importClassAndGrade.getDegreeName());
            String departmentName = StringUtil.removeAllBlank(importClassAndGrade.getDepartmentName());
            String professionName = StringUtil.removeAllBlank(importClassAndGrade.getProfessionName());
            String year = StringUtil.removeAllBlank(importClassAndGrade.getYear());
            String className = StringUtil.removeAllBlank(importClassAndGrade.getClassName());
            String fullClassName = classAndGradeService.generateClassName(year, degreeName, departmentName, professionName, className);
            // 文件内重复或后台已存在的班级，跳过
            if (importClassNameSet.contains(fullClassName) ||
                    StringUtil.isNotBlank(classIdMap.get(fullClassName))) {
                continue;
            }
            // 检查专业情况
            errMsgList = professionService.checkProfessionIsLegalByImport(degreeName, departmentName, professionName, errMsgList, professionMap);
            if (errMsgList.size() > 0) {
                errMap.put(fullClassName, errMsgList);
            } else {
                // The record is filled from the profession map before it is queued, so importData
                // gets initialised entries.
                classAndGradeService.initClassAndGradeByProfessionName(importClassAndGrade, professionMap, degreeName, departmentName, professionName, fullClassName);
                importList.add(importClassAndGrade);
                legalNameList.add(fullClassName);
            }
            // Failing names are recorded too, so a later row with the same name is skipped instead
            // of reported again, and each key appears in errMap at most once.
            importClassNameSet.add(fullClassName);
        }
        // Valid rows are imported even when other rows failed, and importData is called only with
        // a non-empty list.
        if (importList.size() > 0) {
            classAndGradeService.importData(importList);
        }
        // Both keys are always present, though either list or map may be empty.
        resultMap.put("legalNameList", legalNameList);
        resultMap.put("errMap", errMap);
        return resultMap;
    }
}
