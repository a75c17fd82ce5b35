/*
 * Maintains a three-level tree of degree, department and profession items and keeps class rows in
 * step with it. updateProfession and deleteProfession first load the item and reject missing or
 * soft-deleted ones. Updates go through checkProfessionIsUsable and, on a rename, rewrite class
 * names using the column that matches the item's level. Deletion is refused while classes or child
 * items still point at the item. getProfessionMap builds a name-keyed nested map of the current
 * app's live items, and checkProfessionIsLegalByImport uses that map to validate imported degree,
 * department and profession names.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Profession;
import com.cyvedex.coweb.enums.ProfessionTypeEnum;
import com.cyvedex.coweb.persistence.ProfessionMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProfessionService extends BaseService<Profession> {

    @Autowired
    private ClassAndGradeService classAndGradeService;

    @Autowired
    private ProfessionMapper professionMapper;

    @Override
    public CrudMapper<Profession> getMapper() {
        return professionMapper;
    }

    /**
     * 修改专业，名称修改后，需要更新班级表里面的名称
     */
    @Transactional
    public void updateProfession(String id, String newName, Integer seqNum) {
        Profession profession = super.selectById(id);
        Shift.throwsIfInvalid(profession == null || profession.getIsDeleted(), "该记录不存在或已删除");

        String oldName = profession.getName();
        // The new name is set before the check so the duplicate test runs against it, while the
        // check's id exclusion keeps the row from matching itself.
        profession.setName(newName);
        checkProfessionIsUsable(profession);

        profession.setSeqNum(seqNum);
        profession.setUpdateTime(new Date());
        super.updateSelective(profession);

        // 修改班级表对应的数据
        Boolean isChangeName = !StringUtil.equals(oldName, newName);
        if(isChangeName) {
            // The item's level decides which class column holds its id; a type matching none of
            // the three levels leaves class names untouched.
            if(IntegerUtil.equals(profession.getType(), ProfessionTypeEnum.DEGREE.value())) {
                classAndGradeService.replaceClassNameByDegreeId(profession.getId(), oldName, newName);
            } else if(IntegerUtil.equals(profession.getType(), ProfessionTypeEnum.DEPARTMENT.value())) {
                classAndGradeService.replaceClassNameByDepartmentId(profession.getId(), oldName, newName);
            } else if(IntegerUtil.equals(profession.getType(), ProfessionTypeEnum.PROFESSION.value())) {
                classAndGradeService.replaceClassNameByProfessionId(profession.getId(), oldName, newName);
            }
        }
    }

    /**
     * 删除一个项目类别，判断逻辑
     * 1. 未删除
     * 2. 项目类别不应该存在班级数据
     * 3. 项目类别不应该存在子项目类别
     */
    public void deleteProfession(String professionId) {
        Profession profession = super.selectById(professionId);
        Shift.throwsIfInvalid(profession == null || profession.getIsDeleted(), "该记录不存在或已删除");

        List<ClassAndGrade> classAndGrades = null;
        if(IntegerUtil.equals(profession.getType(), ProfessionTypeEnum.DEGREE.value())) {
            classAndGrades = classAndGradeService.selectList(JpaCriteria.builder().eq("degreeId", professionId).eq("isDeleted", false));
        } else if(IntegerUtil.equals(profession.getType(), ProfessionTypeEnum.DEPARTMENT.value())) {
            classAndGrades = classAndGradeService.selectList(JpaCriteria.builder().eq("departmentId", professionId).eq("isDeleted", false));
        } else if(IntegerUtil.equals(profession.getType(), ProfessionTypeEnum.PROFESSION.value())) {
            classAndGrades = classAndGradeService.selectList(JpaCriteria.builder().eq("professionId", professionId).eq("isDeleted", false));
        }
        // Only the column that matches the item's level is searched. Any live class row
        // referencing the item blocks deletion.
        Shift.throwsIfInvalid(classAndGrades.size() > 0, "该项目下存在班级数据，无法删除");

        List<Profession> list = super.selectList(JpaCriteria.builder().eq("parentId", professionId).eq("isDeleted", false));
        // Any live child item blocks deletion.
        Shift.throwsIfInvalid(list != null && list.size() > 0, "该项目存在子项目，无法删除");

        // The row is removed through BaseService.updateDelete only after both checks pass.
        super.updateDelete(professionId);
    }

    /**
     * 获取项目类别数据
     */
    public Map<String, Profession> getProfessionMap() {
        // The single pass relies on each parent being placed before its children, so the type
        // values must sort as degree, then department, then profession.
        List<Profession> list = super.selectList(JpaCriteria.builder().eq("appId", getAppId()).eq("isDeleted", false).orderBy("type ASC"));
        if(list != null && list.size() > 0) {
            Map<String, Profession> resultMap = new HashMap<>();
            // professionNameMap maps degree and department ids to names, and parentIdMap maps a
            // department id to its degree id. Together they let a profession climb from its
            // department up to its degree.
            Map<String, String> professionNameMap = new HashMap<>();
            Map<String, String> parentIdMap = new HashMap<>();

            for (Profession profession : list) {
                if(IntegerUtil.equals(profession.getType(), ProfessionTypeEnum.DEGREE.value())) {
                    profession.setChildMap(new HashMap<String, Profession>());
                    // Degrees are keyed by name, so of two live degrees sharing a name only the
                    // later one stays in the map.
                    resultMap.put(profession.getName(), profession);
                    professionNameMap.put(profession.getId(), profession.getName());
                } else if(IntegerUtil.equals(profession.getType(), ProfessionTypeEnum.DEPARTMENT.value())) {
                    String parentName = professionNameMap.get(profession.getParentId());
                    Profession parentProfession = resultMap.get(parentName);
                    // A department whose degree is not in the map is skipped, and so are its
                    // professions later.
                    if(parentProfession != null) {
                        String departmentName = profession.getName();
                        Map<String, Profession> departmentMap = parentProfession.getChildMap();
                        profession.setChildMap(new HashMap<String, Profession>());
                        departmentMap.put(departmentName, profession);
                        professionNameMap.put(profession.getId(), profession.getName());
                        parentIdMap.put(profession.getId(), profession.getParentId());

                    }
                } else if(IntegerUtil.equals(profession.getType(), ProfessionTypeEnum.PROFESSION.value())) {
                    // 找到学位名称
                    String degreeId = parentIdMap.get(profession.getParentId());
                    // Example: profession P under department D under degree G. parentIdMap gives
                    // G's id from D's id, professionNameMap turns that into G's name, and
                    // resultMap returns G. G's child map, keyed by D's name, then gives D, and P
                    // is stored in D's child map under P's name.
                    String degreeName = professionNameMap.get(degreeId);
                    Profession degree = resultMap.get(degreeName);
                    // A profession whose department was left out is left out too.
                    if (degree == null) {
                        continue;
                    }

                    // 找到系别名称
                    Map<String, Profession> departmentMap = degree.getChildMap();
                    String departmentName = professionNameMap.get(profession.getParentId());
                    Profession departmentProfession = departmentMap.get(departmentName);

                    // 本身(专业)
                    Map<String, Profession> professionMap = departmentProfession.getChildMap();
                    professionMap.put(profession.getName(), profession);
                }
            }
            return resultMap;
        }
        // Returns null rather than an empty map when the app has no live items.
        return null;
    }

    /**
     * 校验名称是否正常
     *
     * 1. 当前类型非空、有效性
     * 2. 名称不为空
     */
    public void checkProfessionIsUsable(Profession profession) {
        String name = profession.getName();
        Checker.checkBlank(name, "名称");

        Integer type = profession.getType();
        // A null type and an unknown type are rejected with different messages.
        Shift.throwsIfNull(type, "类型不能为空");
        Shift.throwsIfInvalid(!ProfessionTypeEnum.isValid(type), "类型错误");

        String parentId = profession.getParentId();
        if(StringUtil.isNotBlank(parentId)) {
            // When a parent id is given, only the parent's existence and deleted flag are checked
            // here.
            Profession temp = super.selectById(parentId);
            Shift.throwsIfInvalid(temp == null || temp.getIsDeleted(), "上级目录不存在或已删除");
        }

        // Names must be unique among live items of the same type in the current app. With a parent
        // id the scope narrows to siblings under that parent, so two departments named X under
        // different degrees are allowed, but the same name twice under one degree is not.
        JpaCriteria jpaCriteria = JpaCriteria.builder().eq("name", name).eq("type", type)
                .eq("appId", this.getAppId()).eq("isDeleted", false);
        if(StringUtil.isNotBlank(profession.getId())) {
            // Excluding the item's own id lets an update keep its current name; a new item with a
            // blank id skips the exclusion.
            jpaCriteria.ne("id", profession.getId());
        }
        if(StringUtil.isNotBlank(parentId)) {
            jpaCriteria.eq("parentId", parentId);
        }

        Profession temp = super.select(jpaCriteria);
        Shift.throwsIfInvalid(temp != null, "该名称已存在");
    }

    /**
     * 通过学位、系别、专业导入的时候的数据校验
     */
    public List<String> checkProfessionIsLegalByImport(String degreeName, String departmentName,
                                            String professionName, List<String> errMsgList, Map<String, Profession> professionMap) {
        // Messages are appended to the caller's errMsgList, and that same list is returned, so no
        // new message means the row matched. Names are matched exactly against keys from
        // getProfessionMap, going down a level only while each level is found. For example, a
        // blank degree with department B adds the blank-degree message and does no lookup.
        if(StringUtil.isNotBlank(professionName) && StringUtil.isBlank(departmentName)) {
            errMsgList.add("系别为空");
        }
        if(StringUtil.isNotBlank(departmentName) && StringUtil.isBlank(degreeName)) {
            errMsgList.add("学位为空");
        }

        if(StringUtil.isNotBlank(degreeName)) {
            if(!professionMap.containsKey(degreeName)) {
                errMsgList.add("学位 [" + degreeName + "] 与后台配置不一致");
            } else {
                if(StringUtil.isNotBlank(departmentName)) {
                    Profession degree = professionMap.get(degreeName);
                    Map<String, Profession> departmentMap = degree.getChildMap();
                    if(!departmentMap.containsKey(departmentName)) {
                        errMsgList.add("系别 [" + departmentName + "] 与后台配置不一致");
                    } else {
                        if(StringUtil.isNotBlank(professionName)) {
                            Profession department = departmentMap.get(departmentName);
                            Map<String, Profession> childMap = department.getChildMap();
                            if(!childMap.containsKey(professionName)) {
                                errMsgList.add("专业 [" + professionName + "] 与后台配置不一致");
                            }
                        }
                    }
                }
            }
        }
        return errMsgList;
    }
}
