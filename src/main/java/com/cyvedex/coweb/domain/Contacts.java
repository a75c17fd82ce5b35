/*
 * Maps one row of the coweb_contacts table and also serves as the row model of an easypoi
 * spreadsheet, where each @Excel field becomes a column that takes its header, position and width
 * from the annotation. Fields marked @Transient hold values such as class, degree and level names
 * that the table mapping does not treat as columns. Jackson leaves null fields out of JSON, and
 * the one hand-written setter normalises the level expiry time.
 */
package com.cyvedex.coweb.domain;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.model.HasMemberId;
import com.cyvedex.member.model.response.PersonalityLabelMemberPageResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 通訊錄
 */
@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@Table(name = "coweb_contacts")
public class Contacts extends BaseDomain implements HasMemberId {

    private static final long serialVersionUID = -733028742905584866L;

    @Transient
    @Excel(name = "入学时间", orderNum = "0", width = 30)
    private String year;

    @Transient
    @Excel(name = "学位", orderNum = "1", width = 30)
    private String degreeName;

    @Transient
    @Excel(name = "系别", orderNum = "2", width = 30)
    private String departmentName;

    @Transient
    @Excel(name = "专业", orderNum = "3", width = 30)
    private String professionName;

    @Excel(name = "姓名", orderNum = "4", width = 15)
    private String name;

    @Excel(name = "学号", orderNum = "5", width = 15)
    private String studentId;

    @Excel(name = "手机", orderNum = "6", width = 15)
    private String phone;

    @Excel(name = "微信", orderNum = "7", width = 30)
    private String wechat;

    @Excel(name = "公司", orderNum = "8", width = 20)
    private String company;

    @Excel(name = "职位", orderNum = "9", width = 15)
    private String position;

    @Excel(name = "行业", orderNum = "10", width = 15)
    private String trade;

    @Excel(name = "城市", orderNum = "11", width = 15)
    private String city;

    @Excel(name = "邮箱", orderNum = "12", width = 25)
    private String mailbox;

    @Excel(name = "籍贯", orderNum = "13", width = 30)
    private String nativePlace;

    @Excel(name = "单位电话", orderNum = "14", width = 30)
    private String companyPhone;

    @Excel(name = "QQ", orderNum = "15", width = 30)
    private String qqNumber;

    @Excel(name = "生日", orderNum = "16", width = 30)
    private String birthday;

    @Excel(name = "兴趣爱好", orderNum = "17", width = 30)
    private String hobby;

    @Excel(name = "需求与期望", orderNum = "18", width = 30)
    private String demand;

    @Excel(name = "技能与资源", orderNum = "19", width = 30)
    private String provide;

    /**
     * The replace pairs turn the stored value into cell text, so false is shown as 否 and true as
     * 是.
     */
    @Excel(name = "是否绑定", orderNum = "20", width = 10,replace = {"false_否", "true_是"})
    private Boolean isBind;

    @Excel(name = "手机备份", orderNum = "21", width = 30)
    private String phoneBackup;

    /**
     * 会员id
     */
    private String memberId;

    /**
     * 首字母
     */
    private String nameInitial;

    /**
     * 班级id
     */
    private String classId;

    /**
     * 是否公开可见
     */
    private Boolean isPublic;

    /**
     * 是否为会员
     */
    private Boolean isMembership;

    /**
     * 是否冻结
     */
    private Boolean isFrozen;

    /**
     * 性别
     */
    private Integer sex;

    /**
     * 序号
     */
    private Integer serialNumber;

    private String realName;

    private String idCardNo;

    /**
     * 签到次数
     */
    private Integer checkTimes;

    /**
     * 是否实名
     */
    private Integer isReal;

    /**
     * 状态
     */
    private Integer status;

    @Excel(name = "标签", orderNum = "21", width = 30)
    private String tagName;

    @Excel(name = "等级/头衔", orderNum = "22", width = 30)
    private String memberLevelName;

    /**
     * The cell shows only the date part through yyyy-MM-dd, so the 23:59:59 time set below does
     * not appear in the export.
     */
    @Excel(name = "到期时间", orderNum = "23", width = 30, format = "yyyy-MM-dd")
    private Date endMemberLevelJoinTime;

    /**
     * 到期时间取当天最后一秒；传入 null 时保持原值
     */
    public void setEndMemberLevelJoinTime(Date memberLevelEndTime) {
        // The early return means a null argument never clears the field, and this explicit setter
        // takes the place of the one Lombok would generate.
        if (memberLevelEndTime == null) {
            return;
        }
        // Hour, minute and second are set in the default time zone, while the date and the
        // millisecond come from the argument; for example, 10:20:30.123 on a given day becomes
        // 23:59:59.123 on the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(memberLevelEndTime);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        endMemberLevelJoinTime = calendar.getTime();
    }

    @Transient
    private String headImage;

    @Transient
    private String firstNameInitial;

    /**
     * 班级名字
     */
    @Transient
    private String className;

    /**
     * 会员状态
     */
    @Transient
    private String memberStatus;

    /**
     * 会员等级
     */
    @Transient
    private MemberLevelJoin memberLevelJoin;

    /**
     * 个性标签
     */
    @Transient
    private List<PersonalityLabelMemberPageResponse> labels;

    @Transient
    private String memberLevelId;
}
